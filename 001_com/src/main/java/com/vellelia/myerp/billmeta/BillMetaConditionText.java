/*
 * Holds the text-input rules of a bill condition (special-character checking, maximum length,
 * alignment and upper case) and maps them to and from XML attributes. After the no-argument
 * constructor every field is null, so ReadProperties must run before the fields are used.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionText extends XMLPropertyBagObject{

	private static String METANAME = "BillMetaConditionText";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	public Boolean SpecialCharEnabled;
	public String SpecialChar;
	public Integer MaxLength;
	public Integer TextAlignment;
	public Boolean IsUCase;
	public BillMetaConditionText(){
		
	}
	/**
	 * Only this constructor presets SpecialCharEnabled to false; the other fields stay null until
	 * ReadProperties runs.
	 */
	public BillMetaConditionText(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
		this.SpecialCharEnabled = false;
	}
	 /**
	  * An absent MaxLength or TextAlignment reads as 0, and an absent flag reads as false.
	  */
	 public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
		 this.SpecialCharEnabled = XMLPropertyBag.readAttribute(element,"SpecialCharEnabled",Boolean.valueOf(false));
		 this.SpecialChar = XMLPropertyBag.readAttribute(element,"SpecialChar","%*\\\"+?><:");
		 this.MaxLength = XMLPropertyBag.readAttributeInt(element,"MaxLength", 0);
		 this.TextAlignment = XMLPropertyBag.readAttributeInt(element,"TextAlignment",0);
		 this.IsUCase = XMLPropertyBag.readAttribute(element,"IsUCase",Boolean.valueOf(false));
	 }
	 
	 
	 public void WriteProperties(Document doc, Element element, int level){
		 XMLPropertyBag.writeAttribute(element,"SpecialCharEnabled", this.SpecialCharEnabled,null);
		 // SpecialChar is the only attribute that passes its read default as the last argument;
		 // the others pass null.
		 XMLPropertyBag.writeAttribute(element,"SpecialChar",this.SpecialChar,"%*\\\"+?><:");
		 XMLPropertyBag.writeAttribute(element,"MaxLength",this.MaxLength,null);
		 XMLPropertyBag.writeAttribute(element,"TextAlignment",this.TextAlignment,null);
		 XMLPropertyBag.writeAttribute(element,"IsUCase",this.IsUCase,null);
	 }

}
