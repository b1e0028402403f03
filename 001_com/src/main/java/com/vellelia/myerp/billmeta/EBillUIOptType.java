/*
 * Names six UI operations (Default, Save, Quit, Audit, Quote, Push) with int codes 0 to 5 and
 * shared instances, and converts them to and from text and codes. Unknown text or codes fall back
 * to DEFAULT instead of throwing.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillUIOptType extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EBillUIOptType(int v) {
        this.set(v);
    }
    
    public static final int eotDefault = 0;
    public static final EBillUIOptType DEFAULT = new EBillUIOptType(eotDefault);
    public static final int eotSave = 1;
    public static final EBillUIOptType SAVE = new EBillUIOptType(eotSave);
    public static final int eotQuit = 2;
    public static final EBillUIOptType QUIT = new EBillUIOptType(eotQuit);
    public static final int eotAudit = 3;
    public static final EBillUIOptType AUDIT = new EBillUIOptType(eotAudit);
    public static final int eotQuote = 4;
    public static final EBillUIOptType QUOTE = new EBillUIOptType(eotQuote);
    public static final int eotPush = 5;
    public static final EBillUIOptType PUSH = new EBillUIOptType(eotPush);
    
    
    /**
     * DEFAULT has no case, so it and any unknown code format as an empty string. Parsing that
     * empty string returns DEFAULT again, which keeps the round trip intact.
     */
    public String toString() {
        String s = "";
        switch( this.get() )
        {
            case eotSave:
                s = "Save";
                break;
            case eotQuit:
                s = "Quit";
                break;
            case eotAudit:
                s = "Audit";
                break;
            case eotQuote:
                s = "Quote";
                break;
            case eotPush:
            	s = "Push";
            	break;
        }
        return s;
    }
    
    /**
     * Matching is case-insensitive; for example, "push" gives PUSH, while "", "Default" or any
     * other text gives DEFAULT.
     */
    static public EBillUIOptType parse(String str) {
    	if (str.equalsIgnoreCase("Save")) {
    		return SAVE;
    	} else if (str.equalsIgnoreCase("Quit")) {
    		return QUIT;
    	} else if (str.equalsIgnoreCase("Audit")) {
    		return AUDIT;
    	} else if (str.equalsIgnoreCase("Quote")) {
    		return QUOTE;
    	} else if(str.equalsIgnoreCase("Push")) {
    		return PUSH;
    	} else {
    		return DEFAULT;
    	}
    }

    /**
     * Returns shared instances, so results can be compared with == against SAVE, QUIT and the
     * others. Out-of-range codes such as 6 or -1 give DEFAULT.
     */
    static public EBillUIOptType getObject(int value) {
        switch( value ) {
            case eotDefault:
                return DEFAULT;
            case eotSave:
                return SAVE;
            case eotQuit:
                return QUIT;
            case eotAudit:
                return AUDIT;
            case eotQuote:
                return QUOTE;
            case eotPush:
            	return PUSH;
            default:
                return DEFAULT;
        }
    
    }

}
