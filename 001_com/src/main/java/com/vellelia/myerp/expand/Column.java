/*
 * Wraps a grid column definition, which is null for virtual columns, with its own fixed value and
 * a hidden flag that can differ from the definition; the copy constructor gives the copy a new
 * FixValue built from the source's and shares the definition and default field.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaUIGridColumn;

public class Column {
	BillMetaField defaultField;

	public FixValue fixValue;

	final BillMetaUIGridColumn metaColumn; // 列属性,虚拟列可能为空

	public Column(BillMetaUIGridColumn metaColumn) {
		this.fixValue = new FixValue();
		this.metaColumn = metaColumn;
		if (metaColumn != null) {
			this.isColumnHide = metaColumn.Hidden;
		}
	}

	/**
	 * 拷贝用
	 */
	public Column(Column column) {
		this.fixValue = new FixValue(column.fixValue);
		this.metaColumn = column.metaColumn;
		this.isColumnHide = column.isColumnHide;
		this.defaultField = column.defaultField;
	}

	/**
	 * 获取列的定义属性
	 */
	public BillMetaUIGridColumn getMetaColumn() {
		if (this.metaColumn == null) {
			throw new RuntimeException("扩展中列定义为空,不可能的错误");
		}
		// When the local hidden flag differs, a new column built from the definition's parent item
		// is returned with that flag, so the shared definition itself is never changed here.
		if (this.metaColumn.Hidden != this.isColumnHide) {
			BillMetaUIGridColumn ret = new BillMetaUIGridColumn(this.metaColumn.getParentItem());
			ret.Hidden = this.isColumnHide;
			return ret;
		}
		return this.metaColumn;
	}

	/** 列显示与隐藏属性 **/
	private boolean isColumnHide = false;

	public boolean isColumnHide() {
		return isColumnHide;
	}

	public void setColumnHide(boolean isColumnHide) {
		this.isColumnHide = isColumnHide;
	}
}
