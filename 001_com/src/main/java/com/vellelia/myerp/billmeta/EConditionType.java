/*
 * Integer codes for the kinds of condition input, from text and dictionary to check box and list
 * box, each wrapped through the package-private constructor.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EConditionType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EConditionType(int value) {
		set(value);
	}

	public String toString() {
		return "";
	}

	public static EConditionType parse(String str) {
		return new EConditionType(0);
	}

	public static final int ectText = 1;
	public static final int ectDictionary = 2;
	public static final int ectDate = 3;
	public static final int ectNumeric = 43;
	public static final int ectCombo = 5;
	public static final int ectCheckBox = 6;
	public static final int ectListBox = 7;

}
