/*
 * Describes a run of data rows in a field matrix, starting at startIndex and rowCount long, with
 * the number of subtotal rows before and after it. It finds the first and last columns whose field
 * in the group's first row is expandable, and collects the expand-column fields that the grid's
 * leading fixed rows hold at the first such column. Each lookup is computed on first call and
 * cached in a field.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;

import java.util.ArrayList;
import java.util.Iterator;

class DataRowGroup {
	FieldMatrix fieldMatrix;
	int startIndex;
	int rowCount;
	int preSubTotalCount; //前统计行总数
	int postSubTotalCount; //后统计行总数

	public DataRowGroup(FieldMatrix fieldMatrix, int startDataRowIndex, int endDataRowIndex,
			int startSubTotalRowIndex, int endSubTotalRowIndex) {
		this.fieldMatrix = fieldMatrix;
		this.startIndex = startDataRowIndex;
		// Both ends are inclusive: data rows 5 to 8 with subtotals starting at 3 and ending at 10
		// give rowCount 4, preSubTotalCount 2 and postSubTotalCount 2. A subtotal index of -1
		// means no subtotal rows on that side, leaving that count 0.
		this.rowCount = endDataRowIndex - startDataRowIndex + 1;

		if (startSubTotalRowIndex != -1) { // 设置上小计行数
			this.preSubTotalCount = startDataRowIndex - startSubTotalRowIndex;
		}
		if (endSubTotalRowIndex != -1) {
			this.postSubTotalCount = endSubTotalRowIndex - endDataRowIndex;
		}
	}

	public int getLastIndex() {
		return startIndex + rowCount - 1;
	}

	/**
	 * 参与扩展分组的固定行中的扩展列字段
	 */
	private ArrayList<BillMetaField> expandColSrcField = null;

	public ArrayList<BillMetaField> getExpandColSrcFields() {
		if (this.expandColSrcField == null) {
			this.expandColSrcField = new ArrayList<BillMetaField>();

			BillMetaUIGrid uiGrid = this.fieldMatrix.grid;
			// 当前分组数据行
			for (Iterator<BillMetaUIGridRow> it = uiGrid.rows.iterator(); it.hasNext();) {
				BillMetaUIGridRow metaRow = it.next();
				// Only the grid's leading fixed rows are scanned; the first non-fixed row ends the
				// loop.
				if (metaRow.isFixedRow()) { // 碰到数据行则停止搜索,假定非数据行只出现在第一行
					int expandedDataFieldColIndex = this.getFirstExpandedDataFieldColIndex();// 第一个扩展累属性
					if (expandedDataFieldColIndex >= 0) {
						BillMetaField field = metaRow.getField(expandedDataFieldColIndex);
						if (field != null && field.isExpandColField()) {
							this.expandColSrcField.add(field);
						}
					}
				} else {
					break;
				}
			}
		}
		return this.expandColSrcField;
	}

	private int firstExpandedDataFieldColIndex = -1;
	private int lastExpandedDataFieldColIndex = -1;

	public int getFirstExpandedDataFieldColIndex() {
		// -1 means both "not computed" and "no expandable column", so a group without one rescans
		// its first row on every call.
		if (this.firstExpandedDataFieldColIndex == -1) { // 如果没有重计算值
			int colCount = this.fieldMatrix.cols.size();
			Row row = this.fieldMatrix.getRow(this.startIndex);
			for (int colIndex = 0; colIndex < colCount; colIndex++) {
				BillMetaField field = row.get(colIndex).field;
				if (field != null && field.Expand) {
					this.firstExpandedDataFieldColIndex = colIndex;
					break;
				}
			}
		}
		return this.firstExpandedDataFieldColIndex;
	}

	public int getLastExpandedDataFieldColIndex() {
		if (this.lastExpandedDataFieldColIndex == -1) { // 如果没有重计算值
			int colCount = this.fieldMatrix.cols.size();
			Row row = this.fieldMatrix.getRow(this.startIndex);
			for (int colIndex = 0; colIndex < colCount; colIndex++) {
				BillMetaField field = row.get(colIndex).field;
				if (field != null && field.Expand) {
					this.lastExpandedDataFieldColIndex = colIndex;
				}
			}
		}
		return this.lastExpandedDataFieldColIndex;
	}
}
