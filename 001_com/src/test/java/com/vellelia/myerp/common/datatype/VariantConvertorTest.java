/*
 * Checks VariantConvertor's conversions to and from text: booleans, ints up to both extremes,
 * dates with and without time, Timestamp and Time values, and yyyymmdd ints. It also checks what
 * empty or invalid input returns.
 */
package com.vellelia.myerp.common.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class VariantConvertorTest {

	@Test
	public void textRoundTripsOfBooleansAndInts() {
		for (boolean b : new boolean[] { true, false }) {
			assertEquals(b, VariantConvertor.toBool(VariantConvertor.toString(b)));
		}
		// Both int extremes must survive the text round-trip without loss.
		for (int i : new int[] { 0, -7, 123456, Integer.MAX_VALUE, Integer.MIN_VALUE }) {
			assertEquals(i, VariantConvertor.toInt(VariantConvertor.toString(i)));
		}
		// Empty text gives 0, and a double is cut toward zero: 3.9 becomes 3.
		assertEquals(0, VariantConvertor.toInt(""));
		assertEquals(3, VariantConvertor.toInt(3.9d));
		assertEquals("1.5", VariantConvertor.toString(1.5d));
		assertNull(VariantConvertor.toString(null));
		// The two-argument toString returns its default for null.
		assertEquals("", VariantConvertor.toString(null, ""));
	}

	@Test(expected = TypeIncompatibleException.class)
	public void textThatIsNoNumberFailsToInt() {
		VariantConvertor.toInt("abc");
	}

	@Test
	public void datesRoundTripThroughText() {
		Date day = new GregorianCalendar(2009, Calendar.FEBRUARY, 28).getTime();
		// A date at midnight is written without a time part.
		assertEquals("2009-02-28", VariantConvertor.toString(day));
		assertEquals(day, VariantConvertor.toDate(VariantConvertor.toString(day)));

		Date withTime = new GregorianCalendar(2009, Calendar.FEBRUARY, 28, 13, 5, 9).getTime();
		String text = VariantConvertor.toString(withTime);
		assertTrue(text.startsWith("2009-02-28"));
		assertEquals(withTime, VariantConvertor.toDate(text));

		Timestamp ts = Timestamp.valueOf("2010-12-31 23:59:58.123");
		assertEquals(ts, Timestamp.valueOf(VariantConvertor.toString(ts)));
		Time t = Time.valueOf("08:30:00");
		assertEquals(t, Time.valueOf(VariantConvertor.toString(t)));

		// The int 20090228 is read as yyyymmdd.
		assertEquals(day, VariantConvertor.toDate(20090228));
		// February 30 gives null instead of rolling over into March.
		assertNull(VariantConvertor.toDate("2009-02-30"));
		assertNull(VariantConvertor.toDate("no date"));
		assertNull(VarUtil.toDouble("no number"));
		// Text that is neither true nor false falls back to the supplied default.
		assertFalse(VariantConvertor.toShallowBoolean("maybe", false));
	}
}
