/*
 * Holds the two layout type names as lowercase string constants.
 */
package com.vellelia.myerp.billmeta;

public class EnumLayoutType {
	public static final String NORMAL="normal";
	public static final String FLOW="flow";
}
