/*
 * Checks how BKRowSet selects and orders rows on four fixed rows. setFilter parses filter text and
 * limits the visible rows; bkFind moves the cursor to a match; bkSort reorders the view.
 * fastFilter and setFilter with an index name return bookmarks through a named index.
 * getRowSetStatus and setRowSetStatus save and bring back the filter, order and current row
 * together. ids walks the current view, so every check reads rows in the order the last filter or
 * sort left them.
 */
package com.vellelia.myerp.common.rowset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.datatype.BKBookmark;

import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Arrays;

import org.junit.Test;

/**
 * Filter text (CUP parser and Filterlex), bkFind, bkSort, index lookups and the saved view.
 */
public class BKRowSetFilterTest {

	/** ID, Name, BillDate: (1,apple,2024-01-10) (2,banana,2024-02-01) (3,berry,2024-01-05) (4,cherry,2024-03-01). */
	static BKRowSet newRowSet() throws Throwable {
		// The dates are chosen so that date order differs from ID order.
		BKRowSet rs = new BKRowSet();
		rs.addRowSetColumn(new BKRowSetColumnProp[] {
				new BKRowSetColumnProp("ID", Types.INTEGER, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("Name", Types.VARCHAR, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("BillDate", Types.DATE, ResultSetMetaData.columnNullable) });
		String[] names = { "apple", "banana", "berry", "cherry" };
		String[] dates = { "2024-01-10", "2024-02-01", "2024-01-05", "2024-03-01" };
		for (int i = 0; i < names.length; i++) {
			rs.bkInsertRow();
			rs.bkUpdateInt("ID", i + 1);
			rs.bkUpdateString("Name", names[i]);
			rs.bkUpdateDate("BillDate", Date.valueOf(dates[i]));
		}
		rs.bkUpdateBatch();
		return rs;
	}

	/**
	 * Moves the cursor through the whole visible view; afterwards the cursor is after the last
	 * row.
	 */
	static String ids(BKRowSet rs) throws Throwable {
		StringBuilder sb = new StringBuilder();
		for (rs.bkFirst(); !rs.bkIsAfterLast(); rs.bkNext()) {
			sb.append(rs.bkGetInt("ID"));
		}
		return sb.toString();
	}

	@Test
	public void filterWithAndOrLikeAndDate() throws Throwable {
		BKRowSet rs = newRowSet();
		// ID>=2 keeps 2, 3 and 4; banana and berry start with b, and cherry's date 2024-03-01 is
		// not before 2024-01-08, so "23" is left.
		rs.setFilter("ID>=2 and (Name like 'b*' or BillDate<{d '2024-01-08'})");
		assertEquals("23", ids(rs));
		// A #...# date literal also works: cherry is 4 and apple's date gives 1.
		rs.setFilter("Name='cherry' or BillDate=#2024-01-10#");
		assertEquals("14", ids(rs));
		// Each ? matches one character: apple and berry have five letters, banana is excluded
		// twice over.
		rs.setFilter("ID<>2 AND Name LIKE '?????'");
		assertEquals("13", ids(rs));
		rs.setFilter("");
		assertEquals("1234", ids(rs));
		// a row with no name matches no LIKE pattern
		rs.bkInsertRow();
		// Only an ID is given, so Name stays null on this row.
		rs.bkUpdateInt("ID", 5);
		rs.bkUpdateBatch();
		rs.setFilter("Name like 'b*'");
		assertEquals("23", ids(rs));
	}

	@Test
	public void unknownColumnInFilterIsRejected() throws Throwable {
		BKRowSet rs = newRowSet();
		try {
			rs.setFilter("Price>1");
			fail();
		} catch (RuntimeException e) {
			// The message quotes the rejected filter text in brackets.
			assertEquals("过滤条件错误或不支持,过滤条件为：[Price>1]", e.getMessage());
		}
	}

	@Test
	public void findAndSort() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkFind("Name like 'b*'");
		// bkFind stops on the first match in row order, banana.
		assertEquals(2, rs.bkGetInt("ID"));
		rs.bkFind("Name like 'b*'", 1, 1, null);
		// With these arguments the search lands on the following match, berry.
		assertEquals(3, rs.bkGetInt("ID"));
		rs.bkFind("ID=9");
		// When nothing matches, the cursor is left after the last row.
		assertTrue(rs.bkIsAfterLast());

		rs.bkSort("BillDate desc");
		// Descending dates are 03-01, 02-01, 01-10 and 01-05, which is IDs 4, 2, 1, 3.
		assertEquals("4213", ids(rs));
		rs.bkSort("Name");
		assertEquals("1234", ids(rs));
	}

	@Test
	public void sortSkipsUnknownColumn() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.bkSort("Colour,Name desc");
		// Colour does not exist and is skipped, so only Name desc applies: cherry, berry, banana,
		// apple.
		assertEquals("4321", ids(rs));
		// a missing date sorts before every date, whichever side of a comparison it is on
		rs.bkLast();
		// After the previous sort the last row is apple, ID 1, and its date is cleared.
		rs.bkUpdateObject("BillDate", null);
		rs.bkSort("BillDate");
		// Ascending order puts ID 1 with no date first, then 3, 2, 4; descending reverses this to
		// 4, 2, 3, 1.
		assertEquals("1324", ids(rs));
		rs.bkSort("BillDate desc");
		assertEquals("4231", ids(rs));
	}

	@Test
	public void indexLookups() throws Throwable {
		BKRowSet rs = newRowSet();
		// The second argument names the index to search through; the result holds bookmarks, not
		// rows.
		BKBookmark[] found = rs.fastFilter(new IndexFilter[] { new IndexFilter("Name", "berry") }, "Name");
		assertEquals(1, found.length);
		assertEquals(3, rs.bkGetObject(found[0], "ID"));
		// No match gives null, not an empty array.
		assertNull(rs.fastFilter(new IndexFilter[] { new IndexFilter("Name", "kiwi") }, "Name"));

		BKBookmark[] byFilter = rs.setFilter("ID=4", "ID");
		assertEquals(1, byFilter.length);
		assertEquals("cherry", rs.bkGetObject(byFilter[0], "Name"));
		// setFilter with an index name returns the matching bookmarks but leaves the view showing
		// every row.
		assertEquals("1234", ids(rs));

		// a text column with a null, and a column whose name starts with another's
		BKRowSet pairs = new BKRowSet();
		pairs.addRowSetColumn(new BKRowSetColumnProp[] {
				new BKRowSetColumnProp("Name", Types.VARCHAR, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("NameEn", Types.VARCHAR, ResultSetMetaData.columnNullable) });
		// Row 1 is (a,x), row 2 (null,a), row 3 (b,a).
		String[][] rows = { { "a", "x" }, { null, "a" }, { "b", "a" } };
		for (String[] row : rows) {
			pairs.bkInsertRow();
			pairs.bkUpdateString("Name", row[0]);
			pairs.bkUpdateString("NameEn", row[1]);
		}
		// Rows 2 and 3 have NameEn a; no index name is given here.
		assertEquals(2, pairs.fastFilter(new IndexFilter[] { new IndexFilter("NameEn", "a") }, null).length);
		found = pairs.fastFilter(new IndexFilter[] { new IndexFilter("Name", "a") }, null);
		assertEquals(1, found.length);
		// A lookup of Name a finds only row 1: NameEn values do not leak into a Name match, and
		// the null Name does not break the search.
		assertEquals("x", pairs.bkGetObject(found[0], "NameEn"));
	}

	@Test
	public void statusSaveAndRestore() throws Throwable {
		BKRowSet rs = newRowSet();
		rs.setFilter("ID>1");
		rs.bkSort("ID desc");
		rs.bkFirst();
		rs.bkNext();
		// With the filter and sort applied the view is 4, 3, 2, and the cursor stands on ID 3 when
		// the status is taken.
		String status = rs.getRowSetStatus();

		rs.setFilter(null);
		rs.bkSort("");
		rs.bkFirst();
		assertEquals("1234", ids(rs));

		rs.setRowSetStatus(status);
		assertEquals(3, rs.bkGetInt("ID"));
		assertEquals("ID>1", rs.getStrFilter());
		// Restoring brings back the cursor on 3, the filter text and the descending order
		// together.
		assertEquals("432", ids(rs));
	}

	@Test
	public void groupValuesInIndexKeepTheIndexUsable() throws Throwable {
		BKRowSet rs = newRowSet();
		// Two more berry rows are added: ID 5 dated 01-10 and ID 6 dated 01-05.
		for (int id = 5; id <= 6; id++) {
			rs.bkInsertRow();
			rs.bkUpdateInt("ID", id);
			rs.bkUpdateString("Name", "berry");
			rs.bkUpdateDate("BillDate", Date.valueOf(id == 5 ? "2024-01-10" : "2024-01-05"));
		}
		rs.bkUpdateBatch();

		// distinct values in ascending order, through the index Name,ID
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), rs.getGroupValueInIndex(new IndexFilter[0], "ID", "Name"));
		// Berry now matches IDs 3, 5 and 6, and the count stays 3 after a lookup on ID, so using
		// one index does not spoil another.
		assertEquals(3, rs.fastFilter(new IndexFilter[] { new IndexFilter("Name", "berry") }, "Name").length);
		assertEquals(1, rs.fastFilter(new IndexFilter[] { new IndexFilter("ID", 5) }, null).length);
		assertEquals(3, rs.fastFilter(new IndexFilter[] { new IndexFilter("Name", "berry") }, "Name").length);

		IndexFilter[] berry = { new IndexFilter("Name", "berry") };
		// Berry's dates are 01-05 (IDs 3 and 6) and 01-10 (ID 5), giving two distinct values,
		// sorted.
		assertEquals(Arrays.asList(Date.valueOf("2024-01-05"), Date.valueOf("2024-01-10")),
				rs.getGroupValueInIndex(berry, "BillDate", "Name"));
		// Unlike fastFilter, no match here gives an empty list rather than null.
		assertTrue(rs.getGroupValueInIndex(new IndexFilter[] { new IndexFilter("Name", "kiwi") }, "BillDate", "Name").isEmpty());
	}
}
