/*
 * Central static access to server settings: builds Env objects for a data source name (DSN),
 * composes and parses the pipe-delimited DSN session ID of client ID, DSN and session number, and
 * reads data-source names, database types and per-DSN connection settings from cloud or local
 * properties through SharedBundle. The default-DSN and database-type lookups pair comma-separated
 * lists by position, so server.dsn.name, server.dsn.default and server.dsn.dbtype must list their
 * entries in the same order. It also lazily holds one shared ILoginCenter and forwards the
 * deprecated session helpers to ContextUtil.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.ILoginCenter;
import com.vellelia.myerp.exception.BKError;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MAP_C_ENV {

	/**
	 * Volatile so that a thread which skips the lock in getLoginCenter still sees a fully built
	 * instance.
	 */
	private static volatile ILoginCenter loginCenter = null;
	
	/**
	 * Double-checked locking: only callers that see null take the lock on ILoginCenter.class, and
	 * the inner null check keeps Factories.createLoginCenter to one run even when several threads
	 * saw null at once.
	 */
	public static final ILoginCenter getLoginCenter(){
		if (loginCenter == null) {
			synchronized (ILoginCenter.class) {
				if (loginCenter == null) {
					loginCenter = Factories.createLoginCenter(null);
				}
			}
		}
		return loginCenter;
	}
	
	
	/**
	 * The four deprecated methods only forward to the ContextUtil methods of the same name.
	 */
	@Deprecated
	public static boolean isMobile(IContext context) {
		return ContextUtil.isMobile(context);
	}
	
	@Deprecated
	public static boolean isDoLogin(IContext context) {
		return ContextUtil.isDoLogin(context);
	}

	@Deprecated
	public static String getDSNSessionID(IContext context) {
		return ContextUtil.getDSNSessionID(context);
	}

	@Deprecated
	public static void setDSNSessionID(HttpServletRequest req, HttpServletResponse res, String DSNSessionID) {
		ContextUtil.setDSNSessionID(req, res, DSNSessionID);
	}

	/**
	 * Takes the database type from the caller, whereas the one-argument overload looks it up. Any
	 * failure, including a NullPointerException on a null DSN, is rethrown as BKError with the DSN
	 * in the message.
	 */
	public static Env createEnv(String DSN, int dbType) {
		try {
			// Drops everything up to and including the first '=', so "DSN=erp1" becomes "erp1"; a
			// string that starts with '=' is left unchanged because indexOf then returns 0.
			if (DSN.indexOf("=") > 0) {
				DSN = DSN.substring(DSN.indexOf("=") + 1);
			}
			Env env = new DevEnv();
			// A blank DSN still yields an Env, with only the language ID set.
			if (!StringUtil.isBlankOrStrNull(DSN)) {
				env.setDBType(dbType);
				env.setDSN(DSN);
				env.setDSNDescription(DSN);
			}
			env.setLangID(2052);
			return env;
		} catch (Throwable e) {
			throw new BKError(12345, e.toString(), "配置错误,DSN=" + DSN);
		}
	}

	public static Env createEnv(String DSN) {
		try {
			if (DSN.indexOf("=") > 0) {
				DSN = DSN.substring(DSN.indexOf("=") + 1);
			}
			Env env = new DevEnv();
			if (!StringUtil.isBlankOrStrNull(DSN)) {
				// Reads the type from cloud properties; a DSN that cannot be paired with a type
				// ends in a BKError, which the catch below logs and wraps again.
				int dbType = MAP_C_ENV.getDBTypeByDSN(DSN);

				env.setDBType(dbType);
				env.setDSN(DSN);
				env.setDSNDescription(DSN);
			}
			env.setLangID(2052);
			return env;
		} catch (Throwable e) {
			DebugUtil.error(e);
			throw new BKError(12345, e.toString(), "配置错误,DSN=" + DSN);
		}
	}

	/**
	 * Builds "clientID|DSN|sessionID", reusing the client ID of an existing session string or
	 * generating a new one. For example, ("c1|old|3", "erp1", 7) gives "c1|erp1|7".
	 */
	public static String createDSNSessionID(String DSNSessionID, String DSN, int sessionID) {
		return getClientID(DSNSessionID, true) + "|" + DSN + "|" + sessionID;
	}

	/**
	 * Returns the text before the first '|'; with autoCreate set, an empty, "0" or "NVL" (any
	 * case) client ID is replaced by a random UUID.
	 */
	static String getClientID(String DSNSessionID, boolean autoCreate) {
		String clientID = "";
		if (!StringUtil.isBlankOrStrNull(DSNSessionID)) {
			// The -1 limit keeps trailing empty fields, so "c1||" still splits into three parts.
			String[] arr = DSNSessionID.split("\\|", -1);
			if (arr.length > 0) {
				clientID = arr[0];
			} else {
				clientID = DSNSessionID;
			}
		}

		if(autoCreate && ("NVL".equalsIgnoreCase(clientID) || "0".equalsIgnoreCase(clientID) || "".equalsIgnoreCase(clientID) || clientID == null)) {
			clientID = UUID.randomUUID().toString();
		}
		return clientID;
	}
	/**
	 * Returns the second '|' field, so "c1|erp1|5" gives "erp1". A null string, a missing field or
	 * an empty field falls back to getDefaultDSN, which throws when no default is configured.
	 */
	public static String getDSN(String DSNSessionID) {
		if (DSNSessionID == null) {
			return getDefaultDSN();
		}
		String[] arr = DSNSessionID.split("\\|", -1);
		if (arr.length > 1 && (arr[1].length() > 0)) {
			return arr[1];
		}
		return getDefaultDSN();
	}
	
	
	/**
	 * Returns the trimmed third field as an int, or 0 for null or for fewer than three fields; a
	 * non-numeric field throws NumberFormatException.
	 */
	public static int getSessionID(String DSNSessionID) {
		if (DSNSessionID == null) {
			return 0;
		}
		String[] arr = DSNSessionID.split("\\|", -1);
		if (arr.length > 2) {
			return Integer.parseInt(arr[2].trim());
		}
		return 0;
	}
	
	public static final String getCloudProperty(String key, boolean throwEx) {
		return SharedBundle.getProperties(key, throwEx);
	}
	
	public static final String getLocalProperty(String key, boolean throwEx) {
		return SharedBundle.getLocalProperties(key, throwEx);
	}
	
	/**
	 * isCloud selects SharedBundle's cloud or local lookup; throwEx is passed through unchanged.
	 */
	public static final String getProperty(String key, boolean throwEx, boolean isCloud) {
		if (isCloud) {
			return getCloudProperty(key, throwEx);
		} else {
			return getLocalProperty(key, throwEx);
		}
	}


	/* 数据源 */
	public static String getAllDSN() {
		// Returns the raw comma-separated name list, and does not throw when the key is absent.
		return getCloudProperty("server.dsn.name", false);
	}

	/**
	 * Scans server.dsn.default for the first "y" or "1" (any case) and returns the DSN at the same
	 * position. For example, names "a,b,c" with defaults "n,Y,n" give "b". BKError is thrown when
	 * no entry is marked or when the name list is shorter than that position.
	 */
	public static String getDefaultDSN() {
		String dsn = getCloudProperty("server.dsn.name", true);
		String def = getCloudProperty("server.dsn.default", true);
		String[] dsns = StringUtil.split(dsn, ",");
		String[] defs = StringUtil.split(def, ",");
		int d = 0;
		for(String ds : defs) {
			if ("y".equalsIgnoreCase(ds) || "1".equalsIgnoreCase(ds)) {
				break;
			} else {
				d++;
			}
		}
		
		if (d >= defs.length || d >= dsns.length) {
			throw new BKError(12345, "MAP_C_ENV.getDefaultDSN", "DSN丢失");
		}
		
		return dsns[d];
	}
	
	/**
	 * 取本文件默认值，不取云的
	 */
	public static String getLocalDefaultDSN() {
		// Applies the same positional rule as getDefaultDSN, but reads only local properties.
		String dsn = getLocalProperty("server.dsn.name", true);
		String def = getLocalProperty("server.dsn.default", true);
		String[] dsns = StringUtil.split(dsn, ",");
		String[] defs = StringUtil.split(def, ",");
		int d = 0;
		for(String ds : defs) {
			if ("y".equalsIgnoreCase(ds) || "1".equalsIgnoreCase(ds)) {
				break;
			} else {
				d++;
			}
		}
		
		if (d >= defs.length || d >= dsns.length) {
			throw new BKError(12345, "MAP_C_ENV.getLocalDefaultDSN", "DSN丢失");
		}
		
		return dsns[d];
	}
	
	/**
	 * 取本文件默认值，不取云的
	 */
	public static int getLocalDBTypeByDSN(String DSN) {
		// Pairs names with types the same way as getDBTypeByDSN, but reads local properties and
		// converts with VarUtil.toInt.
		String dsns = getLocalProperty("server.dsn.name", true);
		String dbtype = getLocalProperty("server.dsn.dbtype", true);
		
		String[] dbtypes = StringUtil.split(dbtype, ",");
		String[] dsnarr = StringUtil.split(dsns, ",");
		int d = 0;
		for(String dsn : dsnarr) {
			if (dsn.equalsIgnoreCase(DSN)) {
				break;
			}
			d++;
		}
		if (d >= dbtypes.length) {
			throw new BKError(12345, "MAP_C_ENV.getLocalDBTypeByDSN", "DBType(DSN)丢失");
		}
		
		return VarUtil.toInt(dbtypes[d]);
	}
	
	/**
	 * d becomes the position of the first name equal to DSN ignoring case, or the length of the
	 * name list when none matches; the type at that position is returned, and BKError is thrown
	 * when d lies past the type list. For example, names "a,b" and types "1,2" give 2 for "B".
	 */
	public static int getDBTypeByDSN(String DSN) {
		String dbtype = getCloudProperty("server.dsn.dbtype", true);
		String dsns = getCloudProperty("server.dsn.name", true);
		
		String[] dbtypes = StringUtil.split(dbtype, ",");
		String[] dsnarr = StringUtil.split(dsns, ",");
		int d = 0;
		for(String dsn : dsnarr) {
			if (dsn.equalsIgnoreCase(DSN)) {
				break;
			}
			d++;
		}
		if (d >= dbtypes.length) {
			throw new BKError(12345, "MAP_C_ENV.getDBTypeByDSN", "DBType(DSN)丢失");
		}
		
		// Parsing through Double accepts values such as "2.0" and truncates them to an int.
		return Double.valueOf(dbtypes[d]).intValue();
	}
	
	/**
	 * Uses the same marker scan as getDefaultDSN, but returns the database type of the default DSN
	 * instead of its name.
	 */
	public static int getDefaultDBType() {
		String dbtype = getCloudProperty("server.dsn.dbtype", true);
		String def = getCloudProperty("server.dsn.default", true);
		String[] dbtypes = StringUtil.split(dbtype, ",");
		String[] defs = StringUtil.split(def, ",");
		int d = 0;
		for(String ds : defs) {
			if ("y".equalsIgnoreCase(ds) || "1".equalsIgnoreCase(ds)) {
				break;
			} else {
				d++;
			}
		}
		
		if (d >= defs.length || d >= dbtypes.length) {
			throw new BKError(12345, "MAP_C_ENV.getDefaultDBType", "DBType丢失");
		}
		
		return Double.valueOf(dbtypes[d]).intValue();
	}
	
	/* 连接方式 conntype */
	public static String getConnTypeByDSN(String DSN) {
		// Each connection getter reads the required key "server.db.<DSN>.<setting>" from cloud
		// properties; only conntype is trimmed.
		return getCloudProperty("server.db." + DSN + ".conntype", true).trim();
	}
	
	public static String getConnURLByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".url", true);
	}
	
	public static String getConnUserByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".user", true);
	}
	
	public static String getConnPassByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".pass", true);
	}
	
	public static String getConnDriverByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".driver", true);
	}
	
	public static String getConnExtByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".extconfig", true);
	}
	
	public static String getConnJNDIByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".jndi", true);
	}
	
	public static String getDataStoreHelperByDSN(String DSN) {
		return getCloudProperty("server.db." + DSN + ".datastorehelper", true);
	}

	/**
	 * These guest values are public and not final, so any caller can reassign them at runtime.
	 */
	public static int GUEST_COPRID = -999;
	public static int GUEST_OPERATORID = -999;
	public static int GUEST_ROLEID = -999;

	public static String GUEST_OPERATOR_CODE = "";
	public static String GUEST_ROLE_CODE = "";
	public static String GUEST_USERCODE = "";

	public static boolean USE_GP_CORPORATION = true;
	
}
