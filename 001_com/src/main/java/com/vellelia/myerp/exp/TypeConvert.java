package com.vellelia.myerp.exp;

import com.vellelia.myerp.exception.BKError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Value conversions of the formula engine. Formula numbers are doubles; true counts as 1 and false
 * as 0; the Null marker and Java null are both "no value".
 */
public class TypeConvert {

	private TypeConvert() {
	}

	private static final Pattern NUMBER = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	static boolean isNull(Object o) {
		return o == null || o instanceof Null;
	}

	/**
	 * Truth value of a formula result: Boolean as is, a number when not 0, the text "true" or
	 * "false" in any case or numeric text, and false for no value or blank text. Anything else is
	 * an error.
	 */
	public static boolean getBoolean(Object o) {
		if (isNull(o)) {
			return false;
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue() != 0;
		}
		if (o instanceof String) {
			String s = ((String) o).trim();
			if (s.length() == 0 || s.equalsIgnoreCase("false")) {
				return false;
			}
			if (s.equalsIgnoreCase("true")) {
				return true;
			}
			if (NUMBER.matcher(s).matches()) {
				return Double.parseDouble(s) != 0;
			}
		}
		throw new BKError("\"" + o + "\" 不能转换为逻辑值");
	}

	/**
	 * Amount in formal Chinese capitals, as 壹佰贰拾叁圆肆角伍分.
	 */
	public static String rmbdx(double d) {
		return ChineseMoney.getChineseMoney(d);
	}

	/**
	 * Number in Chinese capitals rounded to scale decimals, followed by unit. The decimals are
	 * read digit by digit after 点 and trailing zeros are dropped: chinesedx(12.505, "米", 2) gives
	 * 壹拾贰点伍壹米.
	 */
	public static String chinesedx(double d, String unit, int scale) {
		BigDecimal value = BigDecimal.valueOf(d).setScale(scale, RoundingMode.HALF_UP);
		BigDecimal integerPart = value.setScale(0, RoundingMode.DOWN);
		// The integer part comes out as a whole amount in 圆, e.g. 壹拾贰圆整, and the 圆整 is cut.
		String text = ChineseMoney.getChineseMoney(integerPart.doubleValue());
		text = text.substring(0, text.length() - 2);
		if (integerPart.signum() == 0 && value.signum() < 0) {
			text = "负" + text;
		}
		String decimals = value.subtract(integerPart).abs().stripTrailingZeros().toPlainString();
		if (decimals.startsWith("0.")) {
			StringBuilder sb = new StringBuilder(text).append("点");
			for (int i = 2; i < decimals.length(); i++) {
				sb.append(ChineseMoney.chineseDigits[decimals.charAt(i) - '0']);
			}
			text = sb.toString();
		}
		return unit == null ? text : text + unit;
	}

	/**
	 * a + b in decimal arithmetic, so 0.1 + 0.2 gives 0.3; no a counts as 0.
	 */
	public static Double add(Double a, double b) {
		if (a == null) {
			return b;
		}
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	/**
	 * The number of a number, a boolean (true is 1) or numeric text; null for anything else.
	 */
	private static Double numberOf(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? 1d : 0d;
		}
		if (o instanceof String) {
			String s = ((String) o).trim();
			if (NUMBER.matcher(s).matches()) {
				return Double.parseDouble(s);
			}
		}
		return null;
	}

	/**
	 * Number of an operand: see numberOf, and blank text counts as 0. Other values are an error
	 * naming where they were used.
	 */
	static double toDouble(Object o, String where) throws ParseException {
		Double d = numberOf(o);
		if (d != null) {
			return d;
		}
		if (o instanceof String && ((String) o).trim().length() == 0) {
			return 0;
		}
		throw new ParseException(where + "：\"" + toText(o) + "\" 不是数值");
	}

	static int toInt(Object o, String where) throws ParseException {
		return (int) toDouble(o, where);
	}

	/**
	 * Text of a value: no value gives "", numbers lose trailing zeros (17.0 gives 17), dates give
	 * yyyy-MM-dd, with HH:mm:ss when they have a time.
	 */
	static String toText(Object o) {
		if (isNull(o)) {
			return "";
		}
		if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return String.valueOf(d);
			}
			return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		}
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o).stripTrailingZeros().toPlainString();
		}
		if (o instanceof Date) {
			Calendar c = Calendar.getInstance();
			c.setTime((Date) o);
			boolean hasTime = c.get(Calendar.HOUR_OF_DAY) != 0 || c.get(Calendar.MINUTE) != 0 || c.get(Calendar.SECOND) != 0;
			return new SimpleDateFormat(hasTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").format((Date) o);
		}
		return o.toString();
	}

	/**
	 * Order of two values. No value equals no value and sorts before everything else; two dates
	 * compare as dates; numeric values compare as numbers when at least one side is a number or a
	 * boolean; everything else compares as text ignoring case, so "a" equals "A".
	 */
	static int compare(Object a, Object b) {
		boolean na = isNull(a), nb = isNull(b);
		if (na || nb) {
			return na && nb ? 0 : (na ? -1 : 1);
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		boolean numberSide = a instanceof Number || a instanceof Boolean || b instanceof Number || b instanceof Boolean;
		Double da = numberOf(a), db = numberOf(b);
		if (numberSide && da != null && db != null) {
			return da < db ? -1 : (da > db ? 1 : 0);
		}
		return toText(a).compareToIgnoreCase(toText(b));
	}
}
