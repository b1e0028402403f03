/*
 * Keeps one static flag, shared process-wide, that stays false until setForBillDesigner sets it.
 */
package com.vellelia.myerp.billmeta;

public class BillMetaPreproccess {
	
	private static boolean _forBillDesigner = false;
	
	public static boolean isForBillDesigner() {
		return _forBillDesigner;
	}
	
	public static void setForBillDesigner(boolean isForBillDesigner) {
		_forBillDesigner = isForBillDesigner;
	}
	
}
