/*
 * Settings for a check box condition: the operator applied when checked and the strings that stand
 * for the checked and unchecked states, moved to and from XML attributes.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionCheckBox extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaConditionCheckBox";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;
	public String TrueValue;
	public String FalseValue;
	public EConditionOperator TrueECO;

	public BillMetaConditionCheckBox() {

	}

	public BillMetaConditionCheckBox(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {

		// A missing TrueECO attribute falls back to the text "Equal" before parsing, so reading
		// sets TrueECO from EConditionOperator.parse even when the attribute is absent.
		String strTrueECO = XMLPropertyBag.readAttribute(element, "TrueECO", "Equal");
		this.TrueECO = EConditionOperator.parse(strTrueECO);
		this.TrueValue = XMLPropertyBag.readAttribute(element, "TrueValue", "");
		this.FalseValue = XMLPropertyBag.readAttribute(element, "FalseValue", "");
	}

	@Override
	public void WriteProperties(Document dic, Element element, int flag) {

		// TrueECO is written as its toString text, the form that ReadProperties hands to
		// EConditionOperator.parse; all three attributes use a null default here.
		XMLPropertyBag.writeAttribute(element, "TrueECO", this.TrueECO.toString(), (String) null);
		XMLPropertyBag.writeAttribute(element, "TrueValue", this.TrueValue, (String) null);
		XMLPropertyBag.writeAttribute(element, "FalseValue", this.FalseValue, (String) null);
	}
}
