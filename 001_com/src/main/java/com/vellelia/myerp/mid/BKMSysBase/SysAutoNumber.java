/*
 * Hands out blocks of consecutive IDs from named sequences kept in gp_autonumber, on a DBManager
 * of its own that is completed before it is closed.
 */
package com.vellelia.myerp.mid.BKMSysBase;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBManager;

/**
 * 服务端ID序列：表gp_autonumber每个序列一行(SeqName, CurrentID)，
 * "Bill"为单据序列，字典以其表名为序列名。
 * 取号在自己的连接和事务中进行，业务事务回滚时已分配的号不退回。
 */
public class SysAutoNumber {

	/**
	 * 申请n个连续的ID，返回第一个；序列不存在时从1开始
	 */
	public static synchronized int requestID(Env env, String seq, int n) throws Throwable {
		DBManager dbm = new DBManager(env);
		try {
			int count = dbm.executePrepareUpdate("update gp_autonumber set CurrentID=CurrentID+? where SeqName=?", new Object[] { n, seq });
			if (count == 0) {
				dbm.executePrepareUpdate("insert into gp_autonumber(SeqName,CurrentID) values(?,?)", new Object[] { seq, n });
			}
			BKRowSet rst = dbm.getPrepareResultSet("select CurrentID from gp_autonumber where SeqName=?", new Object[] { seq });
			rst.bkFirst();
			int lastID = rst.bkGetInt("CurrentID");
			dbm.setComplete();
			// CurrentID holds the last ID given out. With CurrentID 10 and n 5 it becomes 15 and
			// 11 is returned, for IDs 11 to 15; a new sequence is stored as n and returns 1.
			return lastID - n + 1;
		} finally {
			dbm.close();
		}
	}
}
