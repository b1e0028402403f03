/*
 * Unkeyed collection of OldPrintMode entries bound to the "Printmode" element name, read by
 * updateGradeRead from the old-format root.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;

public class OldPrintModes extends GenericNoKeyCollection<OldPrintMode> {
	private static final long serialVersionUID = 1L;

	private static String XML_ELEMENTKEY = "Printmode";
	private static String METANAME = "BillPrintmodes";

	OldPrintModes() {
		super(OldPrintMode.class, XML_ELEMENTKEY);
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}
}
