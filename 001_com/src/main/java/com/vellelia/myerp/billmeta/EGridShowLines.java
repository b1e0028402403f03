/*
 * Integer codes for which grid lines to draw: none, horizontal, vertical, or both at 3.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EGridShowLines extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EGridShowLines(int value) {
		set(value);
	}

	public static final int eGSL_NONE = 0;
	public static final int eGSL_HORZ = 1;
	public static final int eGSL_VERT = 2;
	public static final int eGSL_BOTH = 3;
}
