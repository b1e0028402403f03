/*
 * Collection of BillDataItem entries, one per head table, built in BillImportData; the base
 * collection is given the item class and the child element name BillDataItem.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;

public class BillDataCollection extends GenericNoKeyCollection<BillDataItem> {

	private static String METANAME = "BillDataCollection";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	BillDataCollection() {
		super(BillDataItem.class, XML_ELEMENTKEY);
	}
	
	BillDataCollection(XMLPropertyBagObject parent) {
		super(BillDataItem.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * Static, so it is set when the class loads, before either constructor hands it to the base.
	 */
	private static String XML_ELEMENTKEY = "BillDataItem";
}
