package com.vellelia.myerp.expand;

import static com.vellelia.myerp.billui.UITestConfig.onEDT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billform.BillForm;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.ui.Viewer;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E5: the grid of the purchase plan (PurPlan), opened in a BillViewer that expands it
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
		BillViewer viewer = UITestConfig.newViewer("PurPlan");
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
		assertEquals(30, number(lines.bkGetObject("Qty")), 0);
	}
}
