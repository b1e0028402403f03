/*
 * Abstract base for grid rows, holding a key, a virtual key, an ordered list of column fields,
 * height, colors, a row type and cell formats. Column fields are kept as BillMetaField objects:
 * setColFieldKeys resolves a key string against getParentLinkedTable().MetaFields through
 * BillHelper, and getColFieldKeys turns the list back into a string. Both the XML and binary forms
 * therefore carry the string, not the list. Subclasses supply getMetaRowType, which the isXxxRow
 * tests compare with the ROWTYPE constants.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class BillMetaUIGridRow extends KeyPairObject implements Externalizable {
	private static final long serialVersionUID = 1L;
	
	public BillMetaUIGridCellFormats MetaUIGridCellFormats;

	public BillMetaUIGridRow() {
		super();
		// Cell formats are created here with this row as parent, so ReadProperties and
		// readExternal can fill an existing object.
		this.MetaUIGridCellFormats = new BillMetaUIGridCellFormats(this);
	}

	public BillMetaUIGridRow(XMLPropertyBagBaseObject parent) {
		super();
		// The no-argument form leaves the parent unset, while setColFieldKeys looks fields up
		// through getParentLinkedTable.
		this.setParentItem(parent);
		this.MetaUIGridCellFormats = new BillMetaUIGridCellFormats(this);
	}

	public String Key;
	
	public String VirtualKey;

	@Override
	public String getKey() {
		return Key;
	}

	// string list is fieldkeys, match columns
	public String getColFieldKeys() {
		// Builds the key string from the current field list via BillHelper; it is the form used
		// when writing XML and binary data.
		return BillHelper.GetFieldArrayStr(ColFieldKeys);
	}

	public ArrayList<BillMetaField> getColFields() {
		return ColFieldKeys;
	}

	public void setColFieldKeys(String value) {
		// Creates the list on first use, then lets BillHelper fill it from the key string using
		// the linked table's MetaFields.
		if (ColFieldKeys == null)
			ColFieldKeys = new ArrayList<BillMetaField>();
		BillHelper.GetFieldArrayFromStr(value, getParentLinkedTable().MetaFields, ColFieldKeys);
	}

	public void setColFields(ArrayList<BillMetaField> value) {
		ColFieldKeys = value;
	}

	/**
	 * Marked transient, so default serialization skips it; the Externalizable methods carry it as
	 * the key string instead.
	 */
	protected transient ArrayList<BillMetaField> ColFieldKeys;

	public BillMetaField getField(int index) {
		// The list must already exist; only setColFieldKeys, setColFields, clearFields and
		// insertField create it.
		return ColFieldKeys.get(index);
	}

	public int indexOfField(BillMetaField metaFld) {
		return ColFieldKeys.indexOf(metaFld);
	}

	public boolean containsField(BillMetaField metaFld) {
		return ColFieldKeys.contains(metaFld);
	}

	public int removeField(BillMetaField metaFld) {
		// The field must be in the list: for an absent field indexOf gives -1 and remove(-1)
		// throws.
		int nResult = ColFieldKeys.indexOf(metaFld);
		ColFieldKeys.remove(nResult);
		return nResult;
	}

	public void clearFields() {
		if (ColFieldKeys != null) {
			ColFieldKeys.clear();
		} else {
			ColFieldKeys = new ArrayList<BillMetaField>();
		}
	}

	public void insertFields(int index, BillMetaFieldCollection metaFlds) {
		// Adds fields at consecutive positions from index in iteration order, e.g. index 2 with
		// [A, B] puts A at 2 and B at 3. Unlike insertField, this does not create a missing list.
		for (Iterator<BillMetaField> i = metaFlds.iterator(); i.hasNext();) {
			ColFieldKeys.add(index++, i.next());
		}
	}

	public void insertField(int index, BillMetaField metaFld) {
		if (ColFieldKeys == null) {
			ColFieldKeys = new ArrayList<BillMetaField>();
		}
		ColFieldKeys.add(index, metaFld);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int nFlag) {
		// Key is read before the field keys, and setColFieldKeys resolves names against the
		// parent's linked table as it reads.
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		setColFieldKeys(XMLPropertyBag.readAttribute(element, "ColFieldKeys", ""));
		RowHeight = XMLPropertyBag.readAttribute(element, "RowHeight", "-1");
		XMLPropertyBag.readProperties(doc, "BillMetaUIGridCellFormats", element, MetaUIGridCellFormats, nFlag);
		BackColor = XMLPropertyBag.readAttribute(element, "BackColor", "");
		ForeColor = XMLPropertyBag.readAttribute(element, "ForeColor", "");
		
		String sRowType = XMLPropertyBag.readAttribute(element, "RowType", "0");
		// A non-numeric RowType attribute makes parseInt throw.
		rowType = Integer.parseInt(sRowType);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int nFlag) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		XMLPropertyBag.writeAttribute(element, "ColFieldKeys", getColFieldKeys(), "");
		XMLPropertyBag.writeAttribute(element, "RowHeight", RowHeight, "-1");
		XMLPropertyBag.writeAttribute(element, "BackColor", BackColor, "");
		XMLPropertyBag.writeAttribute(element, "ForeColor", ForeColor, "");

		// The cell formats element is written only when there is at least one format.
		if (this.MetaUIGridCellFormats != null && this.MetaUIGridCellFormats.Count() != 0) {
			XMLPropertyBag.writeProperties(doc, "BillMetaUIGridCellFormats", element, MetaUIGridCellFormats, nFlag);
		}
		XMLPropertyBag.writeAttribute(element, "RowType", Integer.valueOf(rowType), Integer.valueOf(0));
		
		// VirtualKey is written only under the new-designer flag, and this class never reads it
		// back.
		if(DataConstant.isNewDesigner){
			XMLPropertyBag.writeAttribute(element, "VirtualKey", VirtualKey, "");
		}
	}

	@Override
	public String toString() {
		return this.Key + ":" + String.valueOf(this.ColFieldKeys);
	}

	public String RowHeight = "-1";
	public String BackColor;
	public String ForeColor;
	
	public int rowType = 0;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Read order must mirror writeExternal: Key, field key string, RowHeight, cell formats,
		// BackColor, ForeColor, rowType.
		Key = StringUtil.readUTF(in);
		setColFieldKeys(StringUtil.readUTF(in));
		RowHeight = StringUtil.readUTF(in);

		this.MetaUIGridCellFormats.readExternal(in);

		BackColor = StringUtil.readUTF(in);
		ForeColor = StringUtil.readUTF(in);
		this.rowType = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, this.getColFieldKeys());
		StringUtil.writeUTF(out, RowHeight);

		this.MetaUIGridCellFormats.writeExternal(out);

		StringUtil.writeUTF(out, BackColor);
		StringUtil.writeUTF(out, ForeColor);
		
		out.writeInt(this.rowType);
	}
	
	public static final int ROWTYPE_FIXED = 1;        //固定行
	public static final int ROWTYPE_DATA = 3;         //数据行（包含表格明细数据和有表格决定的聚合数据，注意：包含显示和隐藏）
	public static final int ROWTYPE_SUBTOTAL = 4;     //展开聚合行
	public static final int ROWTYPE_EXPAND = 5;       //扩展行
	
	public abstract int getMetaRowType();
	
	public boolean isFixedRow() {
		// Each isXxxRow test compares the subclass's getMetaRowType result with one ROWTYPE
		// constant.
		if(this.getMetaRowType() == ROWTYPE_FIXED) {
			return true;
		} 
		return false;
	}
	
	public boolean isSubTotalRow() {
		if(this.getMetaRowType() == ROWTYPE_SUBTOTAL) {
			return true;
		} 
		return false;
	}
	
	public boolean isDataRow() {
		if(this.getMetaRowType() == ROWTYPE_DATA) {
			return true;
		} 
		return false;
	}
	
	public boolean isExpandRow() {
		if(this.getMetaRowType() == ROWTYPE_EXPAND) {
			return true;
		} 
		return false;
	}
}
