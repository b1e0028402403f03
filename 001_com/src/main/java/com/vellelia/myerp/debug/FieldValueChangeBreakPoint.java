package com.vellelia.myerp.debug;

import org.w3c.dom.Element;

/**
 * Breaks when the value of a field changes. The field is named by its table key and field key,
 * both compared ignoring case; the text form is "TableKey.FieldKey".
 */
public class FieldValueChangeBreakPoint extends AbstractBreakPoint {

	public static final String TYPE = "fieldValueChange";

	public String tableKey;
	public String fieldKey;

	public FieldValueChangeBreakPoint() {
	}

	public FieldValueChangeBreakPoint(String tableKey, String fieldKey) {
		this.tableKey = tableKey;
		this.fieldKey = fieldKey;
	}

	public boolean isBreak(String tableKey, String fieldKey) {
		return this.tableKey != null && this.tableKey.equalsIgnoreCase(tableKey) && this.fieldKey != null
				&& this.fieldKey.equalsIgnoreCase(fieldKey);
	}

	/**
	 * Null unless the text is exactly two dot-separated keys without blanks. Example: "SO.Qty"
	 * gives table SO and field Qty, while "SO.Qty.x" and "select a.b" give null.
	 */
	public static FieldValueChangeBreakPoint parseString(String s) {
		if (s == null) {
			return null;
		}
		int index = s.indexOf('.');
		if (index <= 0 || index == s.length() - 1 || s.indexOf('.', index + 1) >= 0) {
			return null;
		}
		String tableKey = s.substring(0, index);
		String fieldKey = s.substring(index + 1);
		if (!isKey(tableKey) || !isKey(fieldKey)) {
			return null;
		}
		return new FieldValueChangeBreakPoint(tableKey, fieldKey);
	}

	private static boolean isKey(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isWhitespace(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof FieldValueChangeBreakPoint)) {
			return false;
		}
		FieldValueChangeBreakPoint o = (FieldValueChangeBreakPoint) obj;
		return isBreak(o.tableKey, o.fieldKey);
	}

	@Override
	public int hashCode() {
		return (tableKey + "." + fieldKey).toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return tableKey + "." + fieldKey;
	}

	@Override
	public String getType() {
		return TYPE;
	}

	@Override
	public void saveAttribute(Element elem) {
		elem.setAttribute("TableKey", this.tableKey);
		elem.setAttribute("FieldKey", this.fieldKey);
	}

	@Override
	public void loadAttribute(Element elem) {
		tableKey = elem.getAttribute("TableKey");
		fieldKey = elem.getAttribute("FieldKey");
	}
}
