/*
 * Holds one cell of the expanded grid: its field, optional merge info and fixed value, and its row
 * and column position, which stay -1 until assigned.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;

/**
 * 抽象定义细术格对象
 * 
 */
public class Cell {
	BillMetaField field;

	public BillMetaField getField() {
		return field;
	}

	public Cell(BillMetaField field) {
		this.field = field;
	}

	public Cell(BillMetaField field, MergeInfo mergeInfo) {
		this.field = field;
		this.mergeInfo = mergeInfo;
	}

	MergeInfo mergeInfo;

	public FixValue fixValue;

	int rowIndex = -1;
	int columnIndex = -1;

	@Override
	public String toString() {
		return this.rowIndex + ":" + this.columnIndex + "  " + this.field;
	}
}
