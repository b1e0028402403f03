/*
 * Describes database access for one database type. It combines type queries, table and field
 * existence checks, connections, row sets, updates and transaction completion. Most methods named
 * SQL... return a String, so they build dialect-specific SQL text for the caller to run rather
 * than running it.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.SysTreeData;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.sql.SQLCompiler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IDBManager {

	/**
	 * Reports the database type twice, once as a raw int and once as an EnumDBType through
	 * getEnumDBType.
	 */
	int getDBType();

	EnumDBType getEnumDBType();

	boolean isExistField(String p0, String p1) throws Throwable;

	boolean isExistTable(String p0) throws Throwable;

	/**
	 * Takes a caught SQLException and answers whether it means a missing table, field or view;
	 * handleNotExistTableOrField takes the same exception plus a string.
	 */
	boolean isNotExistTableOrFieldOrView(SQLException p0) throws Throwable;

	Connection getConnection() throws Throwable;

	BKRowSet getResultSetForUpdate(String p0) throws Throwable;

	BKRowSet getResultSet(String p0) throws Throwable;

	int executeUpdate(String p0) throws Throwable;

	void setComplete() throws Throwable;

	void setFail() throws Throwable;

	void alterTable(String p0, String p1) throws Throwable;

	String getMaintainItemTreeChangs_Remove_SQL(String p0, int p1) throws Throwable;

	String getGenMaintainSysTreeSQL_TakeLeftAndLevel_ByID_SQL(BillMetaTablePropItem p0, SysTreeData p1)
			throws Throwable;

	String getValidateTablesSQL(String[] p0) throws Throwable;

	/**
	 * Returns void, so its results come back through the two RefParameter holders.
	 */
	void getDBTableFields(RefParameter<String[]> p0, RefParameter<String[]> p1) throws Throwable;

	void handleNotExistTableOrField(SQLException p0, String p1) throws Throwable;

	String[] getClearDeadSession(int p0) throws Throwable;

	/**
	 * genSQLs returns nothing, while genInsertSQLs returns a SQLCompiler; both receive a compiler
	 * argument, and executeBatch later takes a compiler together with the PreparedStatement.
	 */
	void genSQLs(BKRowSet p0, String p1, SQLCompiler p2, Boolean p3, Boolean p4) throws Throwable;

	SQLCompiler genInsertSQLs(BKRowSet p0, String p1, SQLCompiler p2, Boolean p3, String p4) throws Throwable;

	int[] executeBatch(PreparedStatement p0, String p1, SQLCompiler p2, int p3, int p4) throws Throwable;

	Object transObject(int p0, Object p1) throws Throwable;

	String DBCurrentTimeStamp() throws Throwable;

	String SQLFormatStringValue(String p0) throws Throwable;

	String SQLFormatName(String p0) throws Throwable;

	String SQLDateTimeFormStr(String p0) throws Throwable;

	String SQLCurrentTimeStamp(boolean p0) throws Throwable;

	String SQLLeftFunc(String p0, String p1) throws Throwable;

	String SQLLengthFunc(String p0) throws Throwable;

	String SQLForDeleteByID(BillMetaTablePropItem p0, Integer p1) throws Throwable;

	String SQLForOpenByID(BillMetaTablePropItem p0, Integer p1) throws Throwable;

}
