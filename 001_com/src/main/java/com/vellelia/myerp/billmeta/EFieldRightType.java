/*
 * Two shared instances telling whether a field rule controls visibility (code 0) or editability
 * (code 1); the package-private constructor keeps other packages to these two.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EFieldRightType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EFieldRightType(int value) {
		set(value);
	}

	/**
	 * 逻辑控制方式，用于控制字段是否显示
	 * 
	 */
	public static final int eVisibleWhen_v = 0;
	public static final EFieldRightType eVisibleWhen = new EFieldRightType(eVisibleWhen_v);
	/**
	 * 逻辑控制方式，用于控制字段是否可以编辑
	 * 
	 */
	public static final int eEnabledWhen_v = 1;
	public static final EFieldRightType eEnabledWhen = new EFieldRightType(eEnabledWhen_v);

}
