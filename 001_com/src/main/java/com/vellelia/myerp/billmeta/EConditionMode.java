/*
 * Converts the four condition modes between int codes and names; parse and toString round-trip for
 * codes 0 to 3.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EConditionMode extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EConditionMode(int value) {
		set(value);
	}

	public static final int ecmNone = 0;
	public static final int ecmFixed = 1;
	public static final int ecmOptional = 2;
	public static final int ecmPara = 3;

	/**
	 * A code outside 0 to 3 matches no case and yields an empty string.
	 */
	public String toString() {
		String danwei = "";
		switch (get()) {
		case ecmNone:
			danwei = "None";
			break;
		case ecmFixed:
			danwei = "Fixed";
			break;
		case ecmOptional:
			danwei = "Optional";
			break;
		case ecmPara:
			danwei = "Para";
			break;
		}
		return danwei;
	}

	/**
	 * Starts from None, so the empty string, "None" and any unrecognized text all give code 0; a
	 * null str throws because str itself is dereferenced.
	 */
	public static EConditionMode parse(String str) {
		EConditionMode value = new EConditionMode(ecmNone);

		if (str.equalsIgnoreCase("") || str.equalsIgnoreCase("None")) {
			value.set(ecmNone);
		} else if (str.equalsIgnoreCase("Fixed")) {
			value.set(ecmFixed);
		} else if (str.equalsIgnoreCase("Optional")) {
			value.set(ecmOptional);
		} else if (str.equalsIgnoreCase("Para")) {
			value.set(ecmPara);
		}
		return value;
	}

}
