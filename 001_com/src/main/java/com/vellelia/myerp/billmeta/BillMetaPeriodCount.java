/*
 * Describes one keyed period-count entry of bill metadata, holding a key, a caption, a UI entry
 * and a can-be-ignored flag. ReadProperties and WriteProperties map these fields to attributes of
 * an XML element. readExternal and writeExternal move the same fields through a binary stream. The
 * two binary methods must keep the same field order, Key, Caption, UIEntry, then the flag, which
 * differs from the order the fields are declared in.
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

public class BillMetaPeriodCount extends KeyPairObject {

	private static String METANAME = "BillMetaPeriodCount"; 
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaPeriodCount() {
	}
	
	public BillMetaPeriodCount(XMLPropertyBagBaseObject parentItem) {
		super.setParentItem(parentItem);
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	public String Key;
	public String UIEntry;
	public String Caption;
	public Boolean CanBeIgnore;
	
	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		// Each read passes a fallback value: an empty string for the text attributes and false for
		// the flag.
		Key = XMLPropertyBag.readAttribute(nodeElem, "Key", "");
		Caption = XMLPropertyBag.readAttribute(nodeElem, "Caption", "");
		UIEntry = XMLPropertyBag.readAttribute(nodeElem, "UIEntry", "");
		CanBeIgnore = XMLPropertyBag.readAttribute(nodeElem, "CanBeIgnore", Boolean.valueOf(false));
	}
	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		XMLPropertyBag.writeAttribute(nodeElem, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(nodeElem, "Caption", this.Caption, null);
		XMLPropertyBag.writeAttribute(nodeElem, "UIEntry", this.UIEntry, null);
		// The flag is written with false as its default, the same fallback that ReadProperties
		// uses when reading it.
		XMLPropertyBag.writeAttribute(nodeElem, "CanBeIgnore", this.CanBeIgnore, Boolean.valueOf(false));
	}
	
	public void SetParentItem(XMLPropertyBagObject parentItem){
		super.setParentItem(parentItem);
	}
	
	@Override  
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {  
		// Reads in exactly the order writeExternal writes; changing one side alone would shift
		// every later field in the stream.
		this.Key = StringUtil.readUTF(in);
		this.Caption = StringUtil.readUTF(in);
		this.UIEntry = StringUtil.readUTF(in);
		this.CanBeIgnore = in.readBoolean();
	}  

	@Override  
	public void writeExternal(ObjectOutput out) throws IOException {  
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.Caption);
		StringUtil.writeUTF(out, this.UIEntry);
		out.writeBoolean(this.CanBeIgnore);
	}

}
