package com.vellelia.myerp.billform.grid2;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of a BillFormGrid2. Rows are the rows of the grid control: the first lockRowCount
 * rows are caption rows (row 0 holds the column captions), the others are the fixed, data and
 * subtotal rows of the bill grid in display order. Besides the values every row keeps its tree
 * level, expanded and visible state, colours, and per cell a font, colours, an enable flag and an
 * error text.
 */
public class BillFormTableModel2 extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	/**
	 * State of one row of the grid control.
	 */
	static class RowInfo {
		Object[] values;
		int level = 0;
		boolean expanded = true;
		boolean undefinedTree = false;
		boolean visible = true;
		Color foreColor;
		Color backColor;
		Color[] cellForeColors;
		Color[] cellBackColors;
		Font[] cellFonts;
		Boolean[] cellEnables;
		String[] cellErrors;
		boolean[] cellWarnings;

		RowInfo(int colCount) {
			values = new Object[colCount];
		}

		void resize(int colCount) {
			values = copy(values, colCount);
			cellForeColors = copy(cellForeColors, colCount);
			cellBackColors = copy(cellBackColors, colCount);
			cellFonts = copy(cellFonts, colCount);
			cellEnables = copy(cellEnables, colCount);
			cellErrors = copy(cellErrors, colCount);
			cellWarnings = cellWarnings == null ? null : java.util.Arrays.copyOf(cellWarnings, colCount);
		}

		private static <T> T[] copy(T[] a, int n) {
			return a == null ? null : java.util.Arrays.copyOf(a, n);
		}
	}

	private ArrayList<RowInfo> rows = new ArrayList<RowInfo>();

	private String[] columnKeys = new String[0];

	private int lockRowCount = 1;

	public BillFormTableModel2() {
	}

	/**
	 * Sets the columns; row 0 (the caption row) gets the captions. Existing rows keep their values
	 * in the columns that remain.
	 */
	public void setColumns(String[] keys, String[] captions) {
		this.columnKeys = keys.clone();
		for (RowInfo row : rows) {
			row.resize(keys.length);
		}
		if (rows.isEmpty()) {
			for (int i = 0; i < lockRowCount; i++) {
				rows.add(new RowInfo(keys.length));
			}
		}
		for (int col = 0; col < keys.length; col++) {
			rows.get(0).values[col] = captions[col];
		}
		fireTableStructureChanged();
	}

	public int getLockRowCount() {
		return lockRowCount;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnKeys.length;
	}

	@Override
	public String getColumnName(int col) {
		Object caption = rows.isEmpty() ? null : rows.get(0).values[col];
		return caption == null ? "" : caption.toString();
	}

	@Override
	public Object getValueAt(int row, int col) {
		return rows.get(row).values[col];
	}

	/**
	 * Stores the value; an index outside the grid throws IndexOutOfBoundsException.
	 */
	@Override
	public void setValueAt(Object value, int row, int col) {
		RowInfo info = rows.get(row);
		if (col < 0 || col >= columnKeys.length) {
			throw new IndexOutOfBoundsException("列" + col + "超出表格范围");
		}
		info.values[col] = value;
		fireTableCellUpdated(row, col);
	}

	/**
	 * Cuts the grid to n rows or pads it with empty rows; the caption rows always stay.
	 */
	public void setRowCount(int n) {
		n = Math.max(n, lockRowCount);
		int old = rows.size();
		if (n < old) {
			while (rows.size() > n) {
				rows.remove(rows.size() - 1);
			}
			fireTableRowsDeleted(n, old - 1);
		} else if (n > old) {
			while (rows.size() < n) {
				rows.add(new RowInfo(columnKeys.length));
			}
			fireTableRowsInserted(old, n - 1);
		}
	}

	/**
	 * Inserts an empty row before row (-1 appends) and returns its index. A row inserted inside a
	 * tree gets the level of the row it is inserted before. fireEvent false leaves the notification to
	 * a later fireTableDataChanged.
	 */
	public int insertRow(int row, boolean fireEvent) {
		if (row < 0 || row > rows.size()) {
			row = rows.size();
		}
		if (row < lockRowCount) {
			row = lockRowCount;
		}
		RowInfo info = new RowInfo(columnKeys.length);
		if (row < rows.size()) {
			info.level = rows.get(row).level;
		}
		rows.add(row, info);
		if (fireEvent) {
			fireTableRowsInserted(row, row);
		}
		return row;
	}

	/**
	 * Removes a row below the caption rows.
	 */
	public void removeRow(int row) {
		if (row < lockRowCount) {
			throw new IndexOutOfBoundsException("不能删除表头行" + row);
		}
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	RowInfo getRowInfo(int row) {
		return rows.get(row);
	}

	public void setRowLevel(int row, int level) {
		rows.get(row).level = level;
	}

	/**
	 * The rows after row whose level is deeper than row's, up to the next row at row's level or
	 * above.
	 */
	int getLastDescendant(int row) {
		int level = rows.get(row).level;
		int last = row;
		for (int i = row + 1; i < rows.size(); i++) {
			if (rows.get(i).level <= level) {
				break;
			}
			last = i;
		}
		return last;
	}

	/**
	 * A row is shown when it is visible and every ancestor is expanded and shown.
	 */
	boolean isRowShown(int row) {
		RowInfo info = rows.get(row);
		if (!info.visible) {
			return false;
		}
		int level = info.level;
		for (int i = row - 1; i >= lockRowCount && level > 0; i--) {
			RowInfo parent = rows.get(i);
			if (parent.level < level) {
				if (!parent.expanded || !parent.visible) {
					return false;
				}
				level = parent.level;
			}
		}
		return true;
	}
}
