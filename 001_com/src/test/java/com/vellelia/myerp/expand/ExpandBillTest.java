package com.vellelia.myerp.expand;

import static com.vellelia.myerp.billui.UITestConfig.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billform.BillForm;
import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.dev.mid.MidTestDB;
import com.vellelia.myerp.dev.ui.Viewer;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The grid of the purchase plan (PurPlan), opened in a BillViewer that expands it
 * (ExpandBill.expandBill(viewer)) by the literal list of its Month field ("1,一月;2,二月;3,三月"):
 * the quantity column becomes one column per month, and each material of the plan's lines becomes
 * one row, its cells bound to the lines of that month.
 */
public class ExpandBillTest {

	private BillViewer billViewer;

	@BeforeClass
	public static void installIDs() {
		TestBills.installGenNewID();
	}

	@AfterClass
	public static void restoreIDs() {
		TestBills.restoreGenNewID();
	}

	@After
	public void close() throws Throwable {
		if (billViewer != null) {
			onEDT(() -> billViewer.UIClose());
		}
	}

	/** A plan with lines as read from its tables: A in months 1 and 2, B in month 1. */
	private static BillViewer plan() throws Throwable {
		return plan(UITestConfig.load("PurPlan"));
	}

	private static BillViewer plan(BillMetaLinkedTable meta) throws Throwable {
		BillDocument doc = new BillDocument(null, meta);
		doc.reset();
		BillViewer viewer = new BillViewer(null, doc);
		BKRowSet lines = viewer.getBillDoc().getRst(2);
		Object[][] data = { { "A", 1, "10" }, { "A", 2, "20" }, { "B", 1, "5" } };
		for (int i = 0; i < data.length; i++) {
			lines.bkInsertRow();
			lines.bkUpdateObject("BillDtlID", Integer.valueOf(i + 1));
			lines.bkUpdateObject("Material", data[i][0]);
			lines.bkUpdateObject("Month", data[i][1]);
			lines.bkUpdateObject("Qty", new BigDecimal((String) data[i][2]));
		}
		return viewer;
	}

	private static double number(Object value) {
		return ((Number) value).doubleValue();
	}

	@Test
	public void expandsByALiteralList() throws Throwable {
		onEDT(() -> {
			billViewer = plan();
			billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
			checkExpanded(billViewer, new Viewer(billViewer));
		});
	}

	/** Every viewer of a bill expands the definition as it was read, however often it is shown. */
	@Test
	public void expandsTheSameBillAgain() throws Throwable {
		BillMetaLinkedTable meta = UITestConfig.load("PurPlan");
		onEDT(() -> {
			billViewer = plan(BillUIHelp.getMetaTable("PurPlan"));
			billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
			billViewer.UIClose();
			billViewer = plan(BillUIHelp.getMetaTable("PurPlan"));
			billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
			checkExpanded(billViewer, new Viewer(billViewer));
			assertSame(meta, BillUIHelp.getMetaTable("PurPlan"));
			assertFalse(meta.BeExpanded);
		});
	}

	/**
	 * The department budget (DeptBudget) has one row per department of the dictionary Dept's tree
	 * (ExpandMode DicTree_Row), read through the middle tier (MidTestDB.prepareDictionaries); each
	 * row's amount is the line of that department. Without ExpandAllDicTree only the departments
	 * of the lines and those above them are rows.
	 */
	@Test
	public void expandsRowsByADictionaryTree() throws Throwable {
		MidTestDB.prepareDictionaries();
		try {
			// department, level, leaf, amount
			checkDeptRows(true, new Object[][] { { 1, 1, false, null }, { 2, 2, true, 100 }, { 3, 2, true, null }, { 4, 1, true, 50 } });
			checkDeptRows(false, new Object[][] { { 1, 1, false, null }, { 2, 2, true, 100 }, { 4, 1, true, 50 } });
		} finally {
			MidTestDB.releaseDictionaries();
		}
	}

	/**
	 * DimBudget's cells are rows of the Dimension table DIM_BUDGET (keys Dept, Month), read through
	 * the middle tier as a client reads them (UtilXml.runInUI): a month's cell is its stored row
	 * (month 2 has none), the year's cell (Month empty) the department's total.
	 */
	@Test
	public void expandsADimensionTable() throws Throwable {
		MidTestDB.prepareDictionaries();
		UtilXml.runInUI = true;
		Env env = SysDSN.createEnv("MYERP");
		for (String sql : new String[] { "create table if not exists DIM_BUDGET (id int primary key, Dept int, Month int, dataValue decimal(16,2))",
				"create table if not exists DIM_BUDGET_info (DimensionFldkey varchar(50), itemkey varchar(50), DictTableName varchar(50))",
				"delete from DIM_BUDGET", "insert into DIM_BUDGET values (1,2,1,100),(2,2,3,50),(3,4,1,7)" }) {
			BillMidLib.MBillContext_executePrepareUpdate(env, sql, new Object[0]);
		}
		try {
			onEDT(() -> {
				BillDocument doc = new BillDocument(env, UITestConfig.load("DimBudget"));
				doc.reset();
				billViewer = new BillViewer(null, doc);
				billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
				Viewer viewer = new Viewer(billViewer);
				assertEquals(100, number(viewer.getCellValue("M1", 1)), 0);
				assertNull(viewer.getCellValue("M2", 1));
				assertEquals(150, number(viewer.getCellValue("Total", 1)), 0);
				// a value typed into the empty month 2 is a new row of that department and month
				viewer.setCellValue("M2", 1, new BigDecimal("4.5"), true);
				BKRowSet rows = billViewer.getBillDoc().getRst(2);
				rows.bkLast();
				assertEquals("2.0/2.0=4.5", number(rows.bkGetObject("Dept")) + "/" + number(rows.bkGetObject("Month")) + "=" + number(rows.bkGetObject("dataValue")));
			});
		} finally {
			UtilXml.runInUI = false;
			MidTestDB.releaseDictionaries();
		}
	}

	private void checkDeptRows(boolean allDepts, Object[][] rows) throws Throwable {
		onEDT(() -> {
			billViewer = UITestConfig.newViewer("DeptBudget");
			billViewer.getMetaTable().MetaFields.Item("Dept").setExpandAllDicTree(allDepts);
			billViewer.getBillDoc().setEnv(SysDSN.createEnv("MYERP"));
			BKRowSet lines = billViewer.getBillDoc().getRst(2);
			int[][] data = { { 2, 100 }, { 4, 50 } };
			for (int i = 0; i < data.length; i++) {
				lines.bkInsertRow();
				lines.bkUpdateObject("BillDtlID", Integer.valueOf(i + 1));
				lines.bkUpdateObject("Dept", Integer.valueOf(data[i][0]));
				lines.bkUpdateObject("Amount", new BigDecimal(data[i][1]));
			}
			billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
			Viewer viewer = new Viewer(billViewer);
			FieldMatrix matrix = billViewer.expandBill.getMatrix(0);
			assertEquals(rows.length, matrix.getRowCount());
			// the caption row, then the departments
			assertEquals(rows.length + 1, viewer.getGridRowCount(0));
			for (int i = 0; i < rows.length; i++) {
				Object id = matrix.getRow(i).fixValue.getValue("Dept");
				DicTreeNode node = matrix.getExpandDicTreeValue(billViewer.getMetaTable().MetaFields.Item("Dept"), (Integer) id);
				assertEquals(rows[i][0], id);
				assertEquals(rows[i][0], node.value);
				assertEquals(rows[i][1], node.level);
				assertEquals(rows[i][2], node.isLeaf);
				assertEquals(String.valueOf(rows[i][0]), String.valueOf(viewer.getCellValue(0, i + 1, 0)));
				Object amount = viewer.getCellValue(0, i + 1, 1);
				assertEquals(rows[i][3], amount == null ? null : ((Number) amount).intValue());
			}
			if (allDepts) {
				// an amount typed into the row of department 3, which has no line, is a line of that department
				viewer.setCellValue(0, 3, 1, new BigDecimal("9"), true);
				lines.bkLast();
				assertEquals("3=9", lines.bkGetObject("Dept") + "=" + lines.bkGetObject("Amount"));
			}
			billViewer.UIClose();
			billViewer = null;
		});
	}

	private static void checkExpanded(BillViewer billViewer, Viewer viewer) throws Throwable {
		BillMetaLinkedTable meta = billViewer.getMetaTable();
		assertTrue(meta.BeExpanded);
		FieldMatrix matrix = billViewer.expandBill.getMatrix(0);
		assertEquals(4, matrix.getColCount());
		assertEquals(2, matrix.getRowCount());
		assertEquals(-999, billViewer.expandBill.getExpandSrcColValue(0, 0, "Month"));
		for (int month = 1; month <= 3; month++) {
			assertEquals(month, billViewer.expandBill.getExpandSrcColValue(0, month, "Month"));
			assertEquals("Qty_" + (month - 1), matrix.getColDefaultField(month).Key);
		}

		// the form: the caption row, the months, then one row per material
		BillForm form = billViewer.getBillForm();
		assertEquals(4, form.getGridColumnCount(0));
		assertEquals(4, form.getGridRowCount(0));
		assertEquals("1", form.getCellValue(0, 1, 1));
		assertEquals("3", form.getCellValue(0, 1, 3));
		assertEquals("A", viewer.getCellValue(0, 2, 0));
		assertEquals("B", viewer.getCellValue(0, 3, 0));
		assertEquals(10, number(viewer.getCellValue("Qty_0", 2)), 0);
		assertEquals(20, number(viewer.getCellValue("Qty_1", 2)), 0);
		assertNull(viewer.getCellValue("Qty_2", 2));
		assertEquals(5, number(viewer.getCellValue("Qty_0", 3)), 0);
		assertNull(viewer.getCellValue("Qty_1", 3));

		// a cell of a month with a line changes that line; one without gets a new line
		viewer.setCellValue("Qty_0", 2, new BigDecimal("11"), true);
		viewer.setCellValue("Qty_2", 2, new BigDecimal("30"), true);
		assertEquals(11, number(viewer.getCellValue("Qty_0", 2)), 0);
		assertEquals(30, number(viewer.getCellValue("Qty_2", 2)), 0);
		BKRowSet lines = billViewer.getBillDoc().getRst(2);
		assertEquals(4, lines.bkSize());
		lines.bkFirst();
		assertEquals(11, number(lines.bkGetObject("Qty")), 0);
		lines.bkLast();
		assertEquals("A/3=30.0", lines.bkGetObject("Material") + "/" + lines.bkGetObject("Month") + "=" + number(lines.bkGetObject("Qty")));
	}
}
