/*
 * Describes one named expression made of a key, a comma-separated parameter list, the formula text
 * and a description. The four strings are read from and written to XML attributes, and also to a
 * binary stream. Both stream methods handle them in the same order, Key, para, Formula,
 * Description, so a change to one method must be matched in the other. getKey returns Key, which
 * serves as this entry's key in a keyed collection.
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

public class BillMetaExpFormula extends KeyPairObject implements Externalizable {
	public static String METANAME = "BillMetaExpFormula";

	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaExpFormula() {
		super();
	}

	public BillMetaExpFormula(XMLPropertyBagBaseObject parent) {
		super();
		this.setParentItem(parent);
	}

	@Override
	public String getKey() {
		return Key;
	}

	/**
	 * 表达式名称
	 */
	public String Key;

	/**
	 * 参数
	 */
	public String para;

	/**
	 * 表达式
	 */
	public String Formula;

	/**
	 * 表达式描述
	 */
	public String Description;

	/**
	 * A null or empty para gives an empty array instead of an array holding one empty string. For
	 * example, "a,b" gives ["a","b"]. String.split drops trailing empty pieces, so "a," gives just
	 * ["a"].
	 */
	public String[] getPara() {
		if (para == null || para.length() == 0) {
			return new String[0];
		}

		return para.split(",");
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Each attribute is read with "" as its default value, and the writes below pass the same
		// default.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.para = XMLPropertyBag.readAttribute(element, "Para", "");
		this.Formula = XMLPropertyBag.readAttribute(element, "Formula", "");
		this.Description = XMLPropertyBag.readAttribute(element, "Description", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(element, "Para", this.para, "");
		XMLPropertyBag.writeAttribute(element, "Formula", this.Formula, "");
		XMLPropertyBag.writeAttribute(element, "Description", this.Description, "");
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads the strings in exactly the order writeExternal writes them.
		this.Key = StringUtil.readInternUTF(in);
		this.para = StringUtil.readInternUTF(in);
		this.Formula = StringUtil.readInternUTF(in);
		this.Description = StringUtil.readInternUTF(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.para);
		StringUtil.writeUTF(out, this.Formula);
		StringUtil.writeUTF(out, this.Description);
	}
}
