/*
 * Holds a keyed collection of fixed grid rows plus MergeFieldKeys and showFixRow. MergeFieldKeys
 * is a ";"-separated list of four-part ":" entries whose first and third parts are integers.
 * ReadProperties lowers those two integers by 2, and WriteProperties raises them back, so the
 * in-memory value is offset from the XML. The binary form stores the in-memory value as is.
 * preCount and postCount split rows by the sign of their row index, and ItemByRow looks a row up
 * by index.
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

public class BillMetaUIGridFixRows extends GenericKeyCollection<BillMetaUIGridFixRow> implements Externalizable {
	private static String METANAME = "BillMetaUIGridFixRows";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return BillMetaUIGridFixRows.METANAME;
	}

	public BillMetaUIGridFixRows() {
		super(BillMetaUIGridFixRow.class, BillMetaUIGridFixRows.XML_ELEMENTKEY);
	}

	public BillMetaUIGridFixRows(XMLPropertyBagBaseObject parent) {
		super(BillMetaUIGridFixRow.class, BillMetaUIGridFixRows.XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		super.ReadProperties(doc, element, flag);
		this.MergeFieldKeys = XMLPropertyBag.readAttribute(element, "MergeFieldKeys", "");
		this.showFixRow = XMLPropertyBag.readAttribute(element, "showFixRow", Boolean.valueOf(false));
		// An empty string is left alone, because "".split(";") yields one empty entry whose
		// parseInt would throw.
		if (MergeFieldKeys.length() > 0) {
			this.MergeFieldKeys = pReCalculateMergeFieldKeys(this.MergeFieldKeys);
		}
	}

	// 读取时第一、三项减2，写出时再加回
	private String pReCalculateMergeFieldKeys(String srcKey) {
		// Example: "3:a:5:b" becomes "1:a:3:b;", with a semicolon after every entry. Each entry
		// needs at least four ":" parts, and parts 0 and 2 must parse as integers.
		String[] preFieldKeys = srcKey.split(";");
		String mergeFieldKeys = "";
		for (int i = 0; i < preFieldKeys.length; i++) {
			String[] preFieldKey = preFieldKeys[i].split(":");
			mergeFieldKeys += (Integer.parseInt(preFieldKey[0]) - 2) + ":";
			mergeFieldKeys += preFieldKey[1] + ":";
			mergeFieldKeys += (Integer.parseInt(preFieldKey[2]) - 2) + ":";
			mergeFieldKeys += preFieldKey[3] + ";";
		}
		return mergeFieldKeys;
	}

	private String pUnReCalculateMergeFieldKeys(String srcKey) {
		// Blank or null input is returned unchanged, so an empty MergeFieldKeys round-trips as
		// itself.
		if (StringUtil.isBlankOrNull(srcKey)) {
			return srcKey;
		}
		String[] preFieldKeys = srcKey.split(";");
		String mergeFieldKeys = "";
		for (int i = 0; i < preFieldKeys.length; i++) {
			String[] preFieldKey = preFieldKeys[i].split(":");
			// Example: "1:a:3:b;" splits to one entry, because split drops trailing empty strings,
			// and builds ";3:a:5:b". That puts a separator before each entry instead of after it.
			mergeFieldKeys += ";" + (Integer.parseInt(preFieldKey[0]) + 2) + ":";
			mergeFieldKeys += preFieldKey[1] + ":";
			mergeFieldKeys += (Integer.parseInt(preFieldKey[2]) + 2) + ":";
			mergeFieldKeys += preFieldKey[3];
		}
		if (mergeFieldKeys.length() > 0) {
			// Removes the leading ";" so the result matches the file form, e.g. "3:a:5:b".
			mergeFieldKeys = mergeFieldKeys.substring(1);
		}
		return mergeFieldKeys;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		super.WriteProperties(doc, element, flag);
		// Writes the value with the +2 shift undone, so the XML keeps its original numbering.
		XMLPropertyBag.writeAttribute(element, "MergeFieldKeys", this.pUnReCalculateMergeFieldKeys(this.MergeFieldKeys),
				"");
		XMLPropertyBag.writeAttribute(element, "showFixRow", Boolean.valueOf(showFixRow), Boolean.valueOf(false));
	}

	// 固定行位于列表头的数量
	public int preCount() {
		int lPreCount = 0;
		for (BillMetaUIGridFixRow o : Elements.values()) {
			if (o.getRowIndex() >= 0) {
				lPreCount++;
			}
		}
		return lPreCount;
	}

	// 固定行位于列表尾的数量
	public int postCount() {
		int lPostCount = 0;
		for (BillMetaUIGridFixRow o : Elements.values()) {
			if (o.getRowIndex() < 0) {
				lPostCount++;
			}
		}
		return lPostCount;
	}

	// 通过行号获取固定行
	public BillMetaUIGridFixRow ItemByRow(int rowIndex) {
		for (BillMetaUIGridFixRow o : Elements.values()) {
			if (o.getRowIndex() == rowIndex) {
				return o;
			}
		}
		return null;
	}

	private static String XML_ELEMENTKEY = "BillMetaUIGridFixRow";

	public String MergeFieldKeys = "";
	/**
	 * Neither the XML nor the binary methods here read or write this field.
	 */
	public String ExpandMergeFieldKeys = "";
	public boolean showFixRow;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int nCount = in.readInt();
		for (int i = 0; i < nCount; i++) {
			BillMetaUIGridFixRow o = new BillMetaUIGridFixRow(this);
			o.readExternal(in);
			this.Add(o);
		}
		// The stored value is the already-shifted in-memory form, so no conversion is needed on
		// either binary path.
		this.MergeFieldKeys = StringUtil.readUTF(in);
		this.showFixRow = in.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaUIGridFixRow o : values()) {
			o.writeExternal(out);
		}
		StringUtil.writeUTF(out, this.MergeFieldKeys);
		out.writeBoolean(showFixRow);
	}
}
