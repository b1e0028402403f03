package com.vellelia.myerp.dev.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.dev.mid.MidTestDB;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Dictionaries of the scripting API (DictionaryTool, DicCache) read through the middle tier,
 * served in this process on the local MariaDB: the tree Dept (MidTestDB.DEPTS) and the
 * multi-layer dictionary of the layer relation DeptLayer (Dept, and under each department its
 * employees, MidTestDB.EMPLOYEES).
 */
public class DictionaryToolTest {

	private static final int ALL = EnumItemMatchMask.eimmDefualt_V;

	private static Env env;

	@BeforeClass
	public static void setUp() throws Throwable {
		MidTestDB.prepareDictionaries();
		UITestConfig.load("Dept");
		env = SysDSN.createEnv("MYERP");
	}

	@AfterClass
	public static void tearDown() {
		MidTestDB.releaseDictionaries();
	}

	private static void update(String sql, Object... args) {
		BillMidLib.MBillContext_executePrepareUpdate(env, sql, args);
	}

	private static Integer[] values(IMultiLayerDicCache dic, Integer[] ids) {
		Integer[] values = new Integer[ids.length];
		for (int i = 0; i < ids.length; i++) {
			values[i] = dic.getItemValue(ids[i]);
		}
		return values;
	}

	@Test
	public void treeDictionaryReadsFiltersAndRefreshes() throws Throwable {
		IDicCache dept = DictionaryTool.getDicCache(env, "Dept");
		assertArrayEquals(new Integer[] { 1, 4 }, dept.getChildID(0, null, ALL));
		assertArrayEquals(new Integer[] { 2, 3 }, dept.getChildID(1, null, ALL));
		assertFalse(dept.hasChild(2, null, ALL));
		assertEquals(1, dept.getParentID(2));
		assertEquals(2, dept.getLevel(3));
		assertEquals(1, dept.getLevel(4));
		assertEquals("Sales", dept.getFieldValue(2, "Name"));

		// Branch is ForUse (Status 0), the others InUse; a filter is a condition on DIC_DEPT
		assertArrayEquals(new Integer[] { 1 }, dept.getChildID(0, null, EnumItemMatchMask.eimmInUse_V));
		assertArrayEquals(new Integer[] { 3 }, dept.getChildID(1, "Name like 'W%'", ALL));
		assertEquals(3, DictionaryTool.getDicIDByCode(env, "Dept", "D12", ""));
		assertEquals(-1, DictionaryTool.getDicIDByCode(env, "Dept", "D9", ""));
		assertEquals("Works", DictionaryTool.getDicPropValue(env, "Dept", 3, "name"));

		// a changed row is seen after the item is read again
		update("update DIC_DEPT set Name=? where ID=?", "Sales EU", 2);
		try {
			assertEquals("Sales", dept.getFieldValue(2, "Name"));
			dept.refreshID(2);
			assertEquals("Sales EU", dept.getFieldValue(2, "Name"));
		} finally {
			update("update DIC_DEPT set Name=? where ID=?", "Sales", 2);
			dept.refreshID(2);
		}
	}

	/** The alternate key names the dictionary's body panel, its metadata fetched from the middle tier. */
	@Test
	public void alternateKeyIsTheBodyPanelOfTheMiddleTier() throws Throwable {
		assertEquals("Dept_body_panel", DictionaryTool.getItemAlternateKey(env, "Dept"));
		BillMetaLinkedTable panel = BillUIHelp.getMetaTable("Dept_body_panel");
		assertEquals("Dept", panel.getSourceKey());
		assertEquals("DIC_DEPT", panel.getTableName(1));
		assertTrue(panel.MetaFields.exists("ParentID"));
	}

	@Test
	public void multiLayerDictionaryHangsEmployeesUnderTheirDepartments() throws Throwable {
		IMultiLayerDicCache layer = DictionaryTool.getMultiLayerDicCache(env, "DeptLayer");
		assertEquals("Dept", layer.getNextLayerItemKey(null));
		assertEquals("Employee", layer.getNextLayerItemKey("Dept"));
		assertNull(layer.getNextLayerItemKey("Employee"));
		assertEquals("DeptLayer", layer.getItemKey(0));

		Integer[] top = layer.getChildID(0, null, ALL);
		assertArrayEquals(new Integer[] { 1, 4 }, values(layer, top));
		Integer[] head = layer.getChildID(top[0], null, ALL);
		assertArrayEquals(new Integer[] { 2, 3 }, values(layer, head));
		Integer[] sales = layer.getChildID(head[0], null, ALL);
		assertArrayEquals(new Integer[] { 1, 2 }, values(layer, sales));
		assertEquals("Dept", layer.getItemKey(head[0]));
		assertEquals("Employee", layer.getItemKey(sales[1]));
		assertEquals("Bob", layer.getFieldValue(sales[1], "Name"));
		assertEquals(head[0].intValue(), layer.getParentID(sales[1]));
		assertEquals(3, layer.getLevel(sales[1]));
		assertEquals(sales[1].intValue(), DictionaryTool.getDicIDByCode(env, "DeptLayer", "E2", ""));
		assertArrayEquals(new Integer[] { 2 }, values(layer, layer.getChildID(head[0], "Name like 'B%'", ALL)));

		// Sales is a leaf department but holds employees: only Works is a leaf here
		assertArrayEquals(new Integer[] { 3 }, values(layer, layer.getChildID(top[0], null, EnumItemMatchMask.eimmLeaf_V)));
		assertTrue(layer.hasChild(top[1], null, ALL));

		// Cid moves from Branch to Works: refreshing the employee moves it in the tree
		Integer[] branch = layer.getChildID(top[1], null, ALL);
		assertArrayEquals(new Integer[] { 3 }, values(layer, branch));
		update("update DIC_EMPLOYEE set DeptID=? where ID=?", 3, 3);
		try {
			int cid = layer.refreshID("Employee", 3);
			assertEquals(branch[0].intValue(), cid);
			assertEquals(head[1].intValue(), layer.getParentID(cid));
			assertArrayEquals(new Integer[] { cid }, layer.getChildID(head[1], null, ALL));
			assertFalse(layer.hasChild(top[1], null, ALL));
		} finally {
			update("update DIC_EMPLOYEE set DeptID=? where ID=?", 4, 3);
			layer.refreshID("Employee", 3);
		}
	}
}
