package com.vellelia.myerp.common.codebar;

/**
 * Implementations here throw BKError on bad data instead of returning false. getNativeString(true)
 * validates first.
 */
public interface IBarcode{
	/**
	 * 获得编码信息.
	 * @param bValidate 是否校验.
	 * @return 原始数据使用该编码对应的字符表示。
	 */
	String getNativeString(boolean bValidate) throws Throwable;
	/**
	 * 校验条码.
	 * @return 是否可用.
	 */
	boolean validate() throws Throwable;
}
