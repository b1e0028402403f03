/*
 * Integer codes for the issue order of stock, first-in-first-out at 0 and last-in-first-out at 1.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumDeliverStyle extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	public EnumDeliverStyle(int value) {
		set(value);
	}

	// 发出策略：先进先出=0，后进先出=1
	public static final int edsFirstInFisrtOut = 0;
	public static final int edsLastInFisrtOut = 1;
}
