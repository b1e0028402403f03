/*
 * Holds the print templates of one bill key as a keyed collection of PrintModeItem entries, plus
 * the key of the template chosen by default. XML handling reads and writes the Key and DefaultKey
 * attributes and leaves the child items to the base collection. The helpers list or flatten the
 * items, find a key by file, and keep DefaultKey consistent on removal.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PrintMode extends GenericKeyCollection<PrintModeItem> {
	private static final long serialVersionUID = 1L;
	private static String XML_ELEMENTKEY = "PrintModeItem";

	public PrintMode() {
		super(PrintModeItem.class, XML_ELEMENTKEY);
	}

	public PrintMode(XMLPropertyBagBaseObject owner) {
		super(PrintModeItem.class, XML_ELEMENTKEY);
		setParentItem(owner);
	}

	private static String METANAME = "PrintMode";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public String Key = "";

	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {

	}

	@Override
	public void writeExternal(ObjectOutput objectOutput) throws IOException {

	}

	@Override
	public void ReadProperties(Document doc, Element parent, int debugflags) {
		this.Key = XMLPropertyBag.readAttribute(parent, "Key", "");
		this.DefaultKey = XMLPropertyBag.readAttribute(parent, "DefaultKey", "");
		super.ReadProperties(doc, parent, debugflags);
	}

	@Override
	public void WriteProperties(Document doc, Element parent, int debugflags) {
		XMLPropertyBag.writeAttribute(parent, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(parent, "DefaultKey", this.DefaultKey, "");
		super.WriteProperties(doc, parent, debugflags);
	}

	/**
	 * 获取打印模式下所有的模板
	 * @return
	 */
	public ArrayList<PrintModeItem> getAllItem() {

		Iterator<PrintModeItem> it = this.iterator();
		// A new list holding the same item objects; adding to or removing from it leaves the
		// collection unchanged.
		ArrayList<PrintModeItem> arrItem = new ArrayList<PrintModeItem>();
		while (it.hasNext()) {
			arrItem.add(it.next());
		}
		return arrItem;
	}

	private String DefaultKey = "";

	public boolean hasDefaultKey() {
		if (this.DefaultKey.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * 获取默认选中的模板
	 * @return
	 */
	public String getDefaultKey() {
		String sResult = this.DefaultKey;
		// Falls back to the first item's key when no default is set: no DefaultKey with items A
		// then B gives "A"; with no items the result is the empty string.
		if (sResult.isEmpty() && this.Count() > 0) {
			sResult = this.Item(0).Key;
		}
		return sResult;
	}

	public void setDefaultKey(String printKey) {
		this.DefaultKey = printKey;
	}

	/**
	 * 获取本模式下所有模板的Key和路径分隔符键值对（key，file）
	 * @return
	 */
	public String getAllTemplateKey() {
		// Pairs are "key,file" joined by ";": items A with a.xml and B with b.xml give
		// "A,a.xml;B,b.xml"; no items give "".
		String keys = "";
		Iterator<PrintModeItem> it = this.iterator();
		PrintModeItem modeItem = null;
		while (it.hasNext()) {
			modeItem = it.next();

			if (keys.isEmpty())
				keys = modeItem.Key + "," + modeItem.File;
			else
				keys += ";" + modeItem.Key + "," + modeItem.File;
		}
		return keys;
	}

	/**
	 * 获取模板的Caption
	 * @param sKey
	 * @return
	 */
	public String getItemCaption(String sKey) {
		// Returns the item's Key itself, or the empty string when the key is unknown.
		PrintModeItem pmi = this.Item(sKey);
		if (pmi != null)
			return pmi.Key;
		return "";
	}

	/**
	 * 根据模板文件获取模板的Key
	 * @param sFile
	 * @return
	 */
	public String getItemKeyByFile(String sFile) {
		PrintModeItem pmi = null;
		for (int i = 0; i < this.Count(); i++) {
			pmi = this.Item(i);
			// File names compare ignoring case; the lowest index that matches wins, and no match
			// gives "".
			if (pmi.File.equalsIgnoreCase(sFile)) {
				return pmi.Key;
			}
		}
		return "";
	}

	@Override
	public void Remove(String sKey) {
		super.Remove(sKey);
		// Removing the default item clears DefaultKey, so getDefaultKey falls back to the first
		// remaining item; the match ignores case.
		if (sKey.equalsIgnoreCase(this.DefaultKey)) {
			this.DefaultKey = "";
		}
	}
}
