package com.vellelia.myerp.common;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.BillMetaTableCollection;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.IDispatch;
import com.vellelia.myerp.common.intf.IStub;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;

import java.io.File;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Static bridge to the host. The host installs its IStub in stub (MidContextFactory,
 * AbstractCloudConsumer) and the lookups below pass through to it. Without a stub the lookups give
 * null, except the metadata ones, which use the BillMetaData loaded in this process.
 */
public class ContextUtil {

	public static IStub stub = null;

	private static final ThreadLocal<IContext> CONTEXT = new ThreadLocal<IContext>();

	/**
	 * Name of the cookie, request parameter and request attribute that carry the
	 * "clientID|DSN|sessionID" string of a web client.
	 */
	private static final String DSN_SESSION_ID = "DSNSessionID";

	/**
	 * Folder of the metadata cache files when no stub supplies one.
	 */
	private static final String CACHE_DIR = "myerp-bmcache";

	public static IStub getStub() {
		return stub;
	}

	/**
	 * The context bound to this thread by set, or else the stub's context.
	 */
	public static IContext getContext() throws Throwable {
		IContext ctx = CONTEXT.get();
		if (ctx != null) {
			return ctx;
		}
		return stub == null ? null : stub.getContext();
	}

	/**
	 * The context bound to this thread, or null.
	 */
	public static IContext get() {
		return CONTEXT.get();
	}

	/**
	 * Binds the context to this thread; null unbinds.
	 */
	public static void set(IContext ctx) {
		if (ctx == null) {
			CONTEXT.remove();
		} else {
			CONTEXT.set(ctx);
		}
	}

	public static IDispatch getDispatch() throws Throwable {
		return stub == null ? null : stub.getDispatch();
	}

	public static IContext getRequestContext(Env env) throws Throwable {
		return stub == null ? null : stub.getRequestContext(env);
	}

	/**
	 * MD5 of a configuration file's current content; blank means there is no cache (always so
	 * without a stub).
	 */
	public static String getCacheMD5(String file) throws Throwable {
		return stub == null ? null : stub.getCacheMD5(file);
	}

	public static String getCacheMD5(String configName, String file) throws Throwable {
		return stub == null ? null : stub.getCacheMD5(configName, file);
	}

	/**
	 * The local file of a cached, serialized metadata object. Without a stub the file lies in the
	 * folder myerp-bmcache of the temporary directory.
	 */
	public static File getBMCacheFile(String name) throws Throwable {
		if (stub != null) {
			return stub.getBMCacheFile(name);
		}
		File dir = new File(System.getProperty("java.io.tmpdir"), CACHE_DIR);
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * The stub's metadata root, or without a stub the one loaded in this process
	 * (BillMetaData.getInstanceNoCheck, which throws when none is loaded).
	 */
	public static BillMetaData getBillMetaData() throws Throwable {
		if (stub != null) {
			return stub.getBillMetaData();
		}
		return BillMetaData.getInstanceNoCheck();
	}

	/**
	 * The loaded definition of a bill; an unknown key throws.
	 */
	public static BillMetaLinkedTable getMetaTable(String billKey) throws Throwable {
		return getBillMetaData().MetaTables.ItemNotNull(billKey).getLinkedTable();
	}

	/**
	 * Loads the definition of the bill into the table held by ref, or lets the stub do it (the stub
	 * may put another table in ref). Without a stub the file is the bill's
	 * BillMetaTable.getLinkedTableFile(), read through the resolver; the bill is found in the
	 * collection that is the table's parent.
	 */
	public static void loadLinkedTable(Ref<BillMetaLinkedTable> ref, String billKey, IFileResolver resolver)
			throws Throwable {
		if (stub != null) {
			stub.loadLinkedTable(ref, billKey, resolver);
			return;
		}
		BillMetaLinkedTable linkedTable = ref.getValue();
		BillMetaTable metaTable = ((BillMetaTableCollection) linkedTable.getParentItem()).ItemNotNull(billKey);
		linkedTable.load(resolver, metaTable.getLinkedTableFile());
	}

	/**
	 * True when the request comes from a mobile browser (its User-Agent names one).
	 */
	public static boolean isMobile(IContext ctx) {
		if (ctx == null || !(ctx.getRequest() instanceof HttpServletRequest)) {
			return false;
		}
		String agent = ((HttpServletRequest) ctx.getRequest()).getHeader("User-Agent");
		if (agent == null) {
			return false;
		}
		agent = agent.toLowerCase();
		return agent.contains("mobile") || agent.contains("android") || agent.contains("iphone")
				|| agent.contains("ipad");
	}

	/**
	 * True when the client of the request has logged in: its DSN session string carries a session
	 * id above 0 and the server holds the Env of that session.
	 */
	public static boolean isDoLogin(IContext ctx) {
		String sid = getDSNSessionID(ctx);
		return MAP_C_ENV.getSessionID(sid) > 0 && VariableFacade.existsEnv(sid);
	}

	/**
	 * The "clientID|DSN|sessionID" string of the request: the request attribute set by
	 * setDSNSessionID, else the request parameter, else the cookie. Null when there is none.
	 */
	public static String getDSNSessionID(IContext ctx) {
		if (ctx == null) {
			return null;
		}
		Object value = ctx.getAttribute(DSN_SESSION_ID);
		if (StringUtil.isBlankOrNull(value)) {
			value = ctx.getParameter(DSN_SESSION_ID);
		}
		if (StringUtil.isBlankOrNull(value)) {
			value = ctx.getCookie(DSN_SESSION_ID);
		}
		return StringUtil.isBlankOrNull(value) ? null : value.toString();
	}

	/**
	 * Sends the string to the client as a cookie of the web application and sets it on the current
	 * request.
	 */
	public static void setDSNSessionID(HttpServletRequest req, HttpServletResponse resp, String id) {
		req.setAttribute(DSN_SESSION_ID, id);
		Cookie cookie = new Cookie(DSN_SESSION_ID, id);
		String path = req.getContextPath();
		cookie.setPath(path == null || path.length() == 0 ? "/" : path);
		resp.addCookie(cookie);
	}
}
