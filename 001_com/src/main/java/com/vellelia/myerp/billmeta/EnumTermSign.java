/*
 * Comparison operators for query terms: nine single-bit codes, one shared instance each, and
 * toString/parse to convert between a code and its name. The constructor is private, so these nine
 * static instances are the only ones. parse hands back those same objects instead of building new
 * ones, so callers can compare the results by reference.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.AbstractEnum;

class EnumTermSign extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	/**
	 * Each code is a distinct power of two, from 1 to 256, so several signs fit in one int as a
	 * bitmask without overlapping.
	 */
	public static final int eTSEqual_V = 1;
	public static final int eTSMax_V = 2;
	public static final int eTSMaxEqual_V = 4;
	public static final int eTSMin_V = 8;
	public static final int eTSMinEqual_V = 16;
	public static final int eTSNotEqual_V = 32;
	public static final int eTSLike_V = 64;
	public static final int eTSBetween_V = 128;
	public static final int eTSInline_V = 256;

	/**
	 * Assigns the inherited value field directly instead of going through set.
	 */
	private EnumTermSign(int v) {
		super();
		value = v;
	}

	/**
	 * A combined or unknown value, such as 3 (Equal plus Max), matches no case and produces an
	 * empty string.
	 */
	public String toString()  {
		String s = "";
		switch (get())  {
		case eTSEqual_V:
			s = "Equal";
			break;
		case eTSMax_V:
			s = "Max";
			break;
		case eTSMaxEqual_V:
			s = "MaxEqual";
			break;
		case eTSMin_V:
			s = "Min";
			break;
		case eTSMinEqual_V:
			s = "MinEqual";
			break;
		case eTSNotEqual_V:
			s = "NotEqual";
			break;
		case eTSLike_V:
			s = "Like";
			break;
		case eTSBetween_V:
			s = "Between";
			break;
		case eTSInline_V:
			s = "Inline";
			break;

		default:
			break;
		}

		return s;
	}

	/**
	 * Matching ignores case, and an empty string maps to Equal. An unrecognised name returns null,
	 * and a null argument throws NullPointerException.
	 */
	public static EnumTermSign parse(String str)  {

		if (str.equalsIgnoreCase("Equal") || str.equalsIgnoreCase("")) {return eTSEqual;}

		else if (str.equalsIgnoreCase("Between")) {return  eTSBetween;}
		else if (str.equalsIgnoreCase("Like")) {return  eTSLike;}
		else if (str.equalsIgnoreCase("Max")) {return  eTSMax;}
		else if (str.equalsIgnoreCase("MaxEqual")) {return  eTSMaxEqual;}
		else if (str.equalsIgnoreCase("Min"))  {return  eTSMin;}
		else if (str.equalsIgnoreCase("MinEqual"))  {return  eTSMinEqual;}
		else if (str.equalsIgnoreCase("NotEqual")) {return  eTSNotEqual;}
		else if (str.equalsIgnoreCase("Inline")) {return  eTSInline;}

		else {return null;}
	}

	public static final EnumTermSign eTSEqual = new EnumTermSign(eTSEqual_V);
	public static final EnumTermSign eTSMax = new EnumTermSign(eTSMax_V);
	public static final EnumTermSign eTSMaxEqual = new EnumTermSign(eTSMaxEqual_V);
	public static final EnumTermSign eTSMin = new EnumTermSign(eTSMin_V);
	public static final EnumTermSign eTSMinEqual = new EnumTermSign(eTSMinEqual_V);
	public static final EnumTermSign eTSNotEqual = new EnumTermSign(eTSNotEqual_V);
	public static final EnumTermSign eTSLike = new EnumTermSign(eTSLike_V);
	public static final EnumTermSign eTSBetween = new EnumTermSign(eTSBetween_V);
	public static final EnumTermSign eTSInline = new EnumTermSign(eTSInline_V);

}
