/*
 * Converts between ';'-joined strings and arrays for diagonal table headers: angles become Double
 * values and captions become String values. The split and build methods for each kind are meant to
 * undo each other.
 */
package com.vellelia.myerp.common;

//斜线表头工具
public class DiagonalUtil
{

	// 角度
	public final static String ANGLE_SPLIT = ";";

	// 标题
	public final static String CAPTION_SPLIT = ";";

	/** ************************************角度操作***************************************** */

	/**
	 * 分解角度字符串
	 * 
	 * @param angles 角度
	 * @return 角度列表
	 */
	static public Double[] splitAngles(String angles)
	{
		Double[] values = null;

		// String.split drops trailing empty pieces, so "30;;45;" gives three pieces, which become
		// [30.0, 0.0, 45.0]. A string made only of separators, such as ";", gives no pieces, and
		// null is returned.
		String[] splits = angles.split(ANGLE_SPLIT);
		if (splits.length > 0)
		{
			values = new Double[splits.length];
			for (int i = 0; i < splits.length; i++)
			{
				if (StringUtil.isBlankOrNull(splits[i]) == false)
				{
					// A piece that is not a number makes parseDouble throw NumberFormatException.
					values[i] = Double.parseDouble(splits[i]);
				}
				else
				{
					values[i] = 0D;
				}
			}
			return values;
		}
		else
		{
			return values;
		}

	}

	/**
	 * 构造角度字符串
	 * 
	 * @param angles 角度列表
	 * @return 角度
	 */
	static public String builtAngles(Double[] angles)
	{
		String values = "";
		for (int i = 0; i < angles.length; i++)
		{
			// Every element must be non-null. Example: [30.0, 45.0] builds "30.0;45.0;" and the
			// last separator is then cut off; an empty array gives "".
			values += angles[i].toString() + ANGLE_SPLIT;
		}

		if (angles.length > 0)
		{
			values = values.substring(0, values.length() - ANGLE_SPLIT.length());
		}

		return values;
	}

	/** ************************************标题操作***************************************** */

	/**
	 * 分解标题字符串
	 * 
	 * @param caption 标题字符串
	 * @return 标题列表
	 */
	static public String[] splitCaption(String caption)
	{
		// Trailing empty captions are lost, e.g. builtCaption(["a", ""]) gives "a;", which splits
		// back to ["a"].
		return caption.split(CAPTION_SPLIT);
	}

	/**
	 * 构造标题字符串
	 * 
	 * @param captions 标题列表
	 * @return 标题字符串
	 */
	static public String builtCaption(String[] captions)
	{
		String caption = "";

		for (int i = 0; i < captions.length; i++)
		{
			caption += captions[i] + CAPTION_SPLIT;
		}

		if (captions.length > 0)
		{
			caption = caption.substring(0, caption.length() - CAPTION_SPLIT.length());
		}

		return caption;
	}

}
