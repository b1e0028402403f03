package com.vellelia.myerp.common;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VB-style string helpers. Apart from the stream members, none of them throws a checked exception,
 * and null input is accepted everywhere.
 */
public class StringUtil {

	/**
	 * Longest run of chars written by one DataOutput.writeUTF: each char takes at most 3 bytes in
	 * modified UTF-8, so a chunk always stays within the 65535-byte limit of that format.
	 */
	private static final int UTF_CHUNK = 65535 / 3;

	private static final Pattern NUMERIC = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");

	private static final Pattern DATE = Pattern
			.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})([ T](\\d{1,2}):(\\d{1,2})(:(\\d{1,2})(\\.\\d{1,9})?)?)?");

	// -- 流读写 -------------------------------------------------------------------------------

	/**
	 * Reads a string written by writeUTF; gives null for a written null.
	 */
	public static String readUTF(ObjectInput in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		if (length <= UTF_CHUNK) {
			return length == 0 ? "" : in.readUTF();
		}
		StringBuilder sb = new StringBuilder(length);
		while (sb.length() < length) {
			sb.append(in.readUTF());
		}
		return sb.toString();
	}

	/**
	 * Writes the char count (-1 for null), then the text in chunks of the stream's own UTF format,
	 * so null and strings beyond the 64 KB limit of ObjectOutput.writeUTF can be written.
	 */
	public static void writeUTF(ObjectOutput out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		int length = s.length();
		out.writeInt(length);
		for (int start = 0; start < length; start += UTF_CHUNK) {
			out.writeUTF(s.substring(start, Math.min(length, start + UTF_CHUNK)));
		}
	}

	public static String readInternUTF(ObjectInput in) throws IOException {
		String s = readUTF(in);
		return s == null ? null : s.intern();
	}

	/**
	 * Reads an array written by writeUTFs, each element interned; null for a written null.
	 */
	public static String[] readInternUTFs(ObjectInput in) throws IOException {
		int count = in.readInt();
		if (count < 0) {
			return null;
		}
		String[] a = new String[count];
		for (int i = 0; i < count; i++) {
			a[i] = readInternUTF(in);
		}
		return a;
	}

	public static void writeUTFs(ObjectOutput out, String[] a) throws IOException {
		if (a == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(a.length);
		for (String s : a) {
			writeUTF(out, s);
		}
	}

	// -- 判断 ---------------------------------------------------------------------------------

	/**
	 * True for null, for text that is empty or only whitespace, and for an empty collection or
	 * array.
	 */
	public static boolean isBlankOrNull(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Object[]) {
			return ((Object[]) o).length == 0;
		}
		return o.toString().trim().length() == 0;
	}

	/**
	 * Like isBlankOrNull, and the text "null" (any case) also counts as blank.
	 */
	public static boolean isBlankOrStrNull(Object o) {
		if (isBlankOrNull(o)) {
			return true;
		}
		return o.toString().trim().equalsIgnoreCase("null");
	}

	/**
	 * True for null or for a value whose text has length 0; whitespace is not empty.
	 */
	public static boolean isEmpty(Object o) {
		return o == null || o.toString().length() == 0;
	}

	/**
	 * A Number, or text holding a plain decimal number (sign, digits, optional fraction and
	 * exponent) as Double.valueOf reads it.
	 */
	public static boolean isNumeric(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof Number) {
			return true;
		}
		return NUMERIC.matcher(o.toString()).matches();
	}

	/**
	 * True when the array has elements and every one is numeric.
	 */
	public static boolean isNumeric(Object[] a) {
		if (a == null || a.length == 0) {
			return false;
		}
		for (Object o : a) {
			if (!isNumeric(o)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dash-separated date text, yyyy-M-d, optionally followed by a time H:m[:s[.f]]; the day must
	 * exist in that month.
	 */
	public static boolean isDate(String s) {
		if (s == null) {
			return false;
		}
		Matcher m = DATE.matcher(s.trim());
		if (!m.matches()) {
			return false;
		}
		int year = Integer.parseInt(m.group(1));
		int month = Integer.parseInt(m.group(2));
		int day = Integer.parseInt(m.group(3));
		if (month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = new GregorianCalendar(year, month - 1, 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		if (m.group(4) != null) {
			if (Integer.parseInt(m.group(5)) > 23 || Integer.parseInt(m.group(6)) > 59) {
				return false;
			}
			if (m.group(8) != null && Integer.parseInt(m.group(8)) > 59) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the array has elements and every one is a Date or date text.
	 */
	public static boolean isDate(Object[] a) {
		if (a == null || a.length == 0) {
			return false;
		}
		for (Object o : a) {
			if (o instanceof Date) {
				continue;
			}
			if (o == null || !isDate(o.toString())) {
				return false;
			}
		}
		return true;
	}

	// -- 拆分 ---------------------------------------------------------------------------------

	/**
	 * Every character of sepChars is a separator; empty tokens are dropped, so "" and null give an
	 * empty array.
	 */
	public static String[] split(String s, String sepChars) {
		if (s == null || s.length() == 0) {
			return new String[0];
		}
		if (sepChars == null || sepChars.length() == 0) {
			return new String[] { s };
		}
		StringTokenizer st = new StringTokenizer(s, sepChars);
		String[] a = new String[st.countTokens()];
		for (int i = 0; i < a.length; i++) {
			a[i] = st.nextToken();
		}
		return a;
	}

	/**
	 * Splits on the whole separator text and keeps empty fields, leading and trailing ones too:
	 * "a;;b;" gives a, "", b, "". Null gives an empty array, "" one empty field.
	 */
	public static String[] splitHasNVL(String s, String sep) {
		if (s == null) {
			return new String[0];
		}
		if (sep == null || sep.length() == 0) {
			return new String[] { s };
		}
		ArrayList<String> list = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = s.indexOf(sep, start)) >= 0) {
			list.add(s.substring(start, pos));
			start = pos + sep.length();
		}
		list.add(s.substring(start));
		return list.toArray(new String[list.size()]);
	}

	/**
	 * As splitHasNVL(s, sep); with ignoreBlank set, fields that are empty or only whitespace are
	 * left out.
	 */
	public static String[] splitHasNVL(String s, String sep, boolean ignoreBlank) {
		String[] a = splitHasNVL(s, sep);
		if (!ignoreBlank) {
			return a;
		}
		ArrayList<String> list = new ArrayList<String>();
		for (String field : a) {
			if (field.trim().length() > 0) {
				list.add(field);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * VB Split: fields on the whole separator text, empty fields kept, and an empty or null string
	 * gives no field at all.
	 */
	public static String[] splitVB(String s, String sep) {
		if (s == null || s.length() == 0) {
			return new String[0];
		}
		return splitHasNVL(s, sep);
	}

	/**
	 * Each element as text; null elements stay null.
	 */
	public static String[] getStringArrayBYArray(Object[] a) {
		if (a == null) {
			return new String[0];
		}
		String[] result = new String[a.length];
		for (int i = 0; i < a.length; i++) {
			result[i] = a[i] == null ? null : a[i].toString();
		}
		return result;
	}

	// -- 连接 ---------------------------------------------------------------------------------

	/**
	 * Elements joined with sep; a null element adds empty text, a null array gives "".
	 */
	public static String join(Object[] a, String sep) {
		if (a == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			if (a[i] != null) {
				sb.append(a[i]);
			}
		}
		return sb.toString();
	}

	public static String join(Collection<?> list, String sep) {
		if (list == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = list.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o != null) {
				sb.append(o);
			}
			if (it.hasNext()) {
				sb.append(sep);
			}
		}
		return sb.toString();
	}

	/**
	 * a + sep + b, or only the side that is not blank; "" when both are blank.
	 */
	public static String join(String a, String b, String sep) {
		boolean blankA = isBlankOrNull(a);
		boolean blankB = isBlankOrNull(b);
		if (blankA && blankB) {
			return "";
		}
		if (blankA) {
			return b;
		}
		if (blankB) {
			return a;
		}
		return a + sep + b;
	}

	public static String toString(Object[] a, String sep) {
		return join(a, sep);
	}

	// -- 截取 ---------------------------------------------------------------------------------

	/**
	 * VB Left: the first n characters, all of s when it is shorter, "" for n <= 0.
	 */
	public static String left(String s, int n) {
		if (s == null) {
			return null;
		}
		if (n <= 0) {
			return "";
		}
		return n >= s.length() ? s : s.substring(0, n);
	}

	/**
	 * VB Right: the last n characters, all of s when it is shorter, "" for n <= 0.
	 */
	public static String right(String s, int n) {
		if (s == null) {
			return null;
		}
		if (n <= 0) {
			return "";
		}
		return n >= s.length() ? s : s.substring(s.length() - n);
	}

	/**
	 * From the 0-based position start to the end; "" past the end.
	 */
	public static String mid(String s, int start) {
		if (s == null) {
			return null;
		}
		if (start <= 0) {
			return s;
		}
		return start >= s.length() ? "" : s.substring(start);
	}

	// -- 查找替换 -----------------------------------------------------------------------------

	/**
	 * True when item is one of the fields of the sep-delimited list (compared exactly); with an
	 * empty sep, true when list contains item as a substring.
	 */
	public static boolean instr(String list, String item, String sep) {
		if (list == null || item == null) {
			return false;
		}
		if (sep == null || sep.length() == 0) {
			return list.indexOf(item) >= 0;
		}
		return (sep + list + sep).indexOf(sep + item + sep) >= 0;
	}

	/**
	 * 0-based position of sub in s, -1 when absent.
	 */
	public static int instr(String s, String sub) {
		if (s == null || sub == null) {
			return -1;
		}
		return s.indexOf(sub);
	}

	/**
	 * Replaces every occurrence of the literal text find; null s gives null.
	 */
	public static String replaceAll(String s, String find, String repl) {
		if (s == null) {
			return null;
		}
		if (find == null || find.length() == 0) {
			return s;
		}
		return s.replace(find, repl == null ? "" : repl);
	}

	public static String replace(String s, String find, String repl) {
		return replaceAll(s, find, repl);
	}

	// -- 其它 ---------------------------------------------------------------------------------

	/**
	 * VB String: s repeated n times.
	 */
	public static String string(int n, String s) {
		if (s == null || n <= 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder(n * s.length());
		for (int i = 0; i < n; i++) {
			sb.append(s);
		}
		return sb.toString();
	}

	public static String CStr(int i) {
		return String.valueOf(i);
	}

	/**
	 * Two SQL conditions joined with and, each in parentheses; a blank side is left out.
	 */
	public static String GetJoinSQL(String filter1, String filter2) {
		boolean blank1 = isBlankOrNull(filter1);
		boolean blank2 = isBlankOrNull(filter2);
		if (blank1 && blank2) {
			return "";
		}
		if (blank1) {
			return filter2;
		}
		if (blank2) {
			return filter1;
		}
		return "(" + filter1 + ") and (" + filter2 + ")";
	}
}
