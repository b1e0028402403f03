/*
 * Holds a static default string of characters treated as invalid.
 */
package com.vellelia.myerp.billmeta;

/** 
 客户端配置
*/
public class BillMetaClientConfig {

	public BillMetaClientConfig() {
	}
	
	/**
	 非法字符
	*/
	public static String DefaultInvalidChars = "%*\\\"+?><:'";

}
