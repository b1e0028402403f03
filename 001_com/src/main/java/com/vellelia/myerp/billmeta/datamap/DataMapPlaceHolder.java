/*
 * An empty class in the datamap package with no members.
 */
package com.vellelia.myerp.billmeta.datamap;

public class DataMapPlaceHolder {
}
