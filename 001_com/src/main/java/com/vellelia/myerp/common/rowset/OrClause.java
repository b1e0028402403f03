/*
 * Filter clause that is true when either of two sub-clauses is true for a row, or for a row with
 * one column value supplied.
 */
package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.BaseRow;

class OrClause implements FilterClause {
    private FilterClause left = null;
    private FilterClause right = null;

    @Override
    public boolean toBoolean(BaseRow rs) {
        // The right side is evaluated only when the left is false.
        if (!left.toBoolean(rs) && !right.toBoolean(rs)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean toBoolean(BaseRow rs, Object value, int column) {
        if (!left.toBoolean(rs, value, column) && !right.toBoolean(rs, value, column)) {
            return false;
        }
        return true;
    }

    public OrClause(FilterClause l, FilterClause r) {
        left = l;
        right = r;
    }

	/**
	 * OR clauses never qualify for index-based filtering, and convertFilters yields null rather
	 * than filters.
	 */
	@Override
	public boolean canFastFilter(String[] indexFields) {
		return false;
	}

	@Override
	public IndexFilter[] convertFilters() {
		return null;
	}
}
