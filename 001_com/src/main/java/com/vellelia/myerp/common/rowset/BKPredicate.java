package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.BaseRow;

/**
 * Allows a subclass to override the evaluation of each row so you can have a complete filtered view based on some 
 * external criteria. For example restricting results to users with a given surname without having 
 * to use WHERE clauses in a SQL SELECT.
 *
 */
public interface BKPredicate {
	
	/**
	 * returns true if this predicate still permits a row to be considered a valid member of the rowset with the 
	 * currently selected row within the predicate.
	 * @param row the row to be tested.
	 * @return boolean  It returns true only if the currently selected row within the predicate is in the rowset
	 */
	boolean evaluate(BaseRow row);

	/**
	 * Returns the filter as a string
	 * @return String representation of the filter.
	 */
	String getFilter();
	
	/**
	 * 是否可以使用索引加速
	 * @param indexFields 可以加速的字段列表
	 * @return true可以
	 */
	boolean canFastFilter(String[] indexFields);
	
	/**
	 * 转换出索引过虑条件
	 * @return 索引过虑条件列表
	 */
	IndexFilter[] convertFilters();
}
