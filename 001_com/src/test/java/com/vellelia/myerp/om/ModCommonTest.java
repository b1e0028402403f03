/*
 * Tests ModCommon's push arithmetic: clamping a detail's new pushed amount into a range and
 * handing back the part that did not fit, and the range check isOver. It then builds an in-memory
 * map tree and a map data rowset and reads pushed amounts from them by son detail line, by parent
 * and son line, by bill type and by filter. It also checks that the tree's bookmark and the
 * rowset's filter are left as they were.
 */
package com.vellelia.myerp.om;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;

import org.junit.Test;

/**
 * The push limits of ModCommon (clamping a detail's pushed amount, the range check) and the
 * pushed amounts read from the map tree and the map data.
 */
public class ModCommonTest {

	private static double newPushed(double old, RefParameter<Double> change, double min, double max) {
		return ModCommon.getDtlNewPushed(old, change, min, max);
	}

	@Test
	public void newPushedIsClampedAndTheRestHandedBack() {
		RefParameter<Double> change = new RefParameter<Double>();
		change.setValue(4.0);
		// 3+4 = 7 exceeds the maximum 5, so 5 is returned and the unused 2 goes back through
		// change.
		assertEquals(5.0, newPushed(3, change, 2, 5), 0);
		assertEquals(2.0, change.getValue(), 0);

		change.setValue(1.0);
		// 0+1 = 1 is below the minimum 2, so it is raised to 2 and change becomes -1, the extra
		// taken.
		assertEquals(2.0, newPushed(0, change, 2, 5), 0);
		assertEquals(-1.0, change.getValue(), 0);

		// a negative range is handled as its mirror image
		change.setValue(-4.0);
		// -3+(-4) = -7 is clamped to -5, and the remainder -2 is handed back.
		assertEquals(-5.0, newPushed(-3, change, -2, -5), 0);
		assertEquals(-2.0, change.getValue(), 0);

		// True when the third value lies outside the range of the first two, endpoints included:
		// 10 in [2,10] is inside, 1 and -11 are not.
		assertFalse(ModCommon.isOver(2, 10, 10));
		assertTrue(ModCommon.isOver(2, 10, 1));
		assertFalse(ModCommon.isOver(-2, -10, -5));
		assertTrue(ModCommon.isOver(-2, -10, -1));
		assertTrue(ModCommon.isOver(-2, -10, -11));
		assertFalse(ModCommon.isOver(0, 0, 0));
		assertTrue(ModCommon.isOver(0, 0, 1));
	}

	/**
	 * Every node is in tree 1 with Focus Qty; the bookmark lets a test return to this node.
	 */
	private static BKBookmark node(BKRowSet tree, int id, int parent, int dtlID, int billType, double amount)
			throws Throwable {
		BKBookmark bookmark = tree.bkInsertRow();
		tree.bkUpdateObject("MapDataID", id);
		tree.bkUpdateObject("TreeID", 1);
		tree.bkUpdateObject("ParentID", parent);
		tree.bkUpdateObject("BillDtlID", dtlID);
		tree.bkUpdateObject("BillType", billType);
		tree.bkUpdateObject("Amount", amount);
		tree.bkUpdateObject("Focus", "Qty");
		return bookmark;
	}

	@Test
	public void pushedAmountsFromTreeAndMapData() throws Throwable {
		BKRowSet tree = ModCommon.createMapTreeRst();
		BKBookmark parent = node(tree, 1, 0, 11, 1001, 10);
		node(tree, 2, 1, 21, 1002, 4);
		node(tree, 3, 1, 22, 1002, 6);
		node(tree, 4, 0, 11, 1001, 5);
		node(tree, 5, 4, 22, 1002, 2);

		tree.setBookMark(parent);
		RefParameter<Integer> son = new RefParameter<Integer>();
		assertEquals(4.0, ModCommon.getNodePushedBySonDtlID(tree, 21, "Qty", son), 0);
		assertEquals(Integer.valueOf(2), son.getValue());
		assertEquals(0.0, ModCommon.getNodePushedBySonDtlID(tree, 99, "Qty", son), 0);
		assertEquals(Integer.valueOf(-1), son.getValue());
		assertEquals(parent, tree.getBookMark());
		// line 22 takes 6 from node 1 and 2 from node 4, both on line 11
		assertEquals(8.0, ModCommon.getTreePushedBySonDtlID(tree, 11, 22, "Qty", "Qty"), 0);
		// The nodes of bill type 1002 add up to 4+6+2 = 12.
		assertEquals(12.0, ModCommon.getTreePushedByBillType(tree, 1002, null), 0);

		node(tree, 6, 1, 21, 1002, 1);
		tree.setBookMark(parent);
		try {
			ModCommon.getNodePushedBySonDtlID(tree, 21, "Qty", son);
			fail();
		} catch (BKError e) {
			assertEquals("相同的节点不能使用不同的边向同一节点下推", e.getMessage());
		}

		BKRowSet data = ModCommon.createMapDataRst();
		for (int i = 1; i <= 3; i++) {
			data.bkInsertRow();
			data.bkUpdateObject("TgtBillDtlID", i == 3 ? 8 : 7);
			if (i < 3)
				data.bkUpdateObject("Amount", 2.5 * i);
		}
		data.setFilter("TgtBillDtlID=8");
		assertEquals(7.5, ModCommon.getMapDataPushed(data, "TgtBillDtlID=7"), 0);
		assertEquals(0.0, ModCommon.getMapDataPushed(data, "TgtBillDtlID=8"), 0);
		assertEquals("TgtBillDtlID=8", data.getStrFilter());
	}
}
