/*
 * Orders row-set rows, each a LinkedList of BKRowSetEntity, by passing every comparison to an
 * IBKRowSetSortComparator. When the caller gives none, it uses the inner default. The constructor
 * hands the per-column ascending flags to that comparator, so they are in place before a sort
 * calls compare.
 */
package com.vellelia.myerp.common.rowset;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * 描述：BKRowSet的自定义排序类<br/>
 * 说明：<br/>
 * 	生成一个自定义的排序类，可以根据不同的需要指定排序规则，如针对数据字典的排序<br/>
 * 
 */
public class BKRowSetComparator implements Comparator {

	ArrayList<Integer> columnIndex;

	ArrayList<Boolean> orderByAsc;

	private IBKRowSetSortComparator sortComparator = null;

	public BKRowSetComparator(ArrayList<Integer> columnIndex,
			ArrayList<Boolean> orderByAsc, IBKRowSetSortComparator sortComparator) {

		this.columnIndex = columnIndex;
		this.orderByAsc = orderByAsc;
		if (sortComparator == null) {
			this.sortComparator = new DefaultSortComparator();
		} else {
			this.sortComparator = sortComparator;
		}
		this.sortComparator.setOrderByAsc(orderByAsc);
	}

	public int compare(Object obj1, Object obj2) {
		return this.sortComparator.compare(obj1, obj2);
	}

	/**
	 *<br/>
	 *说明：默认排序对象比较
	 *
	 */
	class DefaultSortComparator implements IBKRowSetSortComparator {
		private ArrayList<Boolean> orderByAsc;

		public int compare(Object obj1, Object obj2) {
			LinkedList row1 = (LinkedList) obj1;
			LinkedList row2 = (LinkedList) obj2;
			int rtnValue = 0;
			int preRtnValue = 0;
			// Position 0 of each row is skipped, and element i takes its direction from orderByAsc
			// entry i-1, so row2 must be at least as long as row1. The first column that differs
			// decides the sign. Columns giving +1 then -1 end with rtnValue -1 and return
			// preRtnValue +1, while 0 then -1 returns -1 at once.
			for (int index = 1; index < row1.size(); index++) {

				BKRowSetEntity field1 = (BKRowSetEntity) row1.get(index);
				BKRowSetEntity field2 = (BKRowSetEntity) row2.get(index);
				rtnValue = field1.CompareTo(field2);
				// 是否升序排列
				int factor = orderByAsc.get(index - 1) ? 1 : -1;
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

		public void setOrderByAsc(ArrayList<Boolean> orderByAsc) {
			this.orderByAsc = orderByAsc;
		}

	}
}
