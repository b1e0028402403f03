/*
 * Describes one UI operation in bill metadata: its key, caption, icon, shortcuts, conditions,
 * sub-operations and workflow flags. init sets defaults, and ReadProperties fills fields from XML
 * attributes, rejecting any attribute it does not know. WriteProperties emits them back, and
 * readExternal/writeExternal carry the same fields in a fixed binary order that both methods must
 * share. Reserve fields are conditional: the XML has them only when IsInWorkFlow and CanBeReserve
 * are true, the stream only when CanBeReserve is true. Several public fields and the context
 * object are persisted by neither path.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BillMetaUIOpt extends KeyPairObject implements Externalizable{
	
	public static final String METANAME = "BillMetaUIOpt";
	
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * 序列化唯一码
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public String getKey() {return this.Key; }
	
	public BillMetaUIOpt(){init();}
	public BillMetaUIOpt(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}
	
	/**
	 * Runs after the field initializers, so its values win: NeedRowCheck ends up true despite its
	 * false initializer. MultiAllow becomes a non-null false, which writeExternal needs because it
	 * unboxes it. CanBeReserve, DataAffect and OptType keep their declared values (false, false,
	 * null).
	 */
	private void init()
	{
		this.SubOptKeys = null;
		this.SubOptDataIdxes = null;
		this.IsInWorkFlow = false;
		this.MultiAllow = false;
		this.NeedRowCheck = true;
		this.Key = "";
		this.Caption = "";
		this.Icon = "";
		this.ShortCuts = "";
		this.ObjectCategory = "";
		this.ObjectCondition = "";
		this.PreCondition = "";
		this.Checked = "";
		this.CanGray = "";
		this.ReserveCaption = "";
		this.ReserveIcon = "";
		this.ReservePreCondition = "";
		this.ShortCuts2 = "";
		this.LogFormula = "";
	}
	
	public String[] GetSubOptKeys(){		return this.SubOptKeys; }
	/**
	 * Stores the array that BillHelper parses from one string. GetSubOptKeys returns that same
	 * array, not a copy, so callers that change it change this object.
	 */
	public void SetSubOptKeys(String inStr){		this.SubOptKeys = BillHelper.GetStringArrayFromStr(inStr); }
	
	/**
	 * Both sub-operation arrays start null in init, so this method and getSubOptCount need a prior
	 * setter call, a matching XML attribute or a stream read.
	 */
	public String getSubOpt(int index)
	{
		return SubOptKeys[index];
	}
	
	/**
	 * The count comes from SubOptDataIdxes, so using it to index SubOptKeys through getSubOpt
	 * assumes both arrays have the same length.
	 */
	public int getSubOptCount()
	{
		return SubOptDataIdxes.length;
	}
	
	public Integer[] GetSubOptDataIdxes(){ return SubOptDataIdxes; }
	public void SetSubOptDataIdxes(String  inStr){ this.SubOptDataIdxes = BillHelper.GetIntegersFromStr(inStr); }
	
	 
	public String Key;
	public String Caption;
	public String Icon;

	public String ShortCuts;
	public String ObjectCategory = "";
	public String PreCondition = "";
	
	/**
	 * Walks the element's attributes in DOM order and assigns them by exact, case-sensitive name.
	 * Attributes missing from the element leave their fields at the init or declared values. Any
	 * other name throws a RuntimeException, so a new XML attribute needs a branch here as well as
	 * a line in WriteProperties.
	 */
	@Override
	public void ReadProperties(Document doc, Element element,
			int propertyBagMask) {
		
        NamedNodeMap atts = element.getAttributes();
        int attCount = atts.getLength();
        
        for(int i=0;i<attCount ;i++)
        {
        	 Node att = atts.item(i);
        	 String attN = att.getNodeName();
        	 String attV = att.getNodeValue();
        	 
             if (attN.equals("Key")) {
            	 this.Key = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("Caption")) {
            	 this.Caption = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("Icon")) {
            	 this.Icon = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ShortCuts")) {
            	 this.ShortCuts = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ObjectCategory")) {
            	 this.ObjectCategory = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ObjectCondition")) {
            	 this.ObjectCondition = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("PreCondition")) {
            	 this.PreCondition = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("Checked")) {
            	 Checked = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("CanGray")) {
            	 CanGray = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("SubOptKeys")) {
            	 this.SubOptKeys = BillHelper.GetStringArrayFromStr(attV);
             }
             else if (attN.equals("SubOptDataIdxes")) {
            	 this.SubOptDataIdxes = BillHelper.GetIntegersFromStr(attV);
             }
             else if (attN.equals("OptType")) {
            	 // Parses the text form that WriteProperties produces with toString.
            	 this.OptType = EBillUIOptType.parse(attV);
             }
             else if (attN.equals("IsInWorkFlow")) {
            	 // Boolean.parseBoolean gives true only for "true" in any letter case; text such
            	 // as "yes" or "1" gives false rather than an error.
            	 this.IsInWorkFlow = Boolean.parseBoolean(attV);
             }
             else if (attN.equals("MultiAllow")) {
            	 this.MultiAllow = Boolean.parseBoolean(attV);
             }
             else if (attN.equals("CanBeReserve")) {
            	 this.CanBeReserve = Boolean.parseBoolean(attV);
             }
             else if (attN.equals("ReserveCaption")) {
            	 this.ReserveCaption = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ReserveIcon")) {
            	 this.ReserveIcon = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ReservePreCondition")) {
            	 this.ReservePreCondition = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("NeedRowCheck")) {
            	 this.NeedRowCheck = Boolean.parseBoolean(attV);
             }
             else if (attN.equals("RunAsExp")) {
            	 this.runAsExp = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("ShortCuts2")) {
            	 this.ShortCuts2 = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("LogFormula")) {
            	 this.LogFormula = XMLPropertyBag.getCachedString(attV);
             }
             else if (attN.equals("DataAffect")) {
            	 this.DataAffect = Boolean.parseBoolean(attV);
             }
             else
             {
            	 throw new RuntimeException("配置中存在不使用的属性!");
  
             }
        }

	}

	/**
	 * Writes attributes in a fixed order. Each call's last argument equals the field's initial
	 * value, for example true for NeedRowCheck. OptType is written only when set, and the two
	 * arrays are joined into strings by BillHelper with null as that last argument.
	 */
	@Override
	public void WriteProperties(Document doc, Element element,
			int propertyBagMask) {
		
	      	XMLPropertyBag.writeAttribute(element , "Key" , this.Key , "");
	        XMLPropertyBag.writeAttribute(element , "Caption" , this.Caption , "");
	        XMLPropertyBag.writeAttribute(element , "Icon" , this.Icon , "");
	        XMLPropertyBag.writeAttribute(element , "ShortCuts" , this.ShortCuts , "");	        
	        XMLPropertyBag.writeAttribute(element , "ObjectCategory" , this.ObjectCategory , "");
	        XMLPropertyBag.writeAttribute(element , "ObjectCondition" , this.ObjectCondition , "");
	        XMLPropertyBag.writeAttribute(element , "PreCondition" , this.PreCondition , "");
	        XMLPropertyBag.writeAttribute(element ,  "Checked" , this.Checked , "");
	        XMLPropertyBag.writeAttribute(element ,  "CanGray" , this.CanGray , "");
	        XMLPropertyBag.writeAttribute(element , "SubOptKeys" , BillHelper.GetStringArrayStr(this.SubOptKeys) , null);
	        XMLPropertyBag.writeAttribute(element , "SubOptDataIdxes" , BillHelper.GetIntegerArrayStr(this.SubOptDataIdxes) , null);
	        XMLPropertyBag.writeAttribute(element , "IsInWorkFlow" , this.IsInWorkFlow , false);
	        if (this.OptType != null) {
	        XMLPropertyBag.writeAttribute(element , "OptType" , this.OptType.toString() , null);
	        }
	        XMLPropertyBag.writeAttribute(element , "MultiAllow" , this.MultiAllow , false);
	        // Reserve attributes sit under two flags: CanBeReserve is written only for workflow
	        // operations, and the three reserve strings only when CanBeReserve is also true. So
	        // with IsInWorkFlow false, an XML round trip drops CanBeReserve and the reserve text,
	        // which the binary stream still carries.
	        if(this.IsInWorkFlow)
	        {
	          	XMLPropertyBag.writeAttribute(element , "CanBeReserve" , this.CanBeReserve , false);
	            if(this.CanBeReserve)
	            {
	                XMLPropertyBag.writeAttribute(element ,  "ReserveCaption" , this.ReserveCaption , "");
	                XMLPropertyBag.writeAttribute(element ,  "ReserveIcon" , this.ReserveIcon , "");
	                XMLPropertyBag.writeAttribute(element ,  "ReservePreCondition" , this.ReservePreCondition , "");
	            }
	        }
	        XMLPropertyBag.writeAttribute(element ,  "NeedRowCheck" , this.NeedRowCheck , true);
	        XMLPropertyBag.writeAttribute(element ,  "RunAsExp" , this.runAsExp , "");
	        XMLPropertyBag.writeAttribute(element ,  "ShortCuts2" , this.ShortCuts2 , "");
	        XMLPropertyBag.writeAttribute(element ,  "LogFormula" , this.LogFormula , "");
	        XMLPropertyBag.writeAttribute(element , "DataAffect" , this.DataAffect , false);

	}

	private String[] SubOptKeys ;
	private Integer[] SubOptDataIdxes;
	
	public EBillUIOptType OptType;
	
	/**
	 * Boxed, but writeExternal unboxes it, so it must be non-null when serialized; init sets
	 * false.
	 */
	public Boolean MultiAllow;
	public String Checked;
	public String CanGray;
	
	public boolean CanBeReserve = false;
	public String ReserveCaption;
	public String ReserveIcon;
	public String ReservePreCondition;
	public String ShortCuts2;
	
	public boolean IsInWorkFlow = false;
	public boolean DataAffect = false;
	/**
	 * IsInExternalWorkflow, AutoCommitWorkItem, checkRule and tempDataMapInfo appear in neither
	 * the XML nor the binary form, so they exist only in memory.
	 */
	public boolean IsInExternalWorkflow = false;
	public boolean AutoCommitWorkItem = true;
	public String checkRule = "";
	public Object tempDataMapInfo;
	public String ObjectCondition = "";
	/**
	 * This initializer is overridden by init, which sets true.
	 */
	public Boolean NeedRowCheck = false;
	
	public String LogFormula ;
	public String runAsExp;
	
	
	/**
	 * Reads fields in exactly the order writeExternal writes them, so a new field must go at the
	 * same position in both. Key, Caption, Icon and ShortCuts2 use plain readUTF to match the
	 * plain writeUTF calls; the other strings go through StringUtil helpers.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.Key = in.readUTF().intern();
		this.Caption = in.readUTF().intern();
		this.Icon = in.readUTF().intern();
		this.ShortCuts = StringUtil.readInternUTF(in);
		this.ObjectCategory = StringUtil.readUTF(in);
		this.ObjectCondition = StringUtil.readUTF(in);
		this.PreCondition = StringUtil.readInternUTF(in);
		this.Checked = StringUtil.readInternUTF(in);
		this.CanGray = StringUtil.readInternUTF(in);
		
		this.SubOptKeys = StringUtil.readInternUTFs(in);
		// Reads what SerializeUtil.writeObject wrote for the index array.
		this.SubOptDataIdxes = SerializeUtil.readIntegers(in);
		
		// The stored int is EBillUIOptType.get() of the written value, or 0 when OptType was null;
		// getObject maps it back.
		this.OptType = EBillUIOptType.getObject(in.readInt());
		this.IsInWorkFlow = in.readBoolean();
		this.MultiAllow = in.readBoolean();
		this.CanBeReserve = in.readBoolean();
		// The three reserve strings are in the stream only when CanBeReserve was written as true.
		// Otherwise they are skipped and the fields keep their init values.
		if(this.CanBeReserve)
        {
        	this.ReserveCaption = StringUtil.readInternUTF(in);
            this.ReserveIcon = StringUtil.readInternUTF(in);
            this.ReservePreCondition = StringUtil.readInternUTF(in);
        }
		this.NeedRowCheck	= in.readBoolean();
		this.runAsExp = StringUtil.readInternUTF(in);
		this.ShortCuts2 = in.readUTF();
		this.LogFormula = StringUtil.readInternUTF(in);
		this.DataAffect = in.readBoolean();
		
	}

	/**
	 * Key, Caption and Icon go straight to ObjectOutput.writeUTF, which throws on null, so they
	 * must be non-null; init sets them to empty strings. ShortCuts2 is guarded instead, writing
	 * null as an empty string.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(this.Key);
		out.writeUTF(this.Caption);
		out.writeUTF(this.Icon);
		StringUtil.writeUTF(out, this.ShortCuts);
		StringUtil.writeUTF(out, this.ObjectCategory);
		StringUtil.writeUTF(out, this.ObjectCondition);
		StringUtil.writeUTF(out, this.PreCondition);
		StringUtil.writeUTF(out, this.Checked);
		StringUtil.writeUTF(out, this.CanGray);

		StringUtil.writeUTFs(out, this.SubOptKeys);
		SerializeUtil.writeObject(out, this.SubOptDataIdxes);
		// Writes 0 for a missing OptType instead of failing.
		out.writeInt(this.OptType == null ?0 : this.OptType.get());
		out.writeBoolean(IsInWorkFlow);
		out.writeBoolean(this.MultiAllow);
		
		out.writeBoolean(this.CanBeReserve);
		if(this.CanBeReserve)
        {
        	StringUtil.writeUTF(out, ReserveCaption);
        	StringUtil.writeUTF(out, ReserveIcon);
        	StringUtil.writeUTF(out, ReservePreCondition);
        }
        
        out.writeBoolean(NeedRowCheck);
        StringUtil.writeUTF(out, this.runAsExp);
		  out.writeUTF(this.ShortCuts2 == null? "" : this.ShortCuts2);
		  StringUtil.writeUTF(out, this.LogFormula);
		  out.writeBoolean(DataAffect);
		  
	}
	/**
	 * Set by callers at runtime and carried by neither the XML nor the stream.
	 */
	private Object MetaUIOptContext = null;
	public void setMetaUIOptContext(Object oValue){ this.MetaUIOptContext = oValue;	}
	public Object getMetaUIOptContext(){ return this.MetaUIOptContext; }
	

	/**
	 * Workflow operation names; the _ACTION forms are the same names followed by an empty argument
	 * list.
	 */
	public static final String START_WORKFLOW_INSTANCE = "StartWorkflowInstance";
	public static final String START_WORKFLOW_INSTANCE_ACTION = "StartWorkflowInstance()";
	public static final String DO_WORKFLOW_WORKITEM = "DoWorkflowWorkItem";
	public static final String DO_WORKFLOW_DATAMAP = "DoWorkflowDataMap";
	public static final String DO_WORKFLOW_WORKITEM_ACTION = "DoWorkflowWorkItem()";
	public static final String CUSTOM_ENTRY = "CustomEntry";
}
