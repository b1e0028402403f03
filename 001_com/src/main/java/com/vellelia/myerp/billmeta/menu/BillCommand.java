/*
 * Holds one command for the bill metadata: a name, a ProgID and a command string. It is read from
 * the attributes of a "command" element and written back to them. It returns no key, so it fits
 * the no-key collection that holds commands.
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.KeyPairBaseObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillCommand extends KeyPairBaseObject {
	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "command";

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * init runs in both constructors, so every field starts as an empty string rather than null.
	 */
	public BillCommand() {
		init();
	}

	public BillCommand(XMLPropertyBagBaseObject parent) {
		// The parent is set before init; init does not touch the parent.
		setParentItem(parent);
		init();
	}

	//
	// Properties
	//
	public String Name;
	public String ProgID;
	public String CommandString;

	/**
	 * Resets all three fields to empty strings; calling it later discards values that were read
	 * from XML.
	 */
	public void init() {
		Name = "";
		ProgID = "";
		CommandString = "";
	}

	@Override
	public void ReadProperties(Document doc, Element element, int readStatus) {
		// Each field is overwritten with whatever readAttribute returns for the element, with null
		// passed as the third argument, so the empty strings from init may become null.
		Name = XMLPropertyBag.readAttribute(element, "name", (String) null);

		ProgID = XMLPropertyBag.readAttribute(element, "progid", (String) null);

		CommandString = XMLPropertyBag.readAttribute(element, "commandstring",
				(String) null);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int writeStatus) {
		// The attribute names match those in ReadProperties, so a write followed by a read keeps
		// all three values.
		XMLPropertyBag.writeAttribute(element, "name", Name, (String) null);
		XMLPropertyBag
				.writeAttribute(element, "progid", ProgID, (String) null);
		XMLPropertyBag.writeAttribute(element, "commandstring", CommandString,
				(String) null);
	}

	@Override
	public String getKey() {
		// A command has no key of its own.
		return null;
	}

	/**
	 * Nothing is read or written here, so fields come only from the XML methods.
	 */
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {

	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

	}

}
