/*
 * Keeps five lists of formula ProgID strings, one for each of five fixed owner names that are
 * matched case-insensitively. Callers can set a list from a string parsed by BillHelper, read it
 * back as one ";"-joined string, or append it to a list they supply. A name outside the five
 * matches nothing, so it reads as empty and is ignored on writes. The same five lists go out to
 * XML attributes and to an Externalizable stream in one fixed order, and readExternal depends on
 * that order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/* 
元素	BillMetaFormulaProgID
 功能：自定义Formula
 */
public class BillMetaFormulaProgID extends XMLPropertyBagObject   implements Externalizable{
	private static String METANAME="BillMetaFormulaProgID"; 
	@Override
	public String getMetaName() { return METANAME;  }	
	
	private static final long serialVersionUID = 1L;	
	private ArrayList<String> BillViewer; //BillViewer的formulaProgID
	private ArrayList<String> MBillContext; //MBillContext的formulaProgID
	private ArrayList<String> BillUIDocument; //BillUIDocument的formulaProgID
	private ArrayList<String> BillDocument; //BillDocument的formulaProgID
	private ArrayList<String> BillMetaTable; //BillMetaTable的formulaProgID
	

	public BillMetaFormulaProgID()
	{		
		init();
		
	}
	public BillMetaFormulaProgID( XMLPropertyBagBaseObject parent)
	{	
		setParentItem(parent);        
		init();
	}
	/**
	 * Both constructors call this, so every accessor can take the five lists as non-null.
	 */
	private void init(){
		this.BillViewer = new ArrayList<String>();
		this.MBillContext = new ArrayList<String>();
		this.BillUIDocument = new ArrayList<String>();
		this.BillDocument = new ArrayList<String>();
		this.BillMetaTable = new ArrayList<String>();		
	}


	
	/**
	 * Empties each list but keeps the same instances, so a later read fills the same objects.
	 */
	public void Clear()
	{
		this.BillViewer.clear();
		this.MBillContext.clear();
		this.BillUIDocument.clear();
		this.BillDocument.clear();
		this.BillMetaTable.clear();
	}
	/**
	 * Returns "" for an unrecognized name. A null sOrgObject throws NullPointerException, because
	 * equalsIgnoreCase is called on it.
	 */
	public String GetFormulaProgID(String sOrgObject)
	{
		String s = "";
		if (sOrgObject.equalsIgnoreCase("BillViewer"))	{s= StringUtil.join(this.BillViewer,";");}
		else if (sOrgObject.equalsIgnoreCase("MBillContext")) {s= StringUtil.join(this.MBillContext,";");}
		else if (sOrgObject.equalsIgnoreCase("BillUIDocument")) {s= StringUtil.join(this.BillUIDocument,";");}
		else if (sOrgObject.equalsIgnoreCase("BillDocument")) {s= StringUtil.join(this.BillDocument,";");}
		else if (sOrgObject.equalsIgnoreCase("BillMetaTable")) {s= StringUtil.join(this.BillMetaTable,";");}
		return s;
	}
	/**
	 * An unrecognized name leaves every list untouched. The parsing and filling of the chosen list
	 * are done by BillHelper.GetStringArrayFromStr.
	 */
	public void SetFormulaProgID(String sOrgObject, String inStr)
	{
		if (sOrgObject.equalsIgnoreCase("BillViewer")) BillHelper.GetStringArrayFromStr(inStr, this.BillViewer);
		else if (sOrgObject.equalsIgnoreCase("MBillContext")) BillHelper.GetStringArrayFromStr(inStr, this.MBillContext);
		else if (sOrgObject.equalsIgnoreCase("BillUIDocument")) BillHelper.GetStringArrayFromStr(inStr, this.BillUIDocument);
		else if (sOrgObject.equalsIgnoreCase("BillDocument")) BillHelper.GetStringArrayFromStr(inStr, this.BillDocument);
		else if (sOrgObject.equalsIgnoreCase("BillMetaTable")) BillHelper.GetStringArrayFromStr(inStr, this.BillMetaTable);
	}

	
	/**
	 * Appends to arr without clearing it. The return value is arr's total size, not the number
	 * just added: if arr held 2 entries and BillViewer holds 3, the result is 5.
	 */
	public int GetFormulaProgID(String sOrgObject, ArrayList<String> arr)
	{	 
		if (sOrgObject.equalsIgnoreCase("BillViewer"))	{arr.addAll(this.BillViewer);}
		else if (sOrgObject.equalsIgnoreCase("MBillContext")) {arr.addAll(this.MBillContext);}
		else if (sOrgObject.equalsIgnoreCase("BillUIDocument")) {arr.addAll(this.BillUIDocument);}
		else if (sOrgObject.equalsIgnoreCase("BillDocument")) {arr.addAll(this.BillDocument);}
		else if (sOrgObject.equalsIgnoreCase("BillMetaTable")) {arr.addAll(this.BillMetaTable);}
		return arr.size();
	}

	/**
	 * A missing attribute is read as "" and then handed to the same parser as a present one.
	 */
	@Override
	public void ReadProperties( Document doc,  Element element,int nFilterMask)
	{
		String strBillViewer = XMLPropertyBag.readAttribute(element, "BillViewer","");
		BillHelper.GetStringArrayFromStr(strBillViewer, this.BillViewer);
        
		String strMBillContext = XMLPropertyBag.readAttribute(element, "MBillContext","");
		BillHelper.GetStringArrayFromStr(strMBillContext, this.MBillContext);

		String strBillUIDocument = XMLPropertyBag.readAttribute(element, "BillUIDocument","");
		BillHelper.GetStringArrayFromStr(strBillUIDocument, this.BillUIDocument);

		String strBillDocument = XMLPropertyBag.readAttribute(element, "BillDocument","");
		BillHelper.GetStringArrayFromStr(strBillDocument, this.BillDocument);

		String strBillMetaTable = XMLPropertyBag.readAttribute(element, "BillMetaTable","");
		BillHelper.GetStringArrayFromStr(strBillMetaTable, this.BillMetaTable);
 
		

	}
    /**
     * Uses the same five attribute names that ReadProperties reads, so a written element reads
     * back into the matching lists.
     */
    @Override
	public void WriteProperties(Document doc,Element element, int nFilterMask)
	{
		XMLPropertyBag.writeAttribute(element,"BillViewer",BillHelper.GetStringArrayStr(this.BillViewer),null);
		XMLPropertyBag.writeAttribute(element,"MBillContext",BillHelper.GetStringArrayStr(this.MBillContext),null);
		XMLPropertyBag.writeAttribute(element,"BillUIDocument",BillHelper.GetStringArrayStr(this.BillUIDocument),null);
		XMLPropertyBag.writeAttribute(element,"BillDocument",BillHelper.GetStringArrayStr(this.BillDocument),null);
		XMLPropertyBag.writeAttribute(element,"BillMetaTable",BillHelper.GetStringArrayStr(this.BillMetaTable),null);
		
	}
    
    //Externalizable接口方法	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		   
		// Strings are read in the order writeExternal writes them, BillViewer through
		// BillMetaTable. Reordering either method shifts every later list.
		String  strBillViewer = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strBillViewer, this.BillViewer);
			
		String  strMBillContext = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strMBillContext, this.MBillContext);
			
		String  strBillUIDocument = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strBillUIDocument, this.BillUIDocument);
			
		String  strBillDocument = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strBillDocument, this.BillDocument);
			
		String  strBillMetaTable = StringUtil.readUTF(in);
		BillHelper.GetStringArrayFromStr(strBillMetaTable, this.BillMetaTable);
		 
		 
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		 
		 StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.BillViewer));
		 StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.MBillContext));
		 StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.BillUIDocument));
		 StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.BillDocument));
		 StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.BillMetaTable));		 
		
	}
 

}
