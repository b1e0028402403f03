package com.vellelia.myerp.common.rowset;

import static org.junit.Assert.assertEquals;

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
 * C3: binary round trip (flags, bookmarks and original values kept) and the XML round trip.
 */
public class BKRowSetPersistTest {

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
		rs.setFilter("ID>1");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		rs.writeExternal(out);
		out.flush();
		BKRowSet copy = new BKRowSet();
		copy.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals("ID>1", copy.getStrFilter());
		assertEquals(2, copy.bkSize());
		assertEquals(7, copy.bkGetObject(added, "ID"));
		assertEquals(true, copy.isDelete(deleted));
		copy.setFilter(null);
		copy.bkFirst();
		assertEquals("update", copy.getRowSetFlag());
		assertEquals("changed", copy.bkGetString("Name"));
		assertEquals("n1", copy.bkGetOriginalValue("Name"));
		copy.setBookMark(added);
		assertEquals("insert", copy.getRowSetFlag());

		BKRowSet clone = copy.bkClone();
		assertEquals(3, clone.bkSize());
	}

	@Test
	public void xmlRoundTrip() throws Throwable {
		BKRowSet rs = newRowSet();
		RowSet2XML conv = new RowSet2XML();
		String xml = conv.BKRowSet2XML(rs);
		BKRowSet back = conv.XML2BKRowSet(xml);

		assertEquals(4, back.getColumnCount());
		assertEquals(3, back.bkSize());
		back.bkLast();
		assertEquals(3, back.bkGetInt("ID"));
		assertEquals("n3", back.bkGetString("Name"));
		assertEquals(0, new BigDecimal("4.5").compareTo(new BigDecimal(back.bkGetObject("Amount").toString())));
		assertEquals(Date.valueOf("2024-05-03"), back.bkGetDate("BillDate"));
	}
}
