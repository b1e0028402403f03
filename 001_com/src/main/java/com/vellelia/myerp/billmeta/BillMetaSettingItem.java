/*
 * Stores a key and a string value as a keyed metadata setting. Both the XML path and the binary
 * path carry just these two fields, Key first and Value second.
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

/**
 * No serialVersionUID is declared; the serial warning is suppressed instead.
 */
@SuppressWarnings("serial")
public class BillMetaSettingItem extends KeyPairObject {

	public BillMetaSettingItem(){
		
	}
	public BillMetaSettingItem(XMLPropertyBagBaseObject parentItem) {
		setParentItem(parentItem);
	}

	@Override
	public String getKey() {
		return Key;
	}
	public String Key = null;
	public String Value = null;
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.Value);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		// Reads in the same order that writeExternal writes.
		this.Key = StringUtil.readUTF(in);
		this.Value = StringUtil.readUTF(in);
	}

	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		// An empty string is both the write default and the read fallback for each attribute, so
		// the two methods agree.
		XMLPropertyBag.writeAttribute(nodeElem, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(nodeElem, "Value", this.Value, "");
	}

	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		this.Key = XMLPropertyBag.readAttribute(nodeElem, "Key", "");
		this.Value = XMLPropertyBag.readAttribute(nodeElem, "Value", "");
	}
	
	public static final String META_NAME = "BillMetaSettingItem";
	
	@Override
	public String getMetaName() {
		return META_NAME;
	}
	

}
