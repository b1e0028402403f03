package com.vellelia.myerp.billui;

import com.vellelia.myerp.billform.BillForm;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

/**
 * Checks field values against their check rules and marks the controls.
 */
public class CellStatusManager {
	private final BillUIForm uiForm;

	CellStatusManager(BillUIForm uiForm) {
		this.uiForm = uiForm;
	}

	/**
	 * Evaluates the field's CheckRule with the field as current field, value as CurValue and row as
	 * active row. A result of false marks "caption 校验不通过", a text other than "true" marks that
	 * text; any other result clears the mark. A field without rule is cleared. Head fields pass grid
	 * -1.
	 */
	public void checkCell(int grid, int row, BillMetaField field, Object value) throws Throwable {
		String error = null;
		if (!StringUtil.isBlankOrNull(field.CheckRule)) {
			Object result = uiForm.getBillViewer().evaluateAsCurrent(grid, row, field, value, field.CheckRule,
					field.Key + "的校验规则");
			if (result instanceof Boolean) {
				if (!((Boolean) result).booleanValue()) {
					error = (field.Caption == null ? field.Key : field.Caption) + "校验不通过";
				}
			} else if (result instanceof String && !"true".equalsIgnoreCase((String) result)
					&& !StringUtil.isBlankOrNull(result)) {
				error = VariantConvertor.toString(result);
			}
		}
		BillForm form = uiForm.getBillForm();
		if (grid < 0 || field.GridIndex < 0) {
			BillFormHelp.SetCtlHeadError(form, field.Key, error, field.CheckRuleType);
		} else {
			int col = uiForm.getColumnOfField(grid, row, field);
			if (col >= 0 && row < form.getGridRowCount(grid)) {
				BillFormHelp.SetCtlDtlError(form, grid, row, col, error, field.CheckRuleType);
			}
		}
	}
}
