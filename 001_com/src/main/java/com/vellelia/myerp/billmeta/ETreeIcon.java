/*
 * Holds the tree icon kinds as seven shared instances, one per private int code, and getE looks an
 * instance up by its code.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class ETreeIcon extends AbstractEnum {

	private static final long serialVersionUID = 1L;
	private ETreeIcon() {
	}
	
	private ETreeIcon(int value) {
		this.value = value;
	}
	
	/**
	 * Returns the shared instance, so callers can compare results with ==; codes with no case,
	 * such as 0 or 7, give null rather than throwing.
	 */
	public static final ETreeIcon getE(int value){
    	switch (value) {
		case eUnknownValue:
			return eUnknown;
		case eRootValue:
			return eRoot;
		case eDirValue:
			return eDir;
		case eBlankValue:
			return eBlank;
		case eGreenValue:
			return eGreen;
		case eRedValue:
			return eRed;
		case eErrorValue:
			return eError;
		default:
			break;
		}
    	return null;
    }
	
	/**
	 * The codes stay private, so outside this class an icon is only reachable through the
	 * constants or getE; 0 is skipped and -1 marks unknown.
	 */
	private static final int eUnknownValue = -1;
	
	private static final int eRootValue = 1;
	
	private static final int eDirValue = 2;
	
	private static final int eBlankValue = 3;
	
	private static final int eGreenValue = 4;
	
	private static final int eRedValue = 5;
	
	private static final int eErrorValue = 6;

	public static final ETreeIcon eUnknown = new ETreeIcon(eUnknownValue);
	
	public static final ETreeIcon eRoot = new ETreeIcon(eRootValue);
	
	public static final ETreeIcon eDir = new ETreeIcon(eDirValue);
	
	public static final ETreeIcon eBlank = new ETreeIcon(eBlankValue);
	
	public static final ETreeIcon eGreen = new ETreeIcon(eGreenValue);
	
	public static final ETreeIcon eRed = new ETreeIcon(eRedValue);

	public static final ETreeIcon eError = new ETreeIcon(eErrorValue);

}
