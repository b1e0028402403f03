/*
 * Converts java.awt.Color to and from hex text, comma-separated components, and plain integers.
 */
package com.vellelia.myerp.common.datatype;

import com.vellelia.myerp.common.StringUtil;

import java.awt.Color;
import java.math.BigInteger;

public class ColorUtil {
	public static String toString(Color color) {

		String strColor = "";
		if (color != null) {
			// getRGB packs alpha in the top byte, so opaque red yields "ffff0000"; dropping two
			// characters gives "#ff0000".
			strColor = Integer.toHexString(color.getRGB());
			strColor = strColor.substring(2);
			strColor = '#' + strColor;
		}
		return strColor;
	}

	public static Color toColor(String str) {
		Color color = null;
		if (!str.isEmpty())
			color = new Color(Integer.decode(str));

		return color;
	}

	public static Color parseColor(String str) {
		// Expects hex red, green and blue, as in "ff,80,0"; fewer than three parts throws.
		String[] colors = StringUtil.split(str, ",");
		return new Color(new BigInteger(colors[0], 16).intValue(), new BigInteger(colors[1], 16).intValue(),
				new BigInteger(colors[2], 16).intValue());
	}

	public static Color parseColorByDec(String str) {
		String[] colors = StringUtil.split(str, ",");
		return new Color(VariantConvertor.toInt(colors[0]), VariantConvertor.toInt(colors[1]),
				VariantConvertor.toInt(colors[2]));
	}

	/**
	 * -1 stands for no colour in both directions. Opaque white, whose getRGB() is also -1, is
	 * written without its alpha byte.
	 */
	public static int getInt(Color color) {
		return color==null?-1:color.getRGB()==-1?0xFFFFFF:color.getRGB();
	}

	public static Color toColor(int value) {
		// new Color(int) discards alpha, so 0xFFFFFF from getInt comes back as opaque white.
		return value==-1?null:new Color(value);
	}

}
