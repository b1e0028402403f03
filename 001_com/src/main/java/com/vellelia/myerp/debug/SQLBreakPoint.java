package com.vellelia.myerp.debug;

import org.w3c.dom.Element;

/**
 * Breaks when a statement with the same text, ignoring case, is executed. Its text form is
 * "SQL:" followed by the statement.
 */
public class SQLBreakPoint extends AbstractBreakPoint {

	public static final String TYPE = "sql";

	private static final String PREFIX = "SQL:";

	public String sql;

	public SQLBreakPoint() {
	}

	public SQLBreakPoint(String sql) {
		this.sql = sql;
	}

	public boolean isBreak(String sql) {
		return this.sql != null && this.sql.equalsIgnoreCase(sql);
	}

	/**
	 * Null unless the text starts with "SQL:" (any case) and a statement follows. Example:
	 * "sql: select * from T" gives the statement "select * from T".
	 */
	public static SQLBreakPoint parseString(String s) {
		if (s == null || !s.regionMatches(true, 0, PREFIX, 0, PREFIX.length())) {
			return null;
		}
		String sql = s.substring(PREFIX.length()).trim();
		if (sql.length() == 0) {
			return null;
		}
		return new SQLBreakPoint(sql);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SQLBreakPoint)) {
			return false;
		}
		SQLBreakPoint o = (SQLBreakPoint) obj;
		return this.sql == null ? o.sql == null : this.sql.equalsIgnoreCase(o.sql);
	}

	@Override
	public int hashCode() {
		return sql == null ? 0 : sql.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return PREFIX + sql;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void saveAttribute(Element elem) {
		elem.setAttribute("SQL", this.sql);
	}

	@Override
	public void loadAttribute(Element elem) {
		sql = elem.getAttribute("SQL");
	}
}
