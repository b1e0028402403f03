/*
 * Represents one keyed data-processing definition: its own Key and MgtTableKey plus a keyed
 * collection of BillMetaDataProcessDtl children. It is both a collection and an item of
 * BillMetaDataProcessCollection, where getKey finds it. The XML read and write handle its two
 * attributes and then pass the child elements to the base class. The binary form is the two
 * strings, a count, then each child.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaDataProcess extends GenericKeyCollection <BillMetaDataProcessDtl>{
	private static String METANAME = "BillMetaDataProcess";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	public String Key;
	public String MgtTableKey;
	 public BillMetaDataProcess() { 
		 super(BillMetaDataProcessDtl.class, XML_ELEMENTKEY);
	 }  
	 public BillMetaDataProcess(XMLPropertyBagBaseObject parent) { 
		 super(BillMetaDataProcessDtl.class, XML_ELEMENTKEY);
		 this.setParentItem(parent);
	 }
	
	 @Override
	public String getKey() {
		return this.Key;
	}
	public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
			// Both attributes default to null when absent, and they are read before the base class
			// loads the child elements.
			this.Key = XMLPropertyBag.readAttribute(element, "Key", (String)null);
			this.MgtTableKey = XMLPropertyBag.readAttribute(element,"MgtTableKey", (String)null);
			super.ReadProperties(doc,element,level);
			
	}
	public void WriteProperties(Document doc,Element element,int level) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key,null);
		XMLPropertyBag.writeAttribute(element, "MgtTableKey", this.MgtTableKey,null);
		super.WriteProperties(doc, element, level);
	}
	
	 
	 private static String XML_ELEMENTKEY = "BillMetaDataProcessDtl";
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.Key = StringUtil.readUTF(in);
		this.MgtTableKey = StringUtil.readUTF(in);
		// The count written by writeExternal tells how many children follow; each child is built
		// with this object as its parent before it is read.
		int count = in.readInt();
		for(int i = 0 ; i < count ; i++){
			BillMetaDataProcessDtl o = new BillMetaDataProcessDtl(this);
			o.readExternal(in);
			this.Add(o);
		}
		
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out,Key);
		StringUtil.writeUTF(out,MgtTableKey);
		out.writeInt(Count());
		for(BillMetaDataProcessDtl o : values()){
			o.writeExternal(out);
		}
		
	}
}
