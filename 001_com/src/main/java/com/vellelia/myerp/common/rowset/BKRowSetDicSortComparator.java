/*
 * Sorts rows like the default comparator of BKRowSetComparator, but first maps each field through
 * a dictionary table set by setTleftValue, so rows order by translated values rather than stored
 * ones. setOrderByAsc must be called before sorting, and so must setTleftValue if translation is
 * wanted.
 */
package com.vellelia.myerp.common.rowset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 按数据字典转换后的值进行排序的比较类
 */
public class BKRowSetDicSortComparator implements IBKRowSetSortComparator {

	private ArrayList<Boolean> orderByAsc;

	private HashMap tleftValue = null;
	
	/* (non-Javadoc)
	 * @see com.vellelia.myerp.common.rowset.IBKRowSetSortComparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object obj1, Object obj2) {
		LinkedList row1 = (LinkedList) obj1;
		LinkedList row2 = (LinkedList) obj2;
		int rtnValue = 0;
		int preRtnValue = 0;
		for (int index = 1; index < row1.size(); index++) {
			BKRowSetEntity field1 = getValue((BKRowSetEntity) row1.get(index));
			BKRowSetEntity field2 = getValue((BKRowSetEntity) row2.get(index));
			rtnValue = field1.CompareTo(field2);
			// 是否升序排列
			int factor = this.orderByAsc.get(index - 1) ? 1 : -1;
			rtnValue = factor * rtnValue;
			// 如果前面已经排出了先后顺序，就不再继续比较
			if (preRtnValue == 0 && rtnValue < 0) {
				return rtnValue;
			}
			//前后排序值不一致，则记录值
			if (rtnValue > 0) {
				preRtnValue = rtnValue;
			}
		}
		//当前的排序值并未异常，但前面值异常，则取前一个异常的值
		if(preRtnValue>0&&rtnValue<=0){
			rtnValue =	preRtnValue;
		}
				
		return rtnValue;
	}
	/* (non-Javadoc)
	 * @see com.vellelia.myerp.common.rowset.IBKRowSetSortComparator#setOrderByAsc(java.util.ArrayList)
	 */
	public void setOrderByAsc(ArrayList<Boolean> orderByAsc) {
		this.orderByAsc = orderByAsc;

	}
	
	private BKRowSetEntity getValue(BKRowSetEntity field){
		// The table is keyed by the upper-cased field name, since entity keys are stored
		// lower-case, and each inner map turns an original value into the value used for sorting.
		// The result is written into the entity's curValue, so the row itself changes. A value
		// missing from the map becomes null, because HashMap.get returns null.
		if(tleftValue!=null && tleftValue.containsKey(field.getKey().toUpperCase())){
			HashMap map = (HashMap)tleftValue.get(field.getKey().toUpperCase());
			field.setCurValue(map.get(field.getOriginalValue()));
		}
		
		return field;
	}
	
	/**
	 * @param tleftValue the tleftValue to set
	 */
	public void setTleftValue(HashMap tleftValue) {
		this.tleftValue = tleftValue;
	}

}
