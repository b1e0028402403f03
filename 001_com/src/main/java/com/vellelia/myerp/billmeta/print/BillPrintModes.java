/*
 * Holds a bill's print configuration as a keyed collection of PrintModes sets, each holding one
 * PrintMode per bill key, and each PrintMode listing its PrintModeItem templates. ReadProperties
 * and WriteProperties map the Version attribute and the PrintModesCollection child element to and
 * from XML. Most lookups go through getDefaultModes, which resolves the set named by modesKey and
 * creates it when absent. getInstance hands out one shared object per configuration name, with
 * server and client objects kept apart.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillPrintModes extends XMLPropertyBagBaseObject {
	private static final long serialVersionUID = 1L;

	public BillPrintModes() {
		super();
		// Created with this object as owner, so ReadProperties always has a collection to fill.
		this.PrintModesCollection = new PrintModesCollection(this);
	}

	private static String METANAME = "BillPrintModes";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public PrintModesCollection PrintModesCollection = null;
	public int Version = 0;

	private boolean isRead = false;
	public boolean isRead(){
		return isRead;
	}
	@Override
	public void ReadProperties(Document doc, Element parent, int debugflags) {
		// A missing Version attribute reads as 0.
		this.Version = XMLPropertyBag.readAttributeInt(parent, "Version", 0);
		XMLPropertyBag.readProperties(doc, "PrintModesCollection", parent, this.PrintModesCollection, debugflags);
		// Set only after both reads have returned; clearPrintModes turns it back off.
		isRead = true;
	}
	
	@Override
	public void WriteProperties(Document doc, Element parent, int debugflags) {
		XMLPropertyBag.writeAttribute(parent, "Version", this.Version, 0);
		XMLPropertyBag.writeProperties(doc, "PrintModesCollection", parent, this.PrintModesCollection, debugflags);
	}

	/**
	 * With isAutoNew true, a missing key gets a new empty set that carries that key and is added
	 * to the collection; with it false the result is null.
	 */
	public PrintModes getPrintModes(String sPrintModesKey, boolean isAutoNew) {
		PrintModes pms = this.PrintModesCollection.Item(sPrintModesKey);
		if (pms == null && isAutoNew) {
			pms = new PrintModes();
			pms.Key = sPrintModesKey;
			this.PrintModesCollection.Add(pms);
		}
		return pms;
	}
	
	/**
	 * Starts as "Default", the key updateGradeRead gives the set it builds from the old format, so
	 * converted files are found without calling setDefaultModesKey.
	 */
	private String modesKey= "Default";
	
	/**
	 * 设置默认选中的打印模板key
	 * @param sPrintModesKey
	 */
	public void setDefaultModesKey(String sPrintModesKey){
		this.modesKey = sPrintModesKey;
	}
	
	/**
	 * 获取默认模板的打印模式
	 * @return
	 */
	public PrintModes getDefaultModes() {
		// Never returns null: a missing set for modesKey is created, keyed by modesKey and added,
		// so a plain lookup can change the collection.
		PrintModes pms = this.PrintModesCollection.Item(this.modesKey);
		if (pms == null) {
			pms = new PrintModes();
			pms.Key = this.modesKey;
			this.PrintModesCollection.Add(pms);
		}
				
		return pms;
	}
	
	/**
	 * 获取默认模板内的所有打印模板模式
	 * @param sPrintModeKey
	 * @return
	 */
	public HashMap<String,String> getAllTemplate(String sPrintModeKey){
		// Result is the template-key-to-file map gathered over every bill entry of the default
		// set.
		PrintModes pms = getDefaultModes();
		if(pms != null){
			return pms.getAllTemplate(sPrintModeKey);
		}
		else
			return null;
	}
	
	/**
	 * 查询默认模板是否存在选中模板
	 * @param billKey
	 * @return
	 */
	public boolean existsBillKey(String billKey) {
		// True when the default set has a PrintMode entry under billKey.
		PrintModes pms = getDefaultModes();
		if(pms != null){
			return pms.exists(billKey);
		}
		return false;
	}
	/**
	 * 判断打印模板中是否存在该模板key
	 * @param sPrintKey
	 * @return
	 */
	public boolean existsTemplate(String sPrintKey) {
		// Unlike the other lookups this searches every set, not only the default one, and stops at
		// the first set whose bill entries hold sPrintKey as a template key.
		boolean exists = false;
		if(this.PrintModesCollection != null){
			Iterator<PrintModes> it = PrintModesCollection.iterator();
			PrintModes pmd = null;
			while(it.hasNext()){
				pmd = it.next();
				exists = pmd.existsTemplate(sPrintKey);
				if(exists)
					break;
			}
		}
		return exists;
	}
	
	/**
	 * 通过BillKey,获取此模板中的打印模式
	 * 如果没有找到，则返回空
	 * @param sBillKey
	 * @return
	 */
	public PrintMode Item(String sBillKey) {
		PrintModes pms = getDefaultModes();
		if(pms != null){			
			return pms.Item(sBillKey);
		}
		return null;
	}
	
	/**
	 * 根据BillKey，Key获取该BillKey设置的所有模板key
	 * @param sBillKey
	 * @return
	 */
	public ArrayList<PrintModeItem> getAllItem(String sBillKey) {
		PrintModes pms = getDefaultModes();
		if(pms != null){	
			// Null when the bill key has no entry, otherwise a new list of that entry's items.
			PrintMode pm = pms.Item(sBillKey);
			if(pm != null)
				return pm.getAllItem();
			return null;
		}
		return null;
	}

	public void clearPrintModes() {
		// Only the read flag is reset; the loaded sets stay in the collection.
		this.isRead = false;
	}

	/**
	 * Client objects keyed by configuration name; server objects live in INSTANCE_S_MAP, so one
	 * name yields two independent objects.
	 */
	private static HashMap<String, BillPrintModes> INSTANCE_C_MAP = new HashMap<String, BillPrintModes>();

	private static HashMap<String, BillPrintModes> INSTANCE_S_MAP = new HashMap<String, BillPrintModes>();

	public static BillPrintModes getInstance(String sConfigName, boolean isServer) {
		// The class lock makes check-then-put atomic, so concurrent callers with the same name and
		// side get the same object.
		synchronized (BillPrintModes.class) {
			if (isServer) {
				if (!INSTANCE_S_MAP.containsKey(sConfigName))
					INSTANCE_S_MAP.put(sConfigName, new BillPrintModes());
				return INSTANCE_S_MAP.get(sConfigName);
			} else {
				if (!INSTANCE_C_MAP.containsKey(sConfigName))
					INSTANCE_C_MAP.put(sConfigName, new BillPrintModes());
				return INSTANCE_C_MAP.get(sConfigName);
			}
		}
	}
}
