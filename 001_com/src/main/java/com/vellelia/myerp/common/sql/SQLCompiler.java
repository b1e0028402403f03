package com.vellelia.myerp.common.sql;

/**
 * Batch of generated SQL statements that IDBManager fills (genSQLs, genInsertSQLs) and runs
 * (executeBatch).
 */
public class SQLCompiler {

}
