/*
 * Keeps a bill's table property items in a list addressed by 1-based positions and finds a table's
 * position by alias or by table name, with 0 meaning not found. Extension tables are counted
 * separately and left out of the binary stream. That stream holds only the leading Count() minus
 * that number of items.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 单据元数据表属性项的集合类 .
 *
 */
public class BillMetaTablePropItemCollection extends GenericNoKeyCollection<BillMetaTablePropItem> implements
		Externalizable {

	@Override
	public String getMetaName() {
		return BillMetaTablePropItemCollection.METANAME;
	}

	private static String METANAME = BillMetaTablePropItemCollection.class.getSimpleName();

	private static final long serialVersionUID = 1;

	/**
	 * 根据表格别名返回元数据中表格的索引.
	 * 
	 * @param alias
	 * @return
	 */
	public int GetTableIndexByAlias(String alias) {
		int count = this.Elements.size();
		for (int tblIdx = 1; tblIdx <= count; tblIdx++) {
			// Each item's alias string is passed with the wanted alias and ";" as separator to
			// StringUtil.instr; when no alias matches, the lookup falls back to table names.
			if (StringUtil.instr(this.Item(tblIdx).getAlias(), alias, ";")) {
				return tblIdx;
			}
		}
		return GetTableIndexByName(alias);
	}

	/**
	 * 根据表格名返回元数据单据树的表格索引.
	 * 
	 * @param name
	 * @return
	 */
	public int GetTableIndexByName(String name) {
		int count = this.Elements.size();
		for (int tblIdx = 1; tblIdx <= count; tblIdx++) {
			// Comparison ignores case, so "t_bill" matches "T_BILL".
			if (this.Item(tblIdx).TableName.equalsIgnoreCase(name)) {
				return tblIdx;
			}
		}
		return 0;
	}

	public BillMetaTablePropItemCollection() {
		super(BillMetaTablePropItem.class, XML_ELEMENTKEY);
	}

	public BillMetaTablePropItemCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaTablePropItem.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	/**
	 * 按从1开始的索引获取元素，越界时返回null.
	 */
	@Override
	public BillMetaTablePropItem Item(int index) {
		// Index 1 maps to Elements.get(0); 0, negatives and values past the size return null
		// rather than throwing.
		BillMetaTablePropItem tablePropItem = null;
		if (index > 0 && index <= this.Elements.size()) {
			tablePropItem = this.Elements.get(index - 1);
			return tablePropItem;
		} else {
			return null;
		}
	}

	/**
	 * 写XML时作为BillMetaTablePropItem元素的名字.
	 */
	private static String XML_ELEMENTKEY = "BillMetaTablePropItem";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Items are built with this collection as parent so their getTableIndex uses their
			// position here; readExternal does not touch the extension count.
			BillMetaTablePropItem o = new BillMetaTablePropItem(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// 只保存非扩展表数据
		int nCount = Count() - this._extTableCount;
		out.writeInt(nCount);
		for (int i = 0; i < nCount; i++) {
			this.Elements.get(i).writeExternal(out);
		}
	}

	/**
	 * 扩展表数据个数
	 */
	private int _extTableCount = 0;

	public void increaseExtTableCount() {
		this._extTableCount++;
	}

	public int getExtTableCount() {
		return this._extTableCount;
	}

	public void resetExtTableCount() {
		this._extTableCount = 0;
	}
}
