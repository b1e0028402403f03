/*
 * Holds Codabar data and returns it unchanged, optionally after checking its format.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Codabar implements IBarcode {
		
	private String Data="";
	/**
	 * 构造方法.
	 * @param data 原始数据.
	 */
	public Codabar(String data){
		this.Data=data;
	}
	
	/**
	 * 获得编码信息.
	 * @param bValidate 是否校验.
	 * @return 原始数据使用该编码对应的字符表示。
	 */
	@Override
	public String getNativeString(boolean bValidate) throws Throwable {
		if(bValidate == true){this.validate();}
		return Data;
	}
	/**
	 * 校验条码是否合法.
	 * @return true 合法,false 不可用.
	 */
	public boolean validate() throws Throwable
	{
		boolean result=true;
				// Data must start and end with one of A to D, with only digits and the listed
				// symbols between; a mismatch throws BKError instead of returning false.
				String regex=new String("^[A-D][0-9-$:/.+]*[A-D]$");
				Pattern pattern=Pattern.compile(regex);	
				Matcher matcher=pattern.matcher(this.Data);
				if(matcher.matches()==false)
				{
					result=false;
					throw new BKError(12345,"","输入数据格式不正确！\r\n首尾字符应为ABCD之一。");
				}
		return result;
	}

}
