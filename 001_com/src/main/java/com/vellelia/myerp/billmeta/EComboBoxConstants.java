/*
 * Maps the three combo-box kinds between int codes and names, with each instance holding one code
 * through the inherited set and get.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EComboBoxConstants extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	public EComboBoxConstants(int value) {
		set(value);
	}

	public String toString() {
		switch (get()) {
		case vtComboDropdown:
			return "vtComboDropdown";
		case vtComboSimple:
			return "vtComboSimple";
		case vtComboDropdownList:
			return "vtComboDropdownList";
		default:
			throw new RuntimeException("未知类型");
		}
	}

	/**
	 * Matching ignores case, so "VTCOMBOSIMPLE" yields code 1; null or any other text throws, and
	 * each call builds a new instance.
	 */
	public static EComboBoxConstants parse(String str) {
		if ("vtComboDropdown".equalsIgnoreCase(str)) {
			return new EComboBoxConstants(vtComboDropdown);
		}
		if ("vtComboDropdownList".equalsIgnoreCase(str)) {
			return new EComboBoxConstants(vtComboDropdownList);
		} else if ("vtComboSimple".equalsIgnoreCase(str)) {
			return new EComboBoxConstants(vtComboSimple);
		} else {
			throw new RuntimeException("未知行类型" + str);
		}
	}

	public static final int vtComboDropdown = 0;
	public static final int vtComboSimple = 1;
	public static final int vtComboDropdownList = 2;
}
