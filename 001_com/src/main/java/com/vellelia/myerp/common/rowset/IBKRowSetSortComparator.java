package com.vellelia.myerp.common.rowset;

import java.util.ArrayList;

/**
 * BKRowSet排序时的比较接口
 */
public interface IBKRowSetSortComparator {

	/**
	 * 排序时对象之间的比较
	 * @param obj1
	 * @param obj2
	 * @return
	 */
	public int compare(Object obj1, Object obj2);

	/**
	 * 设置排序方式，true为升序
	 * @param orderByAsc
	 */
	public void setOrderByAsc(ArrayList<Boolean> orderByAsc);

}
