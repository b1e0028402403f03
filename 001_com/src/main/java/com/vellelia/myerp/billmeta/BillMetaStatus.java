/*
 * Describes a bill status entry with a key, a caption, an integer value and a bill category.
 * ReadProperties and WriteProperties map these to XML attributes. readExternal and writeExternal
 * carry them in a binary stream in the same order: Key, Caption, Value, BillCategory. The integer
 * Value is the field that BillMetaStatusCollection.ItemByValue matches on.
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

public class BillMetaStatus extends KeyPairObject {

	private static String METANAME = "BillMetaStatus"; 
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaStatus() {
	}
	
	public BillMetaStatus(XMLPropertyBagBaseObject parentItem) {
		super.setParentItem(parentItem);
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	public String Key;
	public String Caption;
	/**
	 * Primitive int, so it is never null and starts at 0 when unset.
	 */
	public int Value;
	public String BillCategory;
	
	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		Key = XMLPropertyBag.readAttribute(nodeElem, "Key", "");
		Caption = XMLPropertyBag.readAttribute(nodeElem, "Caption", "");
		// Value uses the int reader with 0 as its fallback, while the other three attributes fall
		// back to an empty string.
		Value = XMLPropertyBag.readAttributeInt(nodeElem, "Value", 0);
		BillCategory = XMLPropertyBag.readAttribute(nodeElem, "BillCategory", "");
	}
	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		XMLPropertyBag.writeAttribute(nodeElem, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(nodeElem, "Caption", this.Caption, null);
		XMLPropertyBag.writeAttribute(nodeElem, "Value", Integer.valueOf(this.Value), null);
		XMLPropertyBag.writeAttribute(nodeElem, "BillCategory", this.BillCategory, null);
	}
	
	@Override  
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {  
		this.Key = StringUtil.readUTF(in);
		this.Caption = StringUtil.readUTF(in);
		// Value sits between Caption and BillCategory in the stream, and the writer must keep that
		// same position.
		this.Value = in.readInt();
		this.BillCategory = StringUtil.readUTF(in);
	}  

	@Override  
	public void writeExternal(ObjectOutput out) throws IOException {  
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.Caption);
		out.writeInt(this.Value);
		StringUtil.writeUTF(out, this.BillCategory);
	}

}
