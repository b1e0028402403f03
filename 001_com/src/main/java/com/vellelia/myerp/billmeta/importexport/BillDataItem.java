/*
 * Holds the head data of one table: a keyless collection of BillData pairs, under the child
 * element name BillData, plus an integer TableIndex attribute. Reading and writing first run the
 * base collection logic on the same element and then handle TableIndex, so its children and the
 * attribute share one element.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillDataItem extends GenericNoKeyCollection<BillData> {

	 
	
	
	/**
	 * bill head table meta
	 */
	private static String METANAME = "BillDataItem";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static String XML_ELEMENTKEY = "BillData";
	
	/**
	 * Defaults to 0, which is also the read fallback and the write default.
	 */
	private int TableIndex=0;
	
	public BillDataItem() {
		super(BillData.class, XML_ELEMENTKEY);
	}
	
	public BillDataItem(XMLPropertyBagObject parent) {
		super(BillData.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// The base read runs first; TableIndex then comes from its attribute and falls back to 0
		// when the attribute is missing, for example reading a BillDataItem element without
		// TableIndex gives 0.
		super.ReadProperties(doc, element, flag);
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
