/*
 * Holds the numeric-input rules of a bill condition (whether negatives and nulls are allowed, the
 * bounds and a default) and maps them to and from XML attributes. All five values stay strings, so
 * callers must parse them. ReadProperties fills in defaults for absent attributes, and
 * WriteProperties writes each field back under the same attribute name.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionNumeric extends XMLPropertyBagObject{

	private static String METANAME = "BillMetaConditionNumeric";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	public String NegativeAllowed;
	public String NullAllowed;
	public String MaxValue;
	public String MinValue;
	public String Default;
	public BillMetaConditionNumeric(){
		
	}
	public BillMetaConditionNumeric(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
	}
	 /**
	  * An absent attribute gives "true" for both allowance flags, "" for both bounds and "0" for
	  * Default, so an unread bound is the empty string rather than null.
	  */
	 public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
		 this.NegativeAllowed = XMLPropertyBag.readAttribute(element,"NegativeAllowed", "true");
		 this.NullAllowed = XMLPropertyBag.readAttribute(element,"NullAllowed","true");
		 this.MaxValue = XMLPropertyBag.readAttribute(element,"MaxValue","");
		 this.MinValue = XMLPropertyBag.readAttribute(element,"MinValue","");
		 this.Default = XMLPropertyBag.readAttribute(element,"Default","0");
	 }
	 
	 
	 public void WriteProperties(Document doc, Element element, int level){
		 XMLPropertyBag.writeAttribute(element,"NegativeAllowed", this.NegativeAllowed,null);
		 XMLPropertyBag.writeAttribute(element,"NullAllowed",this.NullAllowed,null);
		 XMLPropertyBag.writeAttribute(element,"MaxValue",this.MaxValue,null);
		 XMLPropertyBag.writeAttribute(element,"MinValue",this.MinValue,null);
		 XMLPropertyBag.writeAttribute(element,"Default",this.Default,null);
	 }

}
