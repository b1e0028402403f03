/*
 * One detail row: a keyless collection of BillData key/value pairs under the child element name
 * BillData, held by BillDtlDataItem. Unlike the item classes it carries no TableIndex or other
 * attribute.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillDataRow extends GenericNoKeyCollection<BillData> {

	/**
	 * bill row data
	 */
	private static String METANAME = "BillDataRow";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static String XML_ELEMENTKEY = "BillData";
	
	public BillDataRow() {
		super(BillData.class, XML_ELEMENTKEY);
	}
	
	public BillDataRow(XMLPropertyBagObject parent) {
		super(BillData.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Both overrides only delegate to the base, so a row adds nothing of its own to its
		// element and its behaviour matches the base collection's.
		super.ReadProperties(doc, element, flag);
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		super.WriteProperties(doc, element, flag);
	}
	
}
