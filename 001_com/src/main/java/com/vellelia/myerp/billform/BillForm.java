package com.vellelia.myerp.billform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

import javax.swing.JPanel;

import com.vellelia.myerp.billform.grid2.BillFormGrid2;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUICommon;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridCell;
import com.vellelia.myerp.billmeta.BillMetaUIGridColumn;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.common.EControlType;

/**
 * The Swing form of one bill definition: the panel tree (PanelContainer), a ControlUnit for every
 * head field placed on its panel at the cells of its BillMetaUICommon (left, top, width, height),
 * and a BillFormGrid2 for every grid of the definition, placed the same way from BillMetaUIGrid.
 * Grid columns follow the grid's rows (the data row's field, else the first field in that column);
 * row 0 of every grid holds the column captions. The form holds no bill data: BillUIForm moves the
 * values of a document in and out.
 */
public class BillForm extends JPanel {
	private static final long serialVersionUID = 1L;

	private final BillMetaLinkedTable metaTable;

	private final PanelContainer panelContainer;

	private final TreeMap<String, ControlUnit> headCtrls = new TreeMap<String, ControlUnit>(
			String.CASE_INSENSITIVE_ORDER);

	private final BillFormGrid2[] grids;

	public BillForm(BillMetaLinkedTable metaTable) {
		super(new BorderLayout());
		this.metaTable = metaTable;
		List<BillMetaField> headFields = getHeadFields(metaTable);
		this.panelContainer = new PanelContainer(metaTable.Panel != null && metaTable.Panel.Key != null
				? metaTable.Panel : null, headFields.size() + metaTable.GetGridCount());
		int row = 0;
		for (BillMetaField field : headFields) {
			ControlUnit unit = new ControlUnit(field);
			headCtrls.put(field.Key, unit);
			BillMetaUICommon ui = field.getUICommon();
			BillFormPanel panel = panelContainer.getLeafPanel(ui == null ? null : ui.PanelKey);
			if (panel != null) {
				Rectangle cells = ui == null ? new Rectangle(0, row, 1, 1)
						: new Rectangle(ui.left, ui.top, Math.max(ui.width, 1), Math.max(ui.height, 1));
				boolean fill = unit.getControlType() == EControlType.etBILLCONTAINER
						|| unit.getControlType() == EControlType.etFRAME;
				panel.addCell(unit.getComponent(), cells, fill);
			}
			row++;
		}
		int gridCount = metaTable.GetGridCount();
		this.grids = new BillFormGrid2[gridCount];
		for (int i = 0; i < gridCount; i++) {
			BillMetaUIGrid metaGrid = metaTable.getUIGrid(i);
			BillFormGrid2 grid = new BillFormGrid2(metaGrid.Key);
			setGridColumns(grid, metaGrid);
			grids[i] = grid;
			BillFormPanel panel = panelContainer.getLeafPanel(metaGrid.PanelKey);
			if (panel != null) {
				panel.addCell(grid, new Rectangle(metaGrid.Left, metaGrid.Top, Math.max(metaGrid.Width, 1),
						Math.max(metaGrid.Height, 1)), true);
			}
		}
		add(panelContainer.getRootPanel(), BorderLayout.CENTER);
	}

	/**
	 * The fields shown in the head: the definition's HeadFields, else every field located in the
	 * head.
	 */
	private static List<BillMetaField> getHeadFields(BillMetaLinkedTable metaTable) {
		List<BillMetaField> fields = new ArrayList<BillMetaField>();
		if (metaTable.HeadFields != null) {
			fields.addAll(metaTable.HeadFields.values());
		} else {
			for (BillMetaField field : metaTable.MetaFields.values()) {
				if (field.getUILocation() == EBillFieldLocation.ebflHead) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * Column c takes its key and caption from the data row's field in c, else from the first row
	 * with a field in c; widths and hidden columns come from the grid's column definitions.
	 */
	public static void setGridColumns(BillFormGrid2 grid, BillMetaUIGrid metaGrid) {
		int colCount = 0;
		for (BillMetaUIGridRow row : metaGrid.rows.values()) {
			colCount = Math.max(colCount, row.getColFields().size());
		}
		String[] keys = new String[colCount];
		String[] captions = new String[colCount];
		int[] widths = new int[colCount];
		BillMetaUIGridRow dataRow = metaGrid.rows.getMetaDataRow();
		for (int col = 0; col < colCount; col++) {
			BillMetaField field = dataRow != null && col < dataRow.getColFields().size() ? dataRow.getField(col)
					: null;
			if (field == null) {
				for (BillMetaUIGridRow row : metaGrid.rows.values()) {
					if (col < row.getColFields().size() && row.getField(col) != null) {
						field = row.getField(col);
						break;
					}
				}
			}
			keys[col] = field != null ? field.Key : String.valueOf(col);
			captions[col] = field != null && field.Caption != null ? field.Caption : "";
			widths[col] = cellWidth(field);
			BillMetaUIGridColumn column = metaGrid.MetaUIGridColumns != null
					&& col < metaGrid.MetaUIGridColumns.Count() ? metaGrid.MetaUIGridColumns.Item(col) : null;
			if (column != null && column.Width != null && column.Width.intValue() > 0) {
				widths[col] = column.Width.intValue();
			}
		}
		grid.setColumns(keys, captions, widths);
		for (int col = 0; col < colCount; col++) {
			BillMetaUIGridColumn column = metaGrid.MetaUIGridColumns != null
					&& col < metaGrid.MetaUIGridColumns.Count() ? metaGrid.MetaUIGridColumns.Item(col) : null;
			if (column != null && column.Hidden) {
				grid.setColumnVisible(col, false);
			}
		}
	}

	private static int cellWidth(BillMetaField field) {
		if (field == null || !(field.ControlObj instanceof BillMetaUIGridCell)) {
			return 0;
		}
		String width = ((BillMetaUIGridCell) field.ControlObj).Width;
		try {
			return width == null ? 0 : Integer.parseInt(width.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public BillMetaLinkedTable getMetaTable() {
		return metaTable;
	}

	public PanelContainer getPanelContainer() {
		return panelContainer;
	}

	// ---- head ----

	/**
	 * The control of a head field, null when the field has none.
	 */
	public ControlUnit getHeadCtrl(String fieldKey) {
		return fieldKey == null ? null : headCtrls.get(fieldKey);
	}

	public Collection<ControlUnit> getHeadCtrls() {
		return headCtrls.values();
	}

	/**
	 * False for a field without a control.
	 */
	public boolean getHeadVisible(String fieldKey) {
		ControlUnit unit = getHeadCtrl(fieldKey);
		return unit != null && unit.isVisible();
	}

	public void setHeadVisible(String fieldKey, boolean visible) {
		ControlUnit unit = getHeadCtrl(fieldKey);
		if (unit != null) {
			unit.setVisible(visible);
			revalidate();
		}
	}

	public boolean getHeadEnable(String fieldKey) {
		ControlUnit unit = getHeadCtrl(fieldKey);
		return unit != null && unit.isEnable();
	}

	public void setHeadEnable(String fieldKey, boolean enable) {
		ControlUnit unit = getHeadCtrl(fieldKey);
		if (unit != null) {
			unit.setEnable(enable);
		}
	}

	// ---- grids ----

	public int getGridCount() {
		return grids.length;
	}

	/**
	 * An index outside the form's grids throws IndexOutOfBoundsException.
	 */
	public BillFormGrid2 getGrid(int grid) {
		if (grid < 0 || grid >= grids.length) {
			throw new IndexOutOfBoundsException("表单中不存在第" + grid + "个表格.");
		}
		return grids[grid];
	}

	/**
	 * Rows of the grid control, the caption row included.
	 */
	public int getGridRowCount(int grid) {
		return getGrid(grid).getModel().getRowCount();
	}

	public int getGridColumnCount(int grid) {
		return getGrid(grid).getModel().getColumnCount();
	}

	/**
	 * The column of the grid in which some row of the grid holds the field, -1 when none does.
	 */
	public int getColumnIndexByKey(int grid, String fieldKey) {
		BillMetaUIGrid metaGrid = metaTable.getUIGrid(grid);
		for (BillMetaUIGridRow row : metaGrid.rows.values()) {
			ArrayList<BillMetaField> fields = row.getColFields();
			for (int col = 0; col < fields.size(); col++) {
				BillMetaField field = fields.get(col);
				if (field != null && field.Key.equalsIgnoreCase(fieldKey)) {
					return col;
				}
			}
		}
		return -1;
	}

	public Object getCellValue(int grid, int row, int col) {
		return getGrid(grid).getModel().getValueAt(row, col);
	}

	public boolean getColumnVisible(int grid, int col) {
		return getGrid(grid).getColumnVisible(col);
	}

	public void setColumnVisible(int grid, int col, boolean visible) {
		getGrid(grid).setColumnVisible(col, visible);
	}

	public boolean getColumnEnable(int grid, int col) {
		return getGrid(grid).getColumnEnable(col);
	}

	public void setColumnEnable(int grid, int col, boolean enable) {
		getGrid(grid).setColumnEnable(col, enable);
	}

	public boolean getCellEnable(int grid, int row, int col) {
		return getGrid(grid).getCellEnable(row, col);
	}

	/**
	 * refresh false defers re-filtering the grid's rows to the next repaintGrid.
	 */
	public void setRowVisible(int grid, int row, boolean visible, boolean refresh) {
		getGrid(grid).setRowVisible(row, visible, refresh);
	}

	public void repaintGrid(int grid) {
		BillFormGrid2 g = getGrid(grid);
		g.getModel().fireTableDataChanged();
		g.refresh();
	}

	/**
	 * A locked grid shows its data but edits none, and is not enabled.
	 */
	public void setGridLock(int grid, boolean lock) {
		getGrid(grid).setLocked(lock);
		getGrid(grid).setEnabled(!lock);
	}

	public void setRowForeColor(int grid, int row, Color c) {
		getGrid(grid).setRowForeColor(row, c);
	}

	public void setRowBackColor(int grid, int row, Color c) {
		getGrid(grid).setRowBackColor(row, c);
	}

	public void setCellForeColor(int grid, int row, int col, Color c) {
		getGrid(grid).setCellForeColor(row, col, c);
	}

	public void setCellBackColor(int grid, int row, int col, Color c) {
		getGrid(grid).setCellBackColor(row, col, c);
	}
}
