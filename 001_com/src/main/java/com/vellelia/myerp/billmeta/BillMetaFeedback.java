/*
 * Describes one feedback rule, made of its key, the bill key, the bill and migrate field keys, a
 * feedback mode and three condition strings. ReadProperties and WriteProperties map these to XML
 * attributes, and readExternal and writeExternal map them to a binary stream. Both stream methods
 * use one fixed order, with the mode sent as an int between the field keys and the conditions. The
 * detail table name and the two column-name fields are not touched by any of these four methods.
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

public class BillMetaFeedback extends KeyPairObject
{

	private static String METANAME="BillMetaFeedback";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaFeedback()
	{
		
	}
	public BillMetaFeedback(XMLPropertyBagBaseObject parent)
	{
		this.setParentItem(parent);
	}
	/*
	 * (non-Javadoc)
	 * @see com.vellelia.myerp.billmeta.KeyPairObject#getKey()
	 */
	public String getKey()
	{
		return this.Key;
	}
	public  void ReadProperties(Document doc,Element element,int flag){
		this.Key = XMLPropertyBag.readAttribute(element,"Key","");
		this.BillKey = XMLPropertyBag.readAttribute(element,"BillKey","");
		this.BillFieldKey = XMLPropertyBag.readAttribute(element,"BillFieldKey","");
		// The field MgtFieldKey is stored under the attribute name "MigrateFieldKey", so the XML
		// name and the field name differ.
		this.MgtFieldKey = XMLPropertyBag.readAttribute(element,"MigrateFieldKey","");
		String strFeedbackMode = XMLPropertyBag.readAttribute(element,"FeedbackMode","");
		// The mode arrives as text and is turned into an EBillFeedbackMode by parse.
		this.FeedbackMode = EBillFeedbackMode.parse(strFeedbackMode);
		this.FeedbackCondition = XMLPropertyBag.readAttribute(element,"FeedbackCondition","");
		this.Condition = XMLPropertyBag.readAttribute(element,"Condition","");
		this.ReserveCondition = XMLPropertyBag.readAttribute(element,"ReserveCondition","");
	}
	public  void WriteProperties(Document doc,Element element,int flag){
		XMLPropertyBag.writeAttribute(element,"Key",this.Key,null);
		XMLPropertyBag.writeAttribute(element,"BillKey",this.BillKey,null);
		XMLPropertyBag.writeAttribute(element,"BillFieldKey",this.BillFieldKey,null);
		XMLPropertyBag.writeAttribute(element,"MigrateFieldKey",this.MgtFieldKey,null);
		// FeedbackMode.toString() is called directly, so FeedbackMode must be non-null by now, for
		// example set by ReadProperties or readExternal.
		XMLPropertyBag.writeAttribute(element,"FeedbackMode",this.FeedbackMode.toString(),null);
		XMLPropertyBag.writeAttribute(element,"FeedbackCondition",this.FeedbackCondition,null);
		// Condition and ReserveCondition pass "" as their default, whereas the attributes above
		// pass null.
		XMLPropertyBag.writeAttribute(element,"Condition",this.Condition,"");
		XMLPropertyBag.writeAttribute(element,"ReserveCondition",this.ReserveCondition,"");
	}
	public  void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		Key=StringUtil.readUTF(in);
		BillKey=StringUtil.readUTF(in);
		BillFieldKey=StringUtil.readUTF(in);
		MgtFieldKey=StringUtil.readUTF(in);
		// In the stream the mode is an int rebuilt with the int constructor, unlike the text form
		// used in XML. FeedbackCondition comes before Condition here and in writeExternal,
		// although the field is declared after it.
		FeedbackMode=new EBillFeedbackMode(in.readInt());
		FeedbackCondition=StringUtil.readUTF(in);
		Condition=StringUtil.readUTF(in);
		ReserveCondition=StringUtil.readUTF(in);
	}
	public  void writeExternal(ObjectOutput out) throws IOException{
		StringUtil.writeUTF(out,Key);
		StringUtil.writeUTF(out,BillKey);
		StringUtil.writeUTF(out,BillFieldKey);
		StringUtil.writeUTF(out,MgtFieldKey);
		// FeedbackMode must be non-null, because get() is called on it directly.
		out.writeInt(FeedbackMode.get());
		StringUtil.writeUTF(out,FeedbackCondition);
		StringUtil.writeUTF(out,Condition);
		StringUtil.writeUTF(out,ReserveCondition);
	}
	/**
	 * 2.1 反馈Key,不能重复
	 */
	public String Key;
	/**
	 * 2.2 Bill(主表)Key
	 */
	public String BillKey;
	/**
	 * 2.3 需要反馈的Bill(从表)字段Key
	 */
	public String BillFieldKey;
	/**
	 * 2.4 需要反馈的Mgt(从表)字段 Key
	 */
	public String MgtFieldKey;
	/**
	 * 2.5 反馈模式
	 */
	public EBillFeedbackMode FeedbackMode;
	/**
	 * 2.6 反馈条件 
	 */
	public String Condition;
	/**
	 * 2.7 反馈保留条件 
	 */
	public String ReserveCondition;
	/**
	 * 2.8 反馈时执行的条件 
	 */
	public String FeedbackCondition;
	/**
	 * 2.9 明细表表名
	 */
	public String BillDetailTableName;
	/**
	 * 2.10 Bill字段的ColumnName
	 */
	public String BillFieldColumnName;
	/**
	 * 2.11 Mgt字段的ColumnName
	 */
	public String MgtFieldColumnName;
}
