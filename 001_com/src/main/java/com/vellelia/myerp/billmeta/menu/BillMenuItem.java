/*
 * Models one menu entry that is also a collection of child menu entries, so menus form a tree of
 * "menu" elements. ReadProperties fills its own attributes and then lets the base collection read
 * the rest of the element. WriteProperties first turns empty strings into null, writes the
 * attributes, and only then calls the base. Whether "subsyscode" is written depends on how deep
 * the item sits in the tree.
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.IXMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMenuItem extends GenericNoKeyCollection<BillMenuItem> {
	private static final long serialVersionUID = 1L;
	private static String XML_ELEMENTKEY = "menu";
	private IXMLPropertyBag _parentItem = null;

	public BillMenuItem() {
		super(BillMenuItem.class, XML_ELEMENTKEY);
	}

	public BillMenuItem(XMLPropertyBagBaseObject parentItem) {
		super(BillMenuItem.class, XML_ELEMENTKEY);
		setParentItem(parentItem);
	}

	//
	// Public Fields
	//
	public String Text = null;
	public String Command = null;
	public String Condition = null;
	public String SubSysCode = null;
	public String ProgID = null;
	public String CommandStr = null;
	public boolean complete;

	@Override
	public void ReadProperties(Document doc, Element element, int readStatus) {
		Text = XMLPropertyBag.readAttribute(element, "text", (String) null);

		Command = XMLPropertyBag.readAttribute(element, "command",
				(String) null);

		Condition = XMLPropertyBag.readAttribute(element, "condition",
				(String) null);

		SubSysCode = XMLPropertyBag.readAttribute(element, "subsyscode",
				(String) null);
		// If the attribute is absent, the ProgID takes "BillUILib.CBillStock", the same value
		// passed as the default when writing.
		ProgID = XMLPropertyBag.readAttribute(element, "progid",
				"BillUILib.CBillStock");

		CommandStr = XMLPropertyBag.readAttribute(element, "commandstring",
				(String) null);

		// getAttribute gives an empty string for a missing attribute, and parseBoolean returns
		// true only for "true" in any case, so a missing value means false.
		complete = Boolean.parseBoolean(element.getAttribute("complete"));

		// Own attributes are filled before the base class reads the element.
		super.ReadProperties(doc, element, readStatus);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int writeStatus) {
		// Empty strings become null in the fields themselves, not just in the output, so calling
		// write changes the object.
		if ("".equals(Text)) {
			Text = null;
		}
		if ("".equals(Command)) {
			Command = null;
		}
		if ("".equals(Condition)) {
			Condition = null;
		}
		if ("".equals(SubSysCode)) {
			SubSysCode = null;
		}
		// complete is written only when true; false leaves the attribute off.
		if (this.complete) {
			XMLPropertyBag.writeAttribute(element, "complete",
					Boolean.valueOf(complete), Boolean.valueOf(false));

		}
		XMLPropertyBag.writeAttribute(element, "text", Text, (String) null);

		XMLPropertyBag.writeAttribute(element, "command", Command,
				(String) null);

		XMLPropertyBag.writeAttribute(element, "condition", Condition,
				(String) null);

		// subsyscode is written only for a top-level item or a direct child of one. For example,
		// root, then child, then grandchild: the root and child write it, the grandchild does not.
		if (this.parentItem == null
				|| this.parentItem.getParentItem() == null) {
			XMLPropertyBag.writeAttribute(element, "subsyscode", SubSysCode,
					(String) null);
		}
		XMLPropertyBag.writeAttribute(element, "progid", ProgID,
				"BillUILib.CBillStock");
		// Unlike the other attributes, commandstring is given an empty string as its default.
		XMLPropertyBag.writeAttribute(element, "commandstring", CommandStr, "");
		super.WriteProperties(doc, element, writeStatus);
	}

	/**
	 * Holds the same value as XML_ELEMENTKEY; it is public and not final, so other code can change
	 * it.
	 */
	public static String METANAME = "menu";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * Not read or written by the XML methods; it is set only through setCommands.
	 */
	private BillCommandCollection Commands = null;

	public void setCommands(BillCommandCollection o) {
		this.Commands = o;
	}

	public BillCommandCollection getCommands() {
		return Commands;
	}

	@Override
	public String toString() {
		// Returns Text, which may be null when no "text" attribute was read.
		return Text;
	}
}
