/*
 * Wraps an object array, treating a missing array as length zero, and joins its elements into one
 * string, with null elements written as the text "null". With the default separator, {1, null,
 * "a"} prints as "1;null;a".
 */
package com.vellelia.myerp.common.datatype;

import com.vellelia.myerp.common.BKStringBuffer;

public class BKArray extends BKObject {


    public BKArray(Object[] obj) {
        super(obj);
    }

    public BKArray() {
        super();
    }


    public int length() {
        if (refValue == null) {
            return 0;
        }
        // Indexed access and setValue(int, Object) need an array to be set first; with no array
        // they throw NullPointerException.
        return ((Object[]) refValue).length;
    }

    public void setSize(int size) {
        // Replaces the whole array with a new one of nulls, dropping any earlier contents.
        refValue = new Object[size];
    }

    public String toString() {
        return getJoinString(";");// 默认分号分隔;
    }

    public Object[] getValue() {
        return (Object[]) refValue;
    }

    public Object getValue(int i) {
        return getValue()[i];
    }

    public void setValue(int i, Object value) {
        ((Object[]) refValue)[i] = value;
    }

    public void setValue(Object[] value) {
        refValue = value;
    }
    
    public String getJoinString(String seperator) {
		if (refValue == null) {
			// A missing array gives null, not an empty string.
			return null;
		} else {
			BKStringBuffer msb = new BKStringBuffer();
			Object[] values = ((Object[]) refValue);
			int len = values.length;
			for (int i = 0; i < len; i++) {
				if (i != 0) {
					msb.append(seperator);
				}
				msb.append(values[i] == null ? "null" : values[i].toString());// null也拼接进去。
			}
			return msb.toString();
		}
	}

}
