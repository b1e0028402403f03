/*
 * A holder for any value, with its setter public and untyped.
 */
package com.vellelia.myerp.common.datatype;

public class BKVariant extends BKObject {
	public BKVariant(Object obj) {
		super(obj);
	}

	public BKVariant() {
		super();
	}

	public void setValue(Object value) {
		refValue = value;
	}

	public Object getValue() {
		return refValue;
	}
}
