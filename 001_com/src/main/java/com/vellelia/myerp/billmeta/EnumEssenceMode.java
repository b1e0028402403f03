/*
 * Signed integer codes for the base direction: out is -1, both is 0 and in is 1.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumEssenceMode extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EnumEssenceMode(int value) {
		set(value);
	}

	// 基准方向：全出=-1，统出=0，全入=1
	public static final int eemOut = -1;
	public static final int eemBoth = 0;
	public static final int eemIn = 1;
}
