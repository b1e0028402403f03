/*
 * Holds a keyed collection of grid expand rows plus one MergeFieldKeys string, and moves both
 * between an XML element and a binary stream. On the XML side, the base collection handles the
 * child rows and this class adds only the MergeFieldKeys attribute. The binary form writes a row
 * count, then each row in iteration order, then MergeFieldKeys, and readExternal must consume them
 * in that same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridExpandRows extends GenericKeyCollection<BillMetaUIGridExpandRow> implements Externalizable {
	private static String METANAME = "BillMetaUIGridExpandRows";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return BillMetaUIGridExpandRows.METANAME;
	}

	public BillMetaUIGridExpandRows() {
		super(BillMetaUIGridExpandRow.class, BillMetaUIGridExpandRows.XML_ELEMENTKEY);
	}

	/**
	 * Unlike the no-argument constructor, this one also links the collection to its owner through
	 * setParentItem.
	 */
	public BillMetaUIGridExpandRows(XMLPropertyBagBaseObject parent) {
		super(BillMetaUIGridExpandRow.class, BillMetaUIGridExpandRows.XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		super.ReadProperties(doc, element, flag);
		this.MergeFieldKeys = XMLPropertyBag.readAttribute(element, "MergeFieldKeys", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		super.WriteProperties(doc, element, flag);
		XMLPropertyBag.writeAttribute(element, "MergeFieldKeys", this.MergeFieldKeys, "");
	}

	private static String XML_ELEMENTKEY = "BillMetaUIGridExpandRow";

	public String MergeFieldKeys = "";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int nCount = in.readInt();
		for (int i = 0; i < nCount; i++) {
			// Each row is created with this collection as its parent before reading its own
			// fields, then added; the loop trusts the count written first by writeExternal.
			BillMetaUIGridExpandRow o = new BillMetaUIGridExpandRow(this);
			o.readExternal(in);
			this.Add(o);
		}
		// MergeFieldKeys follows all rows in the stream, matching where writeExternal puts it.
		this.MergeFieldKeys = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaUIGridExpandRow o : values()) {
			o.writeExternal(out);
		}
		StringUtil.writeUTF(out, this.MergeFieldKeys);
	}
}
