package com.vellelia.myerp.common;

import java.math.BigDecimal;

public class ObjectUtil {

	/**
	 * Numbers give their int part, booleans 1 or 0, numeric text its value (decimals truncated).
	 * Null, blank or other values give 0.
	 */
	public static int getInt(Object o) {
		if (o == null) {
			return 0;
		}
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? 1 : 0;
		}
		String s = o.toString().trim();
		if (s.length() == 0) {
			return 0;
		}
		try {
			return new BigDecimal(s).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
