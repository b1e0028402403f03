package com.vellelia.myerp.common;

/**
 * 翻译工具
 * <p>
 * 客户端需要在系统初始化时，自行生成ITranslator对象，并调用:
 * ITranslator.setTranslate(translator)设置进来。
 */
public abstract class ITranslator
{
	/**
	 * 翻译来源的字符串
	 * @param src 要翻译的字符串
	 * @return 翻译后的字符串
	 */
	public abstract String T(String src);

	private static ITranslator gTranslator = null;

	/**
	 * 将Translate设置进来
	 * @param translate 本地化翻译对象。
	 * 在客户端初始化中设置。
	 */
	public static void setTranslate(ITranslator translate)
	{
		gTranslator = translate;
	}

	/**
	 * 获得本地化对象
	 * @return 本地化对象
	 */
	public static ITranslator getTranslate()
	{
		return gTranslator;
	}

}
