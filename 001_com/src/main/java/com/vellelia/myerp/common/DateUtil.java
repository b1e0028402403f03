package com.vellelia.myerp.common;

import com.vellelia.myerp.exception.BKError;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static date helpers: formatting and parsing, the current date, month boundaries, yyyyMM month
 * arithmetic and VB-style DateAdd.
 */
public class DateUtil {

	/**
	 * Patterns getDate(String) tries in order; the whole text must match one of them. The last one
	 * is Date.toString(), which XMLPropertyBag writes for Date attributes.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd",
			"yyyyMM", "EEE MMM dd HH:mm:ss zzz yyyy" };

	/**
	 * A new format on every call, because SimpleDateFormat is not thread-safe.
	 */
	public static DateFormat getDateFormat(String pattern) {
		return new SimpleDateFormat(pattern);
	}

	/**
	 * Dates are formatted with the pattern; text is read with getDate first. Null gives "".
	 */
	public static String format(Object value, String pattern) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			return getDateFormat(pattern).format((Date) value);
		}
		return format(value.toString(), pattern);
	}

	/**
	 * Reads the text as getDate does and writes it again with the pattern, e.g. "2020-1-5" with
	 * "yyyyMMdd" gives "20200105". Blank text gives "".
	 */
	public static String format(String value, String pattern) {
		if (value == null || value.trim().length() == 0) {
			return "";
		}
		return getDateFormat(pattern).format(getDate(value));
	}

	/**
	 * Accepts yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH:mm[:ss[.S]], the same with '/', yyyyMMdd, yyyyMM,
	 * JDBC timestamp text and Date.toString() text. Blank text gives null; anything else throws
	 * BKError.
	 */
	public static Date getDate(String s) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String text = s.trim();
		for (String pattern : DATE_PATTERNS) {
			Date d = parse(text, pattern);
			if (d != null) {
				return d;
			}
		}
		try {
			return new Date(Timestamp.valueOf(text).getTime());
		} catch (IllegalArgumentException e) {
			throw new BKError("日期格式错误:" + s);
		}
	}

	/**
	 * Strict parse of the whole text with the pattern; blank text gives null, a mismatch throws
	 * BKError.
	 */
	public static Date getDate(String s, String pattern) {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		Date d = parse(s.trim(), pattern);
		if (d == null) {
			throw new BKError("日期格式错误:" + s + ",格式:" + pattern);
		}
		return d;
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = pattern.startsWith("EEE") ? new SimpleDateFormat(pattern, Locale.US)
				: new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(text, pos);
		if (d == null || pos.getIndex() != text.length()) {
			return null;
		}
		return d;
	}

	/**
	 * Today at 00:00:00.
	 */
	public static Date getCurrDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/**
	 * The current date and time, as a Timestamp (the value kept in TIMESTAMP columns).
	 */
	public static Date getCurrTime() {
		return new Timestamp(System.currentTimeMillis());
	}

	public static String getCurrTimeStr(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * The first day of the month (1-12) at 00:00:00.
	 */
	public static Date getFirstDateInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getTime();
	}

	/**
	 * The last day of the month (1-12) at 00:00:00; leap years included.
	 */
	public static Date getLastDateInMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return c.getTime();
	}

	/**
	 * yyyyMM to a linear month count (year * 12 + month - 1), so months add as plain numbers.
	 */
	public static int FMonthToLMonth(int yyyyMM) {
		return (yyyyMM / 100) * 12 + (yyyyMM % 100) - 1;
	}

	/**
	 * Linear month count back to yyyyMM.
	 */
	public static int LMonthToFMonth(int months) {
		return (months / 12) * 100 + (months % 12) + 1;
	}

	/**
	 * The yyyyMM months from fromYYYYMM up to, but not including, toYYYYMM. For example 201911 to
	 * 202002 gives 201911, 201912, 202001. An end not after the start gives an empty array.
	 */
	public static Integer[] getMonthBetween(int fromYYYYMM, int toYYYYMM) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		int to = FMonthToLMonth(toYYYYMM);
		for (int m = FMonthToLMonth(fromYYYYMM); m < to; m++) {
			result.add(LMonthToFMonth(m));
		}
		return result.toArray(new Integer[result.size()]);
	}

	/**
	 * VB DateAdd: interval yyyy (year), q (quarter), m (month), y, d, w (day), ww (week), h (hour),
	 * n (minute) or s (second), case-insensitive. The given date is not changed. An unknown interval
	 * throws BKError.
	 */
	public static Date dateAdd(String interval, int n, Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		String i = interval.trim().toLowerCase();
		if (i.equals("yyyy")) {
			c.add(Calendar.YEAR, n);
		} else if (i.equals("q")) {
			c.add(Calendar.MONTH, n * 3);
		} else if (i.equals("m")) {
			c.add(Calendar.MONTH, n);
		} else if (i.equals("y") || i.equals("d") || i.equals("w")) {
			c.add(Calendar.DAY_OF_MONTH, n);
		} else if (i.equals("ww")) {
			c.add(Calendar.DAY_OF_MONTH, n * 7);
		} else if (i.equals("h")) {
			c.add(Calendar.HOUR_OF_DAY, n);
		} else if (i.equals("n")) {
			c.add(Calendar.MINUTE, n);
		} else if (i.equals("s")) {
			c.add(Calendar.SECOND, n);
		} else {
			throw new BKError("DateAdd不支持的时间间隔:" + interval);
		}
		return c.getTime();
	}

	/**
	 * dateAdd on a yyyyMMdd number, e.g. ("m", 1, 20200131) gives 20200229.
	 */
	public static int dateIntAdd(String interval, int n, int yyyyMMdd) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(yyyyMMdd / 10000, (yyyyMMdd / 100) % 100 - 1, yyyyMMdd % 100);
		c.setTime(dateAdd(interval, n, c.getTime()));
		return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}
}
