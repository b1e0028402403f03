/*
 * A package-private control-type enum that converts between int codes and short names. toString
 * turns a code into its name, and parse builds a new instance from a name.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EnumSpdCtlType extends AbstractEnum {

	private static final long serialVersionUID = 1L;	
	
	public static final int eDate = 0; 
	public static final int eText = 1; 
	public static final int eInt = 2; 
	public static final int eFloat = 3; 
	public static final int eCombo = 8; 
	public static final int eCheck = 10; 
	public static final int eDic = 11; 

	EnumSpdCtlType(int v) {
		super.set(v);
	}

	/**
	 * A code without a case, such as 4, produces an empty string.
	 */
	public String toString() {
		String s = "";
		switch (get()) {
		case eDate:
			s = "Date";
			break;
		case eText:
			s = "Text";
			break;
		case eInt:
			s = "Int";
			break;
		case eFloat:
			s = "Float";
			break;
		case eCombo:
			s = "Combo";
			break;
		case eCheck:
			s = "Check";
			break;
		case eDic:
			s = "Dic";
			break;

		default:
			break;
		}

		return s;
	}

	public static EnumSpdCtlType parse(String str) {
		// Matching ignores case, and an empty string gives Text. Any unrecognised name keeps the
		// Date default set here, so "Memo" parses to code 0. A null str throws
		// NullPointerException at the first equalsIgnoreCase.
		EnumSpdCtlType type = new EnumSpdCtlType(eDate);
		
		if (str.equalsIgnoreCase("Text") || str.equalsIgnoreCase("")) {type.set(eText);}
		else if (str.equalsIgnoreCase("Check")) {type.set(eCheck);}
		else if (str.equalsIgnoreCase("Combo")) {type.set(eCombo);}
		else if (str.equalsIgnoreCase("Date")) {type.set(eDate);}
		else if (str.equalsIgnoreCase("Dic")) {type.set(eDic);}
		else if (str.equalsIgnoreCase("Float")) {type.set(eFloat);}
		else if (str.equalsIgnoreCase("Int")) {type.set(eInt);}

		return type;
	}
}
