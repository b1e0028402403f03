/*
 * Describes a keyed sub-hook that links a set of left bills to a set of right bills, each side
 * with its own condition string. It also holds a list of equal field keys, two again-hook flags
 * and a numeric ID. init creates the three key lists once in both constructors, and they are only
 * filled in place, by the Set methods, ReadProperties or readExternal, each through
 * BillHelper.GetStringArrayFromStr. Both the XML path and the binary path turn each list into one
 * string with BillHelper.GetStringArrayStr on the way out. ParentHook is carried by neither path.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaSubHook extends KeyPairObject {
	
	private static String METANAME = "BillMetaSubHook"; 
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaSubHook() {
		init();
	}
	
	public BillMetaSubHook(XMLPropertyBagBaseObject parentItem) {
		super.setParentItem(parentItem);
		init();
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	public String Key;
	/**
	 * These lists are private and are exposed only as copies appended into a caller's list, or as
	 * joined strings.
	 */
	private ArrayList<String> LeftBillKeys;
	public String LeftCondition;
	private ArrayList<String> RightBillKeys;
	public String RightCondition;
	private ArrayList<String> EqualFieldKeys;
	public Boolean leftCanAgainHook;
	public Boolean rightCanAgainHook;
	
	/**
	 * Must run before any reader, because ReadProperties and readExternal fill these lists in
	 * place instead of replacing them.
	 */
	private void init(){
		LeftBillKeys = new ArrayList<String>();
		RightBillKeys = new ArrayList<String>();
		EqualFieldKeys = new ArrayList<String>();
	}
	
	/**
	 * Appends a copy of the left keys to the caller's list and returns that list's total size,
	 * including entries it already held. A list of 2 plus 3 left keys gives 5.
	 */
	public int GetLeftBillKeys(ArrayList<String> arrayList){
		arrayList.addAll(LeftBillKeys);
		return arrayList.size();
	}
	
	public void SetLeftBillKeys(String inSrc){
		BillHelper.GetStringArrayFromStr(inSrc, LeftBillKeys);
	}
	
	/**
	 * Joins the left keys with commas and drops the trailing comma: [A, B] builds "A,B," and
	 * returns "A,B". An empty list returns an empty string.
	 */
	public String GetLeftBillKeys()
	{
		String keys = "";
		int iCount = LeftBillKeys.size();
		for (int i = 0; i < iCount; i++)
		{
			keys += LeftBillKeys.get(i) + ",";
		}
		if (keys.length() != 0)
			keys = keys.substring(0, keys.length() - 1);
		return keys;
	}

	
	public int GetRightBillKeys(ArrayList<String> arrayList){
		arrayList.addAll(RightBillKeys);
		return arrayList.size();
	}
	
	/**
	 * Same join as the left-key version, applied to RightBillKeys.
	 */
	public String GetRightBillKeys()
	{
		String keys = "";
		int iCount = RightBillKeys.size();
		for (int i = 0; i < iCount; i++)
		{
			keys += RightBillKeys.get(i) + ",";
		}
		if (keys.length() != 0)
			keys = keys.substring(0, keys.length() - 1);
		return keys;
	}
	
	public void SetRightBillKeys(String inStr){
		BillHelper.GetStringArrayFromStr(inStr, RightBillKeys);
	}
	
	public int GetEqualFieldKeys(ArrayList<String> arrayList){
		arrayList.addAll(EqualFieldKeys);
		return arrayList.size();
	}
	
	public void SetEqualFieldKeys(String inStr){
		BillHelper.GetStringArrayFromStr(inStr, EqualFieldKeys);
	}

	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		this.Key = XMLPropertyBag.readAttribute(nodeElem, "Key", "");
		// The XML attribute is named ID but fills Key2ID, with 0 as its fallback.
		this.Key2ID = XMLPropertyBag.readAttributeInt(nodeElem, "ID", 0);
		String strLeftBillKeys = XMLPropertyBag.readAttribute(nodeElem, "LeftBillKeys", "");
		BillHelper.GetStringArrayFromStr(strLeftBillKeys, this.LeftBillKeys);
		this.LeftCondition = XMLPropertyBag.readAttribute(nodeElem, "LeftCondition", "");
		String strRightBillKeys = XMLPropertyBag.readAttribute(nodeElem, "RightBillKeys", "");
		BillHelper.GetStringArrayFromStr(strRightBillKeys, this.RightBillKeys);
		this.RightCondition = XMLPropertyBag.readAttribute(nodeElem, "RightCondition", "");
		String strEqualFieldKeys = XMLPropertyBag.readAttribute(nodeElem, "EqualFieldKeys", "");
		BillHelper.GetStringArrayFromStr(strEqualFieldKeys, this.EqualFieldKeys);
		// Both flags fall back to false here, while WriteProperties passes null as their default.
		this.leftCanAgainHook = XMLPropertyBag.readAttribute(nodeElem, "leftCanAgainHook", Boolean.valueOf(false));
		this.rightCanAgainHook = XMLPropertyBag.readAttribute(nodeElem, "rightCanAgainHook", Boolean.valueOf(false));
	}
	
	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		XMLPropertyBag.writeAttribute(nodeElem, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(nodeElem, "ID", Integer.valueOf(this.Key2ID), null);
		// The lists are written through BillHelper.GetStringArrayStr, not through this class's
		// GetLeftBillKeys or GetRightBillKeys joiners.
		XMLPropertyBag.writeAttribute(nodeElem, "LeftBillKeys", BillHelper.GetStringArrayStr(this.LeftBillKeys), null);
		XMLPropertyBag.writeAttribute(nodeElem, "LeftCondition", this.LeftCondition, null);
		XMLPropertyBag.writeAttribute(nodeElem, "RightBillKeys", BillHelper.GetStringArrayStr(this.RightBillKeys), null);
		XMLPropertyBag.writeAttribute(nodeElem, "RightCondition", this.RightCondition, null);
		XMLPropertyBag.writeAttribute(nodeElem, "EqualFieldKeys", BillHelper.GetStringArrayStr(this.EqualFieldKeys), null);
		XMLPropertyBag.writeAttribute(nodeElem, "leftCanAgainHook", this.leftCanAgainHook, null);
		XMLPropertyBag.writeAttribute(nodeElem, "rightCanAgainHook", this.rightCanAgainHook, null);
	}
	
	public void SetParentItem(XMLPropertyBagObject parentItem){
		super.setParentItem(parentItem);
	}
	
	/**
	 * Not set, read or written anywhere in this class.
	 */
	public BillMetaHook ParentHook;
	
	public int Key2ID;
	
	@Override  
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {  
		// Field order must match writeExternal exactly: Key, Key2ID, left keys, LeftCondition,
		// right keys, RightCondition, equal keys, then the two flags.
		this.Key = StringUtil.readUTF(in);
		this.Key2ID = in.readInt();
		String strLeftBillKeys = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strLeftBillKeys, this.LeftBillKeys);
		this.LeftCondition = StringUtil.readUTF(in);
		String strRightBillKeys = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strRightBillKeys, this.RightBillKeys);
		this.RightCondition = StringUtil.readUTF(in);
		String strEqualFieldKeys = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strEqualFieldKeys, this.EqualFieldKeys);
		// The booleans always read back as non-null values, so a null flag that was written as
		// false returns as false.
		this.leftCanAgainHook = in.readBoolean();
		this.rightCanAgainHook = in.readBoolean();
	}  

	@Override  
	public void writeExternal(ObjectOutput out) throws IOException {  
		StringUtil.writeUTF(out, this.Key);
		out.writeInt(this.Key2ID);
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.LeftBillKeys));
		StringUtil.writeUTF(out, this.LeftCondition);
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.RightBillKeys));
		StringUtil.writeUTF(out, this.RightCondition);
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.EqualFieldKeys));
		// An unset (null) flag is written as false.
		out.writeBoolean(Boolean.TRUE.equals(this.leftCanAgainHook));
		out.writeBoolean(Boolean.TRUE.equals(this.rightCanAgainHook));
	}

}
