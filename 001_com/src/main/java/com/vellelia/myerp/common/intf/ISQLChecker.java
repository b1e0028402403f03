/*
 * Declares checks on SQL text against a JDBC connection, one per execution style: plain update,
 * plain query, paged query with a start and count, and prepared query or update with bound
 * argument arrays.
 */
package com.vellelia.myerp.common.intf;

import java.sql.Connection;

public interface ISQLChecker {

   void checkExecuteUpdate(Connection connection, String sql) throws Throwable;

   void checkGetResultSQL(Connection connection, String sql) throws Throwable;

   void checkGetResultSQL(Connection connection, String sql, int start, int count) throws Throwable;

   void checkGetPrepareResultSet(Connection connection, String sql, Object[] args) throws Throwable;

   void checkExecutePrepareUpdate(Connection connection, String sql, Object[] args) throws Throwable;
}
