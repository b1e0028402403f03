/*
 * Encodes Code 39 data by wrapping it in '*' characters, optionally validating its character set
 * first.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Code39 implements IBarcode {
	
	private String Data="";
	/**
	 * 构造方法.
	 * @param data 原始数据.
	 */
	public Code39(String data){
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
		// Example: ABC-1 becomes *ABC-1*; empty data becomes **.
		StringBuilder sb=new StringBuilder(Data);
		sb.insert(0,'*');
		sb.append('*');
		return sb.toString();
	}
	/**
	 * 校验条码是否合法.
	 * @return true 合法,false 不可用.
	 */
	@Override
	public boolean validate() throws Throwable
	{
		boolean result=true;
				// Accepts space, uppercase letters, digits and - . $ / + %, the empty string
				// included; anything else throws BKError.
				String regex=new String("^[ A-Z0-9\\-.$/+%]*$");
				Pattern pattern=Pattern.compile(regex);	
				Matcher matcher=pattern.matcher(this.Data);
				if(matcher.matches()==false)
				{
					throw new BKError(12345,"","输入数据格式不正确！\r\n输入数据应为数字、大写英文字母或符号。");
				}
		return result;
	}

}
