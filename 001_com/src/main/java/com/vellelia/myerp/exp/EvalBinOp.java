package com.vellelia.myerp.exp;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Computes an operator on evaluated operands. Arithmetic gives a Double, worked out in decimal so
 * that 0.1+0.2 is 0.3; a missing operand (Null or null) makes the result Null. & joins the texts
 * of its operands, a missing one being "". Comparisons give a Boolean (see TypeConvert.compare).
 */
public class EvalBinOp {
	private EvalBinOp() {
	}

	public static Object eval(String op, Object[] args) throws ParseException {
		// Operand count and unary operator names are checked as in the check pass.
		CheckBinOp.check(op, args);
		if (args.length == 1) {
			if (TypeConvert.isNull(args[0])) {
				return Exp.getNull();
			}
			double v = TypeConvert.toDouble(args[0], "运算符 " + op);
			return "-".equals(op) ? 0 - v : v;
		}
		Object a = args[0];
		Object b = args[1];
		if ("&".equals(op)) {
			return TypeConvert.toText(a) + TypeConvert.toText(b);
		} else if ("+".equals(op) || "-".equals(op) || "*".equals(op) || "/".equals(op) || "^".equals(op)) {
			if (TypeConvert.isNull(a) || TypeConvert.isNull(b)) {
				return Exp.getNull();
			}
			return arithmetic(op, TypeConvert.toDouble(a, "运算符 " + op), TypeConvert.toDouble(b, "运算符 " + op));
		} else if ("=".equals(op)) {
			return TypeConvert.compare(a, b) == 0;
		} else if ("<>".equals(op)) {
			return TypeConvert.compare(a, b) != 0;
		} else if ("<".equals(op)) {
			return TypeConvert.compare(a, b) < 0;
		} else if (">".equals(op)) {
			return TypeConvert.compare(a, b) > 0;
		} else if ("<=".equals(op)) {
			return TypeConvert.compare(a, b) <= 0;
		} else if (">=".equals(op)) {
			return TypeConvert.compare(a, b) >= 0;
		}
		throw new ParseException(0, "不存在的运算符：" + op);
	}

	private static Double arithmetic(String op, double a, double b) throws ParseException {
		BigDecimal x = BigDecimal.valueOf(a);
		BigDecimal y = BigDecimal.valueOf(b);
		if ("+".equals(op)) {
			return x.add(y).doubleValue();
		} else if ("-".equals(op)) {
			return x.subtract(y).doubleValue();
		} else if ("*".equals(op)) {
			return x.multiply(y).doubleValue();
		} else if ("/".equals(op)) {
			if (b == 0) {
				throw new ParseException("运算符 / ：除数为零");
			}
			return x.divide(y, MathContext.DECIMAL64).doubleValue();
		}
		// ^: whole exponents in decimal (1.1^2 is 1.21), others through Math.pow.
		if (b == Math.rint(b) && Math.abs(b) <= 999 && !(a == 0 && b < 0)) {
			return x.pow((int) b, MathContext.DECIMAL64).doubleValue();
		}
		double r = Math.pow(a, b);
		if (Double.isNaN(r) || Double.isInfinite(r)) {
			throw new ParseException("运算符 ^ ：" + TypeConvert.toText(a) + "^" + TypeConvert.toText(b) + " 无法计算");
		}
		return r;
	}
}
