package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;

import java.io.Closeable;

/**
 * 上下文接口
 * 
 * 
 */
public interface IMidContext extends Closeable {

	/**
	 * 创建一个新的{@link IMidContext}
	 * 
	 * @return
	 */
	public IMidContext newMidContext() throws Throwable;

	/**
	 * 得到当前Env对象，它存储一些全局环境变量
	 */
	public IEnv getEnv() throws Throwable;

	/**
	 * 获取当前文档
	 */
	public IDocument getDocument() throws Throwable;

	/**
	 * 设置当前文档
	 */
	public void setDocument(IDocument document) throws Throwable;

	/**
	 * 设置当前上下文操作状态为成功
	 * 
	 * @throws Throwable
	 * @see #setFail()
	 */
	public void setComplete() throws Throwable;

	/**
	 * 设置当前上下文操作状态为失败
	 * 
	 * @throws Throwable
	 * @see #setComplete()
	 */
	public void setFail() throws Throwable;

	/**
	 * 关闭连接
	 */
	public void close();

	/**
	 * 根据sql语句得到和数据库的游标
	 */
	public BKRowSet getResultSet(String sql) throws Throwable;

	/**
	 * 根据带参数的sql语句得到和数据库的游标
	 * 
	 * <p>
	 * sample:
	 * 
	 * <PRE>
	 * String sql = &quot;select * from gp_operator where status = ?&quot;;
	 * 
	 * Object[] vPara = new Object[] { 1 };
	 * 
	 * BKRowSet rstOperator = getPrepareResultSet(sql, vPara);
	 * </PRE>
	 * 
	 * </p>
	 */
	public BKRowSet getPrepareResultSet(String sql, Object[] vPara) throws Throwable;

	/**
	 * 动态执行一条无返回值的sql语句
	 * 
	 * @param sSQL
	 * @throws Throwable
	 */
	public void executeUpdate(String sSQL) throws Throwable;

	/**
	 * 动态执行一条带参数的更新sql语句.
	 */
	public int executePrepareUpdate(String sql, Object[] vPara) throws Throwable;

	/**
	 * 设置上下文环境的属性
	 * 
	 * @param name
	 * @param value
	 */
	public void setAttribute(String name, Object value);

	/**
	 * 获取根据指定的key获取上下文的属性
	 * 
	 * @param name
	 * @return
	 */
	public Object getAttribute(String name);
}
