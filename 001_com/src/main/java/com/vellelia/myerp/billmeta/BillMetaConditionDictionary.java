/*
 * Settings for a dictionary condition, a filter string, three allow flags kept as strings and a
 * Boolean tree-ID switch, moved to and from XML attributes.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillMetaConditionDictionary extends XMLPropertyBagObject {

	private static String METANAME = "BillMetaConditionDictionary";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaConditionDictionary() {

	}

	public BillMetaConditionDictionary(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	private static final long serialVersionUID = 1L;
	public String FilterString;
	/**
	 * These three flags are strings holding "true" or another value, not booleans; each defaults
	 * to "true" on reading.
	 */
	public String RootAllowed;
	public String FolderAllowed;
	public String NullAllowed;
	public Boolean UseTreeID;

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.FilterString = XMLPropertyBag.readAttribute(element, "FilterString", "");
		this.RootAllowed = XMLPropertyBag.readAttribute(element, "RootAllowed", "true");
		this.FolderAllowed = XMLPropertyBag.readAttribute(element, "FolderAllowed", "true");
		this.NullAllowed = XMLPropertyBag.readAttribute(element, "NullAllowed", "true");
		// UseTreeID defaults to true when absent, unlike the date condition's UpDown, which
		// defaults to false.
		this.UseTreeID = XMLPropertyBag.readAttribute(element, "UseTreeID", Boolean.valueOf(true));
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Every attribute is written with a null default, while reading uses the non-null defaults
		// above.
		XMLPropertyBag.writeAttribute(element, "FilterString", this.FilterString, (String) null);
		XMLPropertyBag.writeAttribute(element, "RootAllowed", this.RootAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "FolderAllowed", this.FolderAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "NullAllowed", this.NullAllowed, (String) null);
		XMLPropertyBag.writeAttribute(element, "UseTreeID", this.UseTreeID, null);
	}
}
