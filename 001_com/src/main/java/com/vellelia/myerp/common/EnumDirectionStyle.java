/*
 * Defines vertical and horizontal layout directions as two shared instances with codes 0 and 1,
 * converting between code, name and instance.
 */
package com.vellelia.myerp.common;

public class EnumDirectionStyle extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	private EnumDirectionStyle() {
	}

	private EnumDirectionStyle(int value) {
		this.set(value);
	}

	public static EnumDirectionStyle getObject(int ivalue) {
		switch (ivalue) {
		case 0:
			return edsVERTICAL;
		case 1:
			return edsHORIZONTAL;
		default:
			throw new RuntimeException("未知类型" + ivalue);
		}
	}

	public String toString() {
		// Switches on the stored int code instead of instance identity; the cases must stay equal
		// to CONST_VERTICAL and CONST_HORIZONTAL.
		switch (value) {
		case 0:
			return "VERTICAL";
		case 1:
			return "HORIZONTAL";
		default:
			throw new RuntimeException("未知类型" + value);
		}
	}

	public static EnumDirectionStyle parse(String temp) {
		// With the literal as receiver, a null temp reaches the RuntimeException rather than
		// throwing NullPointerException.
		if ("HORIZONTAL".equalsIgnoreCase(temp)) {
			return EnumDirectionStyle.edsHORIZONTAL;
		} else if ("VERTICAL".equalsIgnoreCase(temp)) {
			return EnumDirectionStyle.edsVERTICAL;
		} else {
			throw new RuntimeException("未知类型" + temp);
		}
	}

	public final static int CONST_VERTICAL = 0;
	public final static EnumDirectionStyle edsVERTICAL = new EnumDirectionStyle(
			EnumDirectionStyle.CONST_VERTICAL);

	public final static int CONST_HORIZONTAL = 1;
	public final static EnumDirectionStyle edsHORIZONTAL = new EnumDirectionStyle(
			EnumDirectionStyle.CONST_HORIZONTAL);

}
