/*
 * Declares an empty public class with no fields or methods.
 */
package com.sun.rowset;

public class RowSetResourceBundle_zh {

}
