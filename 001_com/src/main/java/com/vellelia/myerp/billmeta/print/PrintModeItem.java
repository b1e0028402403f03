/*
 * One print template: a Key naming it and the File it points to, stored as the Key and File
 * attributes of a PrintModeItem element.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.KeyPairBaseObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PrintModeItem extends KeyPairBaseObject {
	private static final long serialVersionUID = 1L;

	public PrintModeItem() {
		super();
	}

	private static String METANAME = "PrintModeItem";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * Returned by getKey for the keyed PrintMode collection that holds the item.
	 */
	public String Key = "";
	public String File = "";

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
		this.File = XMLPropertyBag.readAttribute(parent, "File", "");
	}

	@Override
	public void WriteProperties(Document doc, Element parent, int debugflags) {
		// Both attributes use "" as the default, the same value ReadProperties falls back to, so
		// an empty Key or File reads back as empty.
		XMLPropertyBag.writeAttribute(parent, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(parent, "File", this.File, "");
	}
}
