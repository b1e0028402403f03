/*
 * Holds, in final fields, one expansion value of a field, its display caption and whether it is a
 * summary entry.
 */
package com.vellelia.myerp.expand;

class ExpandValue {
	/**
	 * 字段的扩展值
	 */
	final Object value;
	
	/**
	 * 字段的扩展值显示字符串,一般是提示使用
	 */
	final String caption;
	
	/**
	 * 是否是汇总的扩展字段
	 */
	final boolean isSum;
	
	public ExpandValue(Object value, String caption, boolean isSum) {
		this.value = value;
		this.caption = caption;
		this.isSum = isSum;
	}
	public String toString(){
		return "value:"+value +" caption:"+caption;
	}
}
