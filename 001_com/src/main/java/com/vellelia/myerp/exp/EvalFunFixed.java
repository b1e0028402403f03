package com.vellelia.myerp.exp;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Computes the built-in functions on evaluated arguments, with the spreadsheet meanings of their
 * names. Numeric functions give a Double (Null for a missing argument); Len, LenB, Code, Find and
 * FindB give an Integer. Positions are 1-based. The B functions count bytes, where a character
 * above \u007f takes two, so LenB("a张") is 3.
 */
public class EvalFunFixed {
	private EvalFunFixed() {
	}

	public static Object eval(String name, Object[] args) throws ParseException {
		// Unknown names (code 0) and wrong argument counts (code 1) fail as in the check pass.
		CheckFunFixed.check(name, args);
		String f = name.toLowerCase();
		String where = name + " 函数";

		if (f.equals("abs") || f.equals("int") || f.equals("sign") || f.equals("round") || f.equals("trunc")
				|| f.equals("mod") || f.equals("rmbdx")) {
			if (TypeConvert.isNull(args[0])) {
				return Exp.getNull();
			}
			double x = TypeConvert.toDouble(args[0], where);
			if (f.equals("abs")) {
				return Math.abs(x);
			} else if (f.equals("int")) {
				// Rounds down, so Int(-1.5) is -2.
				return Math.floor(x);
			} else if (f.equals("sign")) {
				return Math.signum(x) + 0.0;
			} else if (f.equals("round") || f.equals("trunc")) {
				int digits = args.length > 1 ? TypeConvert.toInt(args[1], where) : 0;
				// Round(2.5) is 3 and Round(-2.5) is -3; Trunc cuts towards zero. Negative digits
				// work on the left of the point: Round(1250, -2) is 1300.
				RoundingMode mode = f.equals("round") ? RoundingMode.HALF_UP : RoundingMode.DOWN;
				return BigDecimal.valueOf(x).setScale(digits, mode).doubleValue();
			} else if (f.equals("mod")) {
				double y = TypeConvert.toDouble(args[1], where);
				if (y == 0) {
					throw new ParseException(where + "：除数为零");
				}
				// The result takes the sign of the divisor: Mod(-3, 2) is 1.
				BigDecimal bx = BigDecimal.valueOf(x), by = BigDecimal.valueOf(y);
				BigDecimal q = bx.divide(by, 0, RoundingMode.FLOOR);
				return bx.subtract(by.multiply(q)).doubleValue();
			} else {
				return TypeConvert.rmbdx(x);
			}
		} else if (f.equals("not")) {
			return !TypeConvert.getBoolean(args[0]);
		} else if (f.equals("char")) {
			int c = TypeConvert.toInt(args[0], where);
			if (c < 1 || c > 0xffff) {
				throw new ParseException(where + "：" + c + " 不是有效的字符编码");
			}
			return String.valueOf((char) c);
		} else if (f.equals("code")) {
			String s = TypeConvert.toText(args[0]);
			if (s.length() == 0) {
				throw new ParseException(where + "：参数为空");
			}
			return (int) s.charAt(0);
		} else if (f.equals("exact")) {
			// Case counts here, unlike the = operator.
			return TypeConvert.toText(args[0]).equals(TypeConvert.toText(args[1]));
		}

		String s = TypeConvert.toText(args[0]);
		if (f.equals("len")) {
			return s.length();
		} else if (f.equals("lenb")) {
			return byteLength(s, s.length());
		} else if (f.equals("left") || f.equals("right")) {
			int n = count(args[1], where);
			n = Math.min(n, s.length());
			return f.equals("left") ? s.substring(0, n) : s.substring(s.length() - n);
		} else if (f.equals("leftb")) {
			return s.substring(0, charsInBytes(s, 0, count(args[1], where)));
		} else if (f.equals("rightb")) {
			int n = count(args[1], where);
			int begin = s.length();
			int used = 0;
			while (begin > 0 && used + width(s.charAt(begin - 1)) <= n) {
				used += width(s.charAt(begin - 1));
				begin--;
			}
			return s.substring(begin);
		} else if (f.equals("mid")) {
			int start = position(args[1], where);
			int n = count(args[2], where);
			if (start > s.length()) {
				return "";
			}
			return s.substring(start - 1, Math.min(s.length(), start - 1 + n));
		} else if (f.equals("midb")) {
			int startByte = position(args[1], where);
			int n = count(args[2], where);
			// The first character that starts at or after the start byte, then as many whole
			// characters as fit into n bytes.
			int begin = charsInBytes(s, 0, startByte - 1);
			if (begin < s.length() && byteLength(s, begin) < startByte - 1) {
				begin++;
			}
			int end = charsInBytes(s, begin, n);
			return s.substring(begin, end);
		} else if (f.equals("find") || f.equals("findb")) {
			// Find(text, within[, start]): where text first occurs in within, 0 when it does not.
			String within = TypeConvert.toText(args[1]);
			int start = args.length > 2 ? position(args[2], where) : 1;
			if (f.equals("find")) {
				if (start > within.length() + 1) {
					return 0;
				}
				return within.indexOf(s, start - 1) + 1;
			}
			int from = charsInBytes(within, 0, start - 1);
			if (from < within.length() && byteLength(within, from) < start - 1) {
				from++;
			}
			int i = within.indexOf(s, from);
			return i < 0 ? 0 : byteLength(within, i) + 1;
		}
		throw new ParseException(0, "不存在的函数：" + name);
	}

	private static int count(Object o, String where) throws ParseException {
		int n = TypeConvert.toInt(o, where);
		if (n < 0) {
			throw new ParseException(where + "：长度不能小于零");
		}
		return n;
	}

	private static int position(Object o, String where) throws ParseException {
		int n = TypeConvert.toInt(o, where);
		if (n < 1) {
			throw new ParseException(where + "：起始位置不能小于 1");
		}
		return n;
	}

	private static int width(char c) {
		return c > 0x7f ? 2 : 1;
	}

	/** Bytes of the first chars characters of s. */
	private static int byteLength(String s, int chars) {
		int n = 0;
		for (int i = 0; i < chars; i++) {
			n += width(s.charAt(i));
		}
		return n;
	}

	/** End index of the whole characters from begin that fit into bytes bytes. */
	private static int charsInBytes(String s, int begin, int bytes) {
		int end = begin;
		int used = 0;
		while (end < s.length()) {
			int w = width(s.charAt(end));
			if (used + w > bytes) {
				break;
			}
			used += w;
			end++;
		}
		return end;
	}
}
