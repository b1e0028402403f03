/*
 * Describes a keyed property of bill metadata that owns a nested BillMetaUIFont. Both constructors
 * create the font with this object as its parent, so the XML and binary readers can fill it in
 * place. The XML path stores Key as an attribute and hands the font to XMLPropertyBag under the
 * name BillMetaUIFont. The binary path writes Key and then the font's own fields.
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

public class BillMetaProp extends KeyPairObject implements Externalizable {
	private static final long serialVersionUID = 1L;
	private static String METANAME = "BillMetaProp";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaProp() {
		init();
	}
	
	public BillMetaProp(XMLPropertyBagBaseObject parentItem) {
		super.setParentItem(parentItem);
		init();
	}
	
	private void init() {
		UIFont = new BillMetaUIFont(this);
	}
	
	public BillMetaUIFont UIFont = null;
	public String Key = null;

	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		// Uses plain readUTF rather than StringUtil, so the matching writeUTF in writeExternal
		// needs a non-null Key; the value read is interned.
		Key = in.readUTF().intern();
		UIFont.readExternal(in);
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(Key);
		UIFont.writeExternal(out);
	}
	
	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		Key = XMLPropertyBag.readAttribute(nodeElem, "Key", (String)null);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", nodeElem, UIFont, storageModel);
	}

	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		XMLPropertyBag.writeAttribute(nodeElem, "Key", Key, null);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", nodeElem, UIFont, storageModel);
	}
	
}
