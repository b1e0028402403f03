/*
 * Represents a transfer direction with four shared instances, Debit (-1), In (1), Out (2) and All
 * (3), and converts them to and from names and codes.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillTransDirection extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is public, but toString matches by identity, so a directly constructed
	 * instance throws there even when its code is valid. getObject and parse return the shared
	 * instances.
	 */
	public EBillTransDirection(int v) {
        this.set(v);
    }
    
    public static final EBillTransDirection  ebtdDebit = new EBillTransDirection(-1);    
    public static final EBillTransDirection ebtdIn = new EBillTransDirection(1);
    public static final EBillTransDirection ebtdOut = new EBillTransDirection(2);
    public static final EBillTransDirection ebtdAll = new EBillTransDirection(3);
    
    public String toString() {
    	if (this == ebtdIn) {
    		return "In";
    	} else if (this == ebtdOut) {
    		return "Out";
    	} else if (this == ebtdAll) {
    		return "All";
    	} else if (this == ebtdDebit) {
    		return "Debit";
    	} else {
    		throw new RuntimeException("未知类型");
    	}
    }
    
    /**
     * Matching is case-insensitive; any name other than the four throws rather than falling back
     * to a default.
     */
    static public EBillTransDirection parse(String str) {
    	if (str.equalsIgnoreCase("In")) {
    		return ebtdIn;
    	} else if (str.equalsIgnoreCase("Out")) {
    		return ebtdOut;
    	} else if (str.equalsIgnoreCase("All")) {
    		return ebtdAll;
    	}else if (str.equalsIgnoreCase("Debit")) {
    		return ebtdDebit;
    	} else {
    		throw new RuntimeException("未知类型");
    	}
    }
    
    static public EBillTransDirection getObject(int v) {
        switch( v ) {
            case -1:
                return ebtdDebit;
            case 1:
                return ebtdIn;
            case 2:
                return ebtdOut;
            case 3:
                return ebtdAll;
        }
        // Any code other than -1, 1, 2 or 3, such as 0, reaches this throw with the code appended
        // to the message.
        throw new RuntimeException("未知类型" + v);
    }
}
