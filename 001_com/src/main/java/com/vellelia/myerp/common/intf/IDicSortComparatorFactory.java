/*
 * A factory for row-set sort comparators, built from an Env, a parent field key, a sort index, a
 * BKRowSet and a data source key.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.IBKRowSetSortComparator;

public interface IDicSortComparatorFactory {
	
	public abstract IBKRowSetSortComparator createComparator(Env env, String parentFldKey, int sortIndex, BKRowSet fld, String dsKey);
}
