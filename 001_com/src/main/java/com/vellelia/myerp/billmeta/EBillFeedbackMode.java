/*
 * Wraps a feedback mode integer (1 Set, 2 Add, 3 AddChange, 4 MinusChange) and converts it to and
 * from its name. Unlike several other enums here, it keeps no shared instances, so every parse
 * call creates a new object.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillFeedbackMode extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EBillFeedbackMode(int v) {
        this.set(v);
    }
    
    public static final int ebfmSet = 1;
    public static final int ebfmAdd = 2;
    public static final int ebfmAddChange = 3;
    public static final int ebfmMinusChange = 4;
    
    /**
     * Values outside 1 to 4, including the 0 produced by an unrecognised name, format as an empty
     * string.
     */
    public String toString() {
        String s = "";
        switch( this.get() )
        {
            case ebfmSet:
                s = "Set";
                break;
            case ebfmAdd:
                s = "Add";
                break;
            case ebfmAddChange:
                s = "AddChange";
                break;
            case ebfmMinusChange:
                s = "MinusChange";
                break;
        }
        return s;
    }
    
    /**
     * Matching ignores case. An unrecognised name yields a mode holding 0 instead of an error, and
     * a null str throws when equalsIgnoreCase is called on it.
     */
    static public EBillFeedbackMode parse(String str) {
    	EBillFeedbackMode mode = new EBillFeedbackMode(0);
    	if (str.equalsIgnoreCase("Set")) {
    		mode.set(ebfmSet);
    	} else if (str.equalsIgnoreCase("Add")) {
    		mode.set(ebfmAdd);
    	} else if (str.equalsIgnoreCase("AddChange")) {
    		mode.set(ebfmAddChange);
    	} else if (str.equalsIgnoreCase("MinusChange")) {
    		mode.set(ebfmMinusChange);
    	}
    	
    	return mode;
    }
    
    /**
     * Wraps the given number as it is, without checking that it lies in 1 to 4.
     */
    static public EBillFeedbackMode parse(int type) {
    	return new EBillFeedbackMode(type);
    }
    
    static public String toString(int value) {
        switch( value ) {
            case ebfmSet:
                return "Set";
            case ebfmAdd:
                return "Add";
            case ebfmAddChange:
                return "AddChange";
            case ebfmMinusChange:
                return "MinusChange";
        }
        return "";
    }
}
