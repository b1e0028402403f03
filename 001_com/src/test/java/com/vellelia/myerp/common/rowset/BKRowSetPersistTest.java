/*
 * Checks that BKRowSet state survives serialisation. Binary writeExternal/readExternal keeps the
 * filter, flags, bookmarks and original values; RowSet2XML converts to XML text and back. The
 * BKRowSetUtil helpers copy rows, columns and structure between sets. newRowSet gives three
 * accepted rows, and names lists the Name column of the visible rows.
 */
package com.vellelia.myerp.common.rowset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKBookmark;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.Test;

/**
 * Binary round trip (flags, bookmarks and original values kept), the XML round trip and the
 * BKRowSetUtil copy helpers.
 */
public class BKRowSetPersistTest {

	/**
	 * Rows are ID 1 to 3, names n1 to n3, amounts 1.5, 3.0 and 4.5, and dates 2024-05-01 to 03.
	 */
	static BKRowSet newRowSet() throws Throwable {
		BKRowSet rs = new BKRowSet();
		rs.addRowSetColumn(new BKRowSetColumnProp[] {
				new BKRowSetColumnProp("ID", Types.INTEGER, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("Name", Types.VARCHAR, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("Amount", Types.DOUBLE, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("BillDate", Types.DATE, ResultSetMetaData.columnNullable) });
		for (int i = 1; i <= 3; i++) {
			rs.bkInsertRow();
			rs.bkUpdateInt("ID", i);
			rs.bkUpdateString("Name", "n" + i);
			rs.bkUpdateDouble("Amount", i * 1.5);
			rs.bkUpdateDate("BillDate", Date.valueOf("2024-05-0" + i));
		}
		rs.bkUpdateBatch();
		return rs;
	}

	@Test
	public void externalizeKeepsFlagsBookmarksAndOriginals() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkFirst();
		rs.bkUpdateString("Name", "changed");
		rs.bkNext();
		BKBookmark deleted = rs.getBookMark();
		rs.bkDeleteRow();
		BKBookmark added = rs.bkInsertRow();
		rs.bkUpdateInt("ID", 7);
		// Pending state before writing: row 1 is updated, row 2 deleted, a row with ID 7 inserted,
		// and a filter is set.
		rs.setFilter("ID>1");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		rs.writeExternal(out);
		out.flush();
		BKRowSet copy = new BKRowSet();
		// readExternal fills a fresh, empty BKRowSet from the bytes written above.
		copy.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals("ID>1", copy.getStrFilter());
		// Under ID>1, row 1 is hidden and row 2 is deleted, leaving IDs 3 and 7.
		assertEquals(2, copy.bkSize());
		assertEquals(7, copy.bkGetObject(added, "ID"));
		assertEquals(true, copy.isDelete(deleted));
		// Clearing the filter shows row 1 again, still flagged as updated with its original value.
		copy.setFilter(null);
		copy.bkFirst();
		assertEquals("update", copy.getRowSetFlag());
		assertEquals("changed", copy.bkGetString("Name"));
		assertEquals("n1", copy.bkGetOriginalValue("Name"));
		copy.setBookMark(added);
		assertEquals("insert", copy.getRowSetFlag());

		BKRowSet clone = copy.bkClone();
		// The clone holds the three visible rows, 1, 3 and 7; the deleted row is not counted.
		assertEquals(3, clone.bkSize());
		// clone is a second wrapper over the same rows
		BKRowSet wrapper = (BKRowSet) copy.clone();
		// The cursor is on the added row, and the change shows up in copy as well.
		wrapper.bkUpdateString("Name", "again");
		assertEquals("again", copy.bkGetString("Name"));
	}

	@Test
	public void xmlRoundTrip() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkFirst();
		// Row 1's Name is set to null before conversion.
		rs.bkUpdateObject("Name", null);
		RowSet2XML conv = new RowSet2XML();
		String xml = conv.BKRowSet2XML(rs);
		BKRowSet back = conv.XML2BKRowSet(xml);

		assertEquals(4, back.getColumnCount());
		assertEquals(3, back.bkSize());
		// an update to null stays null, the original value stays the original
		back.bkFirst();
		assertNull(back.bkGetObject("Name"));
		assertEquals("n1", back.bkGetOriginalValue("Name"));
		back.bkLast();
		assertEquals(3, back.bkGetInt("ID"));
		assertEquals("n3", back.bkGetString("Name"));
		// Amount is compared through BigDecimal, so the scale or type of the read value does not
		// matter; 3 times 1.5 is 4.5.
		assertEquals(0, new BigDecimal("4.5").compareTo(new BigDecimal(back.bkGetObject("Amount").toString())));
		assertEquals(Date.valueOf("2024-05-03"), back.bkGetDate("BillDate"));

		BKRowSet big = new BKRowSet();
		big.addRowSetColumn(new BKRowSetColumnProp[] { new BKRowSetColumnProp("Qty", Types.BIGINT, ResultSetMetaData.columnNullable) });
		big.bkInsertRow();
		// 5000000000 is above the int range and must come back as a long.
		big.bkUpdateObject("Qty", Long.valueOf(5000000000L));
		back = conv.XML2BKRowSet(conv.BKRowSet2XML(big));
		back.bkFirst();
		assertEquals(5000000000L, back.bkGetLong("Qty"));
	}

	@Test
	public void utilCopiesRowsStructureAndExcludes() throws Throwable {
		BKRowSet rs = newRowSet();
		// bkAbsolute is 1-based, so this changes the second row.
		rs.bkAbsolute(2);
		rs.bkUpdateString("Name", "x");

		// rows 2 and 3 (0-based 1 to 3, end excluded); the changed row stays an update
		BKRowSet part = BKRowSetUtil.cloneRst(rs, 1, 3);
		assertEquals(2, part.bkSize());
		part.bkFirst();
		assertEquals("x", part.bkGetString("Name"));
		assertEquals("update", part.getRowSetFlag());
		part.bkNext();
		assertEquals(3, part.bkGetInt("ID"));

		// all rows appended; only the current row and the first columns in single-row mode
		BKRowSet all = BKRowSetUtil.InsertRstIntoRst(rs, BKRowSetUtil.createRst(rs));
		// Row order is kept, and the changed name x comes along.
		assertEquals("n1 x n3", names(all));
		rs.bkAbsolute(3);
		RefParameter<Integer> affected = new RefParameter<Integer>();
		// Only ID and Name of the current row (row 3) are copied, so one row is affected.
		BKRowSetUtil.InsertRstIntoRst(rs, all, new String[] { "ID", "Name" }, null, affected, true);
		assertEquals(Integer.valueOf(1), affected.getValue());
		all.bkLast();
		assertEquals("n3", all.bkGetString("Name"));
		// The new row's Amount was not copied and stays null.
		assertNull(all.bkGetObject("Amount"));

		// structure of two columns, rows copied by name
		RefParameter<BKRowSet> ref = new RefParameter<BKRowSet>();
		BKRowSetUtil.RstCloneStruct(rs, ref, new String[] { "Name", "BillDate" }, true);
		BKRowSet two = ref.getValue();
		assertEquals(2, two.getColumnCount());
		assertEquals("n1 x n3", names(two));
		two.bkLast();
		// Besides the names, the dates are copied under the same column names.
		assertEquals(Date.valueOf("2024-05-03"), two.bkGetDate("BillDate"));

		// rows of the first set whose ID is in the second go, neighbours included
		BKRowSet keys = newRowSet();
		// After deleting and accepting, keys holds IDs 1 and 2.
		keys.bkLast();
		keys.bkDeleteRow();
		keys.bkUpdateBatch();
		// fastFilter gives null when the ID is absent, so a non-null result means the row is
		// excluded.
		BKRowSetUtil.exclude(all, keys, new IBKRowSetExclude() {
			@Override
			public boolean exclude(BKRowSet rst, BKRowSet pre) throws Throwable {
				return pre.fastFilter(new IndexFilter[] { new IndexFilter("ID", rst.bkGetInt("ID")) }, "ID") != null;
			}
		});
		assertEquals("n3 n3", names(all));
		// all had n1, x, n3, n3; rows 1 and 2 go, and size shows the removed rows do not linger as
		// deleted.
		assertEquals(2, all.size());

		try {
			// An unsupported type name ends in a RuntimeException.
			BKRowSetUtil.GetsqlType("datetime");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Unsupport DBType", e.getMessage());
		}
	}

	/**
	 * Joins the names with single spaces and moves the cursor past the last row.
	 */
	private static String names(BKRowSet rs) throws Throwable {
		StringBuilder sb = new StringBuilder();
		for (rs.bkFirst(); !rs.bkIsAfterLast(); rs.bkNext()) {
			sb.append(sb.length() > 0 ? " " : "").append(rs.bkGetString("Name"));
		}
		return sb.toString();
	}
}
