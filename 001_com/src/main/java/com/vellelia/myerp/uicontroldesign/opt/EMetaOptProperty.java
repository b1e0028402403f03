package com.vellelia.myerp.uicontroldesign.opt;

import com.vellelia.myerp.uicontroldesign.EProperty;

/**
 * Property codes of operations (BillMetaOpt, BillMetaUIOpt): the expression-valued properties,
 * each keyed by the name of the field that holds it.
 */
public class EMetaOptProperty implements EProperty {
	private final String key;

	private EMetaOptProperty(String key) {
		this.key = key;
	}

	public static final EMetaOptProperty empPreCondition = new EMetaOptProperty("PreCondition");
	public static final EMetaOptProperty empCheckRules = new EMetaOptProperty("CheckRules");
	public static final EMetaOptProperty empReservePreCondition = new EMetaOptProperty("ReservePreCondition");
	public static final EMetaOptProperty empReserveCheckRules = new EMetaOptProperty("ReserveCheckRules");
	public static final EMetaOptProperty empObjectCondition = new EMetaOptProperty("ObjectCondition");

	private static final EMetaOptProperty[] all = { empPreCondition, empCheckRules, empReservePreCondition, empReserveCheckRules,
			empObjectCondition };

	/**
	 * The code whose key is key, null for any other text.
	 */
	public static EProperty parse(String key) {
		for (EMetaOptProperty p : all) {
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
