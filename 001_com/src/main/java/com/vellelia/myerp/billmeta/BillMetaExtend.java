/*
 * Holds one extension entry made of a key, a class name and an optional file name, with getKey
 * returning the key. The three strings go to XML attributes and to a binary stream. readExternal
 * and writeExternal handle them in the same order, Key, ProgID, FileName, and that order must stay
 * aligned.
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
 * 扩展元数据
 */
public class BillMetaExtend extends KeyPairObject 
{
	private static String METANAME="BillMetaExtend";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaExtend()
	{
		
	}
	public BillMetaExtend(XMLPropertyBagBaseObject parent)
	{
		// Links this entry to its owning object, as the collection's readExternal does when it
		// builds entries.
		this.setParentItem(parent);
	}
	/**
	 * @see com.vellelia.myerp.billmeta.KeyPairObject#getKey()
	 */
	public String getKey()
	{
		return this.Key;
	}
	public  void ReadProperties(Document doc,Element element,int flag){
		// Reading passes "" as the default for each attribute, while WriteProperties passes null
		// as its default argument.
		this.Key = XMLPropertyBag.readAttribute(element,"Key","");
		this.ProgID = XMLPropertyBag.readAttribute(element,"ProgID","");
		this.FileName = XMLPropertyBag.readAttribute(element,"FileName","");
	}
	public  void WriteProperties(Document doc,Element element,int flag){
		XMLPropertyBag.writeAttribute(element,"Key",this.Key,null);
		XMLPropertyBag.writeAttribute(element,"ProgID",this.ProgID,null);
		XMLPropertyBag.writeAttribute(element,"FileName",this.FileName,null);
	}
	public  void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		// Uses readUTF here, whereas BillMetaExpFormula uses readInternUTF. Fields are read in the
		// order writeExternal writes them.
		Key=StringUtil.readUTF(in);
		ProgID=StringUtil.readUTF(in);
		FileName=StringUtil.readUTF(in);
	}
	public  void writeExternal(ObjectOutput out) throws IOException{
		StringUtil.writeUTF(out,Key);
		StringUtil.writeUTF(out,ProgID);
		StringUtil.writeUTF(out,FileName);
	}
	/**
	 * 2.1 扩展Key,不能重复
	 */
	public String Key;
	/**
	 * 2.2 类名
	 */
	public String ProgID;
	/**
	 * 2.3 如果有文件,则标识文件名
	 */
	public String FileName;
}
