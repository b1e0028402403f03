/*
 * Settings for a combo box condition, whether an empty choice is allowed and its value list, kept
 * as strings and moved to and from XML attributes.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionCombo extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaConditionCombo";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaConditionCombo() {

	}

	public BillMetaConditionCombo(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	private static final long serialVersionUID = 1L;
	public String NullAllowed;
	public String ListValue;

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Missing attributes read as "true" for NullAllowed and "" for ListValue, whereas
		// WriteProperties passes a null default, so read and write defaults differ.
		this.NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed", "true");
		this.ListValue = XMLPropertyBag.readAttribute(element, "ListValue", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "NullAllowed", this.NullAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "ListValue", this.ListValue, (String) null);
	}
}
