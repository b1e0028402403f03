/*
 * Wraps one BillViewer and exposes it through the IViewer and IExpEvaluate interfaces, so callers
 * can read and change a bill form's head fields, grid cells, visibility, enablement, rows and UI
 * variables. Most methods first check that the grid index exists in the metadata, that the field
 * key exists in the meta table, or that the UI form is loaded, then delegate to the bill viewer,
 * its bill form or its UI form. Methods that change what is shown repaint afterwards. Every method
 * shares the single wrapped viewer, and clear() nulls it, so the handle is unusable once UIClose
 * has run. Further helpers save and restore document row sets, merge dimension values from the
 * expanded grid matrix, and create or reuse child viewers inside container fields.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billform.ControlUnit;
import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridFixRow;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.billui.BillFormHelp;
import com.vellelia.myerp.billui.BillUIForm;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.IBillViewerMgr;
import com.vellelia.myerp.billui.container.IBillContainer;
import com.vellelia.myerp.billui.container.IUnitBillContainer;
import com.vellelia.myerp.billui.globalformula.FieldNode;
import com.vellelia.myerp.billui.globalformula.GlobalFormulaManager;
import com.vellelia.myerp.billui.uiopt.IUIOperationCenter;
import com.vellelia.myerp.common.IExpEvaluate;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.ui.IChildForm;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.exp.dependence.ParsedExp;
import com.vellelia.myerp.expand.Cell;
import com.vellelia.myerp.expand.Column;
import com.vellelia.myerp.expand.FieldMatrix;
import com.vellelia.myerp.expand.Row;
import com.vellelia.myerp.uicontroldesign.bill.prop.EBillProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * getParentViewer, getChildViewer and the container methods create a new Viewer each time they are
 * called, so two handles to the same bill viewer are distinct objects, and each has its own grid
 * cache.
 */
public class Viewer implements IViewer, IExpEvaluate {

	/**
	 * Leaves _billViewer null; the single-argument constructor is the one that binds a bill
	 * viewer.
	 */
	public Viewer() {
	}

	public Viewer(BillViewer billView) {
		this._billViewer = billView;
	}

	/**
	 * The wrapped viewer that every operation reads from. clear() sets it to null, and UIClose
	 * calls clear() in its finally block.
	 */
	private BillViewer _billViewer;
	/**
	 * Lazily sized to the meta table's grid count on the first getGrid call; holds at most one
	 * Grid wrapper per index.
	 */
	private IGrid[] grids;

	@Override
	public IEnv getEnv() throws Throwable {
		return _billViewer.getEnv();
	}

	@Override
	public IDocument getDocument() throws Throwable {
		// A new Document wrapper is built on each call around the viewer's current bill document.
		return new Document(_billViewer.getBillDoc());
	}

	@Override
	public IViewer getParentViewer() throws Throwable {
		BillViewer parent = _billViewer.getBillParent();
		if (parent != null) {
			return new Viewer(parent);
		}
		return null;
	}

	@Override
	public IViewer getChildViewer() throws Throwable {
		BillViewer child = _billViewer.getBillChild();
		if (child != null) {
			return new Viewer(child);
		}
		return null;
	}

	@Override
	public int getActiveGrid() throws Throwable {
		return _billViewer.getActiveGrid();
	}

	@Override
	public int getActiveRow() throws Throwable {
		return _billViewer.getActiveRow();
	}

	@Override
	public void setActiveGrid(int gridIndex) throws Throwable {
		_billViewer.setActiveGrid(gridIndex);
	}

	@Override
	public void setActiveRow(int rowindex) throws Throwable {
		_billViewer.setActiveRow(rowindex);
	}

	@Override
	public int getGridRowCount(int gridIndex) throws Throwable {
		// The grid index is validated before the loaded-form check, so an invalid index is
		// reported even when no UI form is loaded.
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getGridRowCount");
		return _billViewer.getBillForm().getGridRowCount(gridIndex);
	}

	@Override
	public int getGridFirstDataRow(int gridIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getGridFirstDataRow");
		return _billViewer.getFirstDataRow(gridIndex);
	}

	@Override
	public int getGridLastDataRow(int gridIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getGridLastDataRow");
		return _billViewer.getLastDataRow(gridIndex);
	}

	@Override
	public int getGridColumnCount(int gridIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getGridColumnCount");
		return _billViewer.getBillForm().getGridColumnCount(gridIndex);
	}

	@Override
	public int getGridColumnIndexByKey(String fieldKey) throws Throwable {
		checkLoadUIForm("getGridColumnCount");
		checkFieldKeyInTable(fieldKey);
		BillMetaField metaFld = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		// A column index of -1 means the field has no position in the expanded grid, so the column
		// is looked up by key in the field's grid on the bill form.
		int colIndex = metaFld.getColIndexInExpandedGrid();
		if (colIndex == -1) {
			int gridIndex = this.getGridIndexByFieldKey(fieldKey);
			colIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);
		}
		return colIndex;
	}

	@Override
	public Object getHeadFieldValue(String fieldKey) throws Throwable {
		checkFieldKeyInTable(fieldKey);
		// Head fields and fixed-row fields are both read by key through getValue, so the two
		// getters behave the same.
		return _billViewer.getValue(fieldKey);
	}

	@Override
	public Object getGridFixRowFieldValue(String fieldKey) throws Throwable {
		checkFieldKeyInTable(fieldKey);
		return _billViewer.getValue(fieldKey);
	}

	@Override
	public Object getCellValue(String fieldKey, int rowIndex) throws Throwable {
		checkLoadUIForm("getCellValue");
		checkFieldKeyInTable(fieldKey);
		BillMetaField field = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		int gridIndex = field.GridIndex;
		// A negative GridIndex marks a field that is not a grid column, such as a head field, so a
		// cell address cannot be formed for it.
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		// The expanded-grid column index is preferred, with the same fallback to the form lookup
		// that getGridColumnIndexByKey uses.
		int columnIndex = field.getColIndexInExpandedGrid();
		if (columnIndex == -1) {
			columnIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);
		}
		return _billViewer.getBillForm().getCellValue(gridIndex, rowIndex, columnIndex);
	}

	@Override
	public Object getCellValue(int gridIndex, int rowIndex, int columnIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getCellValue");
		return _billViewer.getBillForm().getCellValue(gridIndex, rowIndex, columnIndex);
	}

	@Override
	public void setHeadFieldValue(String fieldKey, Object value, boolean runTriggers) throws Throwable {
		checkFieldKeyInTable(fieldKey);
		_billViewer.setValue(fieldKey, runTriggers, true, value);
	}

	@Override
	public void setGridFixRowFieldValue(String fieldKey, Object value, boolean runTriggers) throws Throwable {
		checkFieldKeyInTable(fieldKey);
		_billViewer.setValue(fieldKey, runTriggers, true, value);
	}

	@Override
	public void setCellValue(String fieldKey, int rowIndex, Object value, boolean runTriggers) throws Throwable {
		checkFieldKeyInTable(fieldKey);
		BillMetaField metaFld = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		// The grid index comes from the same metadata field as metaFld, so the negative check
		// rejects head fields before any write happens.
		int gridIndex = this.getGridIndexByFieldKey(fieldKey);
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		_billViewer.setValue(gridIndex, rowIndex, metaFld, runTriggers, true, true, value);
	}

	@Override
	public void setCellValue(int gridIndex, int rowIndex, int columnIndex, Object value, boolean runTriggers)
			throws Throwable {
		checkGridIndexValid(gridIndex);
		// The field is found from the UI form's cell at that position. The key-based setValue
		// overload is then reused, so triggers run the same way as in the key-based setCellValue.
		BillMetaField metaFld = this.getFieldByRowAndColumn(gridIndex, rowIndex, columnIndex);

		_billViewer.setValue(gridIndex, rowIndex, metaFld, runTriggers, true, true, value);
	}

	@Override
	public boolean getHeadFieldVisible(String fieldKey) throws Throwable {
		checkLoadUIForm("getHeadFieldVisible");
		checkFieldKeyInTable(fieldKey);

		return _billViewer.getBillForm().getHeadVisible(fieldKey);
	}

	@Override
	public void setHeadFieldVisible(String fieldKey, boolean visible) throws Throwable {
		checkLoadUIForm("setHeadFieldVisible");
		checkFieldKeyInTable(fieldKey);

		_billViewer.getBillForm().setHeadVisible(fieldKey, visible);
		// Repainting is needed because setHeadVisible only changes the form state and does not
		// redraw it.
		_billViewer.getBillUIForm().repaint();
	}

	@Override
	public boolean getColumnVisible(String fieldKey) throws Throwable {
		checkLoadUIForm("getColumnVisible");
		checkFieldKeyInTable(fieldKey);
		int gridIndex = this.getGridIndexByFieldKey(fieldKey);
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		int columnIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);
		return _billViewer.getBillForm().getColumnVisible(gridIndex, columnIndex);
	}

	@Override
	public boolean getColumnVisible(int gridIndex, int columnIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getColumnVisible");

		return _billViewer.getBillForm().getColumnVisible(gridIndex, columnIndex);
	}

	@Override
	public void setColumnVisible(String fieldKey, boolean visible) throws Throwable {
		checkLoadUIForm("setColumnVisible");
		checkFieldKeyInTable(fieldKey);
		BillMetaField metaField = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		int gridIndex = metaField.GridIndex;
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		// Visibility is applied to the metadata field through the UI form rather than by column
		// index, so the by-index overload resolves the field and comes back here.
		_billViewer.getBillUIForm().setFieldVisible(metaField, visible);
		_billViewer.getBillUIForm().repaint();
	}

	@Override
	public void setColumnVisible(int gridIndex, int columnIndex, boolean visible) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("setColumnVisible");
		// The column is mapped to its grid field, and the key-based overload does the checks and
		// the repaint.
		BillMetaField fld = this._billViewer.getBillUIForm().getGridField(gridIndex, columnIndex);
		setColumnVisible(fld.Key, visible);

	}

	@Override
	public void setRowVisible(int gridIndex, int rowIndex, boolean visible) throws Throwable {
		// Runs without the grid-index and loaded-form checks that the other row and cell methods
		// perform.
		_billViewer.getBillForm().setRowVisible(gridIndex, rowIndex, visible, true);
	}

	@Override
	public boolean getHeadFieldEnable(String fieldKey) throws Throwable {
		checkLoadUIForm("getHeadFieldEnable");
		checkFieldKeyInTable(fieldKey);

		return _billViewer.getBillForm().getHeadEnable(fieldKey);
	}

	@Override
	public void setHeadFieldEnable(String fieldKey, boolean enable) throws Throwable {
		checkLoadUIForm("setHeadFieldEnable");
		checkFieldKeyInTable(fieldKey);

		BillMetaField metaField = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		// setCellEnable uses the same setFieldEnable with a real row index; for a head field -1 is
		// passed as the row.
		_billViewer.getBillUIForm().setFieldEnable(metaField, -1, enable);
		_billViewer.getBillUIForm().repaint();
	}

	@Override
	public boolean getColumnEnable(String fieldKey) throws Throwable {
		checkLoadUIForm("getColumnEnable");
		checkFieldKeyInTable(fieldKey);
		// Unlike getColumnVisible's sibling that reads GridIndex directly, this one resolves the
		// grid through getGridIndexByFieldKey; both return the field's GridIndex.
		int gridIndex = this.getGridIndexByFieldKey(fieldKey);
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		int columnIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);
		return _billViewer.getBillForm().getColumnEnable(gridIndex, columnIndex);
	}

	@Override
	public boolean getColumnEnable(int gridIndex, int columnIndex) throws Throwable {
		checkLoadUIForm("getColumnEnable");
		checkGridIndexValid(gridIndex);

		return _billViewer.getBillForm().getColumnEnable(gridIndex, columnIndex);
	}

	@Override
	public void setColumnEnable(String fieldKey, boolean enable) throws Throwable {
		checkLoadUIForm("setColumnEnable");
		checkFieldKeyInTable(fieldKey);
		int gridIndex = this.getGridIndexByFieldKey(fieldKey);
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		int columnIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);
		// Enablement is set on the bill form by grid and column, then the UI form is repainted to
		// show the change.
		_billViewer.getBillForm().setColumnEnable(gridIndex, columnIndex, enable);
		_billViewer.getBillUIForm().repaint();

	}

	@Override
	public void setColumnEnable(int gridIndex, int columnIndex, boolean enable) throws Throwable {
		checkLoadUIForm("setColumnEnable");
		checkGridIndexValid(gridIndex);

		_billViewer.getBillForm().setColumnEnable(gridIndex, columnIndex, enable);
		_billViewer.getBillUIForm().repaint();
	}

	@Override
	public boolean getCellEnable(String fieldKey, int rowIndex) throws Throwable {
		checkLoadUIForm("getCellEnable");
		checkFieldKeyInTable(fieldKey);
		int gridIndex = this.getGridIndexByFieldKey(fieldKey);
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		int columnIndex = _billViewer.getBillForm().getColumnIndexByKey(gridIndex, fieldKey);

		return _billViewer.getBillForm().getCellEnable(gridIndex, rowIndex, columnIndex);
	}

	@Override
	public boolean getCellEnable(int gridIndex, int rowIndex, int columnIndex) throws Throwable {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getCellEnable");

		return _billViewer.getBillForm().getCellEnable(gridIndex, rowIndex, columnIndex);
	}

	@Override
	public void setCellEnable(String fieldKey, int rowIndex, boolean enable) throws Throwable {
		checkLoadUIForm("setCellEnable");
		checkFieldKeyInTable(fieldKey);
		BillMetaField metaFld = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		int gridIndex = metaFld.GridIndex;
		if (gridIndex < 0) {
			throw new RuntimeException(fieldKey + "字段 不是表格列字段");
		}
		// The row index goes with the field so that only that row's cell changes, not the whole
		// column.
		_billViewer.getBillUIForm().setFieldEnable(metaFld, rowIndex, enable);
		_billViewer.getBillUIForm().repaint();
	}

	@Override
	public void setCellEnable(int gridIndex, int rowIndex, int columnIndex, boolean enable) throws Throwable {
		checkLoadUIForm("setCellEnable");
		checkGridIndexValid(gridIndex);
		BillUIForm uiForm = _billViewer.getBillUIForm();
		// The field at that cell is resolved first because setFieldEnable works on metadata
		// fields, not on raw column positions.
		BillMetaField metaFld = uiForm.getGridCellField(gridIndex, rowIndex, columnIndex);
		uiForm.setFieldEnable(metaFld, rowIndex, enable);
		uiForm.repaint();
	}

	@Override
	public int addNewRow(int gridIndex, int rowIndex) throws Throwable {
		checkLoadUIForm("addNewRow");
		checkGridIndexValid(gridIndex);
		// The bill viewer's addNewRow takes no position, so the target grid and row are set as
		// active first. They are not restored afterwards, so the active position stays on the
		// given grid and row.
		_billViewer.setActiveGrid(gridIndex);
		_billViewer.setActiveRow(rowIndex);
		int row = _billViewer.addNewRow();
		_billViewer.getBillForm().repaintGrid(gridIndex);

		return row;
	}

	@Override
	public void deleteRow(int gridIndex, int rowIndex) throws Throwable {
		checkLoadUIForm("deleteRow");
		checkGridIndexValid(gridIndex);
		// The same active-position setup as addNewRow. After the deletion the active grid remains
		// the given one.
		_billViewer.setActiveGrid(gridIndex);
		_billViewer.setActiveRow(rowIndex);
		_billViewer.deleteRow();
		_billViewer.getBillForm().repaintGrid(gridIndex);
	}

	@Override
	public boolean isReadOnly() throws Throwable {
		checkLoadUIForm("isReadOnly");
		return _billViewer.getBillUIForm().isReadOnly();
	}

	@Override
	public void showData() throws Throwable {
		checkLoadUIForm("showData");
		_billViewer.getBillUIForm().openBill();
	}

	@Override
	public void showGridData(int gridIndex) throws Throwable {
		checkLoadUIForm("showGridData");
		checkGridIndexValid(gridIndex);

		// gridRefresh takes no grid argument, so the active grid is switched to the target for the
		// refresh, and the old grid and row are put back afterwards.
		int oldGridIndex = _billViewer.getActiveGrid();
		int oldRowIndex = _billViewer.getActiveRow();

		_billViewer.setActiveGrid(gridIndex);

		_billViewer.getBillUIForm().gridRefresh(true, false);

		_billViewer.setActiveGrid(oldGridIndex);
		_billViewer.setActiveRow(oldRowIndex);
	}

	@Override
	public void open() throws Throwable {
		// Shows the bill through the viewer, then runs the UI form's status and add-new-row steps.
		// This is the path show() uses when no UI form is loaded yet.
		_billViewer.showBill(false, true, Boolean.valueOf(true), Boolean.valueOf(false), Boolean.valueOf(false));
		_billViewer.getBillUIForm().doWillSetUIStatus();
		_billViewer.getBillUIForm().doWillAddNewRow();
	}

	@Override
	public void show(boolean modaless) throws Throwable {
		// Opening first makes sure a UI form exists before the modal flag is applied and the form
		// is shown.
		if (_billViewer.getBillUIForm() == null) {
			open();
		}
		// The flag is inverted: show(true) for a modeless window passes false as the modal
		// setting.
		boolean bMbSelf = !modaless;
		_billViewer.setMbModal(bMbSelf);
		_billViewer.show(bMbSelf, true);
	}

	@Override
	public IViewer UIClose() throws Throwable {
		try {
			// The returned handle wraps whatever viewer the bill viewer's UIClose yields. The
			// finally block runs clear() even if closing throws, so this handle is released in
			// every case.
			BillViewer view = _billViewer.UIClose();
			if (view == null) {
				return null;
			}

			return new Viewer(view);
		} finally {
			clear();
		}
	}

	@Override
	public void setUIOptEnable(String uiOptKey, boolean enable) throws Throwable {
		checkLoadUIForm("setUIOptEnable");
		_billViewer.getBillUIForm().setOptEnabled(uiOptKey, enable);
	}

	@Override
	public void runUIOperation(String uiOptKey) throws Throwable {
		// No loaded-form check here; the viewer's operation center runs the operation named by the
		// key.
		IUIOperationCenter optCenter = this._billViewer.getUIOperationCenter();
		optCenter.doOpt(uiOptKey);
	}

	@Override
	public void clear() {
		// After this, any call that reaches _billViewer fails with a NullPointerException,
		// including the checks themselves.
		_billViewer = null;
	}

	@Override
	public String evaluateString(String exp, String des) throws Throwable {
		return _billViewer.evaluateString(exp, des);
	}

	@Override
	public Object evaluate(String exp, String des) throws Throwable {
		// Unlike evaluateString and evaluateBoolean, which delegate directly, this goes through
		// the UI expression evaluator against the meta table with the expression property.
		return _billViewer.getUIExp().evaluate(_billViewer.getMetaTable(), EBillProperty.ebpExp, exp, des);
	}

	@Override
	public boolean evaluateBoolean(String exp, String des) throws Throwable {
		return _billViewer.evaluateBoolean(exp, des);
	}

	@Override
	public double getDouble(String exp) throws Throwable {
		return _billViewer.getDouble(exp);
	}

	@Override
	public boolean isDimensionCell(int gridIndex, int rowIndex, int colIndex) {
		// Answers true only when the cell's field, or the data field it links to, is stored in a
		// table whose property item has the dimension table type. An empty cell, a negative DB
		// location or a missing property item all give false.
		BillMetaField metaField = this.getFieldByRowAndColumn(gridIndex, rowIndex, colIndex);
		if (metaField == null) {
			return false;
		}
		BillMetaField srcField = null;
		// A linked data field takes precedence, because its storage location decides where the
		// value really lives.
		if (metaField.getLinkDataFld() == null) {
			srcField = metaField;
		} else {
			srcField = metaField.getLinkDataFld();
		}

		int DBLocation = srcField.getDBLocation();
		if (DBLocation < 0) {
			return false;
		}
		BillMetaLinkedTable metaTable = _billViewer.getMetaTable();
		BillMetaTablePropItem metaPropItem = metaTable.PropItems.Item(DBLocation);
		if (metaPropItem != null && metaPropItem.TableType == BillMetaTablePropItem.Type_Dimension) {
			return true;
		}
		return false;
	}

	/**
	 * The description is used only to build the error message thrown when the UI form is not yet
	 * loaded.
	 */
	private void checkLoadUIForm(String desc) {
		if (_billViewer.getBillUIForm() == null) {
			throw new RuntimeException("界面还没有载入，无法执行" + desc + "操作");
		}
	}

	/**
	 * Throws with the form's meta key and the missing field key in the message, so a misspelled
	 * key fails before any form access.
	 */
	private void checkFieldKeyInTable(String fieldKey) {
		if (!_billViewer.getMetaTable().MetaFields.exists(fieldKey)) {
			throw new RuntimeException(_billViewer.getMetaKey() + "表单中不存在" + fieldKey + "字段,请检查");
		}
	}

	/**
	 * A grid index counts as valid only when the meta table has a UI grid for it.
	 */
	private void checkGridIndexValid(int gridIndex) {
		if (_billViewer.getMetaTable().getUIGrid(gridIndex) == null) {
			throw new RuntimeException("gridIndex=" + gridIndex + "无效,请检查");
		}
	}

	/**
	 * Returns the field's GridIndex as stored in the metadata; a negative value means the field is
	 * not a grid column.
	 */
	private int getGridIndexByFieldKey(String fieldKey) {
		BillMetaField oFld = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		return oFld.GridIndex;
	}

	/**
	 * Also runs the grid-index and loaded-form checks. Returns null when the UI form has no field
	 * at that cell.
	 */
	private BillMetaField getFieldByRowAndColumn(int gridIndex, int rowIndex, int columnIndex) {
		checkGridIndexValid(gridIndex);
		checkLoadUIForm("getFieldByRowAndColumn");
		Object o = _billViewer.getBillUIForm().getGridCellField(gridIndex, rowIndex, columnIndex);
		if (o != null) {
			return (BillMetaField) o;
		}
		return null;
	}

	/**
	 * Records row sets into the map under keys built from the document index. Tables are 1-based
	 * and use "Rst", for example document 0, table 2 gives "0Rst2". Grids are 0-based and use
	 * "SubRst", for example grid 1 gives "0SubRst1". A table is recorded only when
	 * getUnUpdateDBHasSerialed is true for it.
	 */
	private void pNoteBillDocRst(BillDocument oBillDoc, HashMap<String, BKRowSet> oNoteRst, int nDocIndex) {
		BillMetaLinkedTable oTable = oBillDoc.getMetaTable();
		for (int i = 1; i <= oTable.GetTableCount(); i++)
		{
			BillMetaTablePropItem tablePropItem = oTable.getTablePropItem(i);
			if (tablePropItem != null) {
				if (!oBillDoc.getUnUpdateDBHasSerialed(i)) {
					continue;
				}
				oNoteRst.put(String.valueOf(nDocIndex) + "Rst" + String.valueOf(i), oBillDoc.getRst(i));
			}
		}
		BillMetaUIGrid uiGrid;

		// Declared outside the loop, so a grid whose table index is in range but has no property
		// item keeps the flag values from the previous grid.
		boolean bUpdateDB = false;
		boolean bLoadDataEveryTime = false;

		for (int i = 0; i < oTable.GetGridCount(); i++)
		{
			uiGrid = oTable.getUIGrid(i);
			if (uiGrid != null) {
				BillMetaTablePropItem tablePropItem;
				int nTableIndex = oTable.getUIGrid(i).TableIndex;
				if (1 <= nTableIndex && nTableIndex <= oTable.GetTableCount()) {
					tablePropItem = oTable.getTablePropItem(nTableIndex);
					if (tablePropItem != null) {
						bUpdateDB = tablePropItem.ForUpdateDB;
						bLoadDataEveryTime = tablePropItem.LoadDataEveryTime;
					}
				} else {
					// A grid whose TableIndex lies outside 1..table count counts as updating the
					// database, so its sub row set is not recorded.
					bUpdateDB = true;
				}
				if (!bUpdateDB && !bLoadDataEveryTime)
				{
					oNoteRst.put(String.valueOf(nDocIndex) + "SubRst" + String.valueOf(i), oBillDoc.getSubRst(i));
				}
			}
		}
	}

	/**
	 * Mirrors pNoteBillDocRst with the same key scheme. Tables marked ForUpdateDB or
	 * LoadDataEveryTime are skipped, and the others are restored only when their key is present.
	 * Recording instead selects tables by getUnUpdateDBHasSerialed.
	 */
	private void pResumeBillDocRst(BillDocument oBillDoc, HashMap<String, BKRowSet> oNoteRst, int nDocIndex) {
		BillMetaLinkedTable oTable = oBillDoc.getMetaTable();
		for (int i = 1; i <= oTable.GetTableCount(); i++) {
			BillMetaTablePropItem tablePropItem = oTable.getTablePropItem(i);
			if (tablePropItem != null) {
				if (tablePropItem.ForUpdateDB || tablePropItem.LoadDataEveryTime) {
					continue;
				}
				if (oNoteRst.containsKey(String.valueOf(nDocIndex) + "Rst" + String.valueOf(i))) {
					oBillDoc.setRst(i, oNoteRst.get(String.valueOf(nDocIndex) + "Rst" + String.valueOf(i)));
				}
			}
		}

		boolean bUpdateDB = false;
		boolean bLoadDataEveryTime = false;
		for (int i = 0; i < oTable.GetGridCount(); i++) {
			BillMetaUIGrid uiGrid = oTable.getUIGrid(i);
			if (uiGrid != null) {
				BillMetaTablePropItem tablePropItem;
				int nTableIndex = oTable.getUIGrid(i).TableIndex;
				if (1 <= nTableIndex && nTableIndex <= oTable.GetTableCount()) {
					tablePropItem = oTable.getTablePropItem(nTableIndex);
					if (tablePropItem != null) {
						bUpdateDB = tablePropItem.ForUpdateDB;
						bLoadDataEveryTime = tablePropItem.LoadDataEveryTime;
					}
				} else {
					bUpdateDB = true;
				}
				if (!bUpdateDB && !bLoadDataEveryTime) {
					// Sub row sets are set without a containsKey check, so a missing key passes
					// the null that HashMap.get returns.
					oBillDoc.setSubRst(i, oNoteRst.get(String.valueOf(nDocIndex) + "SubRst" + String.valueOf(i)));
				}
			}
		}
	}

	/**
	 * Saving half of a pair with recordDocument(String, map). Row sets are copied into the
	 * caller's map, with document index 0, only when the document is un-update-DB. The serialized
	 * document string is then returned for the restoring overload.
	 */
	public String recordDocument(HashMap<String, BKRowSet> oNoteRst) throws Throwable {
		BillDocument billDoc = _billViewer.getBillDoc();
		boolean bUnUpdateDBHasSerialed = billDoc.isUnUpdateDB();
		if (bUnUpdateDBHasSerialed) {
			pNoteBillDocRst(billDoc, oNoteRst, 0);
		}

		return billDoc.saveToStr();
	}

	public void recordDocument(String sDoc, HashMap<String, BKRowSet> oNoteRst) throws Throwable {
		BillDocument billDoc = _billViewer.getBillDoc();

		// The string is loaded against the meta table's parent metadata before any row sets are
		// put back, so the restored row sets land on the reloaded document. The map must be the
		// one filled by the saving overload.
		billDoc.loadFromStr(_billViewer.getMetaTable().getParentMetaData(), sDoc);
		if (billDoc.isUnUpdateDB()) {
			pResumeBillDocRst(billDoc, oNoteRst, 0);
		}
		// Status is updated last, after data and row sets are both in place.
		if (billDoc.ToUpdateStatus) {
			billDoc.updateStatus();
		}
	}

	public BillViewer getBillViewer() {
		return this._billViewer;
	}

	public IBillViewerMgr getInstanceViewerMgr() {
		return this._billViewer.getInnerViewerMgr();
	}

	@Override
	public int getBillID() throws Throwable {

		// The ID comes through a fresh Document wrapper of the current bill document.
		IDocument iDoc = this.getDocument();
		return iDoc.getID();

	}

	@Override
	public int getBillDtlID(int gridIndex, int rowIndex) throws Throwable {

		// Returns 0 for a negative grid, for a table without a detail-ID field, and for a row
		// without a bookmark.
		if (gridIndex < 0)
			return 0;

		int tableIndex = this._billViewer.getMetaTable().getUIGrid(gridIndex).TableIndex;

		BillMetaField billDtlID = this._billViewer.getMetaTable().getBillDtlIDField(tableIndex);
		if (billDtlID == null)
			return 0;

		BKBookmark bkmk = this._billViewer.getBookMark(gridIndex, rowIndex);
		if (bkmk == null)
			return 0;

		BKRowSet rst = this._billViewer.getBillDoc().getRst(tableIndex);

		// The row-set status is saved before moving to the bookmark and set back after the read,
		// so other code using this row set keeps its earlier status.
		String rstStatus = rst.getRowSetStatus();

		rst.setBookMark(bkmk);

		int dtlID = rst.bkGetInt(billDtlID.getDBColumnName());

		rst.setRowSetStatus(rstStatus);
		return dtlID;
	}

	@Override
	public HashMap<String, Object> getGridCellDimension(int gridIndex, int rowIndex, int colIndex) throws Throwable {


		// Merges the four levels in order: grid, row, column, cell. Later putAll calls overwrite
		// equal keys, so the most specific level wins. For example, grid {A:1} plus row {A:2, B:3}
		// gives {A:2, B:3}, and a column {B:4} then gives {A:2, B:4}.
		HashMap<String, Object> dimensionMap = getGridDimension(gridIndex);

		HashMap<String, Object> rowDimensionMap = getRowDimension(gridIndex, rowIndex);
		dimensionMap.putAll(rowDimensionMap);

		HashMap<String, Object> colDimensionMap = getColumnDimension(gridIndex, colIndex);
		dimensionMap.putAll(colDimensionMap);

		Map<String, Object> cellDimensionMap = getCellDimension(gridIndex, rowIndex, colIndex);
		dimensionMap.putAll(cellDimensionMap);

		return dimensionMap;
	}

	private HashMap<String, Object> getGridDimension(int gridIndex) throws Throwable {
		HashMap<String, Object> dimensionMap = new HashMap<String, Object>();

		// Copies every key of the matrix's fixed values. The result is an empty map when there are
		// none; unlike the other levels, hasData is not checked here.
		FieldMatrix matrix = _billViewer.expandBill.getMatrix(gridIndex);

		if (matrix.fixValue != null) {

			Iterator<String> it = matrix.fixValue.keyIterator();
			String key = null;
			Object expValue = null;

			while (it.hasNext()) {
				key = it.next();
				expValue = matrix.fixValue.getKeyValue(key);
				dimensionMap.put(key, expValue);
			}
			return dimensionMap;
		}

		return dimensionMap;
	}

	private HashMap<String, Object> getRowDimension(int gridIndex, int rowIndex) throws Throwable {
		HashMap<String, Object> dimensionMap = new HashMap<String, Object>();

		FieldMatrix matrix = _billViewer.expandBill.getMatrix(gridIndex);

		// The viewer row index is shifted down by one to address the matrix. Only shifted values
		// above 0 are looked up: row 3 reads matrix row 2, while row 1 gives 0 and yields an empty
		// map.
		int rowIndexInGrid = rowIndex - 1;
		if (rowIndexInGrid > 0) {
			Row row = matrix.getRow(rowIndexInGrid);
			if (row != null) {
				if (row.fixValue != null && row.fixValue.hasData()) {
					Iterator<String> it = row.fixValue.keyIterator();
					String key = null;
					Object expValue = null;

					while (it.hasNext()) {
						key = it.next();
						expValue = row.fixValue.getKeyValue(key);
						dimensionMap.put(key, expValue);
					}
					return dimensionMap;
				}

			}
		}

		return dimensionMap;
	}

	private HashMap<String, Object> getColumnDimension(int gridIndex, int colIndex) throws Throwable {
		HashMap<String, Object> dimensionMap = new HashMap<String, Object>();

		FieldMatrix matrix = _billViewer.expandBill.getMatrix(gridIndex);

		// Column indexes are used as given, with no offset, unlike rows.
		Column col = matrix.getCol(colIndex);
		if (col != null) {
			if (col.fixValue != null && col.fixValue.hasData()) {
				Iterator<String> it = col.fixValue.keyIterator();
				String key = null;
				Object expValue = null;

				while (it.hasNext()) {
					key = it.next();
					expValue = col.fixValue.getKeyValue(key);
					dimensionMap.put(key, expValue);
				}
				return dimensionMap;
			}
		}

		return dimensionMap;
	}

	private Map<String, Object> getCellDimension(int gridIndex, int rowIndex, int colIndex) throws Throwable {
		HashMap<String, Object> dimensionMap = new HashMap<String, Object>();

		FieldMatrix matrix = _billViewer.expandBill.getMatrix(gridIndex);

		// Uses the same row offset as getRowDimension. Cell values are read only for rows whose
		// metadata row is a fixed row.
		int rowIndexInGrid = rowIndex - 1;
		if (rowIndexInGrid > 0) {
			Row row = matrix.getRow(rowIndexInGrid);
			BillMetaUIGridRow metaRow = row == null ? null : row.getMetaRow();
			if (metaRow instanceof BillMetaUIGridFixRow) {
				Cell cell = row.get(colIndex);
				if (cell != null) {
					if (cell.fixValue != null && cell.fixValue.hasData()) {
						Iterator<String> it = cell.fixValue.keyIterator();
						String key = null;
						Object expValue = null;

						while (it.hasNext()) {
							key = it.next();
							expValue = cell.fixValue.getKeyValue(key);
							dimensionMap.put(key, expValue);
						}
						return dimensionMap;
					}
				}
			}
		}

		return dimensionMap;
	}

	@Override
	public String getFieldKeyByCell(int gridIndex, int rowIndex, int colIndex) throws Throwable {
		// Returns an empty string, not null, when no field occupies the cell.
		String sKey = "";

		BillMetaField metaField = this.getFieldByRowAndColumn(gridIndex, rowIndex, colIndex);
		if (metaField != null) {
			sKey = metaField.Key;
		}

		return sKey;
	}

	@Override
	public void setUIVariable(String sKey, Object value) throws Throwable {
		// An existing key is updated with set, and a new key is added with put.
		if (this._billViewer.getUIVariable().exists(sKey))
			this._billViewer.getUIVariable().set(sKey, value);
		else
			this._billViewer.getUIVariable().put(sKey, value);
	}

	@Override
	public boolean existsUIVariable(String sKey) throws Throwable {
		return this._billViewer.getUIVariable().exists(sKey);
	}

	@Override
	public void removeUIVariable(String sKey) throws Throwable {
		// Removal is skipped for unknown keys, so removing a missing variable is a no-op.
		if (this._billViewer.getUIVariable().exists(sKey))
			this._billViewer.getUIVariable().remove(sKey);
	}

	@Override
	public Object getUIVariable(String sKey) throws Throwable {
		return this._billViewer.getUIVariable().getObject(sKey);
	}

	@Override
	public int getActiveCol() throws Throwable {
		BillMetaField oCurFld = this._billViewer.GetCurFld();

		try {
			// The && pair binds tighter than ||, so this returns -1 for a null field or for a
			// field that is in neither a data row nor a fixed row.
			if ((oCurFld == null) || (oCurFld.getUILocation() != EBillFieldLocation.ebflUIDataRow)
					&& (oCurFld.getUILocation() != EBillFieldLocation.ebflUIFixRow)) {
				return -1;
			}
			return this._billViewer.getBillUIForm().pGetGridCol(this._billViewer.GetCurFld());
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return -1;
	}

	@Override
	public boolean hasBlankRow(int nGrid) throws Throwable {
		// Reports a blank row whenever the form is editable and the grid allows adding rows; the
		// grid's actual rows are not inspected.
		if ((!_billViewer.getBillUIForm().isReadOnly()) && (!_billViewer.getGridBehavior().getDenyGridAddnew(nGrid))) {
			return true;
		}
		return false;
	}

	@Override
	public IGrid getGrid(int gridIndex) throws Throwable {
		// The cache array is sized once, on the first call, from the metadata grid count. Indexes
		// past its end throw with a message, and negative ones fail with the array's own bounds
		// exception.
		if (this.grids == null) {
			int gridCount = this._billViewer.getMetaTable().GetGridCount();
			this.grids = new IGrid[gridCount];
		}
		
		if (gridIndex >= this.grids.length) {
			throw new RuntimeException("表单中不存在第" + gridIndex + "个表格.");
		}
		
		if (this.grids[gridIndex] == null) {
			this.grids[gridIndex] = new Grid(this._billViewer, gridIndex);
		}
		
		return this.grids[gridIndex];
	}

	@Override
	public ITab getTab(String tabKey) throws Throwable {
		// Only checks that the panel exists; a new Tab is returned on each call, unlike grids,
		// which are cached.
		if (this._billViewer.BFUI().getPanelContainer().getPanel(tabKey) == null) {
			throw new RuntimeException("表单中不存在Key为" + tabKey + "的tab对象.");
		}
		
		return new Tab(_billViewer, tabKey);
	}

	@Override
	public IViewer getViewerInContainer(String containerFieldKey) throws Throwable {
		// The head control of the container field must have an IUnitBillContainer type. The result
		// wraps the selected child form's viewer, or is null when no child is selected.
		ControlUnit control = this._billViewer.getBillForm().getHeadCtrl(containerFieldKey);
		IUnitBillContainer typeContainer = (IUnitBillContainer) control.getType();
		IBillViewerMgr billViewerMgr = typeContainer.getBillViewerMgr();
		IChildForm oldForm = billViewerMgr.getSelectedChildForm();

		if (oldForm != null) {
			BillViewer oldViewer = (BillViewer) oldForm.getBillViewer();
			return new Viewer(oldViewer);
		} else {
			return null;
		}
	}

	@Override
	public IViewer createViewerInContainer(String containerFieldKey, String metaTableKey) throws Throwable {
		// Reuses the current child when its meta-table key matches, ignoring case, and reselects
		// index 0. Otherwise it detaches the current child: a web-mid manager only deselects with
		// -1, while any other manager unlinks parent and child and clears all children. A null key
		// only detaches and returns null.
		ControlUnit control = this._billViewer.getBillForm().getHeadCtrl(containerFieldKey);
		IUnitBillContainer typeContainer = (IUnitBillContainer) control.getType();
		IBillViewerMgr billViewerMgr = typeContainer.getBillViewerMgr();
		IViewer oldViewer = this.getViewerInContainer(containerFieldKey);
		
		if (oldViewer != null && oldViewer.getDocument().getMetaTable().Key.equalsIgnoreCase(metaTableKey)) {

			IBillContainer container = (IBillContainer) billViewerMgr;
			container.setSelectedIndex(0);

			return oldViewer;
		}
		
		if (oldViewer != null) {

			if (billViewerMgr.isWebMid()) {
				IBillContainer container = (IBillContainer) billViewerMgr;
				container.setSelectedIndex(-1);
			} else {
				((Viewer) oldViewer).getBillViewer().setBillParent(null);
				this._billViewer.setBillChild(null);
				billViewerMgr.clearAllChild();
			}
		}
		
		if (metaTableKey == null) {
			return null;
		} else {
			
			BillMetaLinkedTable metaTable = BillUIHelp.getMetaTable(metaTableKey);
			BillDocument newDoc = new BillDocument(this._billViewer.getEnv(), metaTable);
			// The new viewer is created in the same manager, with a document for this environment,
			// and is linked to this viewer as parent. Nothing here opens or shows it; show() on
			// the returned handle calls open() first when no UI form is loaded.
			BillViewer newViewer = new BillViewer(billViewerMgr, newDoc);
			newViewer.setBillParent(this.getBillViewer());
			
			return new Viewer(newViewer);
		}
	}

	@Override
	public void addUIValueChangedListener(IUIValueChangedListener listener) {
		this._billViewer.addUIValueChangedListener(listener);
	}
	
	@Override
	public String getHeadFieldErrorInfo(String fieldKey) {
		return BillFormHelp.getCtlHeadError(this._billViewer.getBillForm(), fieldKey);
	}

	@Override
	public void setHeadFieldErrorInfo(String fieldKey, String errorInfo) {
		BillMetaField metaField = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		// The field's check-rule type is passed along with the message, so the error is set under
		// that field's own rule.
		BillFormHelp.SetCtlHeadError(this._billViewer.getBillForm(), fieldKey, errorInfo, metaField.CheckRuleType);
	}

	@Override
	public List<String> getExpDependentFieldKeys(String exp) throws Throwable {
		
		
		// The expression is parsed in this viewer's context, with null as the first argument of
		// preprocessFieldGlobalFormula.
		GlobalFormulaManager gfm = new GlobalFormulaManager(this._billViewer);
		ParsedExp parsedExp = gfm.preprocessFieldGlobalFormula(null, exp);
		
    	ArrayList<FieldNode> fieldNodes = parsedExp.getFieldNodes();
        // Returns null, not an empty list, when the expression references no fields.
        if (fieldNodes == null) {
            return null;
        }
        int size = fieldNodes.size();
        if (size <= 0) {
            return null;
        }
    	
        List<String> result = new ArrayList<String>(size);
        // Keys are kept once each, in the order they first appear: field nodes A, B, A give [A,
        // B].
        for (FieldNode node : fieldNodes) {
            String fieldKey = node.getField().Key;
            if (!result.contains(fieldKey)) {
                result.add(fieldKey);
            }
        }
        
		return result;
	}

	@Override
	public void checkFieldUIValue(String fieldKey, int rowIndex) throws Throwable {
		BillMetaField metaField = _billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
		int gridIndex = metaField.GridIndex;
		BillUIForm billUIForm = this._billViewer.getBillUIForm();
		// Reads the value currently shown in the UI for that field and row, so the check applies
		// to what is on screen rather than to the stored document value.
		Object uiValue = billUIForm.getUIValue(gridIndex, rowIndex, metaField);
		billUIForm.getCellStatusManager().checkCell(gridIndex, rowIndex, metaField, uiValue);
	}
}
