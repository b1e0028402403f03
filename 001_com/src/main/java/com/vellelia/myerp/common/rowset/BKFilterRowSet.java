package com.vellelia.myerp.common.rowset;

import com.sun.rowset.internal.CachedRowSetImpl;

import java.sql.SQLException;

import javax.sql.RowSetInternal;

/**
 * Cached row set whose rows are screened by a predicate built from the filter string.
 */
public class BKFilterRowSet extends CachedRowSetImpl implements RowSetInternal {	
	private static final long serialVersionUID = 1L;


	/**
 	  * The filter that will be applied to rows in this
	  * filtered row set.
	  */
	protected String filter = "0";

	 /**
	  * The predicate created from the filter string.
	  */
	protected BKPredicate predicate;

	/**
	 * Constructs a BKFilterRowSet object with default
	 * properties.
	 */
	public BKFilterRowSet() throws SQLException {
		super();
	}	

	/**
	 * This method can be overridden to create your own
	 * predicate.  By default we are using PredicateImpl class
	 * 
	 * @param _filter 过滤条件
	 * @return the predicate for the given filter
	 */
	protected BKPredicate createPredicate(String _filter) {
		// Each call builds a new PredicateImpl bound to this row set; subclasses override this to
		// supply their own row evaluation.
		return (BKPredicate)(new PredicateImpl(this, _filter));
	}
	
}
