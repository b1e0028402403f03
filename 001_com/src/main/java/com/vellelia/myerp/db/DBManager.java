/*
 * Gives one Env a single connection, opened on first use with auto-commit off, and runs queries
 * and updates on it. Each result is filled into a BKRowSet with populate before the result set and
 * statement are closed. Parameterized calls go through setParameters and plain SQL through a
 * Statement; both use the same connection and so the same transaction. setComplete commits it,
 * setFail rolls it back, and close rolls back and drops the connection. genSQLsEx turns a row
 * set's pending changes into statements queued on a DBCommands, which replays them through
 * executePrepareUpdate. Other methods build SQL fragments for the Env's database type.
 */
package com.vellelia.myerp.db;

import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.SysTreeData;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IDBManager;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.sql.SQLCompiler;
import com.vellelia.myerp.exception.BKError;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 中间层数据库管理：一个Env(DSN)一个连接、一个事务。
 * 连接参数取自core属性组 server.db.&lt;DSN&gt;.*，首次使用时打开，自动提交关闭；
 * setComplete提交，setFail回滚，close回滚未提交的部分并关闭连接。
 */
public class DBManager implements IDBManager, Closeable {

	private Env env;

	/**
	 * Null until getConnection first runs, and null again after close; isConnected reports this
	 * state.
	 */
	private Connection conn = null;

	public DBManager(Env env) {
		this.env = env;
	}

	public Env getEnv() {
		return env;
	}

	/**
	 * 按DSN的配置打开一个新连接：conntype为jndi时从JNDI取数据源，否则用driver/url/user/pass
	 */
	public static Connection openConnection(String dsn) throws Throwable {
		if (StringUtil.isBlankOrNull(dsn)) {
			throw new BKError(12345, "DBManager", "未指定DSN");
		}
		// A conntype of jndi, in any letter case and with surrounding spaces ignored, selects a
		// container DataSource. Any other value, or no value at all, falls through to
		// DriverManager.
		String connType = MAP_C_ENV.getCloudProperty("server.db." + dsn + ".conntype", false);
		if (connType != null && "jndi".equalsIgnoreCase(connType.trim())) {
			DataSource ds = (DataSource) new InitialContext().lookup(MAP_C_ENV.getConnJNDIByDSN(dsn));
			return ds.getConnection();
		}
		String url = MAP_C_ENV.getConnURLByDSN(dsn);
		if (StringUtil.isBlankOrNull(url)) {
			throw new BKError(12345, "DBManager", "DSN[" + dsn + "]未配置数据库连接 server.db." + dsn + ".url");
		}
		String driver = MAP_C_ENV.getConnDriverByDSN(dsn);
		if (!StringUtil.isBlankOrNull(driver)) {
			// Loading the class by name lets older JDBC drivers register with DriverManager. A
			// blank driver skips this and relies on a driver that is already available.
			Class.forName(driver.trim());
		}
		return DriverManager.getConnection(url.trim(), MAP_C_ENV.getConnUserByDSN(dsn), MAP_C_ENV.getConnPassByDSN(dsn));
	}

	@Override
	public Connection getConnection() throws Throwable {
		// The first call opens the connection and turns off auto-commit; later calls reuse it, so
		// every statement from this manager joins one transaction.
		if (conn == null) {
			conn = openConnection(env.getDSN());
			conn.setAutoCommit(false);
		}
		return conn;
	}

	public boolean isConnected() {
		return conn != null;
	}

	/**
	 * Turning auto-commit on makes setComplete and setFail do nothing, since both check
	 * getAutoCommit first.
	 */
	public void setAutoCommit(boolean autoCommit) throws Throwable {
		getConnection().setAutoCommit(autoCommit);
	}

	/**
	 * java.util.Date以Timestamp传入，其余值原样交给驱动
	 */
	static void setParameters(PreparedStatement ps, Object[] args) throws SQLException {
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			Object value = args[i];
			// A plain java.util.Date becomes a Timestamp with the same millisecond value, so its
			// time part is kept. java.sql.Date, Time and Timestamp pass through unchanged.
			if (value instanceof java.util.Date && !(value instanceof java.sql.Date) && !(value instanceof java.sql.Time)
					&& !(value instanceof Timestamp)) {
				value = new Timestamp(((java.util.Date) value).getTime());
			}
			// JDBC parameter indexes start at 1, so args[0] binds to the first question mark.
			ps.setObject(i + 1, value);
		}
	}

	private BKRowSet toRowSet(ResultSet rs) throws SQLException {
		BKRowSet rst = new BKRowSet();
		rst.populate(rs);
		return rst;
	}

	public BKRowSet getPrepareResultSet(String sql, Object[] args) throws Throwable {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = getConnection().prepareStatement(sql);
			setParameters(ps, args);
			rs = ps.executeQuery();
			// The row set is filled before the finally block closes the result set and statement.
			return toRowSet(rs);
		} finally {
			CloseUtil.close(rs);
			CloseUtil.close(ps);
		}
	}

	public int executePrepareUpdate(String sql, Object[] args) throws Throwable {
		PreparedStatement ps = null;
		try {
			ps = getConnection().prepareStatement(sql);
			setParameters(ps, args);
			return ps.executeUpdate();
		} finally {
			CloseUtil.close(ps);
		}
	}

	@Override
	public BKRowSet getResultSet(String sql) throws Throwable {
		Statement st = null;
		ResultSet rs = null;
		try {
			st = getConnection().createStatement();
			rs = st.executeQuery(sql);
			return toRowSet(rs);
		} finally {
			CloseUtil.close(rs);
			CloseUtil.close(st);
		}
	}

	@Override
	public BKRowSet getResultSetForUpdate(String sql) throws Throwable {
		// Runs the same query as getResultSet and differs only by marking the returned row set as
		// not read-only.
		BKRowSet rst = getResultSet(sql);
		rst.setReadOnly(false);
		return rst;
	}

	@Override
	public int executeUpdate(String sql) throws Throwable {
		Statement st = null;
		try {
			st = getConnection().createStatement();
			return st.executeUpdate(sql);
		} finally {
			CloseUtil.close(st);
		}
	}

	@Override
	public void setComplete() throws Throwable {
		// With no connection opened yet there is nothing to commit, so calling this before any
		// statement does nothing.
		if (conn != null && !conn.getAutoCommit()) {
			conn.commit();
		}
	}

	@Override
	public void setFail() throws Throwable {
		if (conn != null && !conn.getAutoCommit()) {
			conn.rollback();
		}
	}

	/**
	 * 未提交的修改回滚后关闭连接
	 */
	@Override
	public void close() {
		if (conn != null) {
			rollbackAndClose(conn);
			// Reset to null so a later call opens a new connection and a second close does
			// nothing.
			conn = null;
		}
	}

	/**
	 * Rolls back what the connection has not committed and closes it; errors are ignored.
	 */
	public static void rollbackAndClose(Connection conn) {
		// Rollback and close each have their own try, so a failed rollback still lets the close
		// run.
		try {
			if (!conn.getAutoCommit()) {
				conn.rollback();
			}
		} catch (Throwable e) {
		}
		try {
			conn.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * 把结果集的修改生成为SQL并加入批次：删除行按原主键删除，新增行插入全部列，
	 * 修改行按原主键更新(bAllColumns为true时更新全部非主键列，否则只更新改过的列)。
	 * 结果集的游标和显示状态在结束后复原。
	 * 
	 * @param rst 结果集
	 * @param table 表名
	 * @param keys 主键列
	 * @param keyCount 使用前几个主键列
	 * @param cmds 命令批次
	 * @param bAllColumns 修改行是否更新全部列
	 */
	public void genSQLsEx(BKRowSet rst, String table, String[] keys, int keyCount, DBCommands cmds, boolean bAllColumns) throws Throwable {
		// The row-set status and the show-deleted flag are saved here and restored in finally, so
		// they come back even if generation throws.
		String rstStatus = rst.getRowSetStatus();
		boolean showDeleted = rst.bkGetShowDeleted();
		try {
			// Deleted rows must be visible during the walk, or their delete statements would never
			// be generated.
			rst.bkSetShowDeleted(true);
			int colCount = rst.getColumnCount();
			String[] colNames = new String[colCount];
			boolean[] isKey = new boolean[colCount];
			for (int i = 1; i <= colCount; i++) {
				colNames[i - 1] = rst.getColumnName(i);
				// Only the first keyCount entries of keys are used, each trimmed and compared
				// without regard to case. For example, keys {" id ","code"} with keyCount 1 marks
				// only the column ID.
				for (int k = 0; k < keyCount; k++) {
					if (keys[k].trim().equalsIgnoreCase(colNames[i - 1])) {
						isKey[i - 1] = true;
					}
				}
			}

			rst.bkBeforeFirst();
			while (rst.bkNext()) {
				boolean inserted = rst.rowInserted();
				if (rst.rowDeleted()) {
					// 新增后又删除的行数据库中没有
					if (!inserted) {
						ArrayList<Object> args = new ArrayList<Object>();
						cmds.add("delete from " + table + " where " + keyWhere(rst, keys, keyCount, args), args.toArray());
					}
				} else if (inserted) {
					StringBuilder cols = new StringBuilder();
					StringBuilder marks = new StringBuilder();
					// An insert lists every column in row-set order. For columns A and B this
					// gives insert into t(A,B) values(?,?) with the row's current values.
					Object[] args = new Object[colCount];
					for (int i = 1; i <= colCount; i++) {
						cols.append(i > 1 ? "," : "").append(colNames[i - 1]);
						marks.append(i > 1 ? ",?" : "?");
						args[i - 1] = rst.bkGetObject(i);
					}
					cmds.add("insert into " + table + "(" + cols + ") values(" + marks + ")", args);
				} else if (rst.rowUpdated()) {
					StringBuilder sets = new StringBuilder();
					ArrayList<Object> args = new ArrayList<Object>();
					for (int i = 1; i <= colCount; i++) {
						// Key columns are never set. Other columns are skipped unless bAllColumns
						// is true or that column changed. Example: columns ID (key), NAME and QTY,
						// with only QTY changed and bAllColumns false, give update t set QTY=?
						// where ID=? with args [new QTY, original ID].
						if (isKey[i - 1] || !(bAllColumns || rst.columnUpdated(i))) {
							continue;
						}
						sets.append(sets.length() > 0 ? "," : "").append(colNames[i - 1]).append("=?");
						args.add(rst.bkGetObject(i));
					}
					// An updated row with no column left to set, for instance one where only a key
					// changed, produces no statement.
					if (sets.length() > 0) {
						// The where values are added after the set values in the same list,
						// matching the order of the question marks.
						String where = keyWhere(rst, keys, keyCount, args);
						cmds.add("update " + table + " set " + sets + " where " + where, args.toArray());
					}
				}
			}
		} finally {
			rst.bkSetShowDeleted(showDeleted);
			rst.setRowSetStatus(rstStatus);
		}
	}

	/**
	 * 当前行按原主键值定位的条件，值追加到args
	 */
	private String keyWhere(BKRowSet rst, String[] keys, int keyCount, ArrayList<Object> args) throws SQLException {
		// With keyCount 0, genSQLsEx throws at the first deleted or updated row. Inserts met
		// before that point stay queued in cmds.
		if (keyCount <= 0) {
			throw new BKError(12345, "DBManager.genSQLsEx", "未指定主键，无法生成修改或删除语句");
		}
		StringBuilder where = new StringBuilder();
		for (int k = 0; k < keyCount; k++) {
			where.append(k > 0 ? " and " : "").append(keys[k].trim()).append("=?");
			// Original values are used so a row whose key was edited is still found under the key
			// stored in the database.
			args.add(rst.bkGetOriginalValue(keys[k].trim()));
		}
		return where.toString();
	}

	@Override
	public int getDBType() {
		return env.getDBType();
	}

	@Override
	public EnumDBType getEnumDBType() {
		return EnumDBType.parse(getDBType());
	}

	@Override
	public boolean isExistField(String tableName, String fieldName) throws Throwable {
		DatabaseMetaData md = getConnection().getMetaData();
		// The catalog comes from the connection and the schema is null, so any schema matches.
		// Names are DatabaseMetaData patterns, where _ and % act as wildcards.
		ResultSet rs = md.getColumns(getConnection().getCatalog(), null, tableName, fieldName);
		try {
			return rs.next();
		} finally {
			CloseUtil.close(rs);
		}
	}

	@Override
	public boolean isExistTable(String tableName) throws Throwable {
		DatabaseMetaData md = getConnection().getMetaData();
		// A view with this name also counts as an existing table.
		ResultSet rs = md.getTables(getConnection().getCatalog(), null, tableName, new String[] { "TABLE", "VIEW" });
		try {
			return rs.next();
		} finally {
			CloseUtil.close(rs);
		}
	}

	/**
	 * 表、视图或列不存在：标准SQLState 42S02/42S22，及所支持数据库的厂商错误码
	 */
	@Override
	public boolean isNotExistTableOrFieldOrView(SQLException e) throws Throwable {
		String state = e.getSQLState();
		if ("42S02".equals(state) || "42S22".equals(state)) {
			return true;
		}
		// This branch is reached only when the standard SQLStates above did not match; the
		// database type then chooses which vendor codes or states to check.
		switch (getDBType()) {
		case EnumDBType.edbtMySQL_V:
			return e.getErrorCode() == 1146 || e.getErrorCode() == 1054;
		case EnumDBType.edbtOracle_V:
			return e.getErrorCode() == 942 || e.getErrorCode() == 904;
		case EnumDBType.edbtSQLServer_V:
			return e.getErrorCode() == 208 || e.getErrorCode() == 207;
		case EnumDBType.edbtDB2_V:
		case EnumDBType.edbtDerby_V:
			return "42704".equals(state) || "42X05".equals(state) || "42703".equals(state) || "42X04".equals(state);
		}
		return false;
	}

	@Override
	public void handleNotExistTableOrField(SQLException e, String sql) throws Throwable {
		if (isNotExistTableOrFieldOrView(e)) {
			throw new BKError(12345, sql, "表或字段不存在:" + e.getMessage());
		}
		// Any other SQL error is rethrown unchanged.
		throw e;
	}

	@Override
	public void alterTable(String tableName, String alterClause) throws Throwable {
		executeUpdate("alter table " + tableName + " " + alterClause);
	}

	@Override
	public String getMaintainItemTreeChangs_Remove_SQL(String p0, int p1) throws Throwable {
		throw new UnsupportedOperationException("DBManager.getMaintainItemTreeChangs_Remove_SQL");
	}

	@Override
	public String getGenMaintainSysTreeSQL_TakeLeftAndLevel_ByID_SQL(BillMetaTablePropItem p0, SysTreeData p1) throws Throwable {
		throw new UnsupportedOperationException("DBManager.getGenMaintainSysTreeSQL_TakeLeftAndLevel_ByID_SQL");
	}

	@Override
	public String getValidateTablesSQL(String[] p0) throws Throwable {
		throw new UnsupportedOperationException("DBManager.getValidateTablesSQL");
	}

	@Override
	public void getDBTableFields(RefParameter<String[]> p0, RefParameter<String[]> p1) throws Throwable {
		throw new UnsupportedOperationException("DBManager.getDBTableFields");
	}

	@Override
	public String[] getClearDeadSession(int p0) throws Throwable {
		throw new UnsupportedOperationException("DBManager.getClearDeadSession");
	}

	@Override
	public void genSQLs(BKRowSet p0, String p1, SQLCompiler p2, Boolean p3, Boolean p4) throws Throwable {
		throw new UnsupportedOperationException("DBManager.genSQLs");
	}

	@Override
	public SQLCompiler genInsertSQLs(BKRowSet p0, String p1, SQLCompiler p2, Boolean p3, String p4) throws Throwable {
		throw new UnsupportedOperationException("DBManager.genInsertSQLs");
	}

	@Override
	public int[] executeBatch(PreparedStatement p0, String p1, SQLCompiler p2, int p3, int p4) throws Throwable {
		throw new UnsupportedOperationException("DBManager.executeBatch");
	}

	/**
	 * 值转换为java.sql.Types所指类型
	 */
	@Override
	public Object transObject(int sqlType, Object value) throws Throwable {
		// Null stays null for every type, and any type not listed below returns the value
		// unchanged.
		if (value == null) {
			return null;
		}
		switch (sqlType) {
		case Types.INTEGER:
		case Types.SMALLINT:
		case Types.TINYINT:
			return VariantConvertor.toInt(value);
		case Types.DECIMAL:
		case Types.NUMERIC:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
			return VariantConvertor.toDouble(value);
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			return VariantConvertor.toString(value);
		case Types.DATE:
		case Types.TIMESTAMP:
			java.util.Date d = VariantConvertor.toDate(value);
			// DATE columns also get a Timestamp, so any time part in the source value is kept.
			return d == null ? null : new Timestamp(d.getTime());
		}
		return value;
	}

	@Override
	public String DBCurrentTimeStamp() throws Throwable {
		throw new UnsupportedOperationException("DBManager.DBCurrentTimeStamp");
	}

	@Override
	public String SQLFormatStringValue(String value) throws Throwable {
		return UtilSQL.GenValueSQL(getEnumDBType(), value);
	}

	@Override
	public String SQLFormatName(String name) throws Throwable {
		return UtilSQL.SQLFormatName(name, getDBType());
	}

	@Override
	public String SQLDateTimeFormStr(String value) throws Throwable {
		return UtilSQL.DateTime2SQLstr(getDBType(), value);
	}

	@Override
	public String SQLCurrentTimeStamp(boolean p0) throws Throwable {
		throw new UnsupportedOperationException("DBManager.SQLCurrentTimeStamp");
	}

	@Override
	public String SQLLeftFunc(String exp, String len) throws Throwable {
		// Oracle and Derby use substr starting at position 1, and every other type uses left. For
		// exp NAME and len 3 this gives substr(NAME,1,3) or left(NAME,3).
		switch (getDBType()) {
		case EnumDBType.edbtOracle_V:
		case EnumDBType.edbtDerby_V:
			return "substr(" + exp + ",1," + len + ")";
		}
		return "left(" + exp + "," + len + ")";
	}

	@Override
	public String SQLLengthFunc(String exp) throws Throwable {
		// MySQL uses char_length, SQL Server and Sybase use len, and every other type uses length.
		switch (getDBType()) {
		case EnumDBType.edbtMySQL_V:
			return "char_length(" + exp + ")";
		case EnumDBType.edbtSQLServer_V:
		case EnumDBType.edbtSybase_V:
			return "len(" + exp + ")";
		}
		return "length(" + exp + ")";
	}

	@Override
	public String SQLForDeleteByID(BillMetaTablePropItem table, Integer id) throws Throwable {
		// The id is written into the SQL text as an int rather than bound as a parameter, so a
		// null id throws at intValue.
		return "delete from " + table.TableName + " where " + table.getBillIDField().DBColumnName + "=" + id.intValue();
	}

	@Override
	public String SQLForOpenByID(BillMetaTablePropItem table, Integer id) throws Throwable {
		return "select * from " + table.TableName + " where " + table.getBillIDField().DBColumnName + "=" + id.intValue();
	}

}
