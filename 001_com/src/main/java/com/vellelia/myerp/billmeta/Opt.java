/*
 * Parses an option string into a key, a raw parameter string and a reverse flag. It then reads
 * single parameters by position and rebuilds the text with or without the reverse suffix.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

/**
 * OPT字符串格式为：optkey(para1,para2,para3……),如果optkey设置了倒转(reverse)则在optkey尾部加装-R表示 <br>
 * 例如：Check(A,A)<br>
 * 例如： Check-R(A,A)<br>
 * 其中optkey成员可能为： Check:检查;ConnItem:联动字段;DivBy:平均分配<br>
 *
 */

public class Opt {  
	private static String REV_STR= "-R";

	private String optKey;
	
	public Opt(String optString){
		this(optString,true);
	}
	
    /**
     * The text before the first '(' becomes the key, and everything between that '(' and the last
     * character becomes paras. For example, "DivBy(1,2)" gives key "DivBy" and paras "1,2", which
     * assumes the ')' comes last. The suffix test upper-cases the key, so "Check-r" also counts as
     * reversed and loses its last two characters.
     */
    public Opt(String optString, boolean hasReverse) {
		int lPos = optString.indexOf("(");
		if(lPos!=-1){
			paras = optString.substring(lPos+1,optString.length()-1);
			optKey = optString.substring(0,lPos);
		}else{
			paras =null;
			optKey =optString;
		}
		if(hasReverse){
			reverse = (optKey.toUpperCase().endsWith(REV_STR));
			if(reverse){
				optKey = optKey.substring(0,optKey.length()- REV_STR.length());
			}
		}
	}
    
    
    public String toString() {
    	
    	String s = optKey; 				
    	if (reverse) {					
    		s += REV_STR;
    	}
    	s += "(" + paras + ")";			//括号中的参数
    	return s;
    }
	
	private boolean reverse=false;
	private String paras;

	
	public String getOptKey() {
		if(optKey!=null){
			return optKey.trim();
		}else{
			return optKey;
		}
	}

	public String getParas(){
		return paras;
	}

	public boolean isReverse() {
		return reverse;
	}
	
	public void takeAccountUIReverse(boolean uiOptReverse) {   //是否根据界面的参数而Reverse该Opt
		if (uiOptReverse) {
			reverse = !reverse;
		}
	}

	/**
	 * An index past the split count returns null instead of throwing; for example, paras "A,B"
	 * with index 2 gives null.
	 */
	public String getPara(int index){
		String[] para = StringUtil.splitHasNVL(paras, ",");
		if(index< para.length){
			return para[index];
		}else{
			return null;
		}
	}
	
	public int getIntPara(int index){
		
		return VariantConvertor.toInt (getPara(index));
	}
	
	public boolean getBooleanPara(int index){
		
		return VariantConvertor.toBoolean (getPara(index));
	} 
	/* 得到反转的optKey
	//uiOptReverse为true时对reverse取反，结果为反转时在optKey末尾加-R，否则不加
	//如optkey: check(##,##) 返回：check-R(##,##)
	//Optkey:check-R(##,##) 返回：check(##,##)
	*/
	public String getReverseOptKey(boolean uiOptReverse) {
		String ret = null;
		
		// The result carries the suffix exactly when reverse and uiOptReverse differ. Unlike
		// toString, it adds parentheses only when paras is non-empty.
		if ((reverse && uiOptReverse) || (!reverse && !uiOptReverse)) {
			ret = optKey;
		}
		else {
			ret = optKey + Opt.REV_STR;
		}

		if (paras != null && paras.length() > 0) {
			ret += "(" + paras + ")";
		}
		
		return ret;
	}
	
	
	
}
