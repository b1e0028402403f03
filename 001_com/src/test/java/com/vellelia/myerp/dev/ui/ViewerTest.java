/*
 * Drives the script API (Viewer and ViewerTool) against a purchase order and a receiving bill
 * opened from the test configuration, with Swing work done on the event dispatch thread through
 * onEDT. ID generation and the in-process dictionaries are installed once per class and restored
 * afterwards. The tests edit head fields and grid rows and check the document, the row set and the
 * window. Further tests cover role rights, a server action called by its long name, ID
 * reservation, file transfer and the database clock.
 */
package com.vellelia.myerp.dev.ui;

import static com.vellelia.myerp.billui.UITestConfig.onEDT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.AbstractCustomContextAction;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.myerp.dev.mid.MidTestDB;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.mid.cache.SPM;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The script API (Viewer) over a new purchase order of the test configuration, opened in a
 * BillViewer and shown in its window. Grid 0 shows the control's caption row (row 0), the grid's
 * caption row (row 1, a fixed row of labels) and then the order lines. The ViewerTool calls of the
 * middle tier are served in this process (MidTestDB).
 */
public class ViewerTest {

	/**
	 * Holds the uploaded file and the client folder that download writes into.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance per test, so this is null in tests that open no viewer and close
	 * skips it.
	 */
	private BillViewer billViewer;

	@BeforeClass
	public static void installIDs() throws Throwable {
		TestBills.installGenNewID();
		MidTestDB.prepareDictionaries();
	}

	@AfterClass
	public static void restoreIDs() {
		TestBills.restoreGenNewID();
		MidTestDB.releaseDictionaries();
	}

	/** A server action class, called by its long name. */
	public static class MidAction extends AbstractCustomContextAction {
		/**
		 * Sets BillNo on the mid context's document and returns the number with "!" appended. The
		 * test therefore sees both the return value "SO-9!" and the field change on the client's
		 * document.
		 */
		public String renumber(String no) throws Throwable {
			getMidContext().getDocument().setFieldValueByKey("BillNo", no);
			return no + "!";
		}
	}

	@After
	public void close() throws Throwable {
		if (billViewer != null) {
			// UIClose touches Swing components, so it runs on the event dispatch thread like the
			// code that opened the viewer.
			onEDT(() -> billViewer.UIClose());
		}
	}

	/**
	 * Searches depth first in component order and returns the first JTextField found, or null if
	 * there is none. The test relies on BillNo's editor being the first text field in the window's
	 * content pane.
	 */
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

	@Test
	public void editsAnOpenOrder() throws Throwable {
		// The viewer is created, shown and edited inside one onEDT call, so every Swing access
		// happens on the dispatch thread.
		onEDT(() -> {
			billViewer = UITestConfig.newViewer("PurOrder");
			billViewer.showBill(false, false, Boolean.TRUE, Boolean.FALSE, Boolean.TRUE);
			editOrder(new Viewer(billViewer));
		});
	}

	/**
	 * newViewer opens a bill only for a role that the rights stored by MetaRight.toSQL leave it to
	 * (Right/MetaRight.xml: PurOrder denied to role 12), read from the middle tier in this process.
	 */
	@Test
	public void newViewerFollowsTheRoleRights() throws Throwable {
		Env env = SysDSN.createEnv("MYERP");
		byte[] xml = Files.readAllBytes(new File(ConfigFolderResolver.testConfig(), "Right/MetaRight.xml").toPath());
		// The rights from MetaRight.xml are turned into SQL and stored in the database first,
		// because newViewer reads them from there through the middle tier.
		for (String sql : MetaRight.toMetaRight("R", "", 0, xml).toSQL()) {
			BillMidLib.MBillContext_executePrepareUpdate(env, sql, new Object[0]);
		}
		// The role list holds both roles, and only the current role ID changes between the two
		// calls.
		env.setRoleList(new Integer[] { 12, 13 });
		onEDT(() -> {
			billViewer = UITestConfig.newViewer("PurIn");
			billViewer.getBillDoc().setEnv(env);
			env.setRoleID(13);
			assertEquals("PurOrder", ViewerTool.newViewer(new Viewer(billViewer), "PurOrder").getDocument().getMetaTable().Key);
			env.setRoleID(12);
			try {
				ViewerTool.newViewer(new Viewer(billViewer), "PurOrder");
				fail("role 12 may not open PurOrder");
			} catch (BKError e) {
				assertEquals("没有采购订单的操作权限!", e.getMessage());
			}
		});
	}

	private void editOrder(Viewer viewer) throws Throwable {
		JFrame window = (JFrame) SwingUtilities.getWindowAncestor(billViewer.getBillUIForm().getPanel());
		assertTrue(window.isShowing());
		assertEquals("采购订单", window.getTitle());

		// The value must show up in the document, in the Viewer read and in the window's text
		// field, so one write is checked in all three places.
		viewer.setHeadFieldValue("BillNo", "PO-001", true);
		assertEquals("PO-001", billViewer.getBillDoc().GetFieldValueByKey("BillNo"));
		assertEquals("PO-001", viewer.getHeadFieldValue("BillNo"));
		assertEquals("PO-001", findText(window.getContentPane()).getText());

		// Row 0 is the control's caption row and row 1 holds the grid's labels, so cell (0, 1, 0)
		// is the first column's label.
		assertEquals("物料", viewer.getCellValue(0, 1, 0));
		int first = viewer.getGridFirstDataRow(0);
		assertEquals(2, first);
		// With no lines the last data row is one above the first, here 1 against 2.
		assertEquals(first - 1, viewer.getGridLastDataRow(0));
		// Adding with -1 on an empty grid gives the first data row, 2.
		int row = viewer.addNewRow(0, -1);
		assertEquals(first, row);
		assertEquals(row, viewer.getGridLastDataRow(0));
		viewer.setCellValue("Material", row, "M-01", true);
		viewer.setCellValue("Qty", row, new BigDecimal("3"), true);
		IDocument doc = viewer.getDocument();
		// These values come from the row just edited in the grid.
		assertEquals("M-01", doc.getFieldValueByKey("Material"));
		assertEquals(3, ((Number) doc.getFieldValueByKey("Qty")).doubleValue(), 0);
		// addNewRow filled in the default of Price
		assertEquals(1.5, ((Number) doc.getFieldValueByKey("Price")).doubleValue(), 0);
		// Material is column 0 and Qty column 1.
		assertEquals(1, viewer.getGridColumnIndexByKey("Qty"));
		assertEquals("M-01", viewer.getCellValue(0, row, 0));
		// a formula of the bill at that row
		assertEquals(4.5, ((Number) ViewerTool.evaluate(viewer, 0, row, "LineAmount()", "")).doubleValue(), 0);

		// Inserting after row 2 gives row 3, and the count becomes 4: two fixed rows plus two
		// lines. Deleting row 2 leaves 3 rows, and M-02 moves up to row 2.
		int second = viewer.addNewRow(0, row);
		assertEquals(row + 1, second);
		viewer.setCellValue("Material", second, "M-02", true);
		assertEquals(second + 1, viewer.getGridRowCount(0));
		viewer.deleteRow(0, row);
		assertEquals(second, viewer.getGridRowCount(0));
		assertEquals("M-02", viewer.getCellValue(0, row, 0));
		// The bill's row set 2 holds the order lines, and only M-02 is left in it.
		BKRowSet lines = billViewer.getBillDoc().getRst(2);
		assertEquals(1, lines.bkSize());
		lines.bkFirst();
		assertEquals("M-02", lines.bkGetObject("Material"));
		try {
			// Row 1 is a fixed caption row, so deleting it raises BKError instead of removing a
			// line.
			viewer.deleteRow(0, 1);
			fail("the caption row is not a line");
		} catch (BKError e) {
			assertEquals("固定行和小计行不能删除", e.getMessage());
		}

		viewer.setHeadFieldVisible("BillNo", false);
		assertFalse(viewer.getHeadFieldVisible("BillNo"));
		// Hiding a head field hides the container around its editor, not only the field itself.
		assertFalse(findText(window.getContentPane()).getParent().isVisible());
		viewer.setColumnVisible("Price", false);
		assertFalse(viewer.getColumnVisible("Price"));
		assertTrue(viewer.getColumnVisible("Qty"));
		// The hidden Price column is taken out of the table, leaving 3 columns.
		assertEquals(3, billViewer.getBillForm().getGrid(0).getTable().getColumnCount());
		IGrid grid = viewer.getGrid(0);
		grid.setEnable(false);
		assertFalse(grid.isEnable());
		grid.setEnable(true);
		assertTrue(grid.isEnable());
	}

	@Test
	public void getAutoIDReservesFromTheServerSequence() throws Throwable {
		Env env = SysDSN.createEnv("MYERP");
		// Reserving 2 IDs and then 1 shows the blocks follow each other: if the first block starts
		// at id, the next starts at id + 2.
		int id = ViewerTool.getAutoID(env, "Bill", 2);
		assertEquals(id + 2, ViewerTool.getAutoID(env, "Bill", 1));
	}

	@Test
	public void callMidMethodRunsTheServerActionOnTheDocument() throws Throwable {
		// The document is reset with no window, and a BillViewer is wrapped around it so
		// callMidMethod can run the server action on it.
		BillDocument doc = new BillDocument(null, MidContextTool.getMetaTable("MidOrder"));
		doc.reset();
		billViewer = new BillViewer(null, doc);
		assertEquals("SO-9!", ViewerTool.callMidMethod(new Viewer(billViewer), MidAction.class.getName() + ".renumber", new Object[] { "SO-9" }));
		assertEquals("SO-9", billViewer.getBillDoc().GetFieldValueByKey("BillNo"));
	}

	@Test
	public void filesGoUpToAndDownFromTheServer() throws Throwable {
		Env env = SysDSN.createEnv("MYERP");
		File file = tmp.newFile("a.txt");
		byte[] data = "file bank".getBytes(StandardCharsets.UTF_8);
		Files.write(file.toPath(), data);
		// A local path is needed because the download writes its file under it; the finally block
		// resets it.
		App.setLocalPath(tmp.newFolder("client").getPath());
		try {
			ViewerTool.upLoadFile(env, file, "docs/a.txt");
			assertArrayEquals(data, Files.readAllBytes(new File(SPM.getServerPath(), "files/docs/a.txt").toPath()));
			// The leading slash in the download path names the same file as the upload path
			// without one.
			assertArrayEquals(data, Files.readAllBytes(ViewerTool.downLoadFile(env, "/docs/a.txt").toPath()));
		} finally {
			App.setLocalPath(null);
		}
	}

	@Test
	public void getDBDateIsTheDatabasesClock() throws Throwable {
		// Allows one minute of difference from the local clock.
		assertEquals(System.currentTimeMillis(), ViewerTool.getDBDate(SysDSN.createEnv("MYERP")).getTime(), 60000);
	}
}
