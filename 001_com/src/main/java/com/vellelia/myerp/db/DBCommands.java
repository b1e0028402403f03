/*
 * Batch of parameterized SQL statements kept in two parallel lists: the SQL text and its argument
 * array share an index. The statements run through DBManager.executePrepareUpdate in the order
 * they were added.
 */
package com.vellelia.myerp.db;

import java.util.ArrayList;

/**
 * SQL命令批次：收集带参数的语句，executeUpdate时在所属DBManager的连接(事务)中依次执行
 */
public class DBCommands {

	private DBManager dbm;

	private ArrayList<String> sqls = new ArrayList<String>();

	private ArrayList<Object[]> paras = new ArrayList<Object[]>();

	public DBCommands(DBManager dbm) {
		this.dbm = dbm;
	}

	/**
	 * 追加一条语句，值以参数传入
	 */
	public void add(String sql, Object[] args) {
		sqls.add(sql);
		paras.add(args);
	}

	public int Count() {
		return sqls.size();
	}

	public String getSQL(int index) {
		return sqls.get(index);
	}

	public Object[] getParas(int index) {
		return paras.get(index);
	}

	/**
	 * 按加入的顺序执行全部语句，执行后清空批次；提交或回滚由所属事务决定
	 */
	public void executeUpdate() throws Throwable {
		for (int i = 0; i < sqls.size(); i++) {
			dbm.executePrepareUpdate(sqls.get(i), paras.get(i));
		}
		// The lists are cleared only after every statement has run. If one throws, the whole batch
		// stays queued, including the statements that already ran.
		sqls.clear();
		paras.clear();
	}
}
