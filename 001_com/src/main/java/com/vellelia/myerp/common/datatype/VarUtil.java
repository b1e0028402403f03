package com.vellelia.myerp.common.datatype;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Short-named conversions for formulas and services. They are those of VariantConvertor, except
 * that toDouble, toDate and toTimestamp give null for a value that does not convert.
 */
public class VarUtil {

	public static int toInt(Object o) {
		return VariantConvertor.toInt(o);
	}

	public static String toString(Object o) {
		return VariantConvertor.toString(o);
	}

	public static String toString(Object o, String def) {
		return VariantConvertor.toString(o, def);
	}

	/**
	 * Null for null, blank text and values that are not numbers.
	 */
	public static Double toDouble(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Double) {
			return (Double) o;
		}
		if (o instanceof String && ((String) o).trim().length() == 0) {
			return null;
		}
		try {
			return VariantConvertor.toDouble(o);
		} catch (TypeIncompatibleException e) {
			return null;
		}
	}

	public static Date toDate(Object o) {
		return VariantConvertor.toDate(o);
	}

	/**
	 * A Timestamp is returned as it is; other dates and date text are converted. Null when the
	 * value does not convert.
	 */
	public static Timestamp toTimestamp(Object o) {
		if (o instanceof Timestamp) {
			return (Timestamp) o;
		}
		Date d = VariantConvertor.toDate(o);
		if (d == null || d instanceof Timestamp) {
			return (Timestamp) d;
		}
		return new Timestamp(d.getTime());
	}

	public static boolean toBoolean(Object o) {
		return VariantConvertor.toBoolean(o);
	}

	public static boolean toBool(Object o) {
		return VariantConvertor.toBool(o);
	}

	public static Integer[] toIntArray(Object o) {
		return VariantConvertor.toIntArray(o);
	}
}
