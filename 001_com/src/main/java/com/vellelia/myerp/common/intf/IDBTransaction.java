/*
 * Describes a database transaction tied to an Env and an IContext. It owns a connection that can
 * be set or fetched, with commit and rollback through setComplete and setFail, and it runs plain
 * and prepared queries and updates.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.sql.Connection;
import java.sql.ResultSet;

public interface IDBTransaction {

	Env getEnv();

	IContext getContext();

	void setConnection(Connection p0) throws Throwable;

	/**
	 * An overload of getConnection() that takes a boolean flag.
	 */
	Connection getConnection(boolean p0) throws Throwable;

	Connection getConnection() throws Throwable;

	void setAutoCommit(boolean p0) throws Throwable;

	void setComplete() throws Throwable;

	void setFail() throws Throwable;

	int executeUpdate(String p0) throws Throwable;

	int executePrepareUpdate(String p0, Object[] p1) throws Throwable;

	BKRowSet getResultSet(String p0) throws Throwable;

	BKRowSet getPrepareResultSet(String p0, Object[] p1) throws Throwable;

	/**
	 * An overload of getResultSet that takes two extra int arguments besides the SQL text.
	 */
	BKRowSet getResultSet(String p0, int p1, int p2) throws Throwable;

	boolean existColumnInResultSet(ResultSet p0, String p1) throws Throwable;

	void close();

}
