/*
 * Record control status codes. The numbering does not follow declaration order: OPEN is 2 and
 * UPDATED is 3, so always refer to the constants by name.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EnumRecCtrlStatus extends AbstractEnum {
	private static final long serialVersionUID = 1L;
	
	public static final int ercsINIT = 0;
	public static final int ercsADDNEW = 1;
	public static final int ercsUPDATED = 3;
	public static final int ercsOPEN = 2;
	public static final int ercsDELETED = 4; 

}
