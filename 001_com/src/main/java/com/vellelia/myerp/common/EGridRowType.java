/*
 * Holds integer codes for grid row kinds as plain int constants only; unlike sibling classes, it
 * builds no instances and offers no lookups.
 */
package com.vellelia.myerp.common;

public class EGridRowType extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	public static final int NORMAL_ROW = 0;
	public static final int FIXED_ROW = 1;
	public static final int FLOATED_ROW = 2;
	public static final int TOTAL_ROW = 3;
	public static final int DATA_ROW = 3;
	public static final int SUBTOTAL_ROW = 4;
	public static final int EXPAND_ROW = 5;
}
