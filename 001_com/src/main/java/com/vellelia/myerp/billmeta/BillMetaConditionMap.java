/*
 * A key and description string pair that can be stored either as XML attributes or through Java
 * externalization. getKey returns the Key field in place of the base class's accessor.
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

public class BillMetaConditionMap extends KeyPairObject {

	private static String METANAME = "BillMetaConditionMap";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;
	public String Key;
	public String Describe;

	public BillMetaConditionMap() {

	}

	public BillMetaConditionMap(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}

	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Missing attributes read as empty strings, while writing passes a null default.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.Describe = XMLPropertyBag.readAttribute(element, "Describe", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, (String) null);
		XMLPropertyBag.writeAttribute(element, "Describe", this.Describe, (String) null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// Reads Key, then Describe, the order writeExternal writes them; changing either order
		// breaks reading streams written by the other.
		Key = StringUtil.readUTF(in);
		Describe = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, Describe);
	}
}
