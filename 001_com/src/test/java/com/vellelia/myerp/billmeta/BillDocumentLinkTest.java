/*
 * Tests document links and grid subtotals on bills built by TestBills. The link tests push an
 * order line to an in line over the edge PurOrder2PurIn, then check the map data and fixed fields
 * this creates, how updateMapData limits amounts and how deleting target lines releases link rows.
 * The subtotal tests check the subtotal bookmarks and subtotal row set that getAllBkmkByTableIndex
 * produces for one or two group levels. Every test builds new documents from the one TestBills
 * loaded for the class.
 */
package com.vellelia.myerp.billmeta;

import static com.vellelia.myerp.billmeta.TestBills.addLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.om.BillOmLib.CSort;
import com.vellelia.myerp.om.BillOmLib.CSubTotals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A purchase-in line linked to a purchase-order line through the edge PurOrder2PurIn, and the
 * subtotal rows of the order's grid.
 */
public class BillDocumentLinkTest {

	private static TestBills bills;

	@BeforeClass
	public static void load() {
		bills = new TestBills();
		// Paired with restoreGenNewID in restore, so the change lasts only while this class runs.
		TestBills.installGenNewID();
	}

	@AfterClass
	public static void restore() {
		TestBills.restoreGenNewID();
	}

	@Test
	public void pushedLineIsLinkedFixedAndLimited() throws Throwable {
		BillDocument order = bills.newOrder();
		BKBookmark src = addLine(order, "M1", 10, "2");
		BillDocument in = bills.newIn();
		BKBookmark tgt = addLine(in, "M1", 10, null);
		BKBookmark other = addLine(in, "M2", 1, null);

		// addMap takes the order's current row of table 2, so the source bookmark must be set
		// first.
		order.setBookmark(2, src);
		assertTrue(in.addMap("PurOrder2PurIn", tgt, order, 2));
		assertTrue(in.isMapDtl(tgt, 2));
		assertFalse(in.isMapDtl(other, 2));
		in.rstMapData.bkFirst();
		assertEquals(order.getPrimaryID(2, src), in.rstMapData.bkGetInt("BillDtlID"));
		assertEquals(order.getBillID(), in.rstMapData.bkGetInt("BillID"));
		assertEquals(1001, in.rstMapData.bkGetInt("BillType"));

		// the pushed fields of the linked line can no longer change
		BillMetaField material = bills.in.MetaFields.Item("Material");
		// isMapFixedFld checks the in document's current row of table 2, so the bookmark is
		// switched between the unlinked line and the linked line.
		in.setBookmark(2, other);
		assertFalse(in.isMapFixedFld(material));
		in.setBookmark(2, tgt);
		assertTrue(in.isMapFixedFld(material));
		// Changing the pushed material from M1 to M9 is refused with a message naming the original
		// value. Keeping M1 gives an empty string.
		assertEquals("物料不能修改,其原值是M1", in.checkMapFld(material, "M9", tgt));
		assertEquals("", in.checkMapFld(material, "M1", tgt));
		assertTrue(in.isMapFocusFld("Qty"));

		// the order line has 10 to push (the map tree the server loads with the order line)
		BKRowSet tree = in.rstMapTree;
		tree.bkInsertRow();
		tree.bkUpdateObject("MapDataID", 1);
		tree.bkUpdateObject("TreeID", 1);
		tree.bkUpdateObject("BillType", 1001);
		tree.bkUpdateObject("BillDtlID", order.getPrimaryID(2, src));
		tree.bkUpdateObject("Amount", 10.0);
		tree.bkUpdateObject("TreeLeft", 1);
		tree.bkUpdateObject("TreeRight", 2);
		tree.bkUpdateObject("Focus", "Qty");
		// The tree row allows 10 for the source line. Asking for 4 stores 4 as the map amount, but
		// asking for 15 stores only 10, the most the source can push.
		in.updateMapData(4, tgt, 2);
		in.rstMapData.bkFirst();
		assertEquals(4.0, in.rstMapData.bkGetDouble("Amount"), 0);
		in.updateMapData(15, tgt, 2);
		in.rstMapData.bkFirst();
		assertEquals(10.0, in.rstMapData.bkGetDouble("Amount"), 0);

		// Deleting the only linked line removes its map row and its fixed field rows, so the
		// material can be edited again.
		assertTrue(in.deleteDtl(2, tgt));
		assertEquals(0, in.rstMapData.bkSize());
		assertEquals(0, in.rstMapFixedFld.bkSize());
		assertFalse(in.isMapFixedFld(material));
	}

	@Test
	public void subtotalRowsPerMaterial() throws Throwable {
		BillDocument doc = bills.newOrder();
		BKBookmark b1 = addLine(doc, "M1", 5, "2");
		BKBookmark b2 = addLine(doc, "M2", 3, "1");
		BKBookmark b3 = addLine(doc, "M1", 2, "2");

		CSubTotals subTotals = new CSubTotals(bills.order, 0);
		subTotals.SetUserDefineSubtotals(new BillMetaField[] { bills.order.MetaFields.Item("Material") });
		CSort sort = new CSort(doc, 0, subTotals, null);
		// The rows come sorted by material, and a subtotal bookmark follows each group: b1 and b3,
		// then the M1 subtotal, then b2, then the M2 subtotal.
		Vector<BKBookmark> rows = doc.getAllBkmkByTableIndex(2, true, false, null, subTotals, sort);

		// lines sorted by material, each group followed by its subtotal row
		assertEquals(5, rows.size());
		assertEquals(Arrays.asList(b1, b3), rows.subList(0, 2));
		assertTrue(rows.get(2).isSubTotal());
		assertEquals(b2, rows.get(3));
		assertTrue(rows.get(4).isSubTotal());

		BKRowSet sub = doc.getSubRst(0);
		sub.bkFirst();
		assertEquals("M1", sub.bkGetObject("Material"));
		assertEquals(2, sub.bkGetInt("row"));
		// The M1 group sums Qty 5 + 2 = 7; the M2 group has only b2's 3.
		assertEquals(7.0, sub.bkGetDouble("Qty"), 0);
		sub.bkNext();
		assertEquals("M2", sub.bkGetObject("Material"));
		assertEquals(3.0, sub.bkGetDouble("Qty"), 0);

		// Selecting the M1 subtotal row at index 2 makes it current, so the level and Qty below
		// are read from it.
		doc.setSubtotalBkmk(0, rows.get(2));
		assertEquals(Integer.valueOf(1), doc.getSubtotalLevel(0));
		assertEquals(7.0, doc.getSubTotalFieldValue(bills.order.MetaFields.Item("Qty")));
		assertTrue(doc.getSubtotalShown(0));
	}

	@Test
	public void deletingLinkedLinesReleasesSourcesOnlyWhenUnused() throws Throwable {
		BillDocument order = bills.newOrder();
		BKBookmark s1 = addLine(order, "M1", 10, "2");
		BKBookmark s2 = addLine(order, "M1", 5, "2");
		BillDocument in = bills.newIn();
		BKBookmark t1 = addLine(in, "M1", 4, null);
		BKBookmark t2 = addLine(in, "M1", 6, null);
		BKBookmark t3 = addLine(in, "M1", 5, null);
		// s1 is split over t1, t2 and t3; t3 also takes s2
		order.setBookmark(2, s1);
		in.addMap("PurOrder2PurIn", t1, order, 2);
		in.addMap("PurOrder2PurIn", t2, order, 2);
		in.addMap("PurOrder2PurIn", t3, order, 2);
		order.setBookmark(2, s2);
		in.addMap("PurOrder2PurIn", t3, order, 2);
		// There is one map row per addMap call: s1 to t1, t2 and t3, plus s2 to t3.
		assertEquals(4, in.rstMapData.bkSize());
		assertEquals(8, in.rstMapFixedFld.bkSize());
		// The filter must still be in place after deleteDtl, which the next checks confirm.
		in.rstMapData.setFilter("EdgeKey='PurOrder2PurIn'");

		// s1 still feeds t2 and t3: its fixed values stay
		in.deleteDtl(2, t1);
		assertEquals(3, in.rstMapData.bkSize());
		assertEquals(8, in.rstMapFixedFld.bkSize());
		assertEquals("EdgeKey='PurOrder2PurIn'", in.rstMapData.getStrFilter());

		// both links of t3 go; s2 has no target left, s1 still feeds t2
		in.deleteDtl(2, t3);
		assertEquals(1, in.rstMapData.bkSize());
		// The fixed rows drop from 8 to 6 because s2 has lost its last target. The 6 left remain
		// because s1 still feeds t2.
		assertEquals(6, in.rstMapFixedFld.bkSize());
		assertTrue(in.isMapDtl(t2, 2));

		in.deleteDtl(2, t2);
		assertEquals(0, in.rstMapData.bkSize());
		assertEquals(0, in.rstMapFixedFld.bkSize());
	}

	@Test
	public void grandTotalOverMaterialGroupsAndNoSubtotals() throws Throwable {
		BillDocument doc = bills.newOrder();
		BKBookmark b1 = addLine(doc, "M1", 5, "2");
		BKBookmark b2 = addLine(doc, "M2", 3, "1");
		BKBookmark b3 = addLine(doc, "M1", 2, "2");

		// a root level without group field sums all lines, under it one level per material
		CSubTotals subTotals = new CSubTotals(bills.order, 0);
		subTotals.SetUserDefineSubtotals(new BillMetaField[] { null, bills.order.MetaFields.Item("Material") });
		Vector<BKBookmark> rows = doc.getAllBkmkByTableIndex(2, true, false, null, subTotals, new CSort(doc, 0, subTotals, null));
		// Three lines, two material subtotals and one grand total make 6 rows, with the total
		// last.
		assertEquals(6, rows.size());
		assertEquals(Arrays.asList(b1, b3), rows.subList(0, 2));
		assertEquals(b2, rows.get(3));
		assertTrue(rows.get(2).isSubTotal() && rows.get(4).isSubTotal() && rows.get(5).isSubTotal());

		BKRowSet sub = doc.getSubRst(0);
		StringBuilder seen = new StringBuilder();
		for (sub.bkFirst(); !sub.bkIsAfterLast(); sub.bkNext()) {
			seen.append(sub.bkGetInt("level")).append(':').append(sub.bkGetInt("row")).append(':')
					.append(sub.bkGetDouble("Qty")).append(' ');
		}
		// Each entry is read as level:row:Qty. M1 is at level 1 with 5 + 2 = 7 and M2 with 3, then
		// the level 0 total gives 7 + 3 = 10 after the material rows.
		assertEquals("1:2:7.0 1:3:3.0 0:3:10.0 ", seen.toString());

		// no group levels: no subtotal row set, plain lines
		subTotals.SetUserDefineSubtotals(new BillMetaField[0]);
		rows = doc.getAllBkmkByTableIndex(2, true, false, null, subTotals, new CSort(doc, 0, subTotals, null));
		assertEquals(3, rows.size());
		// With an empty group list, getSubRst returns null rather than an empty row set.
		assertEquals(null, doc.getSubRst(0));
	}
}
