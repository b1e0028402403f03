package com.vellelia.myerp.billui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutFocusTraversalPolicy;

import com.vellelia.myerp.billform.BillForm;
import com.vellelia.myerp.billform.BillFormPanel;
import com.vellelia.myerp.billform.ControlUnit;
import com.vellelia.myerp.billform.PanelContainer;
import com.vellelia.myerp.billform.grid2.BillFormGrid2;
import com.vellelia.myerp.billform.grid2.BillFormTableModel2;
import com.vellelia.myerp.billform.intf.IBillFormPanel;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billmeta.BillMetaUIOpt;
import com.vellelia.myerp.billmeta.BillMetaUIOptCollection;
import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.billui.container.BillContainer;
import com.vellelia.myerp.billui.mod.ModUITrigger;
import com.vellelia.myerp.billui.uiopt.UIOperationCenter;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.ui.IBillFormFocusManager;
import com.vellelia.myerp.common.ui.IBillViewerManager;
import com.vellelia.myerp.common.ui.IChildForm;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

/**
 * The form of a BillViewer: a tool bar with the bill's UI operations over the BillForm, and the
 * moving of values between the form and the viewer's document. Values the user enters go to the
 * viewer (which runs triggers and formulas) and are checked against the field's check rule;
 * selecting a grid row makes it the viewer's active row. Rows, columns and head controls follow
 * the viewer's numbering (grid row 0 is the caption row; row -1 stands for the head).
 */
public class BillUIForm implements IChildForm {
	private final BillViewer viewer;

	private final BillForm billForm;

	private final JPanel panel = new JPanel(new BorderLayout());

	private final JToolBar toolBar = new JToolBar();

	private final TreeMap<String, JButton> optButtons = new TreeMap<String, JButton>(String.CASE_INSENSITIVE_ORDER);

	private final CellStatusManager cellStatusManager = new CellStatusManager(this);

	private final FocusTraversalPolicy focusPolicy = new LayoutFocusTraversalPolicy();

	private boolean loading = false;

	private boolean operationsAdded = false;

	private JDialog dialog;

	private IChildForm parentForm;

	private IBillViewerManager viewerMgr;

	private IBillFormFocusManager focusManager;

	private boolean showFlag = true;

	public BillUIForm(BillViewer viewer) throws Throwable {
		this.viewer = viewer;
		this.viewerMgr = viewer.getInnerViewerMgr();
		this.billForm = new BillForm(viewer.getMetaTable());
		for (ControlUnit unit : billForm.getHeadCtrls()) {
			if (unit.getControlType() == EControlType.etBILLCONTAINER) {
				BillContainer container = new BillContainer(viewer.getInnerViewerMgr());
				unit.getEditor().add(container.getHostComponent(), BorderLayout.CENTER);
				unit.setType(container);
			}
			unit.setValueListener(u -> headEdited(u));
		}
		for (int grid = 0; grid < billForm.getGridCount(); grid++) {
			final int gridIndex = grid;
			final BillFormGrid2 g = billForm.getGrid(grid);
			g.setCellEditListener((row, col, value) -> cellEdited(gridIndex, row, col, value));
			g.getTable().getSelectionModel().addListSelectionListener(e -> {
				if (!e.getValueIsAdjusting() && !loading && g.getSelectedRow() >= 0) {
					viewer.setActiveGrid(gridIndex);
					viewer.setActiveRow(g.getSelectedRow());
				}
			});
		}
		panel.add(toolBar, BorderLayout.NORTH);
		panel.add(billForm, BorderLayout.CENTER);
		addOperation();
	}

	@Override
	public BillViewer getBillViewer() {
		return viewer;
	}

	public BillForm getBillForm() {
		return billForm;
	}

	// ---- moving values ----

	private void headEdited(ControlUnit unit) throws Throwable {
		BillMetaField field = unit.getField();
		if (unit.getControlType() == EControlType.etBUTTON || unit.getControlType() == EControlType.etPICTUREBUTTON
				|| unit.getControlType() == EControlType.etCURSORBMPBTN) {
			ModUITrigger.ProcessUIFldTriggers(viewer, field);
			return;
		}
		Object value = unit.getValue();
		viewer.setValue(-1, -1, field, true, true, true, value);
		cellStatusManager.checkCell(-1, -1, field, value);
	}

	private void cellEdited(int grid, int row, int col, Object value) throws Throwable {
		BillMetaField field = getGridCellField(grid, row, col);
		if (field == null) {
			billForm.getGrid(grid).getModel().setValueAt(value, row, col);
			return;
		}
		viewer.setValue(grid, row, field, true, true, true, value);
		cellStatusManager.checkCell(grid, row, field, value);
	}

	/**
	 * Shows the document's values: every head control and every grid (rows bound anew).
	 */
	public void openBill() throws Throwable {
		loading = true;
		try {
			for (ControlUnit unit : billForm.getHeadCtrls()) {
				if (unit.getField().FieldType != null && unit.getControlType() != EControlType.etBUTTON) {
					unit.setValue(viewer.getValueAt(-1, -1, unit.getField()));
				}
			}
			for (int grid = 0; grid < billForm.getGridCount(); grid++) {
				viewer.loadGridRows(grid);
				loadGridRows(grid);
			}
		} finally {
			loading = false;
		}
	}

	/**
	 * Fills a grid control from the viewer's rows of that grid. The control's caption row shows only
	 * when the grid has no leading fixed row (which then holds the captions).
	 */
	void loadGridRows(int grid) throws Throwable {
		boolean wasLoading = loading;
		loading = true;
		try {
			ArrayList<BKBookmark> rows = viewer.getGridRowList(grid);
			BillFormGrid2 g = billForm.getGrid(grid);
			BillFormTableModel2 model = g.getModel();
			model.setRowCount(BillViewer.HEADER_ROWS);
			model.setRowCount(rows.size());
			g.setRowVisible(0, viewer.getMetaTable().getUIGrid(grid).rows.preFixRowCount() == 0, false);
			for (int row = BillViewer.HEADER_ROWS; row < rows.size(); row++) {
				showRowValues(grid, row);
			}
			setTreeLevels(grid, rows.size());
			g.refresh();
			if (grid == viewer.getActiveGrid() && viewer.getActiveRow() >= BillViewer.HEADER_ROWS
					&& viewer.getActiveRow() < rows.size()) {
				g.setSelectedRow(viewer.getActiveRow());
			}
		} finally {
			loading = wasLoading;
		}
	}

	/**
	 * In a tree grid (a grid whose tree field has a LevelValue formula) every data row gets the level
	 * the formula gives for it; a row whose rowHasChild formula is true but that has no deeper row
	 * after it is marked as a tree whose children are not loaded.
	 */
	private void setTreeLevels(int grid, int rowCount) throws Throwable {
		BillMetaField treeField = viewer.getMetaTable().getUIGrid(grid).GridTreeField;
		if (treeField == null || StringUtil.isBlankOrNull(treeField.LevelValue)) {
			return;
		}
		BillFormGrid2 g = billForm.getGrid(grid);
		int first = viewer.getFirstDataRow(grid);
		int last = Math.min(viewer.getLastDataRow(grid), rowCount - 1);
		int[] levels = new int[rowCount];
		for (int row = first; row <= last; row++) {
			levels[row] = VariantConvertor.toInt(viewer.evaluateAsCurrent(grid, row, treeField, null,
					treeField.LevelValue, treeField.Key + "的层次"));
			g.getModel().setRowLevel(row, levels[row]);
		}
		if (!StringUtil.isBlankOrNull(treeField.rowHasChild)) {
			for (int row = first; row <= last; row++) {
				boolean hasChild = VariantConvertor.toBoolean(viewer.evaluateAsCurrent(grid, row, treeField, null,
						treeField.rowHasChild, treeField.Key + "的子节点"));
				boolean childShown = row < last && levels[row + 1] > levels[row];
				g.setUndefinedTree(row, hasChild && !childShown);
			}
		}
	}

	/**
	 * Shows the document's values of one grid row. A cell of a field outside the document tables
	 * (a caption cell) shows the field's default while it has no value; a grid cell whose field is
	 * never enabled cannot be edited.
	 */
	void showRowValues(int grid, int row) throws Throwable {
		BillFormTableModel2 model = billForm.getGrid(grid).getModel();
		if (row < BillViewer.HEADER_ROWS || row >= model.getRowCount()) {
			return;
		}
		BillFormGrid2 g = billForm.getGrid(grid);
		BillMetaUIGridRow metaRow = viewer.getMetaRow(grid, row);
		for (int col = 0; col < model.getColumnCount(); col++) {
			BillMetaField field = metaRow != null && col < metaRow.getColFields().size() ? metaRow.getField(col) : null;
			Object value = field == null ? null : viewer.getValueAt(grid, row, field);
			if (value == null && field != null && field.getDBLocation() == 0 && Boolean.TRUE.equals(field.HasDefaultValue)
					&& !BillNormal.IsFormula(field.DefaultValue)) {
				value = field.DefaultValue;
			}
			model.setValueAt(value, row, col);
			if (field != null && field.ControlType == EControlType.etGRID
					&& "false".equalsIgnoreCase(field.getEnabledWhen())) {
				g.setCellEnable(row, col, false);
			}
		}
	}

	/**
	 * Shows a field's new value: in its head control, in its cell of the grid row, or (for a grid
	 * field without row) in every row that holds it.
	 */
	void showFieldValue(int grid, int row, BillMetaField field, Object value) throws Throwable {
		ControlUnit unit = billForm.getHeadCtrl(field.Key);
		if (unit != null && field.GridIndex < 0) {
			unit.setValue(value);
			return;
		}
		if (field.GridIndex < 0 || field.GridIndex >= billForm.getGridCount()) {
			return;
		}
		grid = field.GridIndex;
		BillFormTableModel2 model = billForm.getGrid(grid).getModel();
		if (row >= BillViewer.HEADER_ROWS) {
			int col = getColumnOfField(grid, row, field);
			if (col >= 0 && row < model.getRowCount()) {
				model.setValueAt(value, row, col);
			}
			return;
		}
		for (int r = BillViewer.HEADER_ROWS; r < model.getRowCount(); r++) {
			BillMetaUIGridRow metaRow = viewer.getMetaRow(grid, r);
			if (metaRow != null && metaRow.containsField(field)) {
				showRowValues(grid, r);
			}
		}
	}

	/**
	 * The column of the field in the definition row shown at the grid row, -1 when not there.
	 */
	int getColumnOfField(int grid, int row, BillMetaField field) throws Throwable {
		BillMetaUIGridRow metaRow = viewer.getMetaRow(grid, row);
		if (metaRow != null) {
			int col = metaRow.indexOfField(field);
			if (col >= 0) {
				return col;
			}
		}
		return billForm.getColumnIndexByKey(grid, field.Key);
	}

	/**
	 * Lays out a grid control again from its definition (columns may have changed, after an
	 * expansion) and shows its rows.
	 */
	public void RefreshGridControl(int grid) throws Throwable {
		BillFormGrid2 g = billForm.getGrid(grid);
		BillForm.setGridColumns(g, viewer.getMetaTable().getUIGrid(grid));
		viewer.loadGridRows(grid);
		loadGridRows(grid);
	}

	/**
	 * Shows the active grid again; reloadRows binds its rows to the document anew, selectFirst
	 * selects its first data row.
	 */
	public void gridRefresh(boolean reloadRows, boolean selectFirst) throws Throwable {
		int grid = viewer.getActiveGrid();
		if (grid < 0 || grid >= billForm.getGridCount()) {
			return;
		}
		if (reloadRows) {
			viewer.loadGridRows(grid);
		}
		loadGridRows(grid);
		if (selectFirst && viewer.getFirstDataRow(grid) <= viewer.getLastDataRow(grid)) {
			viewer.setActiveRow(viewer.getFirstDataRow(grid));
			billForm.getGrid(grid).setSelectedRow(viewer.getFirstDataRow(grid));
		}
	}

	/**
	 * The value a field shows: its head control's, or its cell's at the grid row.
	 */
	public Object getUIValue(int grid, int row, BillMetaField field) throws Throwable {
		if (grid < 0 || field.GridIndex < 0) {
			ControlUnit unit = billForm.getHeadCtrl(field.Key);
			return unit == null ? null : unit.getValue();
		}
		int col = getColumnOfField(grid, row, field);
		return col < 0 ? null : billForm.getCellValue(grid, row, col);
	}

	/**
	 * The document's value of a grid field at a grid row.
	 */
	public Object getValue(BillMetaField field, int row) throws Throwable {
		return viewer.getValueAt(field.GridIndex, row, field);
	}

	public CellStatusManager getCellStatusManager() {
		return cellStatusManager;
	}

	// ---- status ----

	/**
	 * A bill none of whose tables is written to the database is read-only.
	 */
	public boolean isReadOnly() {
		return !viewer.getMetaTable().hasUpdateTable();
	}

	/**
	 * Applies the VisibleWhen/EnabledWhen formulas of head fields, grid columns (of fields defined
	 * as grid cells) and grids; a read-only bill also gets its head disabled and its grids locked.
	 */
	public void doWillSetUIStatus() throws Throwable {
		boolean readOnly = isReadOnly();
		for (ControlUnit unit : billForm.getHeadCtrls()) {
			BillMetaField field = unit.getField();
			unit.setVisible(evaluateFlag(field.getVisibleWhen(), field.Key + "的可见性"));
			unit.setEnable(!readOnly && evaluateFlag(field.getEnabledWhen(), field.Key + "的可用性"));
		}
		for (int grid = 0; grid < billForm.getGridCount(); grid++) {
			BillMetaUIGrid metaGrid = viewer.getMetaTable().getUIGrid(grid);
			BillFormGrid2 g = billForm.getGrid(grid);
			g.setVisible(evaluateFlag(metaGrid.VisibleWhen, metaGrid.Key + "的可见性"));
			g.setEnabled(evaluateFlag(metaGrid.EnabledWhen, metaGrid.Key + "的可用性"));
			g.setLocked(readOnly);
			for (int col = 0; col < billForm.getGridColumnCount(grid); col++) {
				BillMetaField field = getGridField(grid, col);
				if (field != null && field.ControlType == EControlType.etGRID) {
					g.setColumnVisible(col, evaluateFlag(field.getVisibleWhen(), field.Key + "的可见性"));
					g.setColumnEnable(col, evaluateFlag(field.getEnabledWhen(), field.Key + "的可用性"));
				}
			}
		}
		repaint();
	}

	/**
	 * A blank condition is true; "true"/"false" are taken as they are; anything else is evaluated.
	 */
	private boolean evaluateFlag(String condition, String des) throws Throwable {
		if (StringUtil.isBlankOrNull(condition) || "true".equalsIgnoreCase(condition.trim())) {
			return true;
		}
		if ("false".equalsIgnoreCase(condition.trim())) {
			return false;
		}
		return viewer.evaluateBoolean(condition, des);
	}

	/**
	 * In an editable bill, every grid that allows new rows and has no data row gets one.
	 */
	public void doWillAddNewRow() throws Throwable {
		if (isReadOnly()) {
			return;
		}
		int saveGrid = viewer.getActiveGrid();
		int saveRow = viewer.getActiveRow();
		for (int grid = 0; grid < billForm.getGridCount(); grid++) {
			if (!viewer.getGridBehavior().getDenyGridAddnew(grid)
					&& viewer.getFirstDataRow(grid) > viewer.getLastDataRow(grid)) {
				viewer.setActiveGrid(grid);
				viewer.addNewRow();
			}
		}
		viewer.setActiveGrid(saveGrid);
		viewer.setActiveRow(saveRow);
	}

	// ---- fields ----

	/**
	 * Shows or hides a head field's control, or a grid field's column.
	 */
	public void setFieldVisible(BillMetaField field, boolean visible) {
		if (field.GridIndex < 0) {
			billForm.setHeadVisible(field.Key, visible);
			return;
		}
		int col = billForm.getColumnIndexByKey(field.GridIndex, field.Key);
		if (col >= 0) {
			billForm.setColumnVisible(field.GridIndex, col, visible);
		}
	}

	/**
	 * Enables a head field's control (row -1), a grid field's whole column (row -1), or its cell in
	 * a grid row.
	 */
	public void setFieldEnable(BillMetaField field, int row, boolean enable) throws Throwable {
		if (field.GridIndex < 0) {
			billForm.setHeadEnable(field.Key, enable);
			return;
		}
		if (row < 0) {
			int col = billForm.getColumnIndexByKey(field.GridIndex, field.Key);
			if (col >= 0) {
				billForm.setColumnEnable(field.GridIndex, col, enable);
			}
			return;
		}
		int col = getColumnOfField(field.GridIndex, row, field);
		if (col >= 0) {
			billForm.getGrid(field.GridIndex).setCellEnable(row, col, enable);
		}
	}

	/**
	 * The field of a grid column: the data row's field, else the first field in that column.
	 */
	public BillMetaField getGridField(int grid, int col) {
		BillMetaUIGrid metaGrid = viewer.getMetaTable().getUIGrid(grid);
		BillMetaUIGridRow dataRow = metaGrid.rows.getMetaDataRow();
		if (dataRow != null && col < dataRow.getColFields().size() && dataRow.getField(col) != null) {
			return dataRow.getField(col);
		}
		for (BillMetaUIGridRow row : metaGrid.rows.values()) {
			if (col < row.getColFields().size() && row.getField(col) != null) {
				return row.getField(col);
			}
		}
		return null;
	}

	/**
	 * The field at a cell of a grid row, null when the cell has none.
	 */
	public BillMetaField getGridCellField(int grid, int row, int col) {
		try {
			BillMetaUIGridRow metaRow = viewer.getMetaRow(grid, row);
			if (metaRow == null || col < 0 || col >= metaRow.getColFields().size()) {
				return null;
			}
			return metaRow.getField(col);
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
	}

	/**
	 * The grid column of a grid field (its place in the expanded grid when it has one).
	 */
	public int pGetGridCol(BillMetaField field) {
		if (field.getColIndexInExpandedGrid() >= 0) {
			return field.getColIndexInExpandedGrid();
		}
		return billForm.getColumnIndexByKey(field.GridIndex, field.Key);
	}

	/**
	 * Binds a grid row to a bookmark (rows past the end are added to the grid).
	 */
	public void setRowBookMark(int grid, int row, BKBookmark bkmk) {
		try {
			viewer.setRowBookmark(grid, row, bkmk);
			BillFormTableModel2 model = billForm.getGrid(grid).getModel();
			if (row >= model.getRowCount()) {
				model.setRowCount(row + 1);
			}
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
	}

	/**
	 * Rows of the grid control, the caption row included.
	 */
	public int getGridRows(int grid) {
		return billForm.getGridRowCount(grid);
	}

	/**
	 * Moves the focus to a field: keyAndRow holds the field key and, for a grid field, the grid row.
	 */
	public void setFieldFocus(Object[] keyAndRow) {
		BillMetaField field = viewer.getMetaTable().MetaFields.ItemNotNull((String) keyAndRow[0]);
		if (field.GridIndex < 0 || field.getUILocation() == EBillFieldLocation.ebflHead) {
			ControlUnit unit = billForm.getHeadCtrl(field.Key);
			if (unit != null) {
				unit.getEditor().requestFocusInWindow();
			}
			return;
		}
		int row = keyAndRow.length > 1 && keyAndRow[1] != null ? ((Number) keyAndRow[1]).intValue() : viewer.getActiveRow();
		BillFormGrid2 g = billForm.getGrid(field.GridIndex);
		g.setSelectedRow(row);
		JTable table = g.getTable();
		int col = billForm.getColumnIndexByKey(field.GridIndex, field.Key);
		int viewRow = row >= 0 && row < g.getModel().getRowCount() ? table.convertRowIndexToView(row) : -1;
		int viewCol = col >= 0 ? table.convertColumnIndexToView(col) : -1;
		if (viewRow >= 0 && viewCol >= 0) {
			table.changeSelection(viewRow, viewCol, false, false);
		}
		table.requestFocusInWindow();
	}

	// ---- operations ----

	/**
	 * Enables or disables a UI operation (its button and running it).
	 */
	public void setOptEnabled(String optKey, boolean enable) {
		((UIOperationCenter) viewer.getUIOperationCenter()).setOptEnabled(optKey, enable);
		JButton button = optButtons.get(optKey);
		if (button != null) {
			button.setEnabled(enable);
		}
	}

	/**
	 * Puts a button for each UI operation of the bill on the tool bar (once).
	 */
	@Override
	public void addOperation() throws Throwable {
		if (operationsAdded) {
			return;
		}
		operationsAdded = true;
		BillMetaUIOptCollection opts = viewer.getMetaTable().getUIOptCollection();
		if (opts != null) {
			for (BillMetaUIOpt opt : opts.values()) {
				final String key = opt.Key;
				JButton button = new JButton(StringUtil.isBlankOrNull(opt.Caption) ? key : opt.Caption);
				button.addActionListener(e -> runOperation(key));
				optButtons.put(key, button);
				toolBar.add(button);
			}
		}
		toolBar.setVisible(!optButtons.isEmpty());
	}

	private void runOperation(String key) {
		try {
			viewer.getUIOperationCenter().doOpt(key);
		} catch (Throwable e) {
			if (viewerMgr != null) {
				viewerMgr.showErrorBox(e);
			} else {
				e.printStackTrace();
			}
		}
	}

	// ---- form ----

	/**
	 * Shows or hides a tab page (or any panel) of the form by key; an unknown key throws BKError.
	 */
	public static void doSetTabVisible(BillViewer viewer, PanelContainer container, String key, boolean visible) {
		IBillFormPanel p = container.getPanel(key);
		if (!(p instanceof BillFormPanel)) {
			throw new BKError("表单中不存在Key为" + key + "的tab对象.");
		}
		((BillFormPanel) p).setPageVisible(visible);
	}

	public void repaint() {
		panel.revalidate();
		panel.repaint();
	}

	@Override
	public JComponent getPanel() {
		return panel;
	}

	@Override
	public String getCaption() {
		BillMetaLinkedTable metaTable = viewer.getMetaTable();
		return metaTable.Caption == null ? metaTable.Key : metaTable.Caption;
	}

	@Override
	public String getMetaKey() {
		return viewer.getMetaKey();
	}

	@Override
	public boolean hasChild() {
		return viewer.getBillChild() != null;
	}

	@Override
	public IChildForm getParentForm(IBillViewerManager billViewerMgr) {
		if (parentForm != null) {
			return parentForm;
		}
		BillViewer parent = viewer.getBillParent();
		return parent == null ? null : parent.getBillUIForm();
	}

	@Override
	public void setParentForm(IChildForm targetForm) {
		this.parentForm = targetForm;
	}

	@Override
	public void doPostCloseOperation() throws Throwable {
		doPostCloseOperation(viewerMgr, false);
	}

	/**
	 * The bill's close operation (CloseUIOptKey) runs when the form closes.
	 */
	@Override
	public void onClose() throws Throwable {
		String closeOpt = viewer.getMetaTable().CloseUIOptKey;
		if (!StringUtil.isBlankOrNull(closeOpt)) {
			viewer.getUIOperationCenter().doOpt(closeOpt);
		}
	}

	@Override
	public JDialog getDialog() {
		return dialog;
	}

	@Override
	public void setDialog(JDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Focuses the first visible, enabled head control.
	 */
	@Override
	public void initFocus() {
		for (ControlUnit unit : billForm.getHeadCtrls()) {
			if (unit.isVisible() && unit.isEnable() && unit.getEditor().isFocusable()) {
				unit.getEditor().requestFocusInWindow();
				return;
			}
		}
	}

	@Override
	public void onActivate() {
		repaint();
	}

	@Override
	public FocusTraversalPolicy getFocusTraversalPolicy() {
		return focusPolicy;
	}

	@Override
	public void setBillFormFocusManager(IBillFormFocusManager focusManager) {
		this.focusManager = focusManager;
	}

	@Override
	public boolean isOnTaskbar() {
		return false;
	}

	@Override
	public boolean isFormVisible() {
		return showFlag && panel.isShowing();
	}

	/**
	 * Commits a cell still being edited.
	 */
	@Override
	public void preClose() {
		for (int grid = 0; grid < billForm.getGridCount(); grid++) {
			JTable table = billForm.getGrid(grid).getTable();
			if (table.isEditing()) {
				table.getCellEditor().stopCellEditing();
			}
		}
	}

	@Override
	public void setShowFlag(boolean isShowFlag) {
		this.showFlag = isShowFlag;
	}

	@Override
	public void updateLayout4Dialog() {
		repaint();
		if (dialog != null) {
			dialog.pack();
		}
	}

	/**
	 * Removes the viewer from the manager's viewers.
	 */
	@Override
	public void doPostCloseOperation(IBillViewerManager billViewerMgr, boolean isCloseAll) throws Throwable {
		if (billViewerMgr != null) {
			billViewerMgr.removeViewer(viewer.getMetaKey(), viewer.getViewID());
		}
	}

	@Override
	public void setViewerMgr(IBillViewerManager billViewerMgr) {
		this.viewerMgr = billViewerMgr;
	}

	@Override
	public IBillViewerManager getViewerMgr() {
		return viewerMgr;
	}

	@Override
	public boolean isOpenOnce() {
		return false;
	}

	@Override
	public int getToolGroupIndex() {
		return 0;
	}

	@Override
	public void showToolBar(boolean isShow) {
		toolBar.setVisible(isShow);
	}

	@Override
	public boolean isToolBarVisible() {
		return toolBar.isVisible();
	}

	@Override
	public boolean isDenyClose() {
		return viewer.getMetaTable().DenyClose;
	}

	@Override
	public Component toHostComponent() {
		return panel;
	}

	@Override
	public boolean hasToolBar() {
		return !optButtons.isEmpty();
	}
}
