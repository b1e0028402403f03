/*
 * Carries one request's state on the server: the Env with its DSN, a lazily opened DBManager plus
 * any extra JDBC connections, the current bill document, local attributes and parameters, and
 * sub-contexts. Transaction calls act on the DBManager and the extra connections together:
 * setComplete commits, setFail rolls back, and close shuts the sub-contexts first and then the
 * connections. When the context is built from a servlet request, parameter, attribute and cookie
 * reads fall back to the request and output goes to the response; without a request these return
 * null or 0, or do nothing. evaluate runs expressions on the current document while this context
 * is the one ContextUtil reports.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillDocumentArray;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.IExpEvaluate;
import com.vellelia.myerp.common.ITranslator;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.dev.mid.MidInvokeDynamicMethod;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.mid.BKMSysBase.SysAutoNumber;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.om.CommonExpContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 中间层请求上下文：一个Env(DSN)一个数据库事务，当前处理的单据，属性，公式求值；
 * 由Servlet请求创建时还转接请求和应答。
 */
public class MBillContext implements IContext {

	private static final long serialVersionUID = 1L;

	/**
	 * 由本上下文创建的子上下文，随本上下文关闭
	 */
	public ArrayList<MBillContext> subContext = null;

	private Env env;

	/**
	 * Transient like the connections, request and response, so a deserialized context has none of
	 * them, and getDBM opens a new DBManager on demand.
	 */
	private transient DBManager dbm = null;

	private transient ArrayList<Connection> conns = null;

	private BillDocument billDoc = null;

	private BillDocumentArray billDocArray = null;

	/**
	 * Looked up before the request's attributes; see getAttribute.
	 */
	private HashMap<String, Object> attributes = new HashMap<String, Object>();

	/**
	 * Overrides request parameters of the same name, even when the value is null.
	 */
	private HashMap<String, Object> parameters = new HashMap<String, Object>();

	private ArrayList<Serializable> midFunctions = new ArrayList<Serializable>();

	private transient HttpServletRequest request = null;

	private transient HttpServletResponse response = null;

	/**
	 * Cache filled by getMidDynamicClsInstance; midDynamicClsDoc is the document it was built for.
	 */
	private transient HashMap<String, Object> midDynamicClsInstance = null;

	private transient BillDocument midDynamicClsDoc = null;

	/** A context made for one request is closed, connections included, when that request ends. */
	private boolean closeImmd = false;

	/**
	 * The Env is kept as given; with no request, request-bound calls return null or do nothing.
	 */
	public MBillContext(Env env) {
		this.env = env;
	}

	/**
	 * DSN和会话号取自请求带来的DSNSessionID(clientID|DSN|sessionID)
	 */
	public MBillContext(HttpServletRequest req, HttpServletResponse resp) {
		this.request = req;
		this.response = resp;
		// request and response are assigned before this call, which is handed this context.
		String DSNSessionID = ContextUtil.getDSNSessionID(this);
		this.env = SysDSN.createEnv(MAP_C_ENV.getDSN(DSNSessionID));
		// Session number and DSNSessionID are set only when the request carries one; otherwise the
		// Env has just the DSN.
		if (!StringUtil.isBlankOrStrNull(DSNSessionID)) {
			this.env.setSessionID(MAP_C_ENV.getSessionID(DSNSessionID));
			this.env.setDSNSessionID(DSNSessionID, true);
		}
	}

	@Override
	public Env getEnv() {
		return env;
	}

	@Override
	public void setEnv(Env env) {
		this.env = env;
	}

	/**
	 * 数据库管理对象，首次使用时按当前Env的DSN创建
	 */
	@Override
	public DBManager getDBM() {
		// The DSN is fixed at creation: a later setEnv does not move an existing DBManager, only
		// one made after close.
		if (dbm == null) {
			dbm = new DBManager(env);
		}
		return dbm;
	}

	@Override
	public BillMetaData getBillMetaData() throws Throwable {
		return MBillMetaData.getBillMetaData();
	}

	@Override
	public BillMetaLinkedTable getMetaTable(String tableKey) throws Throwable {
		// The table key is looked up in the metadata's MetaTables, and the linked table of that
		// entry is returned.
		return getBillMetaData().MetaTables.ItemNotNull(tableKey).getLinkedTable();
	}

	@Override
	public EnumDBType getEnumDBType() {
		return EnumDBType.parse(env.getDBType());
	}

	@Override
	public Integer getDBType() {
		return env.getDBType();
	}

	/**
	 * 其它连接随本上下文一起提交、回滚和关闭
	 */
	@Override
	public void addConn(Connection conn) {
		// Connections are kept in the order added and are not checked for duplicates.
		if (conns == null) {
			conns = new ArrayList<Connection>();
		}
		conns.add(conn);
	}

	@Override
	public void setAutoCommit(boolean autoCommit) throws Throwable {
		// Goes through getDBM, so it opens the DBManager if none exists yet.
		getDBM().setAutoCommit(autoCommit);
	}

	@Override
	public boolean isCloseImmd() {
		return closeImmd;
	}

	public void setCloseImmd(boolean closeImmd) {
		this.closeImmd = closeImmd;
	}

	@Override
	public void setFail() throws Throwable {
		// A DBManager that was never opened has nothing to roll back.
		if (dbm != null) {
			dbm.setFail();
		}
		if (conns != null) {
			for (Connection conn : conns) {
				// JDBC throws SQLException on rollback or commit of an auto-commit connection,
				// hence the check. A failure stops the loop and leaves later connections
				// untouched.
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
			}
		}
	}

	@Override
	public void setComplete() throws Throwable {
		// Same order as setFail: the DBManager first, then the extra connections in the order
		// added.
		if (dbm != null) {
			dbm.setComplete();
		}
		if (conns != null) {
			for (Connection conn : conns) {
				if (!conn.getAutoCommit()) {
					conn.commit();
				}
			}
		}
	}

	/**
	 * 关闭子上下文和连接，未提交的修改回滚
	 */
	@Override
	public void close() {
		// Sub-contexts close first. The fields are cleared, so a second close does nothing and a
		// later getDBM opens a fresh DBManager.
		if (subContext != null) {
			for (MBillContext sub : subContext) {
				sub.close();
			}
			subContext = null;
		}
		if (dbm != null) {
			dbm.close();
			dbm = null;
		}
		if (conns != null) {
			for (Connection conn : conns) {
				DBManager.rollbackAndClose(conn);
			}
			conns = null;
		}
	}

	@Override
	public void cleanState() throws Throwable {
		// Drops document, attribute, parameter and dynamic-class state but keeps the Env and the
		// open connections, so the transaction continues.
		billDoc = null;
		billDocArray = null;
		attributes.clear();
		parameters.clear();
		midDynamicClsInstance = null;
		midDynamicClsDoc = null;
	}

	@Override
	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	@Override
	public Object getParameter(String name) {
		// containsKey rather than a null check, so a parameter set to null hides the request's
		// value.
		if (parameters.containsKey(name)) {
			return parameters.get(name);
		}
		return request == null ? null : request.getParameter(name);
	}

	@Override
	public Object[] getParameterValues(String name) {
		if (parameters.containsKey(name)) {
			// A local value comes back as a single-element array, even if the request holds
			// several values.
			return new Object[] { parameters.get(name) };
		}
		return request == null ? null : request.getParameterValues(name);
	}

	@Override
	public Enumeration<?> getParameterNames() {
		// Local names come first, then the request's, each name once.
		LinkedHashSet<String> names = new LinkedHashSet<String>(parameters.keySet());
		if (request != null) {
			names.addAll(Collections.list(request.getParameterNames()));
		}
		return Collections.enumeration(names);
	}

	@Override
	public String getURLParams() {
		return request == null ? null : request.getQueryString();
	}

	@Override
	public String getURLParamString(String name, String def) {
		Object value = getParameter(name);
		return value == null ? def : value.toString();
	}

	/**
	 * 请求参数去掉ignored中的名称后重新拼成查询串
	 */
	@Override
	public String getURLParamsByIgnored(String[] ignored) {
		if (request == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Enumeration<String> names = request.getParameterNames();
		try {
			while (names.hasMoreElements()) {
				String name = names.nextElement();
				boolean skip = false;
				// Names are compared ignoring case.
				for (int i = 0; ignored != null && i < ignored.length; i++) {
					if (name.equalsIgnoreCase(ignored[i])) {
						skip = true;
					}
				}
				if (skip) {
					continue;
				}
				// A multi-valued parameter is repeated, as in a=1&a=2; names and values are
				// URL-encoded in UTF-8.
				for (String value : request.getParameterValues(name)) {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(name, "UTF-8")).append("=")
							.append(URLEncoder.encode(value, "UTF-8"));
				}
			}
		} catch (IOException e) {
			// UnsupportedEncodingException is an IOException; the result of dealEx is thrown as an
			// unchecked exception.
			throw BKException.dealEx(e);
		}
		return sb.toString();
	}

	@Override
	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	@Override
	public void removeAttribute(String name) {
		attributes.remove(name);
	}

	/**
	 * 本上下文的属性，没有时取请求的属性
	 */
	@Override
	public Object getAttribute(String name) {
		// Without a request, and for any name set here, the local map answers; a name never set
		// gives null.
		if (attributes.containsKey(name) || request == null) {
			return attributes.get(name);
		}
		return request.getAttribute(name);
	}

	/**
	 * 按文件名设置下载应答的类型；inline为false时作为附件下载
	 */
	@Override
	public void setFileHttpContentType(String fileName, boolean inline) {
		if (response == null) {
			return;
		}
		// The type is guessed from the file extension, with application/octet-stream when it is
		// unknown.
		String type = URLConnection.guessContentTypeFromName(fileName);
		response.setContentType(type == null ? "application/octet-stream" : type);
		try {
			// URLEncoder turns spaces into +, so "a b.pdf" is sent as a+b.pdf.
			response.setHeader("Content-Disposition",
					(inline ? "inline" : "attachment") + "; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	@Override
	public void setContentType(String type) {
		if (response != null) {
			response.setContentType(type);
		}
	}

	@Override
	public void setPageEncoding(String encoding) {
		if (response != null) {
			response.setCharacterEncoding(encoding);
		}
	}

	@Override
	public void setHeader(String name, String value) {
		if (response != null) {
			response.setHeader(name, value);
		}
	}

	@Override
	public void setDateHeader(String name, long date) {
		if (response != null) {
			response.setDateHeader(name, date);
		}
	}

	@Override
	public void setStatus(int status) throws Throwable {
		if (response != null) {
			response.setStatus(status);
		}
	}

	@Override
	public void forward(String path) throws Throwable {
		// Needs a request-made context; with no request this throws NullPointerException.
		request.getRequestDispatcher(path).forward(request, response);
	}

	@Override
	public void setCookie(String name, String value) {
		if (response != null) {
			Cookie cookie = new Cookie(name, value);
			// Path / makes the browser send the cookie for every path on the host.
			cookie.setPath("/");
			response.addCookie(cookie);
		}
	}

	@Override
	public String getCookie(String name) {
		// getCookies returns null when the request has no cookies.
		if (request == null || request.getCookies() == null) {
			return null;
		}
		for (Cookie cookie : request.getCookies()) {
			if (cookie.getName().equals(name)) {
				return cookie.getValue();
			}
		}
		return null;
	}

	@Override
	public int getServerPort() {
		return request == null ? 0 : request.getServerPort();
	}

	@Override
	public int getLocalPort() {
		return request == null ? 0 : request.getLocalPort();
	}

	@Override
	public String getServiceName() {
		return env.getService();
	}

	@Override
	public String getServerName() {
		return request == null ? null : request.getServerName();
	}

	@Override
	public String getServletPath() {
		return request == null ? null : request.getServletPath();
	}

	@Override
	public String getCharacterEncoding() {
		return request == null ? null : request.getCharacterEncoding();
	}

	@Override
	public boolean isCommitted() {
		return response != null && response.isCommitted();
	}

	@Override
	public String getRemoteHost() {
		return request == null ? null : request.getRemoteHost();
	}

	@Override
	public int getMaxInactiveInterval() {
		// getSession(false) never creates a session; with none the result is 0.
		return request == null || request.getSession(false) == null ? 0 : request.getSession(false).getMaxInactiveInterval();
	}

	@Override
	public String getRemoteAddr() {
		return request == null ? null : request.getRemoteAddr();
	}

	@Override
	public Writer getWriter() {
		try {
			// An IOException from the container is rethrown unchecked through dealEx.
			return response == null ? null : response.getWriter();
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	@Override
	public OutputStream getOutputStream() {
		try {
			return response == null ? null : response.getOutputStream();
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	@Override
	public InputStream getInputStream() {
		try {
			return request == null ? null : request.getInputStream();
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
	}

	@Override
	public Object getRequest() {
		return request;
	}

	@Override
	public Object getResponse() {
		return response;
	}

	/**
	 * Web应用名：请求的上下文路径(去掉前导/)，没有请求时为Env的服务名
	 */
	@Override
	public String getContextName() {
		if (request == null) {
			return env.getService();
		}
		String path = request.getContextPath();
		// A context path of /erp gives erp; the root application's empty path stays empty.
		return path.startsWith("/") ? path.substring(1) : path;
	}

	@Override
	public void write(byte[] data) throws Throwable {
		if (response == null) {
			throw new BKError(12345, "MBillContext.write", "当前上下文没有应答对象");
		}
		// The servlet API allows only one of getOutputStream and getWriter per response, so this
		// method and write(Object) cannot be mixed on one request.
		response.getOutputStream().write(data);
	}

	@Override
	public void write(Object data) throws Throwable {
		if (response == null) {
			throw new BKError(12345, "MBillContext.write", "当前上下文没有应答对象");
		}
		// The data is turned into text by VariantConvertor.toString before it is written.
		response.getWriter().write(VariantConvertor.toString(data));
	}

	@Override
	public BillDocumentArray getBillDocArray() {
		return billDocArray;
	}

	/**
	 * 返回原来的单据数组
	 */
	@Override
	public BillDocumentArray setBillDocArray(BillDocumentArray docArray) {
		// Returning the old array lets a caller swap in a temporary one and restore it afterwards.
		BillDocumentArray old = billDocArray;
		billDocArray = docArray;
		return old;
	}

	@Override
	public BillDocument getBillDoc() {
		return billDoc;
	}

	/**
	 * 返回原来的单据
	 */
	@Override
	public BillDocument setBillDoc(BillDocument doc) {
		BillDocument old = billDoc;
		billDoc = doc;
		return old;
	}

	private CommonExpContext createExpContext() {
		// With no current document, the expression context has no document to read.
		return billDoc == null ? new CommonExpContext() : new CommonExpContext(billDoc);
	}

	/**
	 * 对当前单据求值，求值期间本上下文为当前上下文
	 */
	@Override
	public Object evaluate(String exp, String des) throws Throwable {
		// The previous current context is restored in finally, so nested or failing evaluations
		// leave it as it was.
		IContext old = ContextUtil.get();
		ContextUtil.set(this);
		try {
			return createExpContext().evaluate(exp, des);
		} finally {
			ContextUtil.set(old);
		}
	}

	@Override
	public boolean evaluateBoolean(String exp, String des) throws Throwable {
		return VariantConvertor.toBool(evaluate(exp, des));
	}

	@Override
	@Deprecated
	public BKRowSet executeSQL(String sql) throws Throwable {
		return getDBM().getResultSet(sql);
	}

	/**
	 * 客户端的查询(core.BillMidLib.MBillContext_DBQuery)：check为真时按字典的数据权限过滤
	 */
	public BKRowSet DBQuery(String sql, boolean check) throws Throwable {
		return getDBM().getResultSet(check ? ItemUtil.convertDBRightsSQL(this, sql) : sql);
	}

	/**
	 * 客户端取号(core.BillMidLib.MBillContext_GetAutoID)：序列key的count个连续ID中的第一个
	 */
	public int GetAutoID(String key, int count) throws Throwable {
		// The IDs are taken on SysAutoNumber's own DBManager for this Env, not in this context's
		// transaction.
		return SysAutoNumber.requestID(env, key, count);
	}

	/**
	 * 客户端调用中间层二次开发方法(core.BillMidLib.MBillContext_CallMidMethod)：doc为引用传递的单据串
	 */
	public Object CallMidMethod(RefParameter<String> doc, String method, Object[] paras) throws Throwable {
		return MidInvokeDynamicMethod.callMethod(this, doc, method, paras);
	}

	/**
	 * 配置的第三方客户端jar包名(core.App.getDynamicThirdClientJarFiles)
	 */
	public static String[] getDynamicThirdClientJarNames(String configName) {
		return MidInvokeDynamicMethod.getDynamicThirdClientJarNames(configName);
	}

	@Override
	public BKRowSet getPrepareResultSet(String sql, Object[] args) throws Throwable {
		return getDBM().getPrepareResultSet(sql, args);
	}

	@Override
	public int executePrepareUpdate(String sql, Object[] args) throws Throwable {
		return getDBM().executePrepareUpdate(sql, args);
	}

	@Override
	public void registerMidFunction(Serializable function) {
		midFunctions.add(function);
	}

	/**
	 * 同一Env上的新上下文(独立事务)，随本上下文关闭
	 */
	@Override
	public IContext createSubContext() throws Throwable {
		// The sub-context gets the same Env object, so Env changes made through one are seen by
		// the other, while its DBManager and transaction are separate.
		MBillContext sub = new MBillContext(env);
		if (subContext == null) {
			subContext = new ArrayList<MBillContext>();
		}
		subContext.add(sub);
		return sub;
	}

	@Override
	public IExpEvaluate getMidExp() throws Throwable {
		// Each method forwards to this context and passes its second argument on as the
		// description; getDouble passes an empty description, and clear does nothing.
		return new IExpEvaluate() {
			public Object evaluate(String expression, String defVal) throws Throwable {
				return MBillContext.this.evaluate(expression, defVal);
			}

			public String evaluateString(String expression, String defVal) throws Throwable {
				return VariantConvertor.toString(MBillContext.this.evaluate(expression, defVal));
			}

			public boolean evaluateBoolean(String expression, String defVal) throws Throwable {
				return MBillContext.this.evaluateBoolean(expression, defVal);
			}

			public double getDouble(String expression) throws Throwable {
				return VariantConvertor.toDouble(MBillContext.this.evaluate(expression, ""));
			}

			public void clear() {
			}
		};
	}

	@Override
	public String T(String src) {
		// Without a translator the text comes back unchanged.
		ITranslator translator = ITranslator.getTranslate();
		return translator == null ? src : translator.T(src);
	}

	/**
	 * 中间层二次开发类的实例(类名 -> 实例)，当前单据不变时重复使用
	 */
	public HashMap<String, Object> getMidDynamicClsInstance() throws Throwable {
		// Documents are compared by identity, so a different document object rebuilds the
		// instances; cleanState clears the cache too.
		if (midDynamicClsInstance == null || midDynamicClsDoc != billDoc) {
			midDynamicClsInstance = new MidInvokeDynamicMethod(this).getMidDynamicClsInstance();
			midDynamicClsDoc = billDoc;
		}
		return midDynamicClsInstance;
	}
}
