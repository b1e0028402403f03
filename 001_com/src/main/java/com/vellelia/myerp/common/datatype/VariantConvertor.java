package com.vellelia.myerp.common.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

/**
 * Lenient conversions between variant values (text, numbers, booleans, dates). Values that cannot
 * be converted raise TypeIncompatibleException, except where a member says otherwise.
 */
public class VariantConvertor {

	/**
	 * Date patterns tried by toDate, longest first; each must consume the whole text.
	 */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
			"yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "yyyyMM" };

	// -- 字符串 -------------------------------------------------------------------------------

	/**
	 * Text of a value; null stays null. Booleans give "true"/"false", numbers their plain decimal
	 * text without trailing zeros (1.0 gives "1"), a java.sql.Date/Time/Timestamp its own JDBC
	 * escape text, and another Date "yyyy-MM-dd", with " HH:mm:ss" added when it has a time of
	 * day.
	 */
	public static String toString(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof String) {
			return (String) o;
		}
		if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return String.valueOf(d);
			}
			return plain(new BigDecimal(o.toString()));
		}
		if (o instanceof BigDecimal) {
			return plain((BigDecimal) o);
		}
		if (o instanceof Timestamp || o instanceof Time || o instanceof java.sql.Date) {
			return o.toString();
		}
		if (o instanceof Date) {
			Date d = (Date) o;
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			boolean hasTime = c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0
					|| c.get(Calendar.SECOND) != 0 || c.get(Calendar.MILLISECOND) != 0;
			return new SimpleDateFormat(hasTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format(d);
		}
		if (o instanceof Object[]) {
			Object[] a = (Object[]) o;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < a.length; i++) {
				if (i > 0) {
					sb.append(',');
				}
				if (a[i] != null) {
					sb.append(toString(a[i]));
				}
			}
			return sb.toString();
		}
		return o.toString();
	}

	/**
	 * As toString(o), with def for null.
	 */
	public static String toString(Object o, String def) {
		return o == null ? def : toString(o);
	}

	private static String plain(BigDecimal b) {
		if (b.signum() == 0) {
			return "0";
		}
		return b.stripTrailingZeros().toPlainString();
	}

	// -- 数值 ---------------------------------------------------------------------------------

	/**
	 * Null and blank text give 0; fractions are cut off towards zero (VB Fix); booleans give 1 or
	 * 0.
	 */
	public static int toInt(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Integer) {
			return (Integer) o;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o instanceof Boolean) {
			return ((Boolean) o) ? 1 : 0;
		}
		BigDecimal b = toDecimal(o);
		return b == null ? 0 : b.intValue();
	}

	/**
	 * Null and blank text give 0.
	 */
	public static double toDouble(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o instanceof Boolean) {
			return ((Boolean) o) ? 1 : 0;
		}
		BigDecimal b = toDecimal(o);
		return b == null ? 0 : b.doubleValue();
	}

	/**
	 * The number in a non-numeric value's text: null for blank text, "true"/"false" as 1/0;
	 * anything else that is not a number throws.
	 */
	private static BigDecimal toDecimal(Object o) {
		if (o instanceof Character) {
			o = o.toString();
		}
		if (!(o instanceof String)) {
			throw new TypeIncompatibleException("无法把" + o.getClass().getName() + "类型的值[" + o + "]转换为数值");
		}
		String s = ((String) o).trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.equalsIgnoreCase("true")) {
			return BigDecimal.ONE;
		}
		if (s.equalsIgnoreCase("false")) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(s.startsWith("+") ? s.substring(1) : s);
		} catch (NumberFormatException e) {
			throw new TypeIncompatibleException("无法把[" + s + "]转换为数值");
		}
	}

	/**
	 * Every element converted by toInt. An Integer[] is returned as it is; a single value gives a
	 * one-element array, text is split on commas and semicolons, and null an empty array.
	 */
	public static Integer[] toIntArray(Object o) {
		if (o == null) {
			return new Integer[0];
		}
		if (o instanceof Integer[]) {
			return (Integer[]) o;
		}
		if (o instanceof int[]) {
			int[] a = (int[]) o;
			Integer[] result = new Integer[a.length];
			for (int i = 0; i < a.length; i++) {
				result[i] = a[i];
			}
			return result;
		}
		if (o instanceof Object[]) {
			Object[] a = (Object[]) o;
			Integer[] result = new Integer[a.length];
			for (int i = 0; i < a.length; i++) {
				result[i] = toInt(a[i]);
			}
			return result;
		}
		if (o instanceof Collection) {
			return toIntArray(((Collection<?>) o).toArray());
		}
		if (o instanceof String) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (String s : ((String) o).split("[,;]")) {
				if (s.trim().length() > 0) {
					list.add(toInt(s));
				}
			}
			return list.toArray(new Integer[list.size()]);
		}
		return new Integer[] { toInt(o) };
	}

	// -- 布尔 ---------------------------------------------------------------------------------

	/**
	 * Null and blank text give false; text "true"/"false" in any case, numbers and numeric text
	 * are true when not zero. Other values throw.
	 */
	public static boolean toBool(Object o) {
		Boolean b = toBooleanOrNull(o);
		if (b == null) {
			throw new TypeIncompatibleException("无法把[" + o + "]转换为布尔值");
		}
		return b;
	}

	public static boolean toBoolean(Object o) {
		return toBool(o);
	}

	/**
	 * As toBool, but def for null and for a value that does not convert.
	 */
	public static boolean toShallowBoolean(Object o, boolean def) {
		if (o == null) {
			return def;
		}
		Boolean b = toBooleanOrNull(o);
		return b == null ? def : b;
	}

	private static Boolean toBooleanOrNull(Object o) {
		if (o == null) {
			return Boolean.FALSE;
		}
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		if (o instanceof Number) {
			if (o instanceof BigDecimal) {
				return ((BigDecimal) o).signum() != 0;
			}
			if (o instanceof BigInteger) {
				return ((BigInteger) o).signum() != 0;
			}
			return ((Number) o).doubleValue() != 0;
		}
		String s = o.toString().trim();
		if (s.length() == 0 || s.equalsIgnoreCase("false")) {
			return Boolean.FALSE;
		}
		if (s.equalsIgnoreCase("true")) {
			return Boolean.TRUE;
		}
		try {
			return new BigDecimal(s.startsWith("+") ? s.substring(1) : s).signum() != 0;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// -- 日期 ---------------------------------------------------------------------------------

	/**
	 * A Date is returned as it is (a Calendar as its time); text in the yyyy-MM-dd family (with an
	 * optional time, '/' or 'T' separators, yyyyMMdd, yyyy-MM) and an 8-digit yyyyMMdd number
	 * are parsed. Null, blank and anything that does not convert give null.
	 */
	public static Date toDate(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Date) {
			return (Date) o;
		}
		if (o instanceof Calendar) {
			return ((Calendar) o).getTime();
		}
		if (o instanceof Number) {
			long n = ((Number) o).longValue();
			if (n < 10000101L || n > 99991231L || n != ((Number) o).doubleValue()) {
				return null;
			}
			return parse(String.valueOf(n), "yyyyMMdd");
		}
		String s = o.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		if (s.length() > 10 && s.charAt(10) == 'T') {
			s = s.substring(0, 10) + ' ' + s.substring(11);
		}
		try {
			if (s.length() > 19 && s.charAt(4) == '-' && s.charAt(10) == ' ') {
				return Timestamp.valueOf(s);
			}
		} catch (IllegalArgumentException e) {
			// falls through to the patterns
		}
		for (String pattern : DATE_PATTERNS) {
			Date d = parse(s, pattern);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	private static Date parse(String s, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = format.parse(s, pos);
		if (d == null || pos.getIndex() != s.length()) {
			return null;
		}
		return d;
	}

	// -- 其它 ---------------------------------------------------------------------------------

	/**
	 * Converts each argument to the declared type of its parameter before a reflective call:
	 * primitives and their wrappers, String, Date, Timestamp, BigDecimal and Integer[]. Arguments
	 * already of the declared type, and those of other types, are passed as they are.
	 */
	public static Object[] toParameterTypes(Object[] args, Class<?>[] types) {
		if (args == null || types == null) {
			return args;
		}
		Object[] result = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			Class<?> type = i < types.length ? types[i] : null;
			if (type == null || (arg != null && type.isInstance(arg))) {
				result[i] = arg;
			} else if (arg == null && !type.isPrimitive()) {
				result[i] = null;
			} else {
				result[i] = convert(arg, type);
			}
		}
		return result;
	}

	private static Object convert(Object arg, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return toInt(arg);
		} else if (type == boolean.class || type == Boolean.class) {
			return toBool(arg);
		} else if (type == double.class || type == Double.class) {
			return toDouble(arg);
		} else if (type == long.class || type == Long.class) {
			return arg instanceof Number ? ((Number) arg).longValue() : (long) toDouble(arg);
		} else if (type == float.class || type == Float.class) {
			return (float) toDouble(arg);
		} else if (type == short.class || type == Short.class) {
			return (short) toInt(arg);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) toInt(arg);
		} else if (type == char.class || type == Character.class) {
			String s = toString(arg);
			return s == null || s.length() == 0 ? '\0' : s.charAt(0);
		} else if (type == String.class) {
			return toString(arg);
		} else if (type == BigDecimal.class) {
			return arg instanceof Number ? new BigDecimal(arg.toString()) : BigDecimal.valueOf(toDouble(arg));
		} else if (type == Timestamp.class) {
			Date d = toDate(arg);
			return d == null ? null : new Timestamp(d.getTime());
		} else if (type == java.sql.Date.class) {
			Date d = toDate(arg);
			return d == null ? null : new java.sql.Date(d.getTime());
		} else if (type == Date.class) {
			return toDate(arg);
		} else if (type == Integer[].class) {
			return toIntArray(arg);
		}
		return arg;
	}

	/**
	 * Equality across value types: null equals null and empty text; numbers (and numeric text
	 * against a number) compare by value, booleans by truth value, dates (and date text against a
	 * date) by time; anything else by text.
	 */
	public static boolean isEquals(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			Object other = a == null ? b : a;
			return other instanceof String && ((String) other).length() == 0;
		}
		if (a instanceof Number || b instanceof Number) {
			if (isNumber(a) && isNumber(b)) {
				return number(a).compareTo(number(b)) == 0;
			}
		}
		if (a instanceof Boolean || b instanceof Boolean) {
			Boolean ba = toBooleanOrNull(a);
			Boolean bb = toBooleanOrNull(b);
			if (ba != null && bb != null) {
				return ba.booleanValue() == bb.booleanValue();
			}
		}
		if (a instanceof Date || b instanceof Date) {
			Date da = toDate(a);
			Date db = toDate(b);
			if (da != null && db != null) {
				return da.getTime() == db.getTime();
			}
		}
		if (a instanceof Object[] && b instanceof Object[]) {
			Object[] aa = (Object[]) a;
			Object[] ab = (Object[]) b;
			if (aa.length != ab.length) {
				return false;
			}
			for (int i = 0; i < aa.length; i++) {
				if (!isEquals(aa[i], ab[i])) {
					return false;
				}
			}
			return true;
		}
		return toString(a).equals(toString(b));
	}

	private static boolean isNumber(Object o) {
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return !Double.isNaN(d) && !Double.isInfinite(d);
		}
		if (o instanceof String) {
			try {
				new BigDecimal(((String) o).trim());
				return true;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return false;
	}

	private static BigDecimal number(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		if (o instanceof String) {
			return new BigDecimal(((String) o).trim());
		}
		return new BigDecimal(o.toString());
	}
}
