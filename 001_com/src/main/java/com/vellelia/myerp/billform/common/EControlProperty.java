package com.vellelia.myerp.billform.common;

import com.vellelia.myerp.uicontroldesign.EProperty;

/**
 * Property codes of controls and fields. epFormula is the formula of a metadata formula function
 * (BillMetaExpFormula.Formula).
 */
public class EControlProperty implements EProperty {
	private final String key;

	private EControlProperty(String key) {
		this.key = key;
	}

	public static final EControlProperty epFormula = new EControlProperty("Formula");

	private static final EControlProperty[] all = { epFormula };

	/**
	 * The code whose key is key, null for any other text.
	 */
	public static EProperty parse(String key) {
		for (EControlProperty p : all) {
			if (p.key.equals(key)) {
				return p;
			}
		}
		return null;
	}

	public String toString() {
		return key;
	}
}
