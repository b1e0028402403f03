/*
 * Checks DateUtil's month and day arithmetic and its reading of date text. FMonthToLMonth turns a
 * yyyymm month into a running count, so adding or subtracting one crosses year ends;
 * LMonthToFMonth maps the count back. getMonthBetween leaves out its end month. getDate accepts
 * several text layouts and throws BKError for an invalid month.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vellelia.myerp.exception.BKError;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void monthArithmeticCrossesYearsAndRangeEndIsExclusive() {
		assertEquals(DateUtil.FMonthToLMonth(202001) - 1, DateUtil.FMonthToLMonth(201912));
		assertEquals(201912, DateUtil.LMonthToFMonth(DateUtil.FMonthToLMonth(202001) - 1));
		assertEquals(202101, DateUtil.LMonthToFMonth(DateUtil.FMonthToLMonth(202012) + 1));
		// The end is exclusive: 201911 to 202002 lists three months, and equal bounds list none.
		assertArrayEquals(new Integer[] { 201911, 201912, 202001 }, DateUtil.getMonthBetween(201911, 202002));
		assertEquals(0, DateUtil.getMonthBetween(202002, 202002).length);
		// One month after 2020-01-31 is clamped to 2020-02-29, the last day of February in a leap
		// year.
		assertEquals(20200229, DateUtil.dateIntAdd("m", 1, 20200131));
		assertEquals(20210101, DateUtil.dateIntAdd("D", 1, 20201231));
	}

	@Test
	public void getDateReadsTheCallersFormatsAndRejectsOthers() {
		// A year-month string is read as the first day at midnight; format also accepts
		// single-digit month and day, and a trailing fraction of seconds.
		assertEquals("2020-03-01 00:00:00", DateUtil.format(DateUtil.getDate("2020-03"), "yyyy-MM-dd HH:mm:ss"));
		assertEquals("20200305", DateUtil.format("2020-3-5", "yyyyMMdd"));
		assertEquals("2020-03-05 10:11:12", DateUtil.format("2020-03-05 10:11:12.0", "yyyy-MM-dd HH:mm:ss"));
		assertEquals("2020-02-29", DateUtil.format(DateUtil.getLastDateInMonth(2020, 2), "yyyy-MM-dd"));
		try {
			// Month 13 is rejected with BKError instead of rolling over into the next year.
			DateUtil.getDate("2020-13-01");
			fail();
		} catch (BKError e) {
			// expected
		}
	}
}
