/*
 * Encodes an even-length digit string as characters: each digit pair becomes two characters picked
 * from lookup tables, and the result is wrapped in parentheses.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class INT25 implements IBarcode{
	
	private String Data="";
	/**
	 * 构造方法.
	 * @param data 原始数据.
	 */
	public INT25(String data){
		this.Data=data;
	}
	
	/**
	 * 生成条码信息.
	 * @param bValidate 是否校验.
	 * @return 原始数据使用该编码对应的字符表示。
	 */
	@Override
	public String getNativeString(boolean bValidate) throws Throwable {
		if(bValidate == true){this.validate();}
		// Each digit has a five-bit pattern; a pair's bits are interleaved, first digit leading,
		// into a front and a back five-bit index.
		char[][] coding={"00110".toCharArray(),
						 "10001".toCharArray(),
						 "01001".toCharArray(),
						 "11000".toCharArray(),
						 "00101".toCharArray(),
						 "10100".toCharArray(),
						 "01100".toCharArray(),
						 "00011".toCharArray(),
						 "10010".toCharArray(),
						 "01010".toCharArray()};
		char[] lowSet = "abcdefghijklmnopqrstu0v0wxyz{0|".toCharArray();
		char[] upperSet = "abcdefghijklmnopqrstu0v0wxyz[0\\".toUpperCase().toCharArray();
		char[] code = this.Data.toCharArray();
		// Digit chars become their numeric values so they index coding directly.
		for(int i=0;i<code.length;i++)
			code[i]-='0';
		StringBuilder sb = new StringBuilder();
		// Reading code[i+1] needs an even length. Example: 12 interleaves 10001 and 01001 into
		// front 10010 = 18 and back 00011 = 3, so upperSet[18] then lowSet[3] are appended.
		for(int i=0;i<code.length;i+=2){
			char[] front=new char[5];
			char[] back=new char[5];
			front[0]=coding[code[i]][0];
			front[1]=coding[code[i+1]][0];
			front[2]=coding[code[i]][1];
			front[3]=coding[code[i+1]][1];
			front[4]=coding[code[i]][2];
			back[0]=coding[code[i+1]][2];
			back[1]=coding[code[i]][3];
			back[2]=coding[code[i+1]][3];
			back[3]=coding[code[i]][4];
			back[4]=coding[code[i+1]][4];
			sb.append(upperSet[Integer.parseInt(new String(front),2)]);
			sb.append(lowSet[Integer.parseInt(new String(back),2)]);
		}
		sb.insert(0, '(');
		sb.append(')');
		return sb.toString();
	}

	/**
	 * 校验条码是否合法.
	 * @return true 合法.false 不可用.
	 */
	@Override
	public boolean validate() throws Throwable
	{
		// Accepts only digits of even length, the empty string included; otherwise throws BKError.
		boolean result=false;
		
				String regex=new String("^\\d*$");
				Pattern pattern=Pattern.compile(regex);	
				Matcher matcher=pattern.matcher(this.Data);
				if(this.Data.length()%2==0&&matcher.matches())
				{
				result=true;
				}
				else throw new BKError(12345,"","输入数据格式不正确！\r\n要求数据是长度为偶数的数字。");
		return result;
	}
}
