/*
 * Describes one keyed step of a data-processing definition: caption, sort, grouping keys, data
 * filter and a nested collection of conditions. Each constructor creates the nested collection, so
 * ReadProperties and readExternal can fill it in place. The XML read and write map the five
 * strings to attributes and the conditions to a child element named
 * "BillMetaDataProcessConditions". The binary form is the five strings followed by the conditions.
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

public class BillMetaDataProcessDtl extends KeyPairObject {
	private static String METANAME = "BillMetaDataProcessDtl";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	public String Key;
	public String Caption;
	public String Sort;
	public String GroupFldKeys;
	public String DataFilter;
	/**
	 * Both constructors create this collection with this step as its parent, so it exists before
	 * any read.
	 */
	public BillMetaDataProcessConditions BillMetaDataProcessConditions;
	public BillMetaDataProcessDtl(){
		this.BillMetaDataProcessConditions = new BillMetaDataProcessConditions(this);
	}
	public BillMetaDataProcessDtl(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
		this.BillMetaDataProcessConditions = new BillMetaDataProcessConditions(this);
	}
	@Override
	public String getKey() {
		return this.Key;
	}
	 public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
		 // Key and Caption default to null when absent; the other three strings default to "".
		 this.Key = XMLPropertyBag.readAttribute(element, "Key", (String)null);
		 this.Caption = XMLPropertyBag.readAttribute(element, "Caption", (String)null);
		 this.Sort = XMLPropertyBag.readAttribute(element, "Sort", "");
		 this.GroupFldKeys = XMLPropertyBag.readAttribute(element, "GroupFldKeys", "");
		 this.DataFilter = XMLPropertyBag.readAttribute(element, "DataFilter", "");
		 XMLPropertyBag.readProperties(doc, "BillMetaDataProcessConditions", element, this.BillMetaDataProcessConditions, level);
	 }
	 
	 
	 public void WriteProperties(Document doc, Element element, int level){
		 XMLPropertyBag.writeAttribute(element, "Key", this.Key,null);
		 XMLPropertyBag.writeAttribute(element, "Caption", this.Caption,null);
		 XMLPropertyBag.writeAttribute(element, "Sort", this.Sort,"");
		 XMLPropertyBag.writeAttribute(element, "GroupFldKeys", this.GroupFldKeys,"");
		 XMLPropertyBag.writeAttribute(element, "DataFilter", this.DataFilter,"");
		 XMLPropertyBag.writeProperties(doc, "BillMetaDataProcessConditions", element, this.BillMetaDataProcessConditions, level);
	 }
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads in the order writeExternal writes: the five strings, then the conditions in their
		// own count-first format, read into the collection the constructor created.
		this.Key = StringUtil.readUTF(in);
		this.Caption = StringUtil.readUTF(in);
		this.Sort = StringUtil.readUTF(in);
		this.GroupFldKeys = StringUtil.readUTF(in);
		this.DataFilter = StringUtil.readUTF(in);
		this.BillMetaDataProcessConditions.readExternal(in);
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out,Key);
		StringUtil.writeUTF(out,Caption);
		StringUtil.writeUTF(out,Sort);
		StringUtil.writeUTF(out,GroupFldKeys);
		StringUtil.writeUTF(out,DataFilter);
		this.BillMetaDataProcessConditions.writeExternal(out);
	}

}
