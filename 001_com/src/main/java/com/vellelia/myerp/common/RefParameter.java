/*
 * Mutable holder through which a method hands a value back to its caller, via the public refValue
 * field or its accessors.
 */
package com.vellelia.myerp.common;

import java.io.Serializable;

public class RefParameter<T> implements Serializable{

	private static final long serialVersionUID = 1L;

	public RefParameter(){
	}
	
	public T refValue;

    public RefParameter(T v) {
        refValue = v;
    }
	
	public T getValue() {
		return refValue;
	}
	
	public void setValue(T v) {
		refValue = v;
	}
	
	/**
	 * Returns null, not the text "null", when no value is held.
	 */
	public String toString() {
		if (refValue == null) {
			return null;
		}
		return refValue.toString();
	}

    /**
     * True for a null value or for one whose string form is empty.
     */
    public boolean isEmpty() {
        if(this.getValue() == null || this.toString().length() == 0)
            return true;
        else
            return false;
    }
}
