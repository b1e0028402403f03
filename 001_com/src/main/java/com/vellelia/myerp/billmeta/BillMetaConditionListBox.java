/*
 * Settings for a list box condition, with the same two attributes and defaults as the combo box
 * condition. It stores its parent in its own public parentItem field, set by the parent
 * constructor or SetParentItem, instead of through the inherited setParentItem.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.IXMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionListBox extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaConditionListBox";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaConditionListBox() {

	}

	public BillMetaConditionListBox(XMLPropertyBagBaseObject parent) {
		// Assigns this class's own field; the inherited setParentItem is not called here.
		this.parentItem = parent;
	}

	private static final long serialVersionUID = 1L;
	public String NullAllowed;
	public String ListValue;
	public IXMLPropertyBag parentItem;

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed", "true");
		this.ListValue = XMLPropertyBag.readAttribute(element, "ListValue", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "NullAllowed", this.NullAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "ListValue", this.ListValue, (String) null);
	}

	/**
	 * Capital-S method, distinct from the inherited setParentItem the other condition classes
	 * call; it changes only this class's parentItem field.
	 */
	public void SetParentItem(IXMLPropertyBag parent) {
		this.parentItem = parent;
	}
}
