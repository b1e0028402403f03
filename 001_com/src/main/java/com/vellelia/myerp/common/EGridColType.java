/*
 * Defines the fixed set of grid column cell types as single shared instances, each tied to an int
 * code, and converts between those codes, their text names, Chinese display captions and the
 * matching EControlType values. Every lookup tests identity with ==, which works because the
 * private constructors mean only the public constants below are ever built by this class. The four
 * lookups are separate if/switch chains, so adding a type means extending each of parse, toString,
 * toCaption, getObject and both control-type conversions. Any value a chain does not list ends in
 * a RuntimeException instead of a default.
 */
package com.vellelia.myerp.common;

public class EGridColType extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, like the int constructor, so no code outside this class can create extra instances
	 * that would fail the == checks used throughout.
	 */
	private EGridColType() {

	}

	/**
	 * Stores the code through the inherited set; each public constant at the bottom of the class
	 * is built once through this constructor.
	 */
	private EGridColType(int value) {
		this.set(value);
	}

	/**
	 * Maps a grid column type to the control type used for the same kind of input, walking the
	 * chain until an identity match is found; the chain returns an EControlType for eighteen of
	 * the grid types and throws for anything else.
	 */
	public static EControlType getEControlTypeFromEGridColType(EGridColType egridcoltype) {
		// A null argument matches no branch and falls through to the exception, whose message then
		// ends in "null".
		if (egridcoltype == EGridColType.eGCT_LABEL) {
			return EControlType.etLABEL;
		} else if (egridcoltype == EGridColType.eGCT_BUTTON) {
			return EControlType.etBUTTON;
		} else if (egridcoltype == EGridColType.eGCT_CHECKBOX) {
			return EControlType.etCHECKBOX;
		} else if (egridcoltype == EGridColType.eGCT_CHECKLISTBOX) {
			return EControlType.etCHECKLISTBOX;
		} else if (egridcoltype == EGridColType.eGCT_EDIT) {
			return EControlType.etTEXTBOX;
		} else if (egridcoltype == EGridColType.eGCT_EDITBUTTON) {
			return EControlType.etTEXTBTN;
		} else if (egridcoltype == EGridColType.eGCT_EDITNUMERIC) {
			return EControlType.etNUMTEXTBOX;
		} else if (egridcoltype == EGridColType.eGCT_COMBOEDIT) {
			// COMBOEDIT and COMBOLIST both become etCOMBOBOX, so the distinction between the two
			// grid types is lost after this conversion.
			return EControlType.etCOMBOBOX;
		} else if (egridcoltype == EGridColType.eGCT_COMBOLIST) {
			return EControlType.etCOMBOBOX;
		} else if (egridcoltype == EGridColType.eGCT_DATETIME) {
			return EControlType.etDATETIME;
		} else if (egridcoltype == EGridColType.eGCT_PICTUREBUTTON) {
			return EControlType.etPICTUREBUTTON;
		} else if (egridcoltype == EGridColType.eGCT_PICTURE) {
			return EControlType.etPICTURE;
		} else if (egridcoltype == EGridColType.eGCT_PASSWORD) {
			return EControlType.etPASSWORD;
		} else if (egridcoltype == EGridColType.eGCT_MULTICOLUMNLABEL) {
			return EControlType.etMULTICOLUMNLABEL;
		} else if (egridcoltype == EGridColType.eGCT_HYPERLINK) {
			return EControlType.etHYPERLINK;
		} else if (egridcoltype == EGridColType.eGCT_TEMPLATE) {
			return EControlType.etTEMPLATE;
		} else if (egridcoltype == EGridColType.eGCT_MULTIDICTIONARY) {
			return EControlType.etMULTIDICTIONARY;
		} else if (egridcoltype == EGridColType.eGCT_DICTIONARY) {
			return EControlType.etDICTIONARY;
		} else {
			throw new RuntimeException("unknown cell type:" + egridcoltype);
		}
	}

	/**
	 * Reverse of getEControlTypeFromEGridColType for the control types listed; an unlisted or null
	 * control type throws with its string form in the message.
	 */
	public static EGridColType getEGridColTypeFromEControlType(EControlType econtroltype) {
		if (econtroltype == EControlType.etLABEL) {
			return EGridColType.eGCT_LABEL;
		} else if (econtroltype == EControlType.etBUTTON) {
			return EGridColType.eGCT_BUTTON;
		} else if (econtroltype == EControlType.etCHECKBOX) {
			return EGridColType.eGCT_CHECKBOX;
		} else if (econtroltype == EControlType.etCHECKLISTBOX) {
			return EGridColType.eGCT_CHECKLISTBOX;
		} else if (econtroltype == EControlType.etTEXTBOX) {
			return EGridColType.eGCT_EDIT;
		} else if (econtroltype == EControlType.etTEXTBTN) {
			return EGridColType.eGCT_EDITBUTTON;
		} else if (econtroltype == EControlType.etNUMTEXTBOX) {
			return EGridColType.eGCT_EDITNUMERIC;
		} else if (econtroltype == EControlType.etCOMBOBOX) {
			return EGridColType.eGCT_COMBOEDIT;
		} else if (econtroltype == EControlType.etCOMBOBOX) {
			return EGridColType.eGCT_COMBOLIST;
		} else if (econtroltype == EControlType.etDATETIME) {
			return EGridColType.eGCT_DATETIME;
		} else if (econtroltype == EControlType.etDICTIONARY) {
			return EGridColType.eGCT_DICTIONARY;
		} else if (econtroltype == EControlType.etPICTUREBUTTON) {
			return EGridColType.eGCT_PICTUREBUTTON;
		} else if (econtroltype == EControlType.etPASSWORD) {
			return EGridColType.eGCT_PASSWORD;
		} else if (econtroltype == EControlType.etMULTICOLUMNLABEL) {
			return EGridColType.eGCT_MULTICOLUMNLABEL;
		} else if (econtroltype == EControlType.etPICTURE) {
			return EGridColType.eGCT_PICTURE;
		} else if (econtroltype == EControlType.etHYPERLINK) {
			return EGridColType.eGCT_HYPERLINK;
		} else if (econtroltype == EControlType.etMULTIDICTIONARY) {
			return EGridColType.eGCT_MULTIDICTIONARY;
		} else {
			throw new RuntimeException("unknown control type:" + econtroltype);
		}
	}

	/**
	 * Reads a type name case-insensitively, so "checkbox" and "CheckBox" both give eGCT_CHECKBOX;
	 * s must not be null, because equalsIgnoreCase is called on it and would throw
	 * NullPointerException before the fallback exception is reached.
	 */
	public static EGridColType parse(String s) {
		if (s.equalsIgnoreCase("LABEL")) {
			return EGridColType.eGCT_LABEL;
		} else if (s.equalsIgnoreCase("BUTTON")) {
			return EGridColType.eGCT_BUTTON;
		} else if (s.equalsIgnoreCase("CHECKBOX")) {
			return EGridColType.eGCT_CHECKBOX;
		} else if (s.equalsIgnoreCase("EDIT") || s.equalsIgnoreCase("Text")) {
			return EGridColType.eGCT_EDIT;
		} else if (s.equalsIgnoreCase("EDITBUTTON")) {
			return EGridColType.eGCT_EDITBUTTON;
		} else if (s.equalsIgnoreCase("EDITNUMERIC")) {
			return EGridColType.eGCT_EDITNUMERIC;
		} else if (s.equalsIgnoreCase("COMBOEDIT")) {
			return EGridColType.eGCT_COMBOEDIT;
		} else if (s.equalsIgnoreCase("COMBOLIST")) {
			return EGridColType.eGCT_COMBOLIST;
		} else if (s.equalsIgnoreCase("DATETIME")) {
			return EGridColType.eGCT_DATETIME;
		} else if (s.equalsIgnoreCase("PICTUREBUTTON")) {
			return EGridColType.eGCT_PICTUREBUTTON;
		} else if (s.equalsIgnoreCase("PICTURE")) {
			return EGridColType.eGCT_PICTURE;
		} else if (s.equalsIgnoreCase("DICTIONARY") || s.equalsIgnoreCase("Dict")) {
			return EGridColType.eGCT_DICTIONARY;
		} else if (s.equalsIgnoreCase("CHECKLISTBOX")) {
			return EGridColType.eGCT_CHECKLISTBOX;
		} else if (s.equalsIgnoreCase("PASSWORD")) {
			return EGridColType.eGCT_PASSWORD;
		} else if (s.equalsIgnoreCase("MULTICOLUMNLABEL")) {
			return EGridColType.eGCT_MULTICOLUMNLABEL;
		} else if (s.equalsIgnoreCase("RIGHTMODULES")) {
			return EGridColType.eGCT_RIGHTMODULES;
		} else if (s.equalsIgnoreCase("HYPERLINK")) {
			return EGridColType.eGCT_HYPERLINK;
		} else if (s.equalsIgnoreCase("PICTURE")) {
			return EGridColType.eGCT_PICTURE;
		} else if (s.equalsIgnoreCase("MULTIDICTIONARY")) {
			return EGridColType.eGCT_MULTIDICTIONARY;
		} else {
			throw new RuntimeException("未知控件类型:" + s);
		}
	}

	/**
	 * Produces the upper-case names that parse accepts, so for each type listed here
	 * parse(t.toString()) returns the same instance t.
	 */
	public String toString() {
		if (this == EGridColType.eGCT_LABEL) {
			return "LABEL";
		} else if (this == EGridColType.eGCT_BUTTON) {
			return "BUTTON";
		} else if (this == EGridColType.eGCT_CHECKBOX) {
			return "CHECKBOX";
		} else if (this == EGridColType.eGCT_EDIT) {
			return "EDIT";
		} else if (this == EGridColType.eGCT_EDITBUTTON) {
			return "EDITBUTTON";
		} else if (this == EGridColType.eGCT_EDITNUMERIC) {
			return "EDITNUMERIC";
		} else if (this == EGridColType.eGCT_COMBOEDIT) {
			return "COMBOEDIT";
		} else if (this == EGridColType.eGCT_COMBOLIST) {
			return "COMBOLIST";
		} else if (this == EGridColType.eGCT_DATETIME) {
			return "DATETIME";
		} else if (this == EGridColType.eGCT_PICTUREBUTTON) {
			return "PICTUREBUTTON";
		} else if (this == EGridColType.eGCT_DICTIONARY) {
			return "DICTIONARY";
		} else if (this == EGridColType.eGCT_CHECKLISTBOX) {
			return "CHECKLISTBOX";
		} else if (this == EGridColType.eGCT_PASSWORD) {
			return "PASSWORD";
		} else if (this == EGridColType.eGCT_MULTICOLUMNLABEL) {
			return "MULTICOLUMNLABEL";
		} else if (this == EGridColType.eGCT_RIGHTMODULES) {
			return "RIGHTMODULES";
		} else if (this == EGridColType.eGCT_HYPERLINK) {
			return "HYPERLINK";
		} else if (this == EGridColType.eGCT_PICTURE) {
			return "PICTURE";
		} else if (this == EGridColType.eGCT_MULTIDICTIONARY) {
			return "MULTIDICTIONARY";
		} else {
			throw new RuntimeException("未知控件类型:" + value);
		}
	}

	/**
	 * Gives the Chinese display caption for a type, using the same branch order as toString; these
	 * captions are for showing to users and are not accepted by parse.
	 */
	public String toCaption() {
		if (this == EGridColType.eGCT_LABEL) {
			return "标签";
		} else if (this == EGridColType.eGCT_BUTTON) {
			return "按钮";
		} else if (this == EGridColType.eGCT_CHECKBOX) {
			return "选择框";
		} else if (this == EGridColType.eGCT_EDIT) {
			return "文本框";
		} else if (this == EGridColType.eGCT_EDITBUTTON) {
			return "编辑按钮";
		} else if (this == EGridColType.eGCT_EDITNUMERIC) {
			return "数值框";
		} else if (this == EGridColType.eGCT_COMBOEDIT) {
			return "下拉编辑框";
		} else if (this == EGridColType.eGCT_COMBOLIST) {
			return "下拉列表";
		} else if (this == EGridColType.eGCT_DATETIME) {
			return "日期";
		} else if (this == EGridColType.eGCT_PICTUREBUTTON) {
			return "图形按钮";
		} else if (this == EGridColType.eGCT_DICTIONARY) {
			return "字典";
		} else if (this == EGridColType.eGCT_CHECKLISTBOX) {
			return "多选下拉框";
		} else if (this == EGridColType.eGCT_PASSWORD) {
			return "密码";
		} else if (this == EGridColType.eGCT_MULTICOLUMNLABEL) {
			return "斜线表头";
		} else if (this == EGridColType.eGCT_RIGHTMODULES) {
			return "功能树";
		} else if (this == EGridColType.eGCT_HYPERLINK) {
			return "超链接";
		} else if (this == EGridColType.eGCT_PICTURE) {
			return "图片";
		} else if (this == EGridColType.eGCT_MULTIDICTIONARY) {
			return "多层字典";
		} else {
			throw new RuntimeException("未知控件类型:" + value);
		}
	}

	/**
	 * Turns a stored int code back into its shared instance; codes must equal the eGCT_CONST_
	 * values below. Codes 10 and 14 to 20 have no entry, so getObject(10) throws while
	 * getObject(11) returns eGCT_PICTUREBUTTON.
	 */
	public static EGridColType getObject(int ivalue) {
		switch (ivalue) {
		case 0:
			return EGridColType.eGCT_LABEL;
		case 1:
			return EGridColType.eGCT_BUTTON;
		case 2:
			return EGridColType.eGCT_CHECKBOX;
		case 3:
			return EGridColType.eGCT_EDIT;
		case 4:
			return EGridColType.eGCT_EDITBUTTON;
		case 5:
			return EGridColType.eGCT_EDITNUMERIC;
		case 6:
			return EGridColType.eGCT_COMBOEDIT;
		case 7:
			return EGridColType.eGCT_COMBOLIST;
		case 8:
			return EGridColType.eGCT_DATETIME;
		case 9:
			return EGridColType.eGCT_DICTIONARY;
		case 11:
			return EGridColType.eGCT_PICTUREBUTTON;
		case 12:
			return EGridColType.eGCT_CHECKLISTBOX;
		case 13:
			return EGridColType.eGCT_MULTICOLUMNLABEL;
		case 21:
			return EGridColType.eGCT_PASSWORD;
		case 22:
			return EGridColType.eGCT_PICTURE;
		case 23:
			return EGridColType.eGCT_RIGHTMODULES;
		case 24:
			return EGridColType.eGCT_HYPERLINK;
		case 25:
			return EGridColType.eGCT_TEMPLATE;
		case 26:
			return EGridColType.eGCT_MULTIDICTIONARY;
		default:
			throw new RuntimeException("未知控件类型:" + ivalue);
		}
	}

	/**
	 * Each int code is declared right before the instance built from it; the int is a compile-time
	 * constant, so the order within each pair does not affect initialization.
	 */
	public final static int eGCT_CONST_LABEL = 0;
	public final static EGridColType eGCT_LABEL = new EGridColType(eGCT_CONST_LABEL);

	public final static int eGCT_CONST_BUTTON = 1;
	public final static EGridColType eGCT_BUTTON = new EGridColType(eGCT_CONST_BUTTON);

	public final static int eGCT_CONST_CHECKBOX = 2;
	public final static EGridColType eGCT_CHECKBOX = new EGridColType(eGCT_CONST_CHECKBOX);

	public final static int eGCT_CONST_EDIT = 3;
	public final static EGridColType eGCT_EDIT = new EGridColType(eGCT_CONST_EDIT);

	public final static int eGCT_CONST_EDITBUTTON = 4;
	public final static EGridColType eGCT_EDITBUTTON = new EGridColType(eGCT_CONST_EDITBUTTON);

	public final static int eGCT_CONST_EDITNUMERIC = 5;
	public final static EGridColType eGCT_EDITNUMERIC = new EGridColType(eGCT_CONST_EDITNUMERIC);

	public final static int eGCT_CONST_COMBOEDIT = 6;
	public final static EGridColType eGCT_COMBOEDIT = new EGridColType(eGCT_CONST_COMBOEDIT);

	public final static int eGCT_CONST_COMBOLIST = 7;
	public final static EGridColType eGCT_COMBOLIST = new EGridColType(eGCT_CONST_COMBOLIST);

	public final static int eGCT_CONST_DATETIME = 8;
	public final static EGridColType eGCT_DATETIME = new EGridColType(eGCT_CONST_DATETIME);

	public final static int eGCT_CONST_DICTIONARY = 9;
	public final static EGridColType eGCT_DICTIONARY = new EGridColType(eGCT_CONST_DICTIONARY);

	/**
	 * The numbering skips 10 here, and getObject has no case for it.
	 */
	public final static int eGCT_CONST_PICTUREBUTTON = 11;
	public final static EGridColType eGCT_PICTUREBUTTON = new EGridColType(eGCT_CONST_PICTUREBUTTON);

	public final static int eGCT_CONST_CHECKLISTBOX = 12;
	public final static EGridColType eGCT_CHECKLISTBOX = new EGridColType(eGCT_CONST_CHECKLISTBOX);

	public final static int eGCT_CONST_MULTICOLUMNLABEL = 13;
	public final static EGridColType eGCT_MULTICOLUMNLABEL = new EGridColType(eGCT_CONST_MULTICOLUMNLABEL);

	/**
	 * The codes jump from 13 to 21; getObject's cases follow the same gap.
	 */
	public final static int eGCT_CONST_PASSWORD = 21;
	public final static EGridColType eGCT_PASSWORD = new EGridColType(eGCT_CONST_PASSWORD);

	public final static int eGCT_CONST_PICTURE = 22;
	public final static EGridColType eGCT_PICTURE = new EGridColType(eGCT_CONST_PICTURE);

	public final static int eGCT_CONST_RIGHTMODULES = 23;
	public final static EGridColType eGCT_RIGHTMODULES = new EGridColType(eGCT_CONST_RIGHTMODULES);

	public final static int eGCT_CONST_HYPERLINK = 24;
	public final static EGridColType eGCT_HYPERLINK = new EGridColType(eGCT_CONST_HYPERLINK);

	public final static int eGCT_CONST_TEMPLATE = 25;
	public final static EGridColType eGCT_TEMPLATE = new EGridColType(eGCT_CONST_TEMPLATE);

	public final static int eGCT_CONST_MULTIDICTIONARY = 26;
	public final static EGridColType eGCT_MULTIDICTIONARY = new EGridColType(eGCT_CONST_MULTIDICTIONARY);

}
