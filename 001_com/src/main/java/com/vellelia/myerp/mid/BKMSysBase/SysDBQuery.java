/*
 * Reads the current date and time from the database server, with the query form chosen by the
 * database type of the DSN.
 */
package com.vellelia.myerp.mid.BKMSysBase;

import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBManager;

import java.sql.Timestamp;

/**
 * 服务端的数据库查询
 */
public class SysDBQuery {

	/**
	 * 数据库自己的当前日期时间；dsn为空时为请求Env的DSN
	 */
	public static Timestamp DBDate(Env env, String dsn) throws Throwable {
		DBManager dbm = new DBManager(StringUtil.isBlankOrNull(dsn) ? env : SysDSN.createEnv(dsn));
		try {
			String sql = "select current_timestamp as DBDate";
			// Oracle needs from dual, and DB2 and Derby need a dummy table; Sybase uses getdate();
			// any other type runs the plain select current_timestamp.
			switch (dbm.getDBType()) {
			case EnumDBType.edbtOracle_V:
				sql += " from dual";
				break;
			case EnumDBType.edbtDB2_V:
			case EnumDBType.edbtDerby_V:
				sql += " from sysibm.sysdummy1";
				break;
			case EnumDBType.edbtSybase_V:
				sql = "select getdate() as DBDate";
				break;
			}
			BKRowSet rst = dbm.getResultSet(sql);
			rst.bkFirst();
			return rst.bkGetTimestamp("DBDate");
		} finally {
			dbm.close();
		}
	}
}
