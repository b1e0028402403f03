/*
 * Describes one subtotal row of a grid: the field it groups on, sort direction, a visibility
 * expression, colours and row height. The same properties travel two ways, as XML attributes
 * through ReadProperties/WriteProperties and as a binary stream through
 * readExternal/writeExternal, each time after the base row's own properties. NextSub and ParentSub
 * chain the subtotals of one collection in order, and the owning collection sets them.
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

public class BillMetaSubtotal extends BillMetaUIGridRow implements Externalizable {
	public String getMetaName() {
		return METANAME;
	}

	private static String METANAME = "BillMetaSubtotal";
	
	private static final long serialVersionUID = 1L;

	public BillMetaSubtotal() {

	}

	public BillMetaSubtotal(XMLPropertyBagBaseObject parent) {
		super(parent);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flags) {
		// Base row properties are read first; missing attributes fall back to the defaults given
		// here, e.g. VisibleWhen becomes "True" and RowHeight "25".
		super.ReadProperties(doc, element, flags);
		this.Desc = XMLPropertyBag.readAttribute(element, "Desc", false);
		this.GroupFieldKeys = XMLPropertyBag.readAttribute(element, "GroupFieldKeys", "");
		this.GroupUp = XMLPropertyBag.readAttribute(element, "GroupUp", false);
		this.VisibleWhen = XMLPropertyBag.readAttribute(element, "VisibleWhen", "True");
		this.MergeFieldKeys = XMLPropertyBag.readAttribute(element, "MergeFieldKeys", "");
		this.ForeColor = XMLPropertyBag.readAttribute(element, "ForeColor", (String) null);
		this.BackColor = XMLPropertyBag.readAttribute(element, "BackColor", (String) null);
		this.RowHeight = XMLPropertyBag.readAttribute(element, "RowHeight", "25");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flags) {
		super.WriteProperties(doc, element, flags);
		XMLPropertyBag.writeAttribute(element, "Desc", this.Desc, null);
		XMLPropertyBag.writeAttribute(element, "GroupFieldKeys", this.GroupFieldKeys, "");
		XMLPropertyBag.writeAttribute(element, "GroupUp", this.GroupUp, false);
		XMLPropertyBag.writeAttribute(element, "VisibleWhen", this.VisibleWhen, "True");
		XMLPropertyBag.writeAttribute(element, "MergeFieldKeys", this.MergeFieldKeys, "");
		XMLPropertyBag.writeAttribute(element, "ForeColor", this.ForeColor, null);
		XMLPropertyBag.writeAttribute(element, "BackColor", this.BackColor, null);
		XMLPropertyBag.writeAttribute(element, "RowHeight", this.RowHeight, "25");
	}

	@Override
	public String toString() {
		// Joins the key and the column field keys with a colon, e.g. key "S1" with column keys
		// "F1" gives "S1:F1".
		String tmpRet = this.Key;
		tmpRet += ":" + this.getColFieldKeys();
		return tmpRet;
	}

	public BillMetaField getGroupField() {
		// A blank or null GroupFieldKeys means no grouping and gives null; otherwise the key is
		// looked up in the fields of the parent linked table.
		if (StringUtil.isBlankOrNull(this.GroupFieldKeys)) {
			return null;
		} else {
			return this.getParentLinkedTable().MetaFields.Item(this.GroupFieldKeys);
		}
	}

	public void setGroupField(BillMetaField metaFld) {
		// Passing null clears the group key, which getGroupField and the collection's sort then
		// treat as no grouping.
		if (metaFld == null)
			this.GroupFieldKeys = null;
		else
			this.GroupFieldKeys = metaFld.Key;
	}

	public Boolean Desc = false;
	/**
	 * Set by the owning collection to the subtotal that follows this one.
	 */
	public BillMetaSubtotal NextSub;
	/**
	 * Set by the owning collection to the subtotal that precedes this one.
	 */
	public BillMetaSubtotal ParentSub;
	public String GroupFieldKeys;
	public Boolean GroupUp = false;
	public String VisibleWhen;
	public String MergeFieldKeys;
	public String ForeColor;
	public String BackColor;
	public String RowHeight;
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read in exactly the order writeExternal writes them, after the base row's
		// data; changing one side without the other misaligns the stream.
		super.readExternal(in);
		this.Desc = in.readBoolean();
		this.GroupFieldKeys = StringUtil.readUTF(in);
		this.GroupUp = in.readBoolean();
		this.VisibleWhen = StringUtil.readUTF(in);
		this.ForeColor = StringUtil.readUTF(in);
		this.BackColor = StringUtil.readUTF(in);
		this.RowHeight = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeBoolean(this.Desc);
		StringUtil.writeUTF(out, this.GroupFieldKeys);
		out.writeBoolean(this.GroupUp);
		StringUtil.writeUTF(out, this.VisibleWhen);
		StringUtil.writeUTF(out, this.ForeColor);
		StringUtil.writeUTF(out, this.BackColor);
		StringUtil.writeUTF(out, this.RowHeight);
	}

	@Override
	public int getMetaRowType() {
		// Fixed row-type code for subtotal rows, overriding the base row's value.
		return 4;
	}
}
