/*
 * Rule type codes, which are not contiguous (0, 1, 2, 5, 9). TypeNoSetting keeps an array of these
 * instances.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumRuleType extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	
	public static final int ertA = 0;
	public static final int ertY = 1;
	public static final int ertM = 2;
	public static final int ertD = 5;
	public static final int ertN = 9;

	public EnumRuleType(int v) {
		super.set(v);
	}
}
