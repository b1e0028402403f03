/*
 * Zero-mode codes 0 to 3; the constructor assigns the inherited value field directly.
 * TypeNoSetting stores one of these instances.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumZeroMode extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	public static final int ezmNone = 0;
	public static final int ezmYear = 1;
	public static final int ezmMonth = 2;
	public static final int ezmDay = 3;


	public EnumZeroMode(int v) {
		super();
		this.value = v;
	}

}
