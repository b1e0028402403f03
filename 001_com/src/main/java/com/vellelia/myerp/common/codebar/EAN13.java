/*
 * Validates 13-digit EAN-13 numbers and turns them into a string of letters chosen from tables by
 * the first digit. Both validate and getNativeString rely on getCheckBit for the check digit.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EAN13 implements IBarcode,IEAN{
	
	private String Data="";
	
	/**
	 * 构造方法.
	 * @param data 原始数据.
	 */
	public EAN13(String data){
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
		// The row picked by the first digit says which of the three charSet rows encodes each of
		// the following 12 digits.
		char[][] mode={"AAAAAACCCCCC".toCharArray(),
						"AABABBCCCCCC".toCharArray(),
						"AABBABCCCCCC".toCharArray(),
						"AABBBACCCCCC".toCharArray(),
						"ABAABBCCCCCC".toCharArray(),
						"ABBAABCCCCCC".toCharArray(),
						"ABBBAACCCCCC".toCharArray(),
						"ABABABCCCCCC".toCharArray(),
						"ABABBACCCCCC".toCharArray(),
						"ABBABACCCCCC".toCharArray()};
		
		char[][] charSet={
				"ABCDEFGHIJ".toCharArray(),
				"abcdefghij".toCharArray(),
				"KLMNOPQRST".toCharArray()};
		char[] code = this.Data.toCharArray();
		char[] nativeChars=new char[code.length+1];
		// The first digit is kept as is and 'l' follows the last encoded digit, giving 14 chars
		// before 'k' is inserted at index 7.
		nativeChars[0]=code[0];
		nativeChars[code.length]='l';
		for(int i=1;i<13;i++)
		{
			// Example: first digit 1 uses row AABABBCCCCCC, so digits two and three come from
			// charSet row 0, digit four from row 1, and the last six from row 2; digit 5 looked up
			// in row 1 gives f.
			int temp = mode[code[0]-'0'][i-1]-'A';
			nativeChars[i]=charSet[temp][code[i]-'0'];
		}
		StringBuilder s = new StringBuilder(String.valueOf(nativeChars));
		s=s.insert(7,"k");
		return s.toString();
	}
	
	/**
	 * 校验条码是否合法.
	 * @return true 合法,false 不可用.
	 */
	@Override
	public boolean validate() throws Throwable
	{
		boolean result=true;
				// Anything other than exactly 13 digits, or a last digit differing from
				// getCheckBit, throws BKError; failure never returns false.
				String regex=new String("^\\d{13}$");
				Pattern pattern=Pattern.compile(regex);	
				Matcher matcher=pattern.matcher(this.Data);
				if(matcher.matches()==true){
					try{
					if((this.Data.charAt(12)-'0')==getCheckBit()){result = true;}}
					catch(Throwable e) {throw new BKError(12345,"","输入的数字不为13位。");}
				}
				
				if(matcher.matches()==false)
				{
					result=false;
					throw new BKError(12345,"","输入数据格式不正确！\r\n应输入13位数字。");
				}
				// Data must be 13 digits, and its last digit must equal
				// getCheckBit().
				if((this.Data.charAt(12)-'0')!=getCheckBit())
				{
					result=false;
					throw new BKError(12345,"","校验值错误！");
				}
		return result;
	}
	
	@Override
	public int getCheckBit() {
		// Digits at even indexes weigh 1 and odd ones 3 over the first 12 only, so the 13th never
		// counts. Example: 123456789012 gives 26 + 3*22 = 92, so the check digit is 10 - 2 = 8; a
		// sum ending in 0 gives 0.
		char[] code = this.Data.toCharArray();
		int[] test = new int[code.length];
		for(int i=0;i<test.length;i++)
		{
			test[i]=code[i]-'0';
		}
		int singleSum=0;
		int evenSum=0;
		for(int i=0;i<12;i+=2){
				singleSum+=test[i];
				evenSum+=test[i+1];
			}
		int t = (evenSum*3+singleSum)%10;
		if(t==0) return 0;
			else return 10-t;
	}
}
