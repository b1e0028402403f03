package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

/**
 * Two integer codes, dictionary at 0 and constant at 1, set through the package-private
 * constructor.
 */
public class EPrimaryType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	EPrimaryType(int value) {
		set(value);
	}

	public static final int eptDictionary = 0;

	public static final int eptConst = 1;

}
