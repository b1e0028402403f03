package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

/**
 * Two integer codes, eptRefer at 0 and ertInclude at 1, set through the package-private
 * constructor.
 */
public class EReferType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EReferType(int value) {
		set(value);
	}

	public static final int eptRefer = 0;

	public static final int ertInclude = 1;
}
