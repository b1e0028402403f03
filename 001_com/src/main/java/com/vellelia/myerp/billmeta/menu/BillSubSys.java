/*
 * Describes one subsystem: its name, caption, menu, home page and two integer settings, node ID
 * and root. It is read from the attributes of a "subsys" element and written back to them. Its key
 * is its name, so a keyed collection finds subsystems by name.
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.KeyPairBaseObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillSubSys extends KeyPairBaseObject {
	private static final long serialVersionUID = 1L;

	private static final String META_NAME = "subsys";

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	@Override
	public String getKey() {
		// A subsystem read without a "name" attribute may have a null key.
		return this.Name;
	}

	//
	// Properties
	//
	public String Name = null;
	public String Caption = null;
	public String Menu = null;
	public String Homepage = null;
	/**
	 * -1 is both the starting value and the value passed when reading and writing, so an absent
	 * "nodeid" or "root" stays -1.
	 */
	public int NodeID = -1;
	public int Root = -1;

	/**
	 * Nothing is serialized here, so fields come only from the XML methods.
	 */
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {

	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

	}

	@Override
	public void ReadProperties(Document doc, Element element, int readStatus) {
		// Every field is overwritten on read, including any values set in the field declarations.
		Name = XMLPropertyBag.readAttribute(element, "name", (String) null);

		Caption = XMLPropertyBag.readAttribute(element, "caption",
				(String) null);

		Menu = XMLPropertyBag.readAttribute(element, "menu", (String) null);
		Homepage = XMLPropertyBag
				.readAttribute(element, "homepage", (String) null);

		// readAttributeInt is given -1, matching the field's starting value.
		NodeID = XMLPropertyBag.readAttributeInt(element, "nodeid", -1);

		Root = XMLPropertyBag.readAttributeInt(element, "root", -1);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int writeStatus) {
		XMLPropertyBag.writeAttribute(element, "name", Name, (String) null);
		XMLPropertyBag.writeAttribute(element, "caption", Caption,
				(String) null);
		XMLPropertyBag.writeAttribute(element, "menu", Menu, (String) null);
		XMLPropertyBag.writeAttribute(element, "homepage", Homepage,
				(String) null);
		// The ints are boxed so they can be passed to writeAttribute together with the same -1
		// used when reading.
		XMLPropertyBag.writeAttribute(element, "nodeid",
				Integer.valueOf(NodeID), Integer.valueOf(-1));
		XMLPropertyBag.writeAttribute(element, "root",
				Integer.valueOf(Root), Integer.valueOf(-1));
	}
}
