/*
 * Declares the per-call context that server code receives in place of a raw servlet request. It
 * bundles metadata lookup, database connection and transaction control, request and response
 * access (parameters, attributes, headers, cookies, streams), the current bill document holders,
 * expression evaluation and SQL execution in one object. It extends Serializable and Closeable, so
 * it can be serialized and used in try-with-resources.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillDocumentArray;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.IExpEvaluate;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.sql.Connection;
import java.util.Enumeration;

public interface IContext extends Serializable, Closeable {

	BillMetaData getBillMetaData() throws Throwable;

	BillMetaLinkedTable getMetaTable(String tableName) throws Throwable;

	EnumDBType getEnumDBType();

	Integer getDBType();

	Env getEnv();

	void setEnv(Env env);

	void addConn(Connection p0);

	void setAutoCommit(boolean p0) throws Throwable;

	boolean isCloseImmd();

	void setFail() throws Throwable;

	void setComplete() throws Throwable;

	/**
	 * Redeclaring close() without a throws clause narrows Closeable.close(), so code holding an
	 * IContext can close it without catching IOException.
	 */
	void close();

	void cleanState() throws Throwable;

	void setParameter(String p0, Object p1);

	void setFileHttpContentType(String p0, boolean p1);

	void setAttribute(String p0, Object p1);

	void removeAttribute(String p0);

	void setContentType(String p0);

	void setPageEncoding(String p0);

	void setHeader(String p0, String p1);

	void setDateHeader(String p0, long p1);

	void forward(String p0) throws Throwable;

	Object getParameter(String p0);

	Object[] getParameterValues(String p0);

	Enumeration<?> getParameterNames();

	String getURLParams();

	String getURLParamString(String p0, String p1);

	String getURLParamsByIgnored(String[] p0);

	Object getAttribute(String p0);
	
	void setCookie(String p0, String p1);
	
	String getCookie(String p0);

	int getServerPort();

	int getLocalPort();

	String getServiceName();

	String getServerName();

	String getServletPath();

	String getCharacterEncoding();

	boolean isCommitted();

	String getRemoteHost();

	int getMaxInactiveInterval();

	String getRemoteAddr();

	Writer getWriter();

	OutputStream getOutputStream();

	InputStream getInputStream();

	/**
	 * The request and response are typed as Object, so callers must cast to the concrete request
	 * or response type they expect.
	 */
	Object getRequest();

	Object getResponse();

	String getContextName();

	void write(byte[] p0) throws Throwable;

	void write(Object p0) throws Throwable;

	BillDocumentArray getBillDocArray();

	/**
	 * Takes a BillDocumentArray and also returns one; the return value is what callers should hold
	 * on to, not only the argument.
	 */
	BillDocumentArray setBillDocArray(BillDocumentArray p0);

	BillDocument getBillDoc();

	BillDocument setBillDoc(BillDocument p0);

	Object evaluate(String p0, String p1) throws Throwable;

	boolean evaluateBoolean(String p0, String p1) throws Throwable;

	/**
	 * Deprecated; getPrepareResultSet below takes the statement text and a separate Object[]
	 * argument array.
	 */
	@Deprecated
	BKRowSet executeSQL(String p0) throws Throwable;

	BKRowSet getPrepareResultSet(String p0, Object[] p1) throws Throwable;

	int executePrepareUpdate(String p0, Object[] p1) throws Throwable;

	void registerMidFunction(Serializable p0);

	/**
	 * Returns another IContext, so a sub-context offers the full operation set, including its own
	 * close().
	 */
	IContext createSubContext() throws Throwable;

	IDBManager getDBM() throws Throwable;

	IExpEvaluate getMidExp()throws Throwable;

	String T(String p0);

	void setStatus(int p0) throws Throwable;

}
