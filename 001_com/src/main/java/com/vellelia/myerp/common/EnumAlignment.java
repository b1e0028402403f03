/*
 * Represents three alignment positions that serve both axes, so one value means left or top and
 * another right or bottom. Each is a single shared instance with an int code. Methods translate a
 * value to Swing label constants per axis, to AWT component alignment floats, to and from a text
 * name, and from its code.
 */
package com.vellelia.myerp.common;

public class EnumAlignment extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private EnumAlignment() {

	}

	private EnumAlignment(int value) {
		this.set(value);
	}

	public String toString() {
		if (this == EnumAlignment.eaLEFTORTOP) {
			return "LEFTORTOP";
		} else if (this == EnumAlignment.eaCENTER) {
			return "CENTER";
		} else if (this == EnumAlignment.eaRIGHTORBOTTOM) {
			return "RIGHTORBOTTOM";
		} else {
			throw new RuntimeException("未知类型" + value);
		}
	}

	/**
	 * Reads the value as a horizontal position: eaLEFTORTOP gives SwingConstants.LEFT, while the
	 * same instance gives TOP in getSwingVerticalAlignment.
	 */
	public int getSwingHorizontalAlignment() {
		if (this == EnumAlignment.eaLEFTORTOP) {
			return javax.swing.SwingConstants.LEFT;
		} else if (this == EnumAlignment.eaCENTER) {
			return javax.swing.SwingConstants.CENTER;
		} else if (this == EnumAlignment.eaRIGHTORBOTTOM) {
			return javax.swing.SwingConstants.RIGHT;
		} else {
			throw new RuntimeException("未知类型" + value);
		}
	}

	public int getSwingVerticalAlignment() {
		if (this == EnumAlignment.eaLEFTORTOP) {
			return javax.swing.SwingConstants.TOP;
		} else if (this == EnumAlignment.eaCENTER) {
			return javax.swing.SwingConstants.CENTER;
		} else if (this == EnumAlignment.eaRIGHTORBOTTOM) {
			return javax.swing.SwingConstants.BOTTOM;
		} else {
			throw new RuntimeException("未知类型" + value);
		}
	}

	/**
	 * Returns the float alignment fractions from java.awt.Component, so eaLEFTORTOP gives
	 * LEFT_ALIGNMENT rather than a SwingConstants int.
	 */
	public float getComponentHorizontalAlignment() {
		if (this == EnumAlignment.eaLEFTORTOP) {
			return java.awt.Component.LEFT_ALIGNMENT;
		} else if (this == EnumAlignment.eaCENTER) {
			return java.awt.Component.CENTER_ALIGNMENT;
		} else if (this == EnumAlignment.eaRIGHTORBOTTOM) {
			return java.awt.Component.RIGHT_ALIGNMENT;
		} else {
			throw new RuntimeException("未知类型" + value);
		}
	}

	public static EnumAlignment parse(String temp) {
		// Calling equalsIgnoreCase on the literal lets a null temp fall through to the
		// RuntimeException instead of throwing NullPointerException.
		if ("LEFTORTOP".equalsIgnoreCase(temp)) {
			return EnumAlignment.eaLEFTORTOP;
		} else if ("CENTER".equalsIgnoreCase(temp)) {
			return EnumAlignment.eaCENTER;
		} else if ("RIGHTORBOTTOM".equalsIgnoreCase(temp)) {
			return EnumAlignment.eaRIGHTORBOTTOM;
		} else {
			throw new RuntimeException("未知类型" + temp);
		}
	}

	/**
	 * Codes must match the CONST_ values below; any code outside 0 to 2 throws.
	 */
	public static EnumAlignment getObject(int ivalue) {
		switch (ivalue) {
		case 0:
			return EnumAlignment.eaLEFTORTOP;
		case 1:
			return EnumAlignment.eaCENTER;
		case 2:
			return EnumAlignment.eaRIGHTORBOTTOM;
		default:
			throw new RuntimeException("未知类型" + ivalue);
		}
	}

	public final static int CONST_LEFTORTOP = 0;
	public final static EnumAlignment eaLEFTORTOP = new EnumAlignment(EnumAlignment.CONST_LEFTORTOP);

	public final static int CONST_CENTER = 1;
	public final static EnumAlignment eaCENTER = new EnumAlignment(EnumAlignment.CONST_CENTER);

	public final static int CONST_RIGHTORBOTTOM = 2;
	public final static EnumAlignment eaRIGHTORBOTTOM = new EnumAlignment(EnumAlignment.CONST_RIGHTORBOTTOM);
}
