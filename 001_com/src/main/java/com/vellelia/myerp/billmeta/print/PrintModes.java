/*
 * Named set of print modes, identified by Key with a display Name, holding one PrintMode per bill
 * key. XML handling writes the Key and Name attributes around the base collection's child
 * PrintMode elements. Both queries walk every bill entry in the set: one gathers each template key
 * with its file, the other tells whether any entry holds a given template key.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据对应的打印模式
 */
public class PrintModes extends GenericKeyCollection<PrintMode> {
	private static final long serialVersionUID = 1L;

	public PrintModes() {
		super(PrintMode.class, XML_ELEMENTKEY);
	}

	public PrintModes(XMLPropertyBagObject owner) {
		super(PrintMode.class, XML_ELEMENTKEY);
		setParentItem(owner);
	}

	private static String METANAME = "PrintModes";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static String XML_ELEMENTKEY = "PrintMode";

	public String Key = "";
	public String Name = "";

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
		this.Name = XMLPropertyBag.readAttribute(parent, "Name", "");

		super.ReadProperties(doc, parent, debugflags);
	}

	@Override
	public void WriteProperties(Document doc, Element parent, int debugflags) {
		XMLPropertyBag.writeAttribute(parent, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(parent, "Name", this.Name, "");

		super.WriteProperties(doc, parent, debugflags);
	}

	public HashMap<String,String> getAllTemplate(String sBillKey) {
		HashMap<String,String>  result = new HashMap<String,String>();
		PrintMode pm = null;
		Iterator<PrintMode>it = this.iterator();
		while(it.hasNext()){
			pm = it.next();
			Iterator<PrintModeItem> printIt = pm.iterator();
			PrintModeItem pmi = null;
			while(printIt.hasNext()){
				pmi = printIt.next();
				// All entries share one map, so a template key used under two bill keys keeps the
				// file of whichever comes later in iteration.
				result.put(pmi.Key,pmi.File);
			}
		}
		return result;
	}
	public boolean existsTemplate(String sKey) {
		PrintMode pm = null;
		boolean exists = false;
		Iterator<PrintMode>it = this.iterator();
		while(it.hasNext()){
			pm = it.next();
			// Stops at the first bill entry holding sKey; an empty set gives false.
			exists = pm.exists(sKey);
			if(exists)
				break;
		}
		return exists;
	}
}
