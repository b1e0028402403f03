/*
 * Declares an empty class with no fields or methods.
 */
package com.vellelia.myerp.billmeta;

public class BillMetaPersistConfig {
}
