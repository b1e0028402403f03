/*
 * Combines two filter clauses so that a row passes only when both pass, and index acceleration
 * applies only when both sides support it. convertFilters flattens nested AndClause trees into one
 * IndexFilter per CompareClause operand, walking left before right.
 */
package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.BaseRow;

import java.util.ArrayList;

class AndClause implements FilterClause {
	private FilterClause left = null;

	private FilterClause right = null;

	/**
	 * 计算出表达式的值，若为真则返回true
	 * @param rs 当前行
	 * @return 表达式的值
	 */
	public boolean toBoolean(BaseRow rs) {
		// The && short-circuits, so the right clause is not evaluated when the left one is false.
		if (left.toBoolean(rs) && right.toBoolean(rs)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 计算出表达式的值，若为真则返回true
	 * @param rs 当前行
	 * @param value 待判断的值（用于include）
	 * @param column 列号（用于include）
	 * @return 表达式的值
	 */
	public boolean toBoolean(BaseRow rs, Object value, int column) {
		if (left.toBoolean(rs, value, column) && right.toBoolean(rs, value, column)) {
			return true;
		} else {
			return false;
		}
	}

	public AndClause(FilterClause l, FilterClause r) {
		left = l;
		right = r;
	}
	
	/**
	 * 是否可以使用索引加速
	 * @param indexFields 可以加速的字段列表
	 * @return true可以
	 */
	public boolean canFastFilter(String[] indexFields) {
		if (this.left.canFastFilter(indexFields) && this.right.canFastFilter(indexFields)) return true;
		
		return false;
    }
	
	/**
	 * 转换出索引过虑条件
	 * @return 索引过虑条件列表
	 */
	public IndexFilter[] convertFilters() {
		ArrayList<IndexFilter> indexFilters = new ArrayList<IndexFilter>();
		// Nesting depth is unknown, so filters are gathered in a growable list before becoming an
		// array.
		this.convertFilters(indexFilters);
		
		return indexFilters.toArray(new IndexFilter[0]);
    }
	
	/**
	 * For (a AND b) AND c, this recursion appends the filters for a, b and c in that order; an
	 * operand of any other clause type adds nothing.
	 */
	public void convertFilters(ArrayList<IndexFilter> indexFilters) {
		if (this.left instanceof AndClause) {
			((AndClause)this.left).convertFilters(indexFilters);
		}
		else if (this.left instanceof CompareClause) {
			indexFilters.add(((CompareClause)this.left).convertFilter());
		}
		
		if (this.right instanceof AndClause) {
			((AndClause)this.right).convertFilters(indexFilters);
		}
		else if (this.right instanceof CompareClause) {
			indexFilters.add(((CompareClause)this.right).convertFilter());
		}
	}
}
