/*
 * Holds one workflow setting entry as four strings: Key, Value, LinkKey and LinkValue. It moves
 * them between two forms: a binary Externalizable stream through StringUtil.readUTF/writeUTF, and
 * attributes of an XML element through XMLPropertyBag. Each reader and writer pair walks the
 * fields in the same order, and getKey exposes Key as this item's key.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.Externalizable;

public class BillMetaWorkflowSettingItem extends KeyPairObject implements Externalizable {
	public String Key = null;
	public String Value = null;
	public String LinkKey = null;
	public String LinkValue = null;
	private static String METANAME = "BillMetaWorflowSettingItem";

	private static final long serialVersionUID = 1L;

	/**
	 * Externalizable needs a public no-argument constructor to rebuild the object; all four fields
	 * stay null until readExternal or ReadProperties fills them.
	 */
	public BillMetaWorkflowSettingItem() {
		super();
	}

	/**
	 * Used when the item is created under an owning XML object, which is recorded through
	 * setParentItem before any properties are read.
	 */
	public BillMetaWorkflowSettingItem(com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject parent) {
		super();
		this.setParentItem(parent);
	}

	public String getMetaName() {
		return this.METANAME;
	}

	public String getKey() {
		return this.Key;
	}

	/**
	 * Must read the strings in exactly the order writeExternal wrote them, because the stream
	 * carries no field names; changing one side alone would shift every value into the wrong
	 * field.
	 */
	public void readExternal(java.io.ObjectInput in) throws java.io.IOException, ClassNotFoundException {
		this.Key = com.vellelia.myerp.common.StringUtil.readUTF(in);
		this.Value = com.vellelia.myerp.common.StringUtil.readUTF(in);
		this.LinkKey = com.vellelia.myerp.common.StringUtil.readUTF(in);
		this.LinkValue = com.vellelia.myerp.common.StringUtil.readUTF(in);
	}

	public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
		com.vellelia.myerp.common.StringUtil.writeUTF(out, this.Key);
		com.vellelia.myerp.common.StringUtil.writeUTF(out, this.Value);
		com.vellelia.myerp.common.StringUtil.writeUTF(out, this.LinkKey);
		com.vellelia.myerp.common.StringUtil.writeUTF(out, this.LinkValue);
	}

	/**
	 * Each attribute is read with null as the fallback, and the attribute names match the ones
	 * WriteProperties uses, so a write followed by a read restores the same four fields.
	 */
	public void ReadProperties(org.w3c.dom.Document doc, org.w3c.dom.Element element, int xmlVersion) {
		this.Key = XMLPropertyBag.readAttribute(element, "Key", (String) null);
		this.Value = XMLPropertyBag.readAttribute(element, "Value", (String) null);
		this.LinkKey = XMLPropertyBag.readAttribute(element, "LinkKey", (String) null);
		this.LinkValue = XMLPropertyBag.readAttribute(element, "LinkValue", (String) null);
	}

	public void WriteProperties(org.w3c.dom.Document doc, org.w3c.dom.Element element, int xmlVersion) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, (String) null);
		XMLPropertyBag.writeAttribute(element, "Value", this.Value, (String) null);
		XMLPropertyBag.writeAttribute(element, "LinkKey", this.LinkKey, (String) null);
		XMLPropertyBag.writeAttribute(element, "LinkValue", this.LinkValue, (String) null);
	}
}
