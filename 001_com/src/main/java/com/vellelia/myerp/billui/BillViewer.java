package com.vellelia.myerp.billui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billmeta.BillMetaUIGridRows;
import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.billui.globalformula.GlobalFormulaManager;
import com.vellelia.myerp.billui.mod.ModUITrigger;
import com.vellelia.myerp.billui.uiopt.IUIOperationCenter;
import com.vellelia.myerp.billui.uiopt.UIOperationCenter;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.dev.ui.IUIValueChangedListener;
import com.vellelia.myerp.dev.ui.UIInVokeDynamicMethod;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.Null;
import com.vellelia.myerp.expand.ExpandBill;

/**
 * The client controller of one open bill: it holds the document and its definition, the form
 * (BillUIForm, built on first show), the active grid and row, the current field while a value
 * changes, the parent and child viewers, UI variables, the expression context and the global
 * formulas.
 * <p>
 * Grid rows are numbered as in the grid control: row 0 is the caption row, then come the grid's
 * leading fixed rows, its data rows (one per detail entry of the document), and its trailing fixed
 * rows. Every row is bound to the document by a bookmark (fixed rows by BKBookmark.FIXROW_BOOKMARK),
 * so values are read and written in the document whether or not the form is shown.
 * <p>
 * Setting a value with triggers makes the field the current field (CurValue, OldValue) and then
 * runs its triggers, the global formulas that depend on it, and the dimension update of an
 * expanded bill.
 */
public class BillViewer implements IBillViewer {
	/**
	 * Caption rows at the top of every grid control.
	 */
	public static final int HEADER_ROWS = 1;

	private static final int MAX_TRIGGER_DEPTH = 32;

	private static final String CLIENT_ID = UUID.randomUUID().toString();

	public ExpandBill expandBill = new ExpandBill();

	private IBillViewerMgr viewerMgr;

	private BillDocument billDoc;

	private BillUIForm billUIForm;

	private BillViewer billParent;

	private BillViewer billChild;

	private int activeGrid;

	private int activeRow = -1;

	private final ParaCollection uiVariable = new ParaCollection();

	private BillUIExp uiExp;

	private GlobalFormulaManager globalFormulaManager;

	private UIOperationCenter uiOperationCenter;

	private UIInVokeDynamicMethod uiInvoker;

	private HashMap<String, Object> uiDynamicClsInstance;

	private final ArrayList<Serializable> uiFunctions = new ArrayList<Serializable>();

	private final ArrayList<IUIValueChangedListener> valueChangedListeners = new ArrayList<IUIValueChangedListener>();

	private final HashMap<Integer, ArrayList<BKBookmark>> gridRows = new HashMap<Integer, ArrayList<BKBookmark>>();

	private BillMetaField curFld;

	private Object oldValue;

	private Object curValue;

	private boolean inValueChange = false;

	private int triggerDepth = 0;

	private String viewID;

	private boolean mbModal = false;

	private boolean willBeModalWin = false;

	private boolean hasDelayExp = false;

	private boolean hasOptStack = false;

	private boolean autoCommit = true;

	private Window window;

	public BillViewer(IBillViewerMgr mgr, BillDocument doc) {
		this.viewerMgr = mgr;
		this.billDoc = doc;
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		this.activeGrid = metaTable != null && metaTable.GetGridCount() > 0 ? 0 : -1;
	}

	// ---- form, document, metadata ----

	/**
	 * The form, null until the bill is shown (loadForm/showBill).
	 */
	public com.vellelia.myerp.billform.BillForm BFUI() {
		return getBillForm();
	}

	public com.vellelia.myerp.billform.BillForm getBillForm() {
		return billUIForm == null ? null : billUIForm.getBillForm();
	}

	@Override
	public BillUIForm getBillUIForm() {
		return billUIForm;
	}

	@Override
	public BillDocument getBillDoc() {
		return billDoc;
	}

	/**
	 * Replaces (or re-reads) the document: grid rows are bound anew and a shown form shows the
	 * document's values.
	 */
	public void setBillDoc(BillDocument doc) throws Throwable {
		this.billDoc = doc;
		gridRows.clear();
		if (uiExp != null) {
			uiExp.clear();
			uiExp = null;
		}
		if (billUIForm != null) {
			billUIForm.openBill();
		}
	}

	@Override
	public BillMetaLinkedTable getMetaTable() {
		return billDoc.getMetaTable();
	}

	/**
	 * load: a document without definition gets the definition of its meta key.
	 */
	public BillMetaLinkedTable getMetaTable(boolean load) {
		if (load && billDoc.getMetaTable() == null && billDoc.getMetaKey() != null) {
			billDoc.setMetaTable(BillUIHelp.getMetaTable(billDoc.getMetaKey()));
		}
		return billDoc.getMetaTable();
	}

	@Override
	public String getMetaKey() {
		BillMetaLinkedTable metaTable = getMetaTable();
		return metaTable != null ? metaTable.Key : billDoc.getMetaKey();
	}

	/**
	 * The document's Env, else the application's current one.
	 */
	@Override
	public Env getEnv() {
		Env env = billDoc.getEnv();
		return env != null ? env : App.getEnv(null);
	}

	/**
	 * A document that was never filled gets its empty tables (BillDocument.reset).
	 */
	private void prepareDoc() throws Throwable {
		if (getMetaTable().GetTableCount() > 0 && billDoc.getRst(1) == null && billDoc.getRst(2) == null) {
			billDoc.reset();
			gridRows.clear();
		}
	}

	// ---- viewer links ----

	@Override
	public BillViewer getBillParent() {
		return billParent;
	}

	@Override
	public BillViewer getBillChild() {
		return billChild;
	}

	/**
	 * Links both ways: the parent's child becomes this viewer.
	 */
	public void setBillParent(BillViewer parent) {
		this.billParent = parent;
		if (parent != null) {
			parent.billChild = this;
		}
	}

	public void setBillChild(BillViewer child) {
		this.billChild = child;
	}

	// ---- active position ----

	public int getActiveGrid() {
		return activeGrid;
	}

	public int getActiveRow() {
		return activeRow;
	}

	public void setActiveGrid(int grid) {
		if (grid != activeGrid) {
			activeRow = -1;
		}
		this.activeGrid = grid;
	}

	public void setActiveRow(int row) {
		this.activeRow = row;
	}

	// ---- grid rows ----

	/**
	 * The bookmarks of the grid's rows by grid row (index 0, the caption row, holds null).
	 */
	ArrayList<BKBookmark> getGridRowList(int grid) throws Throwable {
		ArrayList<BKBookmark> rows = gridRows.get(Integer.valueOf(grid));
		return rows != null ? rows : loadGridRows(grid);
	}

	/**
	 * Binds the grid's rows to the document anew: fixed rows and one row per detail entry, in
	 * display order.
	 */
	ArrayList<BKBookmark> loadGridRows(int grid) throws Throwable {
		checkGrid(grid);
		prepareDoc();
		ArrayList<BKBookmark> rows = new ArrayList<BKBookmark>();
		for (int i = 0; i < HEADER_ROWS; i++) {
			rows.add(null);
		}
		Vector<BKBookmark> bookmarks = billDoc.getAllBkmk(grid, false, true);
		if (bookmarks != null) {
			rows.addAll(bookmarks);
		}
		gridRows.put(Integer.valueOf(grid), rows);
		return rows;
	}

	/**
	 * Binds a grid row to a bookmark; rows past the end are added.
	 */
	void setRowBookmark(int grid, int row, BKBookmark bookmark) throws Throwable {
		ArrayList<BKBookmark> rows = getGridRowList(grid);
		while (rows.size() <= row) {
			rows.add(null);
		}
		rows.set(row, bookmark);
	}

	private void checkGrid(int grid) {
		if (grid < 0 || grid >= getMetaTable().GetGridCount()) {
			throw new BKError("表单中不存在第" + grid + "个表格.");
		}
	}

	/**
	 * The definition row shown at a grid row: a fixed row, the data row, or null for caption and
	 * subtotal rows and rows past the end.
	 */
	BillMetaUIGridRow getMetaRow(int grid, int row) throws Throwable {
		if (row < HEADER_ROWS) {
			return null;
		}
		ArrayList<BKBookmark> rows = getGridRowList(grid);
		if (row >= rows.size()) {
			return null;
		}
		BKBookmark bookmark = rows.get(row);
		if (bookmark != null && bookmark.isSubTotal()) {
			return null;
		}
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid(grid);
		BillMetaUIGridRows metaRows = metaGrid.rows;
		int index = row - HEADER_ROWS;
		if (!metaGrid.existDataRowORExpandRow()) {
			return index < metaRows.Count() ? metaRows.Item(index) : null;
		}
		if (index < metaRows.preFixRowCount()) {
			return metaRows.Item(index);
		}
		int fromEnd = rows.size() - row;
		if (fromEnd <= metaRows.postFixRowCount()) {
			return metaRows.Item(metaRows.Count() - fromEnd);
		}
		return metaRows.getMetaDataRow();
	}

	/**
	 * The first data row of the grid (after the caption and leading fixed rows).
	 */
	public int getFirstDataRow(int grid) throws Throwable {
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid(grid);
		if (!metaGrid.existDataRowORExpandRow()) {
			return HEADER_ROWS;
		}
		return HEADER_ROWS + metaGrid.rows.preFixRowCount();
	}

	/**
	 * The last data row of the grid; below getFirstDataRow when the grid has no data rows.
	 */
	public int getLastDataRow(int grid) throws Throwable {
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid(grid);
		int last = getGridRowList(grid).size() - 1;
		if (!metaGrid.existDataRowORExpandRow()) {
			return last;
		}
		return last - metaGrid.rows.postFixRowCount();
	}

	/**
	 * The bookmark of a grid row, null for the caption row and rows without one.
	 */
	public BKBookmark getBookMark(int grid, int row) {
		try {
			ArrayList<BKBookmark> rows = getGridRowList(grid);
			return row >= 0 && row < rows.size() ? rows.get(row) : null;
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
	}

	/**
	 * Marks a row's shown values as stale: a shown form reads them from the document again.
	 */
	public void setRowNoShown(int grid, int row) throws Throwable {
		if (billUIForm != null) {
			billUIForm.showRowValues(grid, row);
		}
	}

	public GridBehavior getGridBehavior() {
		return new GridBehavior(this);
	}

	/**
	 * The grid's filter as defined (a formula the caller evaluates).
	 */
	public String GetGridFilter(int grid) {
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid(grid);
		return metaGrid == null ? null : metaGrid.Filter;
	}

	// ---- values ----

	@Override
	public Object getValue(String fieldKey) throws Throwable {
		return getValue(getMetaTable().MetaFields.ItemNotNull(fieldKey));
	}

	/**
	 * A head field's value, or a grid field's value in the active row (in the document's current
	 * row of that table when the field's grid is not the active one).
	 */
	@Override
	public Object getValue(BillMetaField field) throws Throwable {
		int grid = field.GridIndex;
		return getValueAt(grid, grid >= 0 && grid == activeGrid ? activeRow : -1, field);
	}

	/**
	 * The field's value in the document at a grid row; head fields and rows without a bookmark of a
	 * data entry read the document's current row.
	 */
	Object getValueAt(int grid, int row, BillMetaField field) throws Throwable {
		prepareDoc();
		positionRow(grid, row);
		return billDoc.GetFieldValueByObject(field);
	}

	private void positionRow(int grid, int row) throws Throwable {
		if (grid < 0 || row < HEADER_ROWS) {
			return;
		}
		BKBookmark bookmark = getBookMark(grid, row);
		if (bookmark != null && !bookmark.isFixRow() && !bookmark.isSubTotal()) {
			billDoc.setBookmarkAndGridIndex(grid, bookmark);
		}
	}

	@Override
	public void setValue(String fieldName, Object value) throws Throwable {
		setValue(fieldName, true, true, value);
	}

	/**
	 * Sets a head field, or a grid field in the active row. updateUI shows the new value on a shown
	 * form; runTriggers runs what depends on the field.
	 */
	public void setValue(String fieldKey, boolean runTriggers, boolean updateUI, Object value) throws Throwable {
		BillMetaField field = getMetaTable().MetaFields.ItemNotNull(fieldKey);
		int grid = field.GridIndex;
		int row = grid >= 0 && grid == activeGrid ? activeRow : -1;
		setFieldValue(grid, row, field, runTriggers, updateUI, true, value);
	}

	/**
	 * Sets a field at a grid row. fireEvents tells the value-changed listeners. A null field (a cell
	 * without field) throws BKError; the expression null (a formula result) is stored as null.
	 */
	public void setValue(int grid, int row, BillMetaField field, boolean runTriggers, boolean updateUI,
			boolean fireEvents, Object value) throws Throwable {
		if (field == null) {
			throw new BKError("表格" + grid + "第" + row + "行的单元格没有绑定字段");
		}
		setFieldValue(grid, row, field, runTriggers, updateUI, fireEvents, value);
	}

	private void setFieldValue(int grid, int row, BillMetaField field, boolean runTriggers, boolean updateUI,
			boolean fireEvents, Object value) throws Throwable {
		if (value instanceof Null) {
			value = null;
		}
		Object old = getValueAt(grid, row, field);
		positionRow(grid, row);
		billDoc.SetFieldValueByObject(field, value);
		Object now = getValueAt(grid, row, field);
		if (updateUI && billUIForm != null) {
			billUIForm.showFieldValue(grid, row, field, now);
		}
		if (fireEvents) {
			for (IUIValueChangedListener listener : new ArrayList<IUIValueChangedListener>(valueChangedListeners)) {
				listener.uiValueChanged(field.Key, row, old, now);
			}
		}
		if (runTriggers && CommonUtils.compare(old, now) != 0) {
			fieldChanged(grid, row, field, old, now);
		}
	}

	/**
	 * With the field as current field at its row: its triggers, the global formulas that depend on
	 * it, and the dimension values of an expanded bill.
	 */
	private void fieldChanged(int grid, int row, BillMetaField field, Object old, Object now) throws Throwable {
		if (triggerDepth >= MAX_TRIGGER_DEPTH) {
			throw new BKError("字段" + field.Key + "的触发器嵌套超过" + MAX_TRIGGER_DEPTH + "层");
		}
		CurrentState saved = setCurrent(grid, row, field, old, now);
		triggerDepth++;
		try {
			ModUITrigger.ProcessUIFldTriggers(this, field);
			getGlobalFormulaManager().recalcDependents(field, grid, row);
			expandBill.changeDimensionValue(field, row - HEADER_ROWS);
		} finally {
			triggerDepth--;
			saved.restore();
		}
	}

	/**
	 * Evaluates exp with field as current field, value as its CurValue and OldValue, and grid/row as
	 * the active position (grid -1 keeps the active position); all of it is restored after.
	 */
	Object evaluateAsCurrent(int grid, int row, BillMetaField field, Object value, String exp, String des)
			throws Throwable {
		CurrentState saved = setCurrent(grid, row, field, value, value);
		try {
			return evaluate(exp, des);
		} finally {
			saved.restore();
		}
	}

	/**
	 * The active position and the current field with its values, as they were before setCurrent.
	 */
	private final class CurrentState {
		private final int grid = activeGrid;
		private final int row = activeRow;
		private final BillMetaField fld = curFld;
		private final Object old = oldValue;
		private final Object cur = curValue;
		private final boolean in = inValueChange;

		void restore() {
			activeGrid = grid;
			activeRow = row;
			curFld = fld;
			oldValue = old;
			curValue = cur;
			inValueChange = in;
		}
	}

	/**
	 * Makes field the current field with its old and new value, and grid/row the active position
	 * (grid -1 keeps the active position); returns what was there before.
	 */
	private CurrentState setCurrent(int grid, int row, BillMetaField field, Object old, Object now) {
		CurrentState saved = new CurrentState();
		if (grid >= 0) {
			activeGrid = grid;
			activeRow = row;
		}
		curFld = field;
		oldValue = old;
		curValue = now;
		inValueChange = true;
		return saved;
	}

	/**
	 * Writes a computed value (a formula result) at a grid row and shows it; nothing else runs.
	 */
	public void setFormulaValue(int grid, int row, BillMetaField field, Object value) throws Throwable {
		setFieldValue(grid, row, field, false, true, true, value);
	}

	// ---- rows ----

	/**
	 * Adds a detail entry to the active grid (at the end of its data rows), fills its defaults and
	 * formulas, makes it the active row and returns its grid row. In an expanded grid the entry is a
	 * row of the grid's virtual table bound to the expansion's data row. A grid that denies new rows
	 * throws BKError.
	 */
	public int addNewRow() throws Throwable {
		int grid = activeGrid;
		checkGrid(grid);
		if (getGridBehavior().getDenyGridAddnew(grid)) {
			throw new BKError("表格" + getMetaTable().getUIGrid(grid).Key + "不允许增加行");
		}
		prepareDoc();
		BKBookmark bookmark = billDoc.addNewDtl(Integer.valueOf(grid));
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid(grid);
		if (metaGrid.isExpand() && expandBill.getMatrix(grid) != null) {
			BKRowSet virtualRst = billDoc.getRst(metaGrid.ExpandTblIndex);
			virtualRst.setBookMark(bookmark);
			virtualRst.bkUpdateObject(ExpandBill.STR_FLD_FIELDMATRIXROW, expandBill.getDataRow(grid));
		}
		ArrayList<BKBookmark> rows = loadGridRows(grid);
		int row = rows.indexOf(bookmark);
		activeRow = row;
		BillUIExp exp = getUIExp();
		for (BillMetaField field : getMetaTable().MetaFields.values()) {
			if (field.GridIndex == grid && field.getUILocation() == EBillFieldLocation.ebflUIDataRow
					&& exp.FldHasDefaultValue(field)) {
				positionRow(grid, row);
				billDoc.SetFieldValueByObject(field, exp.FldDefaultValue(field));
			}
		}
		getGlobalFormulaManager().recalcRow(grid, row);
		if (billUIForm != null) {
			billUIForm.loadGridRows(grid);
		}
		return row;
	}

	/**
	 * Deletes the detail entry of the active row; fixed rows and a missing row throw BKError. The
	 * active row stays at the same place, or moves to the last data row.
	 */
	public void deleteRow() throws Throwable {
		int grid = activeGrid;
		checkGrid(grid);
		int row = activeRow;
		BKBookmark bookmark = getBookMark(grid, row);
		if (row < HEADER_ROWS || bookmark == null) {
			throw new BKError("没有选择要删除的行");
		}
		if (bookmark.isFixRow() || bookmark.isSubTotal()) {
			throw new BKError("固定行和小计行不能删除");
		}
		billDoc.deleteDtl(Integer.valueOf(getMetaTable().GetTableIndexByGridIndex(grid)), bookmark);
		loadGridRows(grid);
		int last = getLastDataRow(grid);
		activeRow = last < getFirstDataRow(grid) ? -1 : Math.min(row, last);
		getGlobalFormulaManager().recalcAfterRowsChanged(grid);
		if (billUIForm != null) {
			billUIForm.loadGridRows(grid);
		}
	}

	// ---- display ----

	@Override
	public void loadForm(boolean hasDelay, boolean loadValue) throws Throwable {
		this.hasDelayExp = hasDelay;
		getMetaTable(true);
		prepareDoc();
		if (billUIForm == null) {
			if (getMetaTable(true).isCanExpand() && expandBill.getMatrix(0) == null) {
				// the expansion rewrites the definition: this document's own copy, the shared one stays as read
				billDoc.setMetaTable((BillMetaLinkedTable) getMetaTable().deepClone());
				expandBill.expandBill(this);
				getMetaTable().BeExpanded = Boolean.TRUE;
			}
			getGlobalFormulaManager().preprocessGlobalFormula();
			billUIForm = new BillUIForm(this);
		}
		if (loadValue) {
			billUIForm.openBill();
		}
	}

	@Override
	public void showBill(boolean hasDelay, boolean hasOptStack) throws Throwable {
		showBill(hasDelay, hasOptStack, Boolean.TRUE, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Builds the form (expanding the bill first when it can expand, on a copy of the definition that
	 * the document keeps and that is marked expanded) and shows the document in it.
	 * newBill resets the document to an empty bill first; loadValue false leaves the controls empty;
	 * show also opens the form's window.
	 */
	public void showBill(boolean hasDelay, boolean hasOptStack, Boolean loadValue, Boolean newBill, Boolean show)
			throws Throwable {
		this.hasOptStack = hasOptStack;
		if (Boolean.TRUE.equals(newBill)) {
			billDoc.reset();
			gridRows.clear();
		}
		loadForm(hasDelay, loadValue == null || loadValue.booleanValue());
		if (Boolean.TRUE.equals(show)) {
			show(mbModal, true);
		}
	}

	/**
	 * Shows the form: through the viewer manager when there is one and the form is not modal,
	 * else in a window of its own (a modal dialog blocks until closed), sized to the bill's popup
	 * or scene size, else to the form (at least 640x400). formal is passed to the manager.
	 */
	@Override
	public void show(boolean modal, boolean formal) throws Throwable {
		if (billUIForm == null) {
			loadForm(hasDelayExp, true);
		}
		final boolean modalWin = modal || mbModal;
		if (viewerMgr != null && !modalWin) {
			viewerMgr.showChildForm(billUIForm, formal);
			return;
		}
		Runnable open = new Runnable() {
			@Override
			public void run() {
				showInWindow(modalWin);
			}
		};
		if (EventQueue.isDispatchThread()) {
			open.run();
		} else {
			EventQueue.invokeAndWait(open);
		}
	}

	private void showInWindow(boolean modal) {
		if (window != null) {
			window.toFront();
			return;
		}
		String caption = getMetaTable().Caption == null ? getMetaKey() : getMetaTable().Caption;
		Window owner = null;
		if (billParent != null && billParent.billUIForm != null) {
			owner = SwingUtilities.getWindowAncestor(billParent.billUIForm.getPanel());
		}
		if (owner == null && viewerMgr != null && viewerMgr.getMainFrame() != null) {
			Component main = viewerMgr.getMainFrame();
			owner = main instanceof Window ? (Window) main : SwingUtilities.getWindowAncestor(main);
		}
		final Window w;
		if (modal) {
			JDialog dialog = new JDialog(owner, caption, JDialog.DEFAULT_MODALITY_TYPE);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setContentPane(billUIForm.getPanel());
			billUIForm.setDialog(dialog);
			w = dialog;
		} else {
			JFrame frame = new JFrame(caption);
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.setContentPane(billUIForm.getPanel());
			w = frame;
		}
		w.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				if (window == w) {
					window = null;
					detachFromParent();
				}
			}
		});
		Dimension size = getMetaTable().popSize;
		if (size == null && getMetaTable().SceneWidth > 0 && getMetaTable().SceneHeight > 0) {
			size = new Dimension(getMetaTable().SceneWidth, getMetaTable().SceneHeight);
		}
		if (size == null) {
			Dimension pref = billUIForm.getPanel().getPreferredSize();
			size = new Dimension(Math.max(pref.width + 20, 640), Math.max(pref.height + 40, 400));
		}
		w.setSize(size);
		w.setLocationRelativeTo(owner);
		window = w;
		billUIForm.initFocus();
		w.setVisible(true);
	}

	public void setMbModal(boolean modal) {
		this.mbModal = modal;
	}

	/**
	 * Set on a viewer that is about to open a modal child; cleared when that child closes.
	 */
	public void setWillBeModalWin(boolean b) {
		this.willBeModalWin = b;
	}

	/**
	 * Closes the form (runs its close operation, closes its window or its place in the viewer
	 * manager) and returns the parent viewer, null when there is none.
	 */
	public BillViewer UIClose() throws Throwable {
		BillViewer parent = billParent;
		if (billUIForm != null) {
			billUIForm.preClose();
			billUIForm.onClose();
		}
		if (window != null) {
			final Window w = window;
			window = null;
			if (EventQueue.isDispatchThread()) {
				w.dispose();
			} else {
				EventQueue.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						w.dispose();
					}
				});
			}
		} else if (viewerMgr != null && billUIForm != null) {
			viewerMgr.closeChildForm(billUIForm);
		}
		detachFromParent();
		return parent;
	}

	private void detachFromParent() {
		if (billParent != null) {
			if (billParent.billChild == this) {
				billParent.billChild = null;
			}
			billParent.willBeModalWin = false;
			billParent = null;
		}
	}

	@Override
	public void close() {
		try {
			UIClose();
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
	}

	/**
	 * Drops listeners, cached UI classes and variables; the viewer is not usable for scripts after.
	 */
	@Override
	public void clear() {
		valueChangedListeners.clear();
		uiFunctions.clear();
		uiVariable.clear();
		uiDynamicClsInstance = null;
		if (uiInvoker != null) {
			uiInvoker.clear();
			uiInvoker = null;
		}
		if (uiExp != null) {
			uiExp.clear();
			uiExp = null;
		}
	}

	@Override
	public boolean isCanShow() {
		return true;
	}

	@Override
	public boolean isMbNewTab() {
		return false;
	}

	@Override
	public boolean hasDelayExp() {
		return hasDelayExp;
	}

	@Override
	public boolean hasOptStack() {
		return hasOptStack;
	}

	@Override
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	// ---- expressions ----

	public BillUIExp getUIExp() {
		if (uiExp == null) {
			uiExp = new BillUIExp(this);
		}
		return uiExp;
	}

	public Object evaluate(String exp, String des) throws Throwable {
		return getUIExp().evaluate(exp, des);
	}

	public String evaluateString(String exp, String des) throws Throwable {
		return getUIExp().evaluateString(exp, des);
	}

	public boolean evaluateBoolean(String exp, String des) throws Throwable {
		return getUIExp().evaluateBoolean(exp, des);
	}

	/**
	 * Evaluates exp (a leading "=" is dropped) as a number.
	 */
	public double getDouble(String exp) throws Throwable {
		return getUIExp().evaluateDouble(BillNormal.IsFormula(exp) ? exp.substring(1) : exp);
	}

	@Override
	public Object evaluateUIExp(String exps) throws Throwable {
		return evaluate(exps, "");
	}

	/**
	 * Runs a function call (a UI operation written as formula) and returns this viewer.
	 */
	@Override
	public IBillViewer doUIOpteration(String funcCall) throws Throwable {
		evaluate(funcCall, "");
		return this;
	}

	/**
	 * Registers an object whose public methods formulas of this viewer can call by name.
	 */
	@Override
	public void registerUIFunction(Serializable context) {
		if (context != null && !uiFunctions.contains(context)) {
			uiFunctions.add(context);
		}
	}

	/**
	 * The registered object and method that take name with args, null when none does.
	 */
	Object[] findUIFunction(String name, Object[] args) {
		for (Serializable function : uiFunctions) {
			Method method = BillHelper.getMethod(function.getClass(), name, args);
			if (method != null) {
				return new Object[] { function, method };
			}
		}
		return null;
	}

	// ---- current field ----

	public BillMetaField GetCurFld() {
		return curFld;
	}

	/**
	 * Makes field the current field and returns the one before.
	 */
	public BillMetaField SetCurFld(BillMetaField field) {
		BillMetaField old = curFld;
		curFld = field;
		return old;
	}

	public void RestoreCurFld(BillMetaField field) {
		curFld = field;
	}

	/**
	 * While a value changes, the value before the change; else null.
	 */
	public Object getOldValue() {
		return inValueChange ? oldValue : null;
	}

	/**
	 * While a value changes, the new value; else the current field's value (null without one).
	 */
	public Object getCurValue() throws Throwable {
		if (inValueChange) {
			return curValue;
		}
		return curFld == null ? null : getValue(curFld);
	}

	// ---- collaborators ----

	@Override
	public ParaCollection getUIVariable() {
		return uiVariable;
	}

	@Override
	public IBillViewerMgr getInnerViewerMgr() {
		return viewerMgr;
	}

	public IUIOperationCenter getUIOperationCenter() {
		if (uiOperationCenter == null) {
			uiOperationCenter = new UIOperationCenter(this);
		}
		return uiOperationCenter;
	}

	public GlobalFormulaManager getGlobalFormulaManager() {
		if (globalFormulaManager == null) {
			globalFormulaManager = new GlobalFormulaManager(this);
		}
		return globalFormulaManager;
	}

	/**
	 * The bill's UI action classes by class name, created on first use.
	 */
	public HashMap<String, Object> getUIDynamicClsInstance() throws Throwable {
		if (uiDynamicClsInstance == null) {
			uiDynamicClsInstance = getUIInvoker().getUIDynamicClsInstance();
		}
		return uiDynamicClsInstance;
	}

	UIInVokeDynamicMethod getUIInvoker() {
		if (uiInvoker == null) {
			uiInvoker = new UIInVokeDynamicMethod(this);
		}
		return uiInvoker;
	}

	/**
	 * Whether the bill or its metadata names UI action classes.
	 */
	boolean hasUIJavaFiles() {
		BillMetaLinkedTable metaTable = getMetaTable();
		if (metaTable.UIJavaFiles != null && metaTable.UIJavaFiles.length > 0) {
			return true;
		}
		String[] global = metaTable.getParentMetaData() == null ? null : metaTable.getParentMetaData().getUIJavaFiles();
		return global != null && global.length > 0;
	}

	public void addUIValueChangedListener(IUIValueChangedListener listener) {
		if (listener != null && !valueChangedListeners.contains(listener)) {
			valueChangedListeners.add(listener);
		}
	}

	// ---- identity ----

	@Override
	public String getDSNSessionID() {
		Env env = getEnv();
		return env.getDSN() + "_" + env.getSessionID();
	}

	/**
	 * Identifies this client process.
	 */
	@Override
	public String getClientID() {
		return CLIENT_ID;
	}

	@Override
	public String getContextID() {
		return getMetaKey() + "_" + (viewID != null ? viewID : String.valueOf(System.identityHashCode(this)));
	}

	@Override
	public void setViewID(String viewID) {
		this.viewID = viewID;
	}

	@Override
	public String getViewID() {
		return viewID;
	}
}
