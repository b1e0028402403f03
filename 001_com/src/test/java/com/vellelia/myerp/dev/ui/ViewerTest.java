package com.vellelia.myerp.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.billui.BillViewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * E1: the script API (Viewer) over a purchase order of the test configuration opened in a
 * BillViewer and shown in a window.
 */
public class ViewerTest {

	private BillViewer billViewer;

	@BeforeClass
	public static void loadConfig() {
		ConfigFolderResolver resolver = new ConfigFolderResolver(ConfigFolderResolver.testConfig());
		BillMetaData md = new BillMetaData(resolver);
		BillMetaData.setInstance(md);
		md.load(resolver);
		TestBills.installGenNewID();
	}

	@AfterClass
	public static void restore() {
		TestBills.restoreGenNewID();
	}

	@After
	public void close() throws Throwable {
		if (billViewer != null) {
			onEDT(() -> billViewer.UIClose());
		}
	}

	/** A new purchase order shown in its window. */
	private Viewer openOrder() throws Throwable {
		BillDocument doc = new BillDocument(null, BillMetaData.getInstanceNoCheck().MetaTables.Item("PurOrder").getLinkedTable());
		billViewer = new BillViewer(null, doc);
		billViewer.showBill(false, false, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
		return new Viewer(billViewer);
	}

	private static JTextField findText(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JTextField) {
				return (JTextField) child;
			}
			if (child instanceof Container) {
				JTextField found = findText((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Code that calls into a shown form, run on the event thread as the form's own code runs. */
	interface UICode {
		void run() throws Throwable;
	}

	static void onEDT(UICode code) throws Throwable {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				code.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	@Test
	public void headValueCellsRowsAndVisibility() throws Throwable {
		onEDT(() -> headValueCellsRowsAndVisibility(openOrder()));
	}

	private void headValueCellsRowsAndVisibility(Viewer viewer) throws Throwable {
		Window window = SwingUtilities.getWindowAncestor(billViewer.getBillUIForm().getPanel());
		assertTrue(window.isShowing());
		assertEquals("采购订单", ((javax.swing.JFrame) window).getTitle());

		viewer.setHeadFieldValue("BillNo", "PO-001", true);
		assertEquals("PO-001", billViewer.getBillDoc().GetFieldValueByKey("BillNo"));
		assertEquals("PO-001", viewer.getHeadFieldValue("BillNo"));
		assertEquals("PO-001", findText(window instanceof Container ? (Container) window : null).getText());

		// row 0 is the control's caption row, row 1 the grid's caption row (a fixed row of labels)
		assertEquals("物料", viewer.getCellValue(0, 1, 0));
		int first = viewer.getGridFirstDataRow(0);
		assertEquals(2, first);
		assertEquals(first - 1, viewer.getGridLastDataRow(0));
		int row = viewer.addNewRow(0, -1);
		assertEquals(first, row);
		assertEquals(row, viewer.getGridLastDataRow(0));
		viewer.setCellValue("Material", row, "M-01", true);
		viewer.setCellValue("Qty", row, new BigDecimal("3"), true);
		com.vellelia.myerp.dev.common.IDocument doc = viewer.getDocument();
		assertEquals("M-01", doc.getFieldValueByKey("Material"));
		assertEquals(3, ((Number) doc.getFieldValueByKey("Qty")).doubleValue(), 0);
		// the default value of Price was filled in by addNewRow
		assertEquals(1.5, ((Number) doc.getFieldValueByKey("Price")).doubleValue(), 0);
		assertEquals(1, viewer.getGridColumnIndexByKey("Qty"));
		assertEquals("M-01", viewer.getCellValue(0, row, 0));

		int second = viewer.addNewRow(0, row);
		assertEquals(row + 1, second);
		viewer.setCellValue("Material", second, "M-02", true);
		assertEquals(second + 1, viewer.getGridRowCount(0));
		viewer.deleteRow(0, row);
		assertEquals(second, viewer.getGridRowCount(0));
		assertEquals("M-02", viewer.getCellValue(0, row, 0));
		assertEquals(1, billViewer.getBillDoc().getRst(2).bkSize());
		billViewer.getBillDoc().getRst(2).bkFirst();
		assertEquals("M-02", billViewer.getBillDoc().getRst(2).bkGetObject("Material"));

		viewer.setHeadFieldVisible("BillNo", false);
		assertFalse(viewer.getHeadFieldVisible("BillNo"));
		viewer.setColumnVisible("Price", false);
		assertFalse(viewer.getColumnVisible("Price"));
		assertTrue(viewer.getColumnVisible("Qty"));
	}
}
