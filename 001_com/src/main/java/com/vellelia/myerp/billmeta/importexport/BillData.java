/*
 * Holds one key/value pair of bill data, taken from and written to the Key and Value attributes of
 * its own XML element; both fields start as empty strings and have no checks on what they hold.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillData extends XMLPropertyBagObject {

	/**
	 * bill item data
	 */
	private static String METANAME = "BillData";
	private static final long serialVersionUID = 1L;
	
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private String Key="";
	private String Value="";
	
	public BillData() {}
	
	public BillData(XMLPropertyBagObject parent) {
		this.setParentItem(parent);
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// An absent attribute reads back as an empty string, so Key and Value are never left null
		// by a read.
		Key = XMLPropertyBag.readAttributeNoCache(element, "Key", "");
		Value = XMLPropertyBag.readAttributeNoCache(element, "Value", "");
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, "");
		XMLPropertyBag.writeAttribute(element, "Value", Value, "");
	}
	
	public String getKey() {
		return Key;
	}
	
	public void setKey(String k){
		Key=k;
	}
	
	public String getValue(){
		return Value;
	}
	
	public void setValue(String v){
		Value=v;
	}
	
}
