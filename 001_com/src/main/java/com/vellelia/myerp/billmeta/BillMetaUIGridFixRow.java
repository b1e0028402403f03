/*
 * A fixed grid row that adds to the base row a header flag, a row index, a visibility expression,
 * an append-new-line flag, an optional dimension and an in-memory hide flag. ReadProperties and
 * WriteProperties handle these as XML attributes plus a child dimension element, after the base
 * row's own attributes. The binary form appends rowIndex, visibleWhen, the append flag and the
 * dimension after the base fields; bHeader and isRowHide are not part of it.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridFixRow extends BillMetaUIGridRow {
	private static String METANAME = "BillMetaUIGridFixRow";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return BillMetaUIGridFixRow.METANAME;
	}

	private boolean bHeader = false;
	public BillMetaDimension dimension = null;

	private int rowIndex;

	public BillMetaUIGridFixRow() {
		super();
	}

	public BillMetaUIGridFixRow(XMLPropertyBagBaseObject parent) {
		super(parent);
	}

	/**
	 * Copies the base row state and the row index; the other fields of this class start from their
	 * defaults.
	 */
	public BillMetaUIGridFixRow(BillMetaUIGridFixRow fixedRow) {
		super(fixedRow);
		this.rowIndex = fixedRow.getRowIndex();
	}

	@Override
	public void ReadProperties(Document doc, Element element, int nFlag) {
		super.ReadProperties(doc, element, nFlag);
		this.bHeader = XMLPropertyBag.readAttribute(element, "bHeader", Boolean.valueOf(false)).booleanValue();
		this.rowIndex = XMLPropertyBag.readAttributeInt(element, "RowIndex", 0);
		// A missing or zero RowIndex is derived from the key minus its first character: key "F3"
		// gives 3, and "F-1" gives -1, which the collection counts as a trailing row. This relies
		// on super.ReadProperties having set Key first, and parseInt throws if the rest of the key
		// is not an integer.
		if (this.rowIndex == 0) {
			this.rowIndex = Integer.parseInt(this.getKey().substring(1));
		}
		this.visibleWhen = XMLPropertyBag.readAttribute(element, "VisibleWhen", "True");
		this.isAppendNewLine = XMLPropertyBag.readAttribute(element, "AppendNewLine", Boolean.valueOf(false))
				.booleanValue();
		// The dimension comes from a child element named BillMetaDimension, with this row as its
		// parent.
		this.dimension = (BillMetaDimension) XMLPropertyBag.readProperties(doc, "BillMetaDimension", element,
				BillMetaDimension.class, this, nFlag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int nFlag) {
		super.WriteProperties(doc, element, nFlag);
		XMLPropertyBag.writeAttribute(element, "bHeader", Boolean.valueOf(this.bHeader), Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(element, "RowIndex", Integer.valueOf(this.rowIndex), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "VisibleWhen", this.visibleWhen, "True");
		XMLPropertyBag.writeAttribute(element, "AppendNewLine", Boolean.valueOf(this.isAppendNewLine),
				Boolean.valueOf(false));
		XMLPropertyBag.writeProperties(doc, "BillMetaDimension", element, this.dimension, nFlag);
	}

	public int getRowIndex() {
		return this.rowIndex;
	}

	public void setRowIndex(int value) {
		this.rowIndex = value;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Field order must mirror writeExternal exactly: base fields, rowIndex, visibleWhen, the
		// append flag, then the dimension.
		super.readExternal(in);
		this.rowIndex = in.readInt();
		this.visibleWhen = StringUtil.readUTF(in);
		this.isAppendNewLine = in.readBoolean();
		this.dimension = SerializeUtil.readDimension(in, this);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		out.writeInt(rowIndex);
		StringUtil.writeUTF(out, this.visibleWhen);
		out.writeBoolean(this.isAppendNewLine);
		SerializeUtil.writeObject(out, this.dimension);
	}

	@Override
	public int getMetaRowType() {
		return BillMetaUIGridRow.ROWTYPE_FIXED;
	}

	/**
	 * Kept only in memory; neither the XML nor the binary methods read or write it.
	 */
	private boolean isRowHide = false;

	public boolean isRowHide() {
		return isRowHide;
	}

	public void setRowHide(boolean isRowHide) {
		this.isRowHide = isRowHide;
	}
	
	
	//是否可见的表达式
	private String visibleWhen = "True";
	
	public String getVisibleWhen() {
		return visibleWhen;
	}

	public void setVisibleWhen(String visibleWhen) {
		this.visibleWhen = visibleWhen;
	}

	//是否追加行
	private boolean isAppendNewLine = false;

	public boolean isAppendNewLine() {
		return isAppendNewLine;
	}

	public void setAppendNewLine(boolean isAppendNewLine) {
		this.isAppendNewLine = isAppendNewLine;
	}
}
