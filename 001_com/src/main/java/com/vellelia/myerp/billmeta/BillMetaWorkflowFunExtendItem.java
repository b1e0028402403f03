/*
 * Holds the class name of one implementation that extends a bill's workflow functions. ImplClass
 * is the only state. ReadProperties and WriteProperties map it to the ImplClass XML attribute,
 * readExternal and writeExternal carry it through the binary stream, and copyFrom copies it.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaWorkflowFunExtendItem extends XMLPropertyBagObject
		implements Externalizable {
	private static String METANAME = "BillMetaWorkflowFunExtendItem";

	public BillMetaWorkflowFunExtendItem() {
		init();
	}

	public BillMetaWorkflowFunExtendItem(XMLPropertyBagBaseObject _parent) {
		this.setParentItem(_parent);
		init();
	}

	/**
	 * Called by both constructors, so setup placed here runs whether or not a parent is given; the
	 * body is empty.
	 */
	private void init() {

	}

	public String getMetaName() {
		return METANAME;
	}

	public String ImplClass = null;

	public void ReadProperties(Document _doc, Element _element, int _options) {
		ImplClass = XMLPropertyBag.readAttribute(_element, "ImplClass", "");
	}

	public void WriteProperties(Document _doc, Element _element, int _options) {
		XMLPropertyBag.writeAttribute(_element, "ImplClass", ImplClass, "");
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		ImplClass = StringUtil.readUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, ImplClass);
	}

	public void copyFrom(BillMetaWorkflowFunExtendItem _src) {
		this.ImplClass = _src.ImplClass;
	}

}
