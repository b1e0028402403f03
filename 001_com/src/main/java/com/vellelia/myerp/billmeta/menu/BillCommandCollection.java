/*
 * Holds an ordered, unkeyed list of BillCommand objects, each stored as a "command" element.
 * Reading and writing are left to the generic collection base.
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillCommandCollection extends
		GenericNoKeyCollection<BillCommand> {
	private static final long serialVersionUID = 1L;
	/**
	 * Used both as the child element name and as the meta name, so these two values always match.
	 */
	private static String XML_ELEMENTKEY = "command";

	public BillCommandCollection() {
		super(BillCommand.class, XML_ELEMENTKEY);
	}

	public BillCommandCollection(XMLPropertyBagBaseObject parentItem) {
		super(BillCommand.class, XML_ELEMENTKEY);
		// The parent is set after the superclass constructor has set the element type.
		setParentItem(parentItem);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int readStatus) {
		// Only delegates to the base class; items are handled by the generic collection.
		super.ReadProperties(doc, element, readStatus);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int writeStatus) {
		super.WriteProperties(doc, element, writeStatus);
	}

	@Override
	public String getMetaName() {
		return XML_ELEMENTKEY;
	}
}
