/*
 * Checks the SQL text UtilSQL generates for Oracle and MySQL. It covers quoting of names, date
 * literals, escaping of values, column types, IN lists and the SQL type mapping. It also checks
 * the messages for an unsupported database type and an unsupported field type. A fixed Date keeps
 * the date literals predictable.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billmeta.EnumDBType;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

/** SQL text for the supported database types. */
public class UtilSQLTest {

	/**
	 * Calendar months are zero-based, so MARCH is needed to get 2024-03-05 14:07:09, the value in
	 * the expected literals.
	 */
	private static final Date D = new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 7, 9).getTime();

	@Test
	public void oracle() throws Throwable {
		// Oracle upper-cases a name and double-quotes it, while MySQL keeps its case inside
		// backticks.
		assertEquals("\"BILLNO\"", UtilSQL.SQLFormatName("BillNo", EnumDBType.edbtOracle_V));
		assertEquals("TO_DATE('2024-03-05 14:07:09', 'YYYY-MM-DD HH24:MI:SS')", UtilSQL.DateTime2SQLstr(EnumDBType.edbtOracle_V, D));
		assertEquals("TO_DATE('2024-03-05', 'YYYY-MM-DD')", UtilSQL.Date2SQLstr(EnumDBType.edbtOracle_V, "2024-03-05"));
		// A single quote inside the value is doubled.
		assertEquals("'O''Brien'", UtilSQL.GenValueSQL(EnumDBType.edbtOracle, "O'Brien"));
		assertEquals("NUMBER(16,6)", UtilSQL.GenTypeSQL(EnumDBType.edbtOracle, EBillFieldType.ebftDecimal, 16, 6));
		assertEquals("varchar2(40)", UtilSQL.GenTypeSQL(EnumDBType.edbtOracle, EBillFieldType.ebftVarchar, 40, 0));

		// 1500 IDs: two IN lists of 700 and one of 100, joined by OR
		StringBuilder ids = new StringBuilder();
		for (int i = 1; i <= 1500; i++) {
			// Builds "1,2,...,1500" with no leading comma.
			ids.append(i == 1 ? "" : ",").append(i);
		}
		String where = UtilSQL.genWhereClause(EnumDBType.edbtOracle_V, "ID", ids.toString());
		assertEquals(3, where.split(" OR ").length);
		assertTrue(where.startsWith("(ID IN(1,2,"));
		assertTrue(where.endsWith(",1500))"));
		// The split point after 700 shows the list is cut into IN groups of at most 700 IDs.
		assertTrue(where.contains(",700) OR ID IN(701,"));
	}

	@Test
	public void mySQL() throws Throwable {
		assertEquals("`BillNo`", UtilSQL.SQLFormatName("BillNo", EnumDBType.edbtMySQL_V));
		assertEquals("DATE_FORMAT('2024-03-05 14:07:09','%Y-%m-%d %H:%i:%s')", UtilSQL.DateTime2SQLstr(EnumDBType.edbtMySQL_V, D));
		// MySQL doubles the backslash as well as the quote: a\b'c becomes 'a\\b''c'.
		assertEquals("'a\\\\b''c'", UtilSQL.GenValueSQL(EnumDBType.edbtMySQL, "a\\b'c"));
		assertEquals("42", UtilSQL.GenValueSQL(EnumDBType.edbtMySQL, 42));
		// A date field maps to datetime; length and scale may be null for it.
		assertEquals("datetime", UtilSQL.GenTypeSQL(EnumDBType.edbtMySQL, EBillFieldType.ebftDate, null, null));
		assertEquals("(ID IN(1,2,3))", UtilSQL.genWhereClause(EnumDBType.edbtMySQL_V, "ID", "1,2,3"));
		assertEquals(Types.DECIMAL, UtilSQL.FieldType2SqlType(EBillFieldType.ebftMoney));
	}

	@Test
	public void unknownTypesGiveTheCodesError() {
		try {
			UtilSQL.GenValueSQL(EnumDBType.edbtSybase, "x");
			throw new AssertionError("no error");
		} catch (Throwable e) {
			assertEquals("Unknown EnumDBType=Sybase", e.getMessage());
		}
		try {
			UtilSQL.GenTypeSQL(EnumDBType.edbtMySQL, EBillFieldType.ebftImage, 10, 0);
			throw new AssertionError("no error");
		} catch (Throwable e) {
			assertEquals("Unknown EBillFieldType=Image", e.getMessage());
		}
	}
}
