/*
 * Declares an empty subclass of CachedRowSetImpl that only forwards construction.
 */
package com.sun.rowset;

import java.sql.SQLException;

public class MyERPCachedRowSetImpl extends CachedRowSetImpl {

	private static final long serialVersionUID = 1L;

	public MyERPCachedRowSetImpl() throws SQLException {
		super();
	}

}
