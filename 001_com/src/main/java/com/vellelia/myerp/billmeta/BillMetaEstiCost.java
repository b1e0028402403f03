/*
 * One keyed cost entry with a caption, a user-confirmation flag and a price kept as text. It is
 * mapped to XML attributes by name and to a binary stream in a fixed order. getKey exposes Key as
 * the entry's identity.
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

public class BillMetaEstiCost extends KeyPairObject {
	private static String METANAME="BillMetaEstiCost";
	private static final long serialVersionUID = 1L;
	public String Key;
	public String Caption;
	public boolean UserConfirm;
	public String Price;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaEstiCost() {
	}

	/**
	 * Records the owning object, typically the collection that reads this entry from a stream.
	 */
	public BillMetaEstiCost(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}

	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// A missing string attribute becomes "", and a missing UserConfirm becomes false.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
		this.UserConfirm = XMLPropertyBag.readAttribute(element, "UserConfirm", false);
		this.Price = XMLPropertyBag.readAttribute(element, "Price", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, null);
		// Each attribute is written with a null default, while ReadProperties falls back to "" or
		// false.
		XMLPropertyBag.writeAttribute(element, "UserConfirm", this.UserConfirm, null);
		XMLPropertyBag.writeAttribute(element, "Price", this.Price, null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The order must match writeExternal: Key, Caption, the UserConfirm boolean, then Price.
		// Strings use StringUtil.readUTF, not the interning variant used by
		// BillMetaDictionaryLayer.
		this.Key = StringUtil.readUTF(in);
		this.Caption = StringUtil.readUTF(in);
		this.UserConfirm = in.readBoolean();
		this.Price = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Strings go through StringUtil.writeUTF, the counterpart to StringUtil.readUTF in
		// readExternal. Changing one side without the other breaks the format.
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.Caption);
		out.writeBoolean(UserConfirm);
		StringUtil.writeUTF(out, this.Price);
	}
}
