/*
 * Defines period-type codes 0 to 4, with one shared instance per code. The int constructor stores
 * the given code through set, and the no-arg constructor picks a fixed default.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumPeriodType extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	public static final int eptStartPeriod_V = 0;
	public static final int eptEnablePeriod_V = 1;
	public static final int eptEnablePeriodex_V = 2;
	public static final int eptCurrentPeriod_V = 3;
	public static final int eptJustStartDate_V = 4;

	public EnumPeriodType(int v) {
		super.set(v);
	}

	/**
	 * Defaults to the current period (code 3), not to 0 as an unset int would be.
	 */
	public EnumPeriodType() {
		super.set(eptCurrentPeriod_V);
	}

	public static final EnumPeriodType eptStartPeriod = new EnumPeriodType(eptStartPeriod_V);
	public static final EnumPeriodType eptEnablePeriod = new EnumPeriodType(eptEnablePeriod_V);
	public static final EnumPeriodType eptEnablePeriodex = new EnumPeriodType(eptEnablePeriodex_V);
	public static final EnumPeriodType eptCurrentPeriod = new EnumPeriodType(eptCurrentPeriod_V);
	public static final EnumPeriodType eptJustStartDate = new EnumPeriodType(eptJustStartDate_V);
}
