package com.vellelia.myerp.billui;

import com.vellelia.myerp.billform.BillForm;
import com.vellelia.myerp.billform.ControlUnit;

/**
 * Error marks on the controls of a bill form. A check rule type of 0 marks an error; any other
 * type marks a warning. Grid rows and columns are those of the grid control.
 */
public class BillFormHelp {

	/**
	 * The error marked on a grid cell, null when none.
	 */
	public static String getCtlDtlError(BillForm form, int grid, int row, int col) {
		return form.getGrid(grid).getCellError(row, col);
	}

	/**
	 * Marks a grid cell; a blank error clears the mark.
	 */
	public static void SetCtlDtlError(BillForm form, int grid, int row, int col, String error, int checkRuleType) {
		form.getGrid(grid).setCellError(row, col, error, checkRuleType != 0);
	}

	/**
	 * The error marked on a head field's control, null when none or when the field has no control.
	 */
	public static String getCtlHeadError(BillForm form, String fieldKey) {
		ControlUnit unit = form.getHeadCtrl(fieldKey);
		return unit == null ? null : unit.getError();
	}

	/**
	 * Marks a head field's control; a blank error clears the mark. A field without control is left
	 * as it is.
	 */
	public static void SetCtlHeadError(BillForm form, String fieldKey, String error, int checkRuleType) {
		ControlUnit unit = form.getHeadCtrl(fieldKey);
		if (unit != null) {
			unit.setError(error, checkRuleType != 0);
		}
	}
}
