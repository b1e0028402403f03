package com.vellelia.myerp.dev.common;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * Script-facing view of a bill document. Table methods take an int table index.
 */
public interface IDocument {

	/**
	 * 得到指定表的当前游标数据
	 *
	 * @param nTableIndex
	 *            表索引
	 * @return 返回该表的当前游标数据
	 * @throws Throwable
	 */
	public BKRowSet getRst(int nTableIndex) throws Throwable;

	/**
	 * 设置当前单据对应表索引下的数据
	 *
	 * @param tableIndex
	 *            表索引
	 * @param rst
	 *            BKRowSet实例
	 * @throws Throwable
	 */
	public void setRst(int tableIndex, BKRowSet rst) throws Throwable;

	/**
	 * 此方法用于返回单据的元数据表
	 *
	 * @return
	 * @throws Throwable
	 */
	public BillMetaLinkedTable getMetaTable() throws Throwable;

	/**
	 * 设置指定表的过滤条件
	 * 
	 * @param tableIndex
	 *            表索引
	 * @param filter
	 *            过滤条件
	 * @throws Throwable
	 */
	public void setTableFilter(int tableIndex, String filter) throws Throwable;

	/**
	 * 获取指定表的过滤条件
	 *
	 * @param tableIndex
	 *            表索引
	 * @return
	 * @throws Throwable
	 */
	public String getTableFilter(int tableIndex) throws Throwable;

	/**
	 * 单据的系统ID
	 *
	 * @return
	 * @throws Throwable
	 */
	public int getID() throws Throwable;

	public void reset() throws Throwable;

	/**
	 * 判断指定名称的参数是否存在
	 *
	 * @throws Throwable
	 */
	public boolean existParaValue(String paraName) throws Throwable;

	/**
	 * The Document implementation returns an empty string when the parameter does not exist.
	 */
	public Object getParaValue(String paraName) throws Throwable;

	public void setParaValue(String paraName, Object paraValue) throws Throwable;

	/**
	 * Stored on the document and read back unchanged by getResultCode.
	 */
	public void setResultCode(int ResultCode) throws Throwable;

	public int getResultCode() throws Throwable;

	/**
	 * The Document implementation returns the document's own row set, not a copy.
	 */
	public BKRowSet getMapTree() throws Throwable;

	public BKRowSet getMapData() throws Throwable;

	/**
	 * 获取流量。具体流量结构用户自行定义。
	 *
	 * @return
	 * @throws Throwable
	 */
	public String getStream() throws Throwable;

	/**
	 * 设置流量。具体流量结构用户自行定义。
	 *
	 * @throws Throwable
	 */
	public void setStream(String sStream) throws Throwable;

	/**
	 * 清空数据
	 *
	 * @throws Throwable
	 */
	public void clearData() throws Throwable;

	/**
	 * 清空所有的过滤条件
	 */
	public void clearFilters();

	/**
	 * 通过关键字设置当前指定表的字段值
	 *
	 * @param key
	 * @param value
	 * @throws Throwable
	 */
	public void setFieldValueByKey(String key, Object value) throws Throwable;

	/**
	 * 通过关键字获取当前指定表的字段值
	 *
	 * @param key
	 * @return
	 * @throws Throwable
	 */
	public Object getFieldValueByKey(String key) throws Throwable;
}
