package com.vellelia.myerp.common.rowset;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * 过滤条件词法分析器: turns the filter text into the terminals of Parser (ids from Sym).
 * <ul>
 * <li>and, or, like (any case); = &lt;&gt; != &gt; &gt;= &lt; &lt;= ( ); blanks between tokens are skipped.</li>
 * <li>'text' is a STRING, '' inside it stands for one quote; the bare word null (any case) is the
 * STRING "null", which the comparison treats as no value.</li>
 * <li>Digits with an optional sign are an INTEGER (Integer, or Long when too large); with a
 * fraction or an exponent a FLOAT (Double).</li>
 * <li>Dates: #yyyy-mm-dd# (DATE), #hh:mm:ss# (TIME), #yyyy-mm-dd hh:mm:ss[.f]# (TIMESTAMP), or the
 * JDBC escapes {d '...'}, {t '...'}, {ts '...'}; the values are java.sql.Date, Time, Timestamp.</li>
 * <li>Any other word (letters, digits, _ . $ @, starting with a letter, _ $ or @) is a COLNAME.</li>
 * </ul>
 * Unknown characters, an unterminated quote and a malformed date throw an exception naming the
 * position.
 */
class Filterlex implements Scanner {
	private final String text;
	private int pos = 0;

	Filterlex(String filterText) {
		this.text = filterText;
	}

	public Symbol next_token() throws Exception {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
		if (pos >= text.length()) {
			return new Symbol(Sym.EOF);
		}
		int start = pos;
		char c = text.charAt(pos);
		switch (c) {
		case '(':
			pos++;
			return new Symbol(Sym.LPAREN);
		case ')':
			pos++;
			return new Symbol(Sym.RPAREN);
		case '=':
			pos++;
			return new Symbol(Sym.EQ);
		case '!':
			if (peek(1) == '=') {
				pos += 2;
				return new Symbol(Sym.NE);
			}
			break;
		case '<':
			if (peek(1) == '>') {
				pos += 2;
				return new Symbol(Sym.NE);
			}
			if (peek(1) == '=') {
				pos += 2;
				return new Symbol(Sym.LE);
			}
			pos++;
			return new Symbol(Sym.LT);
		case '>':
			if (peek(1) == '=') {
				pos += 2;
				return new Symbol(Sym.GE);
			}
			pos++;
			return new Symbol(Sym.GT);
		case '\'':
			return new Symbol(Sym.STRING, readQuoted());
		case '#': {
			int end = text.indexOf('#', pos + 1);
			if (end < 0) {
				throw error("日期缺少结束的#", start);
			}
			String s = text.substring(pos + 1, end).trim();
			pos = end + 1;
			return dateSymbol(s.indexOf(':') < 0 ? "d" : (s.indexOf('-') < 0 ? "t" : "ts"), s, start);
		}
		case '{': {
			pos++;
			String kind = readWord().toLowerCase();
			skipBlanks();
			if (peek(0) != '\'') {
				throw error("日期格式错误", start);
			}
			String s = readQuoted().trim();
			skipBlanks();
			if (peek(0) != '}') {
				throw error("日期缺少结束的}", start);
			}
			pos++;
			return dateSymbol(kind, s, start);
		}
		default:
			break;
		}
		if (Character.isDigit(c) || ((c == '-' || c == '+') && Character.isDigit(peek(1)))) {
			return readNumber();
		}
		if (isWordStart(c)) {
			String word = readWord();
			if (word.equalsIgnoreCase("and")) {
				return new Symbol(Sym.AND);
			}
			if (word.equalsIgnoreCase("or")) {
				return new Symbol(Sym.OR);
			}
			if (word.equalsIgnoreCase("like")) {
				return new Symbol(Sym.LIKE);
			}
			if (word.equalsIgnoreCase("null")) {
				return new Symbol(Sym.STRING, "null");
			}
			return new Symbol(Sym.COLNAME, word);
		}
		throw error("不能识别的字符'" + c + "'", start);
	}

	private char peek(int offset) {
		int i = pos + offset;
		return i < text.length() ? text.charAt(i) : '\0';
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private static boolean isWordStart(char c) {
		return Character.isLetter(c) || c == '_' || c == '$' || c == '@';
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '@' || c == '.';
	}

	private String readWord() {
		int start = pos;
		while (pos < text.length() && isWordPart(text.charAt(pos))) {
			pos++;
		}
		return text.substring(start, pos);
	}

	/** Reads 'text' from the opening quote at pos; '' stands for one quote. */
	private String readQuoted() throws Exception {
		int start = pos;
		StringBuilder sb = new StringBuilder();
		pos++;
		while (true) {
			if (pos >= text.length()) {
				throw error("字符串缺少结束的单引号", start);
			}
			char c = text.charAt(pos++);
			if (c == '\'') {
				if (peek(0) == '\'') {
					sb.append('\'');
					pos++;
				} else {
					return sb.toString();
				}
			} else {
				sb.append(c);
			}
		}
	}

	private Symbol readNumber() {
		int start = pos;
		boolean isFloat = false;
		pos++;
		while (Character.isDigit(peek(0))) {
			pos++;
		}
		if (peek(0) == '.' && Character.isDigit(peek(1))) {
			isFloat = true;
			pos++;
			while (Character.isDigit(peek(0))) {
				pos++;
			}
		}
		if ((peek(0) == 'e' || peek(0) == 'E')
				&& (Character.isDigit(peek(1)) || ((peek(1) == '-' || peek(1) == '+') && Character.isDigit(peek(2))))) {
			isFloat = true;
			pos += 2;
			while (Character.isDigit(peek(0))) {
				pos++;
			}
		}
		String s = text.substring(start, pos);
		if (s.startsWith("+")) {
			s = s.substring(1);
		}
		if (isFloat) {
			return new Symbol(Sym.FLOAT, Double.valueOf(s));
		}
		long l = Long.parseLong(s);
		if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
			return new Symbol(Sym.INTEGER, Integer.valueOf((int) l));
		}
		return new Symbol(Sym.INTEGER, Long.valueOf(l));
	}

	private Symbol dateSymbol(String kind, String s, int start) throws Exception {
		try {
			if (kind.equals("d")) {
				return new Symbol(Sym.DATE, Date.valueOf(s));
			}
			if (kind.equals("t")) {
				return new Symbol(Sym.TIME, Time.valueOf(s));
			}
			if (kind.equals("ts")) {
				return new Symbol(Sym.TIMESTAMP, Timestamp.valueOf(s));
			}
		} catch (IllegalArgumentException e) {
			// falls through to the error below
		}
		throw error("日期格式错误[" + s + "]", start);
	}

	private Exception error(String msg, int at) {
		return new Exception(msg + "，位置" + (at + 1) + "：" + text);
	}
}
