/*
 * Holds one keyed condition of a data-processing step: a condition string, a find string and two
 * trigger lists. The trigger lists are stored as strings in both the XML and the binary form, and
 * each read turns them into TBillFieldTrigger arrays through BillHelper.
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

public class BillMetaDataProcessCondition extends KeyPairObject {
	private static String METANAME = "BillMetaDataProcessCondition";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	public String Key;
	public String Condition;
	public String Find;
	/**
	 * Parsed from the NoFoundTriggers attribute on each read and converted back to a string on
	 * each write.
	 */
	public TBillFieldTrigger[] noFoundTriggers;
	/**
	 * Raw trigger text. vTrigger is its parsed form, but only Triggers is written, so vTrigger is
	 * rebuilt on each read.
	 */
	public String Triggers;
	/**
	 * Stays null while Triggers is null, so callers must check it.
	 */
	public TBillFieldTrigger[] vTrigger = null;
	
	public BillMetaDataProcessCondition(){
		
	}
	public BillMetaDataProcessCondition(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
	}
	
	@Override
	public String getKey() {
		return this.Key;
	}
	 public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
		 this.Key = XMLPropertyBag.readAttribute(element, "Key", (String)null);
		 this.Condition = XMLPropertyBag.readAttribute(element, "Condition", "");
		 this.Find = XMLPropertyBag.readAttribute(element, "Find", "");
		 this.noFoundTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(XMLPropertyBag.readAttribute(element, "NoFoundTriggers", ""));
		 // The null default keeps an absent Triggers null, and then vTrigger is left as it was.
		 this.Triggers = XMLPropertyBag.readAttribute(element, "Triggers",(String) null);
		 if(this.Triggers != null){
			 vTrigger = BillHelper.GetTBillFieldtriggerArrayFromStr(Triggers);
		 }
	 }
	 
	 
	 public void WriteProperties(Document doc, Element element, int level){
		 XMLPropertyBag.writeAttribute(element, "Key", this.Key,null);
		 XMLPropertyBag.writeAttribute(element, "Condition", this.Condition,"");
		 XMLPropertyBag.writeAttribute(element, "Find", this.Find,"");
		 XMLPropertyBag.writeAttribute(element, "NoFoundTriggers", BillHelper.GetTBillFieldtriggerArrayStr(this.noFoundTriggers),"");
		 XMLPropertyBag.writeAttribute(element, "Triggers", this.Triggers,"");
	 }
	 @Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read in the order writeExternal writes them: Key, Condition, Find, the
		// no-found trigger string, then Triggers.
		this.Key = StringUtil.readUTF(in);
		this.Condition = StringUtil.readUTF(in);
		this.Find = StringUtil.readUTF(in);
		this.noFoundTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(StringUtil.readUTF(in));
		this.Triggers = StringUtil.readUTF(in);
		if(this.Triggers != null){
			 vTrigger = BillHelper.GetTBillFieldtriggerArrayFromStr(Triggers);
		 }
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, Condition);
		StringUtil.writeUTF(out, Find);
		StringUtil.writeUTF(out,BillHelper.GetTBillFieldtriggerArrayStr(noFoundTriggers));
		StringUtil.writeUTF(out, Triggers);
	}

}
