/*
 * Covers the editing cycle of BKRowSet. Rows are reached through BKBookmark positions and carry a
 * flag ("", "update" or "insert"). Each column keeps its original value beside the current one.
 * bkUpdateBatch accepts all pending edits, and bkCancelBatch rolls them back. newRowSet builds
 * three accepted rows that the edit tests start from, and the last test fills a BKRowSet from a
 * CachedRowSet with populate.
 */
package com.vellelia.myerp.common.rowset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.common.datatype.BKBookmark;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

import org.junit.Test;

/**
 * Editing a BKRowSet by bookmark, original values, accepting and cancelling the batch.
 */
public class BKRowSetEditTest {

	/** ID/Name rows (1,a) (2,b) (3,c), accepted as original rows. */
	static BKRowSet newRowSet() throws Throwable {
		// The inserts only become unflagged original rows once bkUpdateBatch accepts them.
		BKRowSet rs = new BKRowSet();
		rs.addRowSetColumn(new BKRowSetColumnProp[] {
				new BKRowSetColumnProp("ID", Types.INTEGER, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("Name", Types.VARCHAR, ResultSetMetaData.columnNullable) });
		String[] names = { "a", "b", "c" };
		for (int i = 0; i < names.length; i++) {
			rs.bkInsertRow();
			rs.bkUpdateInt("ID", i + 1);
			rs.bkUpdateString("Name", names[i]);
		}
		rs.bkUpdateBatch();
		return rs;
	}

	@Test
	public void editByBookmarkKeepsOriginalValuesUntilBatchUpdate() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkFirst();
		BKBookmark b1 = rs.getBookMark();
		rs.bkNext();
		BKBookmark b2 = rs.getBookMark();
		// An accepted, untouched row has an empty flag.
		assertEquals("", rs.getRowSetFlag());

		rs.bkUpdateString("Name", "B");
		assertEquals("B", rs.bkGetString("Name"));
		// The current value changes while the original stays as it was accepted.
		assertEquals("b", rs.bkGetOriginalValue("Name"));
		assertEquals("update", rs.getRowSetFlag());
		assertTrue(rs.bkColumnUpdated("Name"));
		assertFalse(rs.bkColumnUpdated("ID"));

		// bkInsertRow returns the new row's bookmark, which is used again after the batch.
		BKBookmark b4 = rs.bkInsertRow();
		rs.bkUpdateInt("ID", 4);
		assertEquals("insert", rs.getRowSetFlag());
		assertEquals(4, rs.bkSize());

		rs.setBookMark(b1);
		rs.bkDeleteRow();
		assertTrue(rs.isDelete(b1));
		// A deleted row drops out of bkSize (3) but stays in size (4) until the batch is accepted.
		assertEquals(3, rs.bkSize());
		assertEquals(4, rs.size());

		rs.bkUpdateBatch();
		assertEquals(3, rs.size());
		// Accepting the batch removes the deleted row for good, so its bookmark is no longer
		// valid, while the inserted row keeps b4.
		assertFalse(rs.checkBkmk(b1));
		assertEquals(4, rs.bkGetObject(b4, "ID"));
		rs.setBookMark(b2);
		assertEquals("", rs.getRowSetFlag());
		// Once accepted, the updated value becomes the new original.
		assertEquals("B", rs.bkGetOriginalValue("Name"));
	}

	@Test
	public void cancelBatchRestoresRowsAndValues() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkFirst();
		rs.bkUpdateString("Name", "x");
		rs.bkNext();
		rs.bkDeleteRow();
		rs.bkInsertRow();
		rs.bkUpdateInt("ID", 9);
		// One deletion and one insertion leave bkSize at 3 before the cancel.
		assertEquals(3, rs.bkSize());

		// Cancelling undoes the update, brings back the deleted row and drops the inserted one, so
		// the names read a, b, c again, none of them flagged.
		rs.bkCancelBatch();
		assertEquals(3, rs.bkSize());
		StringBuilder names = new StringBuilder();
		for (rs.bkFirst(); !rs.bkIsAfterLast(); rs.bkNext()) {
			assertEquals("", rs.getRowSetFlag());
			names.append(rs.bkGetString("Name"));
		}
		assertEquals("abc", names.toString());
	}

	@Test
	public void populateCopiesRowsAndNumbersBookmarks() throws Throwable {
		// Metadata has to be set before rows can be inserted into an empty CachedRowSet.
		RowSetMetaDataImpl md = new RowSetMetaDataImpl();
		md.setColumnCount(2);
		md.setColumnName(1, "ID");
		md.setColumnType(1, Types.INTEGER);
		md.setColumnName(2, "Name");
		md.setColumnType(2, Types.VARCHAR);
		CachedRowSet src = RowSetProvider.newFactory().createCachedRowSet();
		src.setMetaData(md);
		for (int i = 1; i <= 2; i++) {
			src.last();
			src.moveToInsertRow();
			src.updateInt(1, i * 10);
			src.updateString(2, "r" + i);
			src.insertRow();
			// Each row is written through the insert row and the cursor returns to the current
			// row, giving IDs 10 and 20.
			src.moveToCurrentRow();
		}
		src.beforeFirst();

		BKRowSet rs = new BKRowSet();
		rs.populate(src);
		assertEquals(2, rs.bkSize());
		// Column lookup ignores case and is 1-based; an unknown name gives -1.
		assertEquals(2, rs.findColumn("name"));
		assertEquals(-1, rs.findColumn("Price"));
		// Populated rows get bookmarks numbered from 1 in source order, so bookmark 2 is the row
		// r2.
		assertEquals("r2", rs.bkGetObject(BKBookmark.valueOf(2), "Name"));
		rs.bkFirst();
		assertEquals(10, rs.bkGetInt("ID"));
		// Populated rows count as originals, not inserts.
		assertEquals("", rs.getRowSetFlag());
	}
}
