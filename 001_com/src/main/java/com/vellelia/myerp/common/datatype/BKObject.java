/*
 * The base holder for one value; setValue and the no-argument constructor are package-private, and
 * subclasses open up or type them.
 */
package com.vellelia.myerp.common.datatype;

public class BKObject {
    public Object refValue;

    BKObject() {
        super();
    }

    public BKObject(Object obj) {
        refValue = obj;
    }

    void setValue(Object obj) {
        refValue = obj;
    }

    public Object getValue() {
        return refValue;
    }

    public String toString() {
        if (refValue != null) {
            return refValue.toString();
        } else {
            // An empty holder prints as null, not "".
            return null;
        }
    }
}
