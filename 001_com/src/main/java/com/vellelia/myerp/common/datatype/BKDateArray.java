/*
 * A BKArray typed to Date elements that formats each one, with null elements printed as "".
 */
package com.vellelia.myerp.common.datatype;

import com.vellelia.myerp.common.DateUtil;

import java.util.Date;

public class BKDateArray extends BKArray {

	public BKDateArray(Date[] value) {
		super(value);
	}

	public BKDateArray() {
		super();
	}

	public void setValue(Date[] value) {
		refValue = value;
	}

	public Date[] getValue() {
		// An array stored as another Object[] type through BKArray.setValue fails here with
		// ClassCastException.
		return (Date[]) refValue;
	}

	public Date getValue(int i) {
		return getValue()[i];
	}

	public String getStringValue(int i) {
		return getStringValue(i, "yyyy-MM-dd");
	}

	public String getStringValue(int i, String dateStyle) {
		Date value = getValue(i);
		if (value == null)
			return "";
		return DateUtil.format(value, dateStyle);
	}

}
