/*
 * Holds one field of a row-set record: a lower-cased key, the value as loaded, and a current value
 * that starts equal to it and may be replaced by a dictionary translation. CompareTo, used by the
 * row sort comparators, compares current values across mixed types such as String, Date, Integer,
 * BigDecimal and Double.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 
 *<br/>
 *描述：record中存储的实体类
 *
 */
class BKRowSetEntity {
	
	String key = null;
	/** 初始值 */
	private Object originalValue = null;	
	/** 转换后的数据字典值  */
	private Object curValue = null;
	
	
	/**
	 * 构造函数
	 * @param key   字段名
	 * @param value 初始值
	 */
	public BKRowSetEntity(String key, Object value){
		this.key = key.toLowerCase();
		
		this.originalValue = value;
		// curValue is what comparisons read, while originalValue stays as the dictionary lookup
		// key, so translating again starts from the loaded value.
		this.curValue = value;
		

	}
	
	public String getKey(){
		return key;
	}
	
	public Object getCurValue(){
		return curValue;
	}
	
	public void setCurValue(Object value){
		curValue=value;
	}
	
	public Object getOriginalValue(){
		return this.originalValue;
	}

	/**
	 * Compares the curValue of both entities, choosing the branch by the type of this entity's
	 * value. A null here yields -1 against a date, the mirror of a date against a null, and 0
	 * otherwise; an unlisted type yields 0. Unsupported pairings throw ClassCastException.
	 */
	public int CompareTo(Object obj) {
		int rtnValue = 0;
		if (obj instanceof BKRowSetEntity) {
			String str_key = ((BKRowSetEntity) obj).getKey();
			Object str_value = ((BKRowSetEntity) obj).getCurValue();
				Object value = getCurValue();
				if (value == null && str_value instanceof Date) {
					rtnValue = -1;
				}
				if(value instanceof String){
					if(str_value instanceof String){
						String s1 = (String)value;
						String s2 = (String)str_value;
						// Text compares case-insensitively, so "Abc" and "abc" give 0.
						rtnValue = s1.toLowerCase().compareTo(s2.toLowerCase());
					}
					else if(str_value instanceof java.util.Date)
					{
						// A string that VariantConvertor.toDate cannot turn into a date sorts
						// after the date (1), which matches the Date branch below giving -1 from
						// the other side.
						Date d = VariantConvertor.toDate(value);
						if(d!=null)
							rtnValue = d.compareTo((Date)str_value);
						else
							rtnValue = 1;
					}
					else if(str_value instanceof java.lang.Integer){
						String s1 = str_value.toString();
						// The Integer is compared as text, so "10" against 9 is negative because
						// '1' precedes '9'.
						rtnValue = ((String)value).compareTo(s1);
					}
					else
						throw new ClassCastException();
					
				}
				if (value instanceof BigDecimal) {
					if(str_value instanceof java.lang.Integer)
		            	str_value = new BigDecimal((Integer) str_value);
		            
					if (!(str_value instanceof BigDecimal)) {
		                throw new ClassCastException();
		            } 
		            
		            BigDecimal s1 = (BigDecimal)value;
		            BigDecimal s2 =(BigDecimal)str_value;
		            // Both sides are reduced to their long part before comparing, so 1.2 and 1.9
		            // compare as equal; an Integer on the other side is widened to BigDecimal
		            // first.
		            rtnValue = (new Long(s1.longValue())).compareTo(new Long(s2.longValue()));
					
				}
				if (value instanceof Double) {
					double d =  VariantConvertor.toDouble(str_value);
					rtnValue = ((Double)value).compareTo(d);
				}
				if (value instanceof Date) {
					if(StringUtil.isBlankOrStrNull(str_value)){
						//如果比较的对象为空值，则返回大于；
						rtnValue = 1;
					}
					else if (str_value instanceof Date)
						rtnValue = ((Date)value).compareTo((Date)str_value);
					else if(str_value instanceof String)
					{
						Date d = VariantConvertor.toDate(str_value);
						rtnValue = (d != null) ? ((Date)value).compareTo(d) : -1;
					}
					else
					{
						throw new ClassCastException();
					}
					
				}
					
				if (value instanceof java.lang.Integer)
				{
					// A null on the other side counts as 0, so 5 against null gives 1.
					if(str_value==null)
				    	str_value = 0;

					if(str_value instanceof java.lang.Integer)
						rtnValue = ((Integer)value).compareTo((Integer)str_value);
					else if(str_value instanceof java.lang.Double)
						rtnValue = ((Integer)value).compareTo(VariantConvertor.toInt(str_value));
					else if(str_value instanceof java.math.BigDecimal)
						rtnValue = ((Integer)value).compareTo(((java.math.BigDecimal)str_value).intValue());
					else if(str_value instanceof BKBookmark)
						rtnValue = ((Integer)value).compareTo(((BKBookmark)str_value).getI());
					else if(str_value instanceof String)
						rtnValue = ((Integer)value).compareTo(Integer.valueOf((String)str_value));
					else
						throw new ClassCastException();
				}
	
		} else {
			// 如果对比的对象不是BKRowSetEntity则抛出类型转换异常
			throw new ClassCastException();
		}
		return rtnValue;
	}

	
}
