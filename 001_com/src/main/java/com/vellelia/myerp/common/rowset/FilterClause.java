package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.BaseRow;

/**
 * 过滤器过滤条件节点
 */
interface FilterClause {
	/**
	 * Operation codes stored by CompareClause, which treats any other code as a failed test. The
	 * values must stay distinct because the code switches on them.
	 */
	final int GE = 1;
	final int EQ = 2;
	final int LE = 3;
	final int GT = 4;
	final int NE = 5;
	final int LT = 6;
	final int LIKE = 7;
	
	
	/**
	 * 判断行是否满足过滤条件
	 * @param br 待过滤行
	 * @return boolen 布尔表达式计算结果
	 */
	boolean toBoolean(BaseRow br);
	/**
	 * 判断行指定列是否满足过滤条件（只能含有一个过滤字段为指定列名）
	 * @param br 待过滤行
	 * @param Value 列新值
	 * @param column 指定列号
	 * @return boolen 布尔表达式计算结果
	 */
	boolean toBoolean(BaseRow br,Object Value,int column);
	/**
	 * 该过滤器中的过滤条件是否都包含在所给的字段中（过滤条件可能一个，也可能有多个）。<br>
	 * <br><b>目的：</b><br>
	 * 在已带有索引的过滤条件中寻找是否有合适的条件可供快速过滤）<br>
	 * <br>
	 * @param indexFields 查询可能包含的字段集
	 * @return boolean 符合要求返回true,否则false
	 */
	boolean canFastFilter(String[] indexFields);
	/**
	 * 将所有过满足要求的过滤条件转化为批量过滤的参数（包含0个，1个或若干个）
	 * @return 批量过滤参数
	 */
	IndexFilter[] convertFilters();
}
