/*
 * Rule style codes 0 and 1; an instance is built through the int constructor, which stores the
 * code via set.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumRuleStyle extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	
	public static final int ersDirectApp = 0;
	public static final int ersTypeApp = 1;

	public EnumRuleStyle(int v) {
		super.set(v);
	}
}
