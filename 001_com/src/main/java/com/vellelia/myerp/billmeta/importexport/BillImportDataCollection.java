/*
 * Collection of BillImportData entries owned by BillImportTable; the base collection is given the
 * item class and the child element name BillImportData.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;

public class BillImportDataCollection extends GenericNoKeyCollection<BillImportData> {

	/**
	 * the collection of bill meta table
	 */

	private static String METANAME = "BillImportDataCollection";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * Static, so it is set when the class loads, before either constructor hands it to the base.
	 */
	private static String XML_ELEMENTKEY = "BillImportData";
	
	BillImportDataCollection() {
		super(BillImportData.class, XML_ELEMENTKEY);
	}
	
	BillImportDataCollection(XMLPropertyBagObject parent) {
		super(BillImportData.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
}
