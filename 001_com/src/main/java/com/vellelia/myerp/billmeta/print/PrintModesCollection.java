/*
 * Top-level keyed collection of PrintModes sets, stored as PrintModes child elements.
 * BillPrintModes creates it with itself as owner through the second constructor, looks sets up in
 * it by key, and updateGradeRead adds the converted "Default" set to it.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 打印模式集合
 */
public class PrintModesCollection extends GenericKeyCollection<PrintModes> {
	private static final long serialVersionUID = 1L;

	public PrintModesCollection() {
		super(PrintModes.class, XML_ELEMENTKEY);
	}

	public PrintModesCollection(XMLPropertyBagBaseObject owner) {
		super(PrintModes.class, XML_ELEMENTKEY);
		setParentItem(owner);
	}

	private static String METANAME = "PrintModesCollection";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static String XML_ELEMENTKEY = "PrintModes";

	@Override
	public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {

	}

	@Override
	public void writeExternal(ObjectOutput objectOutput) throws IOException {

	}
}
