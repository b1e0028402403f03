/*
 * Describes where a bill field lives: nowhere, in the head, in the detail table, in a second
 * table, or in a grid's fixed or group row. Shared instances hold each value, and several UI names
 * alias the same instances: ebflUIGrid is ebflDtl and ebflUIGridOther is ebflOther1. Two text
 * forms exist: a "TableN" form from toString and parseTableIndex, and a UI-name form from
 * toUIString and parseUI.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

public class EBillFieldLocation extends AbstractEnum {
	private static final long serialVersionUID = 1L;

	EBillFieldLocation(int value) {
        this.set(value);
    }
    
    public static final int ebflConstNone = 0;
    public static final EBillFieldLocation ebflNone = new EBillFieldLocation(ebflConstNone);
	public static final int ebflConstHead = 1;
	public static final EBillFieldLocation ebflHead = new EBillFieldLocation(ebflConstHead);
	
	public static final int ebflConstDtl = 2;
	public static final EBillFieldLocation ebflDtl = new EBillFieldLocation(ebflConstDtl);
	
	public static final int ebflConstOther1 = 3;
	public static final EBillFieldLocation ebflOther1 = new EBillFieldLocation(ebflConstOther1);

	/**
	 * The UI aliases reuse the detail and second-table values, so a grid field and a data-row
	 * field share one location; only the fixed row (-1) and the group row (-2) get values of their
	 * own.
	 */
	public static final int ebflConstUIGrid = ebflConstDtl;
    public static final EBillFieldLocation ebflUIGrid = ebflDtl;
    public static final int ebflConstUIGridOther = ebflConstOther1;
    public static final EBillFieldLocation ebflUIGridOther = ebflOther1;
    public static final int ebflConstUIDataRow = ebflConstDtl;
    public static final EBillFieldLocation ebflUIDataRow = ebflDtl;
    public static final int ebflConstUIFixRow = -1;
    public static final EBillFieldLocation ebflUIFixRow = new EBillFieldLocation(ebflConstUIFixRow);
    public static final int ebflConstUIGroupRow = -2;
    public static final EBillFieldLocation ebflUIGroupRow = new EBillFieldLocation(ebflConstUIGroupRow);
    
    public String toString() {
    	String s = "";
    	// Compared by identity, so only the shared ebflNone renders "None". Every other instance
    	// renders its number; for example, ebflHead gives "Table1" and ebflUIFixRow gives
    	// "Table-1".
    	if (this == ebflNone) {
    		s = "None";
    	} else {
    		s = "Table" + this.get();
    	}
    	return s;
    }
    
    static public String toStringTableIndex(int tableIndex) {
    	String s = "";
    	if (tableIndex == 0) {
    		s = "None";
    	} else {
    		s = "Table" + Integer.valueOf(tableIndex).toString();
    	}
    	return s;
    }
    
    static public int parseTableIndex(String str) {
    	// Parses only text longer than five characters that starts with "Table" in any case; for
    	// example, "table3" gives 3 and "Table-1" gives -1. A non-numeric tail makes parseInt
    	// throw, and any other text, including "Table" itself, returns 0.
    	if (str.length() > 5 && str.substring(0, 5).equalsIgnoreCase("Table")) {
    		return Integer.parseInt(str.substring(5));
    	} else if (str.equalsIgnoreCase("") || str.equalsIgnoreCase("None")) {
    		return 0;
    	} else {
    		return 0;
    	}
    }
    
    /**
     * Identity checks cover five constants; any other instance throws.
     */
    public String toUIString() {
    	if (this == ebflNone) {
    		return "None";
    	} else if (this == ebflHead) {
    		return "Head";
    	} else if (this == ebflUIGrid) {
    		return "UIGrid";
    	} else if (this == ebflUIGridOther) {
    		return "UIGridOther";
    	} else if (this == ebflUIFixRow) {
    		return "UIFixRow";
    	} else {
    		throw new RuntimeException("未知类型");
    	}
    }
    
    /**
     * Accepts both the old and the UI spellings for the two grid locations, so "Dtl" and "UIGrid"
     * return the same instance. Names that match nothing throw instead of falling back to a
     * default.
     */
    static public EBillFieldLocation parseUI(String str) {
    	if (str.equalsIgnoreCase("") || str.equalsIgnoreCase("None")) {
    		return ebflNone;
    	} else if (str.equalsIgnoreCase("Head")) {
    		return ebflHead;
    	} else if (str.equalsIgnoreCase("Dtl") || str.equalsIgnoreCase("UIGrid")) {
    		return ebflUIGrid;
    	} else if (str.equalsIgnoreCase("Other1") || str.equalsIgnoreCase("UIGridOther")) {
    		return ebflUIGridOther;
    	} else if (str.equalsIgnoreCase("UIFixRow")) {
    		return ebflUIFixRow;
    	} else {
    		throw new RuntimeException("未知类型");
    	}
    }

    /**
     * Returns the shared instances so the identity checks in toString and toUIString keep working.
     * Value 2 returns ebflUIGrid, which is the same object as ebflDtl.
     */
    static public EBillFieldLocation getObject(int value) {
        switch( value ) {
            case ebflConstNone:
                return ebflNone;
            case ebflConstHead:
                return ebflHead;
            case ebflConstDtl:
                return ebflUIGrid;
            case ebflConstOther1:
                return ebflOther1;
            case ebflConstUIFixRow:
                return ebflUIFixRow;
            case ebflConstUIGroupRow:
            	return ebflUIGroupRow;
            default:
               throw new RuntimeException("未知类型");
        }
    
    }

}
