/*
 * Dictionary UI element that differs from its parent only in metadata name.
 */
package com.vellelia.myerp.billmeta;

public class BillMetaUIMultiDictionary extends BillMetaUIDictionary{
	private static String METANAME = "BillMetaUIMultiDictionary";

	public String getMetaName() {
		return METANAME;
	}
}
