/*
 * Collection of BillDtlDataItem entries, one per detail table, built in BillImportData; the base
 * collection is given the item class and the child element name BillDtlDataItem.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;

public class BillDtlDataCollection extends GenericNoKeyCollection<BillDtlDataItem> {

	private static String METANAME = "BillDtlDataCollection";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	BillDtlDataCollection() {
		super(BillDtlDataItem.class, XML_ELEMENTKEY);
	}
	
	BillDtlDataCollection(XMLPropertyBagObject parent) {
		super(BillDtlDataItem.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * Static, so it is set when the class loads, before either constructor hands it to the base.
	 */
	private static String XML_ELEMENTKEY = "BillDtlDataItem";
}
