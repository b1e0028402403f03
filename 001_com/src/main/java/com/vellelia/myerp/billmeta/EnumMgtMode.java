/*
 * Defines management-mode codes 0 to 2, with one ready instance per code. The constructor runs the
 * AbstractEnum no-arg constructor first and then stores the mode through set.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumMgtMode extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	public static final int emmNormal_V = 0;
	public static final int emmReserve_V = 1;
	public static final int emmUpdate_V = 2;
	
	public EnumMgtMode(int mode) {
		super();
		this.set(mode);
	}


	public static final EnumMgtMode emmNormal = new EnumMgtMode(emmNormal_V);
	public static final EnumMgtMode emmReserve = new EnumMgtMode(emmReserve_V);
	public static final EnumMgtMode emmUpdate = new EnumMgtMode(emmUpdate_V);
}
