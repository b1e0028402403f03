package com.vellelia.myerp.billform.grid2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import com.vellelia.myerp.billform.grid2.BillFormTableModel2.RowInfo;

/**
 * Grid control of a bill form: a JTable over a BillFormTableModel2. All row and column indices
 * are model indices (row 0 is the caption row); rows that are hidden or lie under a collapsed tree
 * row are filtered out of the view. Cells are edited only when the grid is enabled and not
 * locked, the row is below the caption rows and neither the column nor the cell is disabled; an
 * edit is reported to the CellEditListener before it reaches the model.
 */
public class BillFormGrid2 extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Receives a value the user typed into a cell (model indices).
	 */
	public interface CellEditListener {
		void cellEdited(int row, int col, Object value) throws Throwable;
	}

	private final String key;

	private final BillFormTableModel2 model = new BillFormTableModel2();

	private final JTable table;

	private final TableRowSorter<BillFormTableModel2> sorter;

	private final JLabel pageLabel = new JLabel();

	private TableColumn[] columns = new TableColumn[0];

	private boolean[] columnVisible = new boolean[0];

	private boolean[] columnEnable = new boolean[0];

	private boolean locked = false;

	private int rowCount4NoTbl = -1;

	private int pageCount4NoTbl = -1;

	private CellEditListener cellEditListener;

	public BillFormGrid2(String key) {
		super(new BorderLayout());
		this.key = key;
		this.table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int viewRow, int viewCol) {
				return getCellEnable(convertRowIndexToModel(viewRow), convertColumnIndexToModel(viewCol));
			}

			@Override
			public void setValueAt(Object value, int viewRow, int viewCol) {
				int row = convertRowIndexToModel(viewRow);
				int col = convertColumnIndexToModel(viewCol);
				if (cellEditListener != null) {
					try {
						cellEditListener.cellEdited(row, col, value);
					} catch (Throwable e) {
						setCellError(row, col, e.getMessage());
					}
				} else {
					model.setValueAt(value, row, col);
				}
			}
		};
		this.table.setTableHeader(null);
		this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		this.table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		this.table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		this.sorter = new TableRowSorter<BillFormTableModel2>(model);
		this.sorter.setRowFilter(new RowFilter<BillFormTableModel2, Integer>() {
			@Override
			public boolean include(Entry<? extends BillFormTableModel2, ? extends Integer> entry) {
				return model.isRowShown(entry.getIdentifier());
			}
		});
		this.table.setRowSorter(sorter);
		this.table.setDefaultRenderer(Object.class, new CellRenderer());
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(pageLabel, BorderLayout.SOUTH);
		pageLabel.setVisible(false);
	}

	public String getKey() {
		return key;
	}

	public JTable getTable() {
		return table;
	}

	public BillFormTableModel2 getModel() {
		return model;
	}

	public void setCellEditListener(CellEditListener listener) {
		this.cellEditListener = listener;
	}

	/**
	 * Sets the columns (keys, captions in row 0, widths in pixels; a width of 0 or less keeps the
	 * default). All columns start visible and enabled.
	 */
	public void setColumns(String[] keys, String[] captions, int[] widths) {
		model.setColumns(keys, captions);
		int n = keys.length;
		columns = new TableColumn[n];
		columnVisible = new boolean[n];
		columnEnable = new boolean[n];
		for (int col = 0; col < n; col++) {
			columns[col] = table.getColumnModel().getColumn(col);
			if (widths != null && widths[col] > 0) {
				columns[col].setPreferredWidth(widths[col]);
			}
			columnVisible[col] = true;
			columnEnable[col] = true;
		}
		sorter.setModel(model);
		for (int col = 0; col < n; col++) {
			sorter.setSortable(col, false);
		}
	}

	/**
	 * Enables or disables the whole grid (a disabled grid shows but edits nothing).
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		table.setEnabled(enabled);
	}

	public void setLocked(boolean locked) {
		if (locked && table.isEditing()) {
			table.getCellEditor().cancelCellEditing();
		}
		this.locked = locked;
	}

	// ---- columns ----

	public boolean getColumnVisible(int col) {
		return columnVisible[col];
	}

	/**
	 * Hides or shows a column; a shown column goes back to its place among the visible columns.
	 */
	public void setColumnVisible(int col, boolean visible) {
		if (columnVisible[col] == visible) {
			return;
		}
		columnVisible[col] = visible;
		if (!visible) {
			table.getColumnModel().removeColumn(columns[col]);
		} else {
			table.getColumnModel().addColumn(columns[col]);
			int target = 0;
			for (int i = 0; i < col; i++) {
				if (columnVisible[i]) {
					target++;
				}
			}
			table.getColumnModel().moveColumn(table.getColumnModel().getColumnCount() - 1, target);
		}
	}

	public boolean getColumnEnable(int col) {
		return columnEnable[col];
	}

	public void setColumnEnable(int col, boolean enable) {
		columnEnable[col] = enable;
		table.repaint();
	}

	// ---- cells ----

	/**
	 * Whether the cell can be edited: grid enabled and not locked, row below the caption rows,
	 * column and cell enabled.
	 */
	public boolean getCellEnable(int row, int col) {
		if (!isEnabled() || locked || row < model.getLockRowCount()) {
			return false;
		}
		if (!columnEnable[col]) {
			return false;
		}
		Boolean[] enables = model.getRowInfo(row).cellEnables;
		return enables == null || enables[col] == null || enables[col].booleanValue();
	}

	public void setCellEnable(int row, int col, boolean enable) {
		RowInfo info = model.getRowInfo(row);
		if (info.cellEnables == null) {
			info.cellEnables = new Boolean[model.getColumnCount()];
		}
		info.cellEnables[col] = Boolean.valueOf(enable);
		table.repaint();
	}

	public void setCellFont(int row, int col, Font font) {
		RowInfo info = model.getRowInfo(row);
		if (info.cellFonts == null) {
			info.cellFonts = new Font[model.getColumnCount()];
		}
		info.cellFonts[col] = font;
		table.repaint();
	}

	/**
	 * The font set for the cell, else the grid's font.
	 */
	public Font getCellFont(int row, int col) {
		Font[] fonts = model.getRowInfo(row).cellFonts;
		if (fonts != null && fonts[col] != null) {
			return fonts[col];
		}
		return table.getFont();
	}

	public void setCellForeColor(int row, int col, Color color) {
		RowInfo info = model.getRowInfo(row);
		if (info.cellForeColors == null) {
			info.cellForeColors = new Color[model.getColumnCount()];
		}
		info.cellForeColors[col] = color;
		table.repaint();
	}

	public void setCellBackColor(int row, int col, Color color) {
		RowInfo info = model.getRowInfo(row);
		if (info.cellBackColors == null) {
			info.cellBackColors = new Color[model.getColumnCount()];
		}
		info.cellBackColors[col] = color;
		table.repaint();
	}

	public void setRowForeColor(int row, Color color) {
		model.getRowInfo(row).foreColor = color;
		table.repaint();
	}

	public void setRowBackColor(int row, Color color) {
		model.getRowInfo(row).backColor = color;
		table.repaint();
	}

	/**
	 * The error text marked on a cell, null when none.
	 */
	public String getCellError(int row, int col) {
		String[] errors = model.getRowInfo(row).cellErrors;
		return errors == null ? null : errors[col];
	}

	public void setCellError(int row, int col, String error) {
		setCellError(row, col, error, false);
	}

	/**
	 * Marks a cell with an error text (framed red, or orange for a warning, with the text as
	 * tooltip); a blank text clears the mark.
	 */
	public void setCellError(int row, int col, String error, boolean warning) {
		RowInfo info = model.getRowInfo(row);
		if (info.cellErrors == null) {
			info.cellErrors = new String[model.getColumnCount()];
			info.cellWarnings = new boolean[model.getColumnCount()];
		}
		info.cellErrors[col] = (error == null || error.trim().isEmpty()) ? null : error;
		info.cellWarnings[col] = warning;
		table.repaint();
	}

	// ---- rows ----

	/**
	 * Hides or shows a row; refresh false leaves the view unchanged until the next refresh().
	 */
	public void setRowVisible(int row, boolean visible, boolean refresh) {
		model.getRowInfo(row).visible = visible;
		if (refresh) {
			refresh();
		}
	}

	/**
	 * Re-applies row visibility and repaints.
	 */
	public void refresh() {
		int selected = getSelectedRow();
		sorter.allRowsChanged();
		if (selected >= 0 && selected < model.getRowCount() && model.isRowShown(selected)) {
			setSelectedRow(selected);
		}
		table.repaint();
	}

	/**
	 * Selects a row (model index) and scrolls to it; a row that is not shown clears the selection.
	 */
	public void setSelectedRow(int row) {
		int viewRow = row >= 0 && row < model.getRowCount() ? table.convertRowIndexToView(row) : -1;
		if (viewRow < 0) {
			table.clearSelection();
			return;
		}
		table.setRowSelectionInterval(viewRow, viewRow);
		table.scrollRectToVisible(table.getCellRect(viewRow, 0, true));
	}

	/**
	 * The selected row as a model index, -1 when none.
	 */
	public int getSelectedRow() {
		int viewRow = table.getSelectedRow();
		return viewRow < 0 ? -1 : table.convertRowIndexToModel(viewRow);
	}

	// ---- tree rows ----

	public boolean isRowExpand(int row) {
		return model.getRowInfo(row).expanded;
	}

	public void expandRow(int row) {
		model.getRowInfo(row).expanded = true;
		refresh();
	}

	public void collapseRow(int row) {
		model.getRowInfo(row).expanded = false;
		refresh();
	}

	/**
	 * Removes every row below row in the tree (the following rows of a deeper level).
	 */
	public void removeAllChildrenRow(int row) {
		int last = model.getLastDescendant(row);
		for (int i = last; i > row; i--) {
			model.removeRow(i);
		}
		refresh();
	}

	/**
	 * An undefined tree row has children that are not loaded yet.
	 */
	public boolean isUndefinedTree(int row) {
		return model.getRowInfo(row).undefinedTree;
	}

	public void setUndefinedTree(int row, boolean undefined) {
		model.getRowInfo(row).undefinedTree = undefined;
	}

	// ---- counts when no table backs the grid ----

	/**
	 * Total row count of a grid filled from a query rather than a document table; shown below the
	 * grid.
	 */
	public void setRowCount4NoTbl(int n) {
		this.rowCount4NoTbl = n;
		showPageInfo();
	}

	public void setPageCount4NoTbl(int n) {
		this.pageCount4NoTbl = n;
		showPageInfo();
	}

	private void showPageInfo() {
		StringBuilder sb = new StringBuilder();
		if (rowCount4NoTbl >= 0) {
			sb.append("共").append(rowCount4NoTbl).append("行");
		}
		if (pageCount4NoTbl >= 0) {
			sb.append(sb.length() > 0 ? ", " : "").append(pageCount4NoTbl).append("页");
		}
		pageLabel.setText(sb.toString());
		pageLabel.setVisible(sb.length() > 0);
	}

	/**
	 * Caption rows look like a header; otherwise row and cell colours and fonts apply, and a cell
	 * with an error is drawn red with the error as tooltip.
	 */
	private class CellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
				int viewRow, int viewCol) {
			int row = t.convertRowIndexToModel(viewRow);
			int col = t.convertColumnIndexToModel(viewCol);
			super.getTableCellRendererComponent(t, value, isSelected, hasFocus, viewRow, viewCol);
			RowInfo info = model.getRowInfo(row);
			setToolTipText(null);
			setBorder(noFocusBorder);
			if (row < model.getLockRowCount()) {
				setBackground(t.getTableHeader() != null ? t.getTableHeader().getBackground() : Color.LIGHT_GRAY);
				setForeground(Color.BLACK);
				setFont(t.getFont().deriveFont(Font.BOLD));
				setHorizontalAlignment(CENTER);
				return this;
			}
			setHorizontalAlignment(value instanceof Number ? RIGHT : LEFT);
			setFont(getCellFont(row, col));
			if (!isSelected) {
				Color back = info.cellBackColors != null ? info.cellBackColors[col] : null;
				setBackground(back != null ? back : info.backColor != null ? info.backColor : t.getBackground());
				Color fore = info.cellForeColors != null ? info.cellForeColors[col] : null;
				setForeground(fore != null ? fore : info.foreColor != null ? info.foreColor : t.getForeground());
			}
			if (col == 0 && info.level > 0) {
				setText(indent(info.level) + getText());
			}
			String error = info.cellErrors != null ? info.cellErrors[col] : null;
			if (error != null) {
				setBorder(BorderFactory.createLineBorder(info.cellWarnings[col] ? Color.ORANGE : Color.RED));
				setToolTipText(error);
			}
			return this;
		}

		private String indent(int level) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < level; i++) {
				sb.append("    ");
			}
			return sb.toString();
		}
	}
}
