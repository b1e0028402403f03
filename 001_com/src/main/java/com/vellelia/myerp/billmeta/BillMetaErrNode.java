/*
 * A single formula-and-description pair, mapped to the XML attributes "Description" and "Formula"
 * and to a binary stream. Both forms carry the same two strings in the same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaErrNode extends XMLPropertyBagObject implements
Externalizable {
	private static String METANAME="BillMetaErrNode";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaErrNode(){}
	public BillMetaErrNode(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}
	public String Description;
	public String Formula;

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// A missing attribute becomes "" rather than null, which keeps Formula safe for the
		// case-insensitive lookup in the owning list.
		this.Description = XMLPropertyBag.readAttribute(element, "Description", "");
		this.Formula = XMLPropertyBag.readAttribute(element, "Formula", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Description", Description, null);
		XMLPropertyBag.writeAttribute(element, "Formula", Formula, null);
	}

	/**
	 * Uses plain readUTF and writeUTF, so the write side throws on a null field and on a string
	 * longer than the modified-UTF-8 limit of 65535 bytes. Both fields must be set before
	 * writeExternal is called.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Description = in.readUTF();
		Formula = in.readUTF();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(Description);
		out.writeUTF(Formula);
	}
}
