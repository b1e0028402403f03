package com.vellelia.myerp.common;

import java.math.BigDecimal;

/**
 * Double arithmetic done in decimal, so 0.1 + 0.2 gives 0.3 and not 0.30000000000000004.
 */
public class DoubleUtil {

	public static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	/**
	 * a - b; a null operand counts as 0.
	 */
	public static Double subtract(Double a, Double b) {
		BigDecimal x = a == null ? BigDecimal.ZERO : BigDecimal.valueOf(a);
		BigDecimal y = b == null ? BigDecimal.ZERO : BigDecimal.valueOf(b);
		return x.subtract(y).doubleValue();
	}
}
