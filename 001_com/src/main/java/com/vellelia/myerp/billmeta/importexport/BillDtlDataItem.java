/*
 * Holds the detail data of one table: a keyless collection of BillDataRow rows under the child
 * element name BillDataRow, plus an integer TableIndex attribute. Each row in turn holds BillData
 * pairs, so a detail table is two levels deep where a head table is one.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillDtlDataItem extends GenericNoKeyCollection<BillDataRow> {

	
	/**
	 * bill detail data
	 */
	private static String METANAME = "BillDtlDataItem";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static String XML_ELEMENTKEY = "BillDataRow";
	
	/**
	 * Defaults to 0, which is also the read fallback and the write default.
	 */
	private int TableIndex=0;
	
	public BillDtlDataItem() {
		super(BillDataRow.class, XML_ELEMENTKEY);
	}
	
	public BillDtlDataItem(XMLPropertyBagObject parent) {
		super(BillDataRow.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		super.ReadProperties(doc, element, flag);
		// Read after the base collection; an element without TableIndex gives 0, the same value a
		// new item holds.
		TableIndex=XMLPropertyBag.readAttributeInt(element, "TableIndex",0);
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		super.WriteProperties(doc, element, flag);
		XMLPropertyBag.writeAttribute(element, "TableIndex", TableIndex, 0);
	}
	
	public int getTableIndex(){
		return TableIndex;
	}
	
	public void setTableIndex(int index){
		TableIndex=index;
	}
}
