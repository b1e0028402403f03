package com.vellelia.myerp.uicontroldesign.bill.prop;

import com.vellelia.myerp.uicontroldesign.EProperty;

/**
 * Property codes of a bill (its linked table). ebpExp is a plain expression evaluated against the
 * bill.
 */
public class EBillProperty implements EProperty {
	private final String key;

	private EBillProperty(String key) {
		this.key = key;
	}

	public static final EBillProperty ebpExp = new EBillProperty("Exp");

	private static final EBillProperty[] all = { ebpExp };

	/**
	 * The code whose key is key, null for any other text.
	 */
	public static EProperty parse(String key) {
		for (EBillProperty p : all) {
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
