/*
 * Defines the three key modes as int codes 0 to 2, with one shared AbstractEnum instance per code.
 * Callers can compare either the _V ints or the prebuilt instances.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumKeyMode extends AbstractEnum {
	private static final long serialVersionUID = 1L;
	
	public static final int eCommonProp_V = 0;
	public static final int eExProp_V = 1;
	public static final int eOnetoMultiProp_V = 2;
	
	public EnumKeyMode(int v) {
		super.set(v);
	}
	
	public static final EnumKeyMode eCommonProp = new EnumKeyMode(eCommonProp_V);
	public static final EnumKeyMode eExProp = new EnumKeyMode(eExProp_V);
	public static final EnumKeyMode eOnetoMultiProp = new EnumKeyMode(eOnetoMultiProp_V);
}
