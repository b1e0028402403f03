/*
 * Describes one document type taking part in a bill's workflow: a numeric type code plus class
 * paths for a middle-document creator and a UI extension proxy. WriteProperties writes the three
 * values to XML attributes and ReadProperties reads them back. writeExternal and readExternal
 * carry them through a binary stream in the order DocType, MidDocCreaterClassPath,
 * UIProxyClassPath. copyFrom copies them from another item and leaves the parent unchanged.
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

public class BillMetaWorkflowDocumentItem extends XMLPropertyBagObject
		implements Externalizable {
	private static String METANAME = "BillMetaWorflowDocumentItem";

	public int DocType = 0; // 单据类型

	/**
	 * Starts as null here, while ReadProperties supplies an empty string as its fallback, so code
	 * reading this field may meet either.
	 */
	public String MidDocCreaterClassPath = null; // 中间单据生成类路径

	public String UIProxyClassPath = null; // UI扩展代理类路径

	public BillMetaWorkflowDocumentItem() {

	}

	public BillMetaWorkflowDocumentItem(XMLPropertyBagBaseObject _parent) {
		this.setParentItem(_parent);
	}

	public String getMetaName() {
		return METANAME;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// DocType is a plain int and is read with readInt; the two strings go through StringUtil
		// and must follow in the order writeExternal uses.
		DocType = in.readInt();
		MidDocCreaterClassPath = StringUtil.readUTF(in);
		UIProxyClassPath = StringUtil.readUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(DocType);
		StringUtil.writeUTF(out, MidDocCreaterClassPath);
		StringUtil.writeUTF(out, UIProxyClassPath);
	}

	public void ReadProperties(Document _doc, Element _element, int _options) {
		DocType = XMLPropertyBag.readAttributeInt(_element, "DocType", 0);

		MidDocCreaterClassPath = XMLPropertyBag.readAttribute(_element,
				"MidDocCreaterClassPath", "");
		UIProxyClassPath = XMLPropertyBag.readAttribute(_element,
				"UIProxyClassPath", "");
	}

	public void WriteProperties(Document _doc, Element _element, int _options) {
		XMLPropertyBag.writeAttribute(_element, "DocType", DocType, 0);

		XMLPropertyBag.writeAttribute(_element, "MidDocCreaterClassPath",
				MidDocCreaterClassPath, "");
		XMLPropertyBag.writeAttribute(_element, "UIProxyClassPath",
				UIProxyClassPath, "");

	}

	public void copyFrom(BillMetaWorkflowDocumentItem _src) {
		DocType = _src.DocType;
		MidDocCreaterClassPath = _src.MidDocCreaterClassPath;
		UIProxyClassPath = _src.UIProxyClassPath;
	}

}
