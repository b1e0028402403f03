package com.vellelia.myerp.common;

/**
 * <p/>
 * 缺省用户属性定义
 */
public class UserPropertyDefine {

	/**
	 * 桌面的字体
	 */
	public static final int FONT_VALUE = 0;

}
