/*
 * Holds one costing-method metadata entry (key, numeric ID, caption, granularity and ProgID) and
 * converts it to and from XML attributes and to and from a binary object stream. Each read method
 * takes the fields in the same order its paired write method emits them. The stream order Key, ID,
 * Caption, Granularity, ProgID must stay identical in readExternal and writeExternal, or a stream
 * written by one will misalign when read by the other.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BMCostingMethod extends KeyPairObject {
	private static String METANAME = "BMCostingMethod";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BMCostingMethod() {
	}

	public BMCostingMethod(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	@Override
	public String getKey() {
		// Exposes the Key field as this entry's key; it stays null until ReadProperties or
		// readExternal fills it.
		return Key;
	}

	private static final long serialVersionUID = 1L;

	public String Key;
	public String Caption;
	public String Granularity;
	public String ProgID;
	/**
	 * Kept under the XML attribute name ID; a missing ID reads as 0, and missing string attributes
	 * read as empty strings.
	 */
	public int Key2ID;

	@Override
	public void ReadProperties(Document doc, Element element, int loadType) {
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		Key2ID = XMLPropertyBag.readAttributeInt(element, "ID", 0);
		Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
		Granularity = XMLPropertyBag.readAttribute(element, "Granularity", "");
		ProgID = XMLPropertyBag.readAttribute(element, "ProgID", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int saveType) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		XMLPropertyBag.writeAttribute(element, "ID", Key2ID, null);
		XMLPropertyBag.writeAttribute(element, "Caption", Caption, null);
		XMLPropertyBag.writeAttribute(element, "Granularity", Granularity, null);
		XMLPropertyBag.writeAttribute(element, "ProgID", ProgID, null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Key = StringUtil.readUTF(in);
		// The int sits between Key and Caption in the stream, matching writeExternal.
		Key2ID = in.readInt();
		Caption = StringUtil.readUTF(in);
		Granularity = StringUtil.readUTF(in);
		ProgID = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeInt(Key2ID);
		StringUtil.writeUTF(out, Caption);
		StringUtil.writeUTF(out, Granularity);
		StringUtil.writeUTF(out, ProgID);
	}
}
