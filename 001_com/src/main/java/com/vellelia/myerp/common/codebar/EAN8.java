/*
 * Validates 8-digit EAN-8 numbers and encodes the first four digits as A to J and the last four as
 * K to T, with check digits from getCheckBit.
 */
package com.vellelia.myerp.common.codebar;

import com.vellelia.myerp.exception.BKError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class EAN8 implements IBarcode,IEAN {
	
	private String Data="";
	/**
	 * 构造方法.
	 * @param data 原始数据.
	 */
	public EAN8(String data){
		this.Data=data;
	}
	
	/**
	 * 获得数据条码.
	 * @param bValidate 是否校验.
	 * @return 原始数据使用该编码对应的字符表示。
	 */
	@Override
	public String getNativeString(boolean bValidate) throws Throwable{
		if(bValidate == true){this.validate();}
		char[] code = this.Data.toCharArray();
		// Adding 17 to '0' gives 'A' and adding 27 gives 'K'. Example: 12345670 becomes BCDE and
		// PQRK, then lBCDEkPQRKl after the inserts.
		int ATo0=17;
		int KTo0=27;
		for(int i=0;i<4;i++)
		{
			code[i] += ATo0;
			code[i+4] += KTo0;
		}
		StringBuilder builder=new StringBuilder(new String(code));
		builder.append('l');
		builder.insert(4,'k');
		builder.insert(0, 'l');
		return builder.toString();
	}
	
	/**
	 * 校验条码是否合法.
	 * @return true 合法,false 不可用.
	 */
	public boolean validate() throws Throwable
	{
		boolean result=true;
				// Only exactly 8 digits whose last equals getCheckBit pass; anything else throws
				// BKError.
				String regex = new String("^\\d{8}$");
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(this.Data);
				if(matcher.matches()==false)
				{
					result=false;
					throw new BKError(12345,"","输入数据格式不正确！\r\n应输入8位数字。");
				}
				if((this.Data.charAt(7)-'0')!=getCheckBit())
				{
					result=false;
					throw new BKError(12345,"","校验值错误！");
				}
				return result;
			}
	
	@Override
	public int getCheckBit() {
		// Indexes 0, 2, 4 and 6 weigh 3 and 1, 3, 5 weigh 1; the eighth digit is ignored. For
		// 1234567: 3*16 + 12 = 60, so the check digit is 0.
		char[] code = this.Data.toCharArray();
		int[] test = new int[code.length];
		for (int i = 0; i < test.length; i++) {
			test[i] = (int) code[i] - '0';
		}
		
		int singleSum = 0;
		int evenSum = 0;
		for (int i = 0; i < 6; i += 2) {
			singleSum += test[i];
			evenSum += test[i+1];
		}
		singleSum += test[6];
		int t = (evenSum + 3*singleSum) % 10;
		if(t==0) return 0;
		else return 10-t;
	}
}
