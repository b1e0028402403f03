/*
 * Row predicate that parses a filter string once, when it is set, and then tests each row against
 * the resulting FilterClause. A null filter, "0" or "AdFilterPendingRecords" (any case) means no
 * filtering, so every non-null row passes.
 */
package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.BaseRow;

import javax.sql.RowSet;

public class PredicateImpl implements BKPredicate {
	private FilterClause filterClause;
	private String filter;
	private RowSet rs;

	public PredicateImpl(RowSet _rs, String _filter) {
		setFilter(_rs, _filter);
	}

	@Override
	public boolean evaluate(BaseRow _row) {
		if (_row == null)
			return false;
		// Checked before the clause, since these filter values never get a parsed clause.
		if (filter == null || filter.equals("0") || filter.equalsIgnoreCase("AdFilterPendingRecords"))
			return true;

		if (filterClause != null)
			return filterClause.toBoolean(_row);
		else
			return true;
	}

	@Override
	public String getFilter() {
		// Reports null as "0", the same value treated as no filter.
		if (filter == null)
			return "0";
		else
			return filter;
	}

	public void setFilter(RowSet rowset, String _filter) {
		rs = rowset;
		filter = _filter;
		if (_filter == null || _filter.equals("0") || _filter.equalsIgnoreCase("AdFilterPendingRecords")) {
			return;
		}

		filterClause = FilterParser.getInstance().getFilterClause(rs, filter);
	}

	@Override
	public boolean canFastFilter(String[] indexFields) {
		return filterClause.canFastFilter(indexFields);
	}

	@Override
	public IndexFilter[] convertFilters() {
		return filterClause.convertFilters();
	}
}
