/*
 * Reads one entry of the old print format: a Key attribute and a PrintTemplate attribute holding
 * all templates of that key in one string, which updateGradeRead splits into items.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class OldPrintMode extends XMLPropertyBagObject {
	private static final long serialVersionUID = 1L;

	public OldPrintMode() {

	}

	private static String METANAME = "Printmode";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public String Key = "";
	public String PrintTemplate = "";

	@Override
	public void ReadProperties(Document doc, Element parent, int debugflags) {
		this.Key = XMLPropertyBag.readAttribute(parent, "Key", "");
		this.PrintTemplate = XMLPropertyBag.readAttribute(parent, "PrintTemplate", "");
	}

	/**
	 * Writes nothing; old-format entries are only read and then converted.
	 */
	@Override
	public void WriteProperties(Document doc, Element parent, int debugflags) {

	}
}
