/*
 * Holds one workflow dictionary link of bill metadata: a dictionary key plus the form field and
 * the bill-row ID field it binds to. The three strings move through two paths that must agree.
 * ReadProperties and WriteProperties map them to XML attributes of the same names. readExternal
 * and writeExternal stream them in a fixed order: DicKey, LinkFieldKey, LinkIndexFieldKey. getKey
 * exposes DicKey as the pair key, and copyFrom copies the values without touching the parent.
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

public class BillMetaWorkflowDicItem extends KeyPairObject implements Externalizable {
	public static String METANAME = "BillMetaWorkflowDicItem";

	public BillMetaWorkflowDicItem(XMLPropertyBagBaseObject _parent) {
		this.setParentItem(_parent);
	}

	public BillMetaWorkflowDicItem() {

	}

	public String getMetaName() {
		return METANAME;
	}

	private String DicKey = "";// 字典主键

	private String LinkFieldKey = ""; // 字典关联表单字段

	private String LinkIndexFieldKey = ""; // 字典关联表单单据行ID字段

	/**
	 * Returns DicKey itself, so changing it through setDicKey also changes the key this object
	 * reports.
	 */
	public String getKey() {
		return DicKey;
	}

	@Override
	public void ReadProperties(Document _doc, Element _element, int _options) {
		// Each attribute is read with null as its fallback value, unlike the empty-string initial
		// values of the fields.
		DicKey = XMLPropertyBag.readAttribute(_element, "DicKey", (String) null);
		LinkFieldKey = XMLPropertyBag.readAttribute(_element, "LinkFieldKey",
				(String) null);
		LinkIndexFieldKey = XMLPropertyBag.readAttribute(_element,
				"LinkIndexFieldKey", (String) null);
	}

	@Override
	public void WriteProperties(Document _doc, Element _element, int _options) {
		XMLPropertyBag.writeAttribute(_element, "DicKey", DicKey, null);
		XMLPropertyBag.writeAttribute(_element, "LinkFieldKey", LinkFieldKey,
				null);
		XMLPropertyBag.writeAttribute(_element, "LinkIndexFieldKey",
				LinkIndexFieldKey, null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads in the same order writeExternal writes; reordering either side shifts every later
		// field.
		DicKey = StringUtil.readUTF(in);
		LinkFieldKey = StringUtil.readUTF(in);
		LinkIndexFieldKey = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, DicKey);
		StringUtil.writeUTF(out, LinkFieldKey);
		StringUtil.writeUTF(out, LinkIndexFieldKey);
	}

	public void setDicKey(String dicKey) {
		DicKey = dicKey;
	}

	public String getDicKey() {
		return DicKey;
	}

	public void setLinkFieldKey(String linkFieldKey) {
		LinkFieldKey = linkFieldKey;
	}

	public String getLinkFieldKey() {
		return LinkFieldKey;
	}

	public void setLinkIndexFieldKey(String linkIndexFieldKey) {
		LinkIndexFieldKey = linkIndexFieldKey;
	}

	public String getLinkIndexFieldKey() {
		return LinkIndexFieldKey;
	}

	public void copyFrom(BillMetaWorkflowDicItem _src) {
		DicKey = _src.DicKey;
		LinkFieldKey = _src.LinkFieldKey;
		LinkIndexFieldKey = _src.LinkIndexFieldKey;
	}

}
