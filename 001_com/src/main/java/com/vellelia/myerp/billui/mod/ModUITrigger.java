package com.vellelia.myerp.billui.mod;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.TBillFieldTrigger;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.StringUtil;

/**
 * Runs the UI triggers of a field.
 */
public class ModUITrigger {

	/**
	 * Runs the field's triggers in order with the field as current field: a trigger "Target=formula"
	 * sets the target field (of the same row for grid fields) to the formula's value, running the
	 * target's own triggers; a trigger without target only evaluates its formula.
	 */
	public static void ProcessUIFldTriggers(BillViewer viewer, BillMetaField field) throws Throwable {
		if (field.Triggers == null) {
			return;
		}
		BillMetaField old = viewer.SetCurFld(field);
		try {
			for (TBillFieldTrigger trigger : field.Triggers) {
				if (trigger == null || StringUtil.isBlankOrNull(trigger.Trigger)) {
					continue;
				}
				Object value = viewer.evaluate(trigger.Trigger, field.Key + "的触发器");
				if (!StringUtil.isBlankOrNull(trigger.TgtFldKey)) {
					viewer.setValue(trigger.TgtFldKey, true, true, value);
				}
			}
		} finally {
			viewer.RestoreCurFld(old);
		}
	}
}
