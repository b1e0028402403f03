/*
 * Holds session settings as two parallel strings, msEnv with keys and msEnvValue with values, each
 * joined by DataConstant.STR_SEPARATOR so the i-th key matches the i-th value. getEnvValue splits
 * both and matches keys case-insensitively, and doSetEnvValue replaces an existing slot or appends
 * a new pair; typed getters and setters such as CorpID, RoleID and LangID sit on these two. When
 * global is 1, most user-specific setters return without writing. Separate state covers server and
 * service defaults, a role-membership cache and a seed counter for context IDs.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.exception.BKError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * this class is not thread safe!!!
 */
public class Env implements IEnv {
	private static final long serialVersionUID = 1L;
	protected String msEnv;
    protected String msEnvValue;
    /**
     * Object map used by the deprecated setVar, getVar and setDicKey and copied by deepClone.
     */
    private HashMap<String,Object> msVarMap;

	public Env() {
		this("", "");
    }

    /**
     * 1 marks a global environment; any other value counts as non-global.
     */
    private int global = 0;

    public void setGlobal(int global) {
        this.global = global;
    }

    public boolean isGlobal() {
        return global == 1;
    }

	public String getUserPassword() {
		return getEnvValue("_userPassword");
	}

	public void setUserPassword(String _userPassword) {
		if (isGlobal()) return;

		setEnvValue("_userPassword", _userPassword);
	}
    

    /**
     * Copies both encoded strings and refills this map with the other env's entries, sharing the
     * same value objects; global, server, service, the role cache and seed keep this instance's
     * values.
     */
    public void deepClone(Env env) {
		this.msEnv = env.msEnv;
		this.msEnvValue = env.msEnvValue;

		this.msVarMap.clear();
		for (Iterator iter = env.msVarMap.keySet().iterator(); iter.hasNext();) {
			String key = (String)iter.next();
			Object value = env.msVarMap.get(key);
			this.msVarMap.put(key, value);
		}
	}

	public Env(String env, String envValue) {
		msEnv = env;
		msEnvValue = envValue;
		msVarMap = new HashMap();
    }

	@Deprecated
    public void setDicKey(String sKey) {
		msVarMap.put("sKey", sKey);
    }

	@Deprecated
	public Object setVar(String key, Object value) {
		return msVarMap.put(key, value);
	}

	@Deprecated
	public Object getVar(String key) {
		return msVarMap.get(key);
	}

	public String getEnv() {
		return msEnv;
	}

	public void setEnv(String env, String envValue) {
		msEnv = env;
		msEnvValue = envValue;
	}

	public String getEnvValue() {
		return msEnvValue;
	}

	/**
	 * Always writes through doSetEnvValue; for the listed identity keys it first calls
	 * DebugUtil.asert when there is no context or the context's INITENV attribute is not
	 * Boolean.TRUE.
	 */
	public void setEnvValue(String envKey, String envValue) {
		IContext context = ContextUtil.get();
		// "CorpID","CorpName","RoleID","RoleName","OperatorID","UserCode","UserName","RoleList",
		// "DSNDescription"
		if (("CorpID".equalsIgnoreCase(envKey) || "CorpName".equalsIgnoreCase(envKey)
				|| "RoleID".equalsIgnoreCase(envKey)
				|| "RoleName".equalsIgnoreCase(envKey)
				|| "OperatorID".equalsIgnoreCase(envKey)
				|| "UserCode".equalsIgnoreCase(envKey)
				|| "UserName".equalsIgnoreCase(envKey)
				|| "RoleList".equalsIgnoreCase(envKey) || "DSNDescription".equalsIgnoreCase(envKey)
				)
				&& (context == null || !(context != null && context.getAttribute("INITENV") == Boolean.TRUE))) {
			DebugUtil.asert(true);
		}
		doSetEnvValue(envKey, envValue);
	}

	protected void doSetEnvValue(String envKey, String envValue) {
		if (envKey.equalsIgnoreCase("DSN") && envValue == null) {
        	DebugUtil.error("这个地方的dsn不应该为null",
        			new RuntimeException("dsn is null"));
        }
		//strip the "DSN=" prefix
		if (envKey.equalsIgnoreCase("DSN") && envValue.startsWith("DSN=")) {
			envValue = envValue.substring("DSN=".length());
		}


		//loop for replace exist value 更新旧值
		String[] asEnvKey = StringUtil.splitHasNVL(msEnv, DataConstant.STR_SEPARATOR);
		// Both strings are split the same way so index i lines up across them; the first
		// case-insensitive key match wins and the value string is rebuilt.
		String[] asEnvValue = StringUtil.splitHasNVL(msEnvValue, DataConstant.STR_SEPARATOR);
		for (int i = 0; i < asEnvKey.length; i++) {
			if (asEnvKey[i].equalsIgnoreCase(envKey)) {
				asEnvValue[i] = envValue;
				msEnvValue = StringUtil.join(asEnvValue, DataConstant.STR_SEPARATOR);
				return;
			}
		}

		//not exist envKey, insert it 插入新值
		if (msEnv.length() == 0) {
			// An empty store takes the first pair without a leading separator; e.g. adding LangID
			// then SessionID gives msEnv "LangID", then "LangID" plus separator plus "SessionID".
			msEnv += envKey;
			msEnvValue += envValue;
		} else {
			msEnv += DataConstant.STR_SEPARATOR + envKey;
			msEnvValue += DataConstant.STR_SEPARATOR + envValue;
		}
	}

    /**
     * An absent key yields the empty string, not null, so callers test length.
     */
    public String getEnvValue(String envKey) {
		String[] asEnv = StringUtil.splitHasNVL(msEnv, DataConstant.STR_SEPARATOR);
		String[] asEnvValue = StringUtil.splitHasNVL(msEnvValue, DataConstant.STR_SEPARATOR);

		for (int i = 0; i < asEnv.length; i++) {
			if (asEnv[i].equalsIgnoreCase(envKey)) {
				return asEnvValue[i];
			}
		}

		return "";
	}

	public void setEnvValue(String env, Integer envValue) {
		setEnvValue(env, String.valueOf(envValue));
	}

	/**
	 * Empty values and unparseable text both yield defaultValue, and parse failures are logged;
	 * e.g. "abc" with default 5 logs and returns 5.
	 */
	public Integer getIntEnvValue(String env, int defaultValue) {
		String s = getEnvValue(env);
		if (s.length() == 0) {
			return defaultValue;
		}

		Integer i;
		try {
			i = VarUtil.toInt(s);
		} catch (Throwable e) {
			DebugUtil.error(e);
			i = defaultValue;
		}
		return i;
	}

	public Integer getIntEnvValue(String env) {
		return getIntEnvValue(env, 0);
	}

	public void setUserCode(String userCode) {
		if (isGlobal()) return;

		setEnvValue("UserCode", userCode);
	}

	public void setUserName(String userName) {
		if (isGlobal()) return; // 如果是全局DS则不设置UserName

		setEnvValue("UserName", userName);
	}

	public String getUserCode() {
		return getEnvValue("UserCode");
	}

	public String getUserName() {
		return getEnvValue("UserName");
	}

    public void setDSN(String dsn) {
    	setEnvValue("DSN", dsn);
    }


    @Override
    public String getDSN() {
    	return getDSNWithNoPrefix();
    }

	/**
	 * @return 去掉"DSN="后的值
	 */
	public String getDSNWithNoPrefix() {
		String result = getEnvValue("DSN");
		if (result.startsWith("DSN=")) result = result.substring("DSN=".length());
		return result;
    }

	public void setDSNDescription(String des) {
		setEnvValue("DSNDescription", des);
	}

	public String getDSNDescription() {
		return getEnvValue("DSNDescription");
	}

	/**
	 * Corp and cluster IDs share the CorpID key, so setting either overwrites the other.
	 */
	public void setCorpID(int corpID) {
		setClusterID(corpID);
	}

	public void setClusterID(int clusterID) {
		if (isGlobal()) return;

		setEnvValue("CorpID", clusterID);
	}

	@Override
	public int getCorpID() {
		return getClusterID();
	}

	@Override
	public int getClusterID() {
		return getIntEnvValue("CorpID");
	}
	
	public String getCorpName() {
		return getEnvValue("CorpName");
	}

	public void setCorpName(String corpName) {
		if (isGlobal()) return;

		setEnvValue("CorpName", corpName);
	}

	public void setDBType(Integer dbType) {
		setEnvValue("DBType", dbType);
	}

	@Override
	public int getDBType() {
		// -1 comes back when DBType is unset or unparseable.
		return getIntEnvValue("DBType", -1);
	}

	/**
	 * Process-wide defaults used when an instance's own server or service is blank or null; the
	 * static setters change them for every Env.
	 */
	private static String S_SERVER = "127.0.0.1:8089";
	private static String S_SERVICE = "yigo";
	private String server;
	private String service;

	public String getServer() {
		if (!StringUtil.isBlankOrNull(server)) {
			return server;
		}
		return S_SERVER;
	}

	public String getService() {
		if (!StringUtil.isBlankOrNull(service)) {
			return service;
		}
		return S_SERVICE;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setService(String service) {
		this.service = service;
	}

	public static void setGServer(String server) {
		S_SERVER = server;
	}

	public static String getGServer() {
		return S_SERVER;
	}

	public static void setGService(String service) {
		S_SERVICE = service;
	}

	public static String getGService() {
		return S_SERVICE;
	}

	/**
	 * RoleID is written before the list check, so the exception for a role missing from a
	 * non-empty list comes after RoleID is stored. Matching wraps both sides in commas: list
	 * "1,12" becomes ",1,12,", where ",2," is absent but ",12," is found. An empty list becomes
	 * just this role.
	 */
	public void setRoleID(Integer roleID) {
		if (isGlobal()) return;

		setEnvValue("RoleID", roleID);
		// the current role must be part of the role list
		String roleList = getRoleList();
		if (roleList == null || roleList.isEmpty()) {
			setRoleList(new Integer[] { roleID });
		} else {
			String sRole = "," + roleList + ",";
			if (sRole.indexOf("," + roleID + ",") < 0) {
				throw new RuntimeException("运行错误,所有角色" + roleList + "中没有当前角色" + roleID);
			}
		}
	}

	@Override
	public int getRoleID() {
		return getIntEnvValue("RoleID");
	}

	/**
	 * Stores the roles comma-joined and replaces the cache with an empty set so containtsRole
	 * rebuilds it from the new list.
	 */
	public void setRoleList(Integer[] vRole) {
		if (isGlobal()) return;

		String roleList = StringUtil.toString(vRole, ",");
		setEnvValue("RoleList", roleList);
		mapRole = new HashSet<Integer>();
	}

	private HashSet<Integer> mapRole = new HashSet<Integer>();

	/**
	 * Reparses RoleList into mapRole when the set's size differs from the entry count, then
	 * answers from the set; with an empty list the current set is consulted as is, and a
	 * non-numeric entry makes Integer.parseInt throw.
	 */
	public boolean containtsRole(int roleID) {
		String roleList = getRoleList();
		String[] vRole = null;
		if (roleList != null && roleList.isEmpty() == false) {
			vRole = roleList.split(",");
		}

		if (vRole != null && mapRole.size() != vRole.length) {
			mapRole.clear();
			for (int i = 0; i < vRole.length; i++) {
				mapRole.add(Integer.parseInt(vRole[i]));
			}
		}
		return mapRole.contains(roleID);
	}

	public String getRoleList() {
		return getEnvValue("RoleList");
	}

	public void setRoleName(String roleName) {
		if (isGlobal()) return;

		setEnvValue("RoleName", roleName);
	}

	public String getRoleName() {
		return getEnvValue("RoleName");
	}

	/**
	 * An unset, unparseable or zero LangID falls back to DataConstant.DEFAULT_LANGID.
	 */
	public Integer getLangID() {
		Integer langID = getIntEnvValue("LangID");
		if (langID == 0) {
			langID = DataConstant.DEFAULT_LANGID;
		}
		return langID;
	}

	public void setLangID(Integer langID) {
		if (isGlobal()) return;

		setEnvValue("LangID", langID);
	}

	public int getSessionID() {
		return getIntEnvValue("SessionID");
	}

	public void setSessionID(int sessionID) {
		if (isGlobal()) return;

		setEnvValue("SessionID", sessionID);
	}

	@Override
	public int getOperatorID() {
		return getIntEnvValue("OperatorID");
	}

	public void setOperatorID(int operatorID) {
		if (isGlobal()) return;

		setEnvValue("OperatorID", operatorID);
	}

	public EnumDBType getEnumDBType() {
		return EnumDBType.parse(getDBType());
	}

    public void setPWDType(Integer pwdtype) {
		if (isGlobal()) return;

        setEnvValue("pwdtype", pwdtype);
    }

    public int getPWDType() {
        return getIntEnvValue("pwdtype");
    }

    /**
     * Takes the code from a BKError cause first, otherwise from the throwable itself; other
     * throwables leave ErrNumer unchanged.
     */
    public void dealErrNumber(Throwable ce) {
		if (ce.getCause() != null && ce.getCause() instanceof BKError) {
			BKError err = (BKError) ce.getCause();
			setEnvValue("ErrNumer", Integer.valueOf(err.getErrCode()));
		} else if (ce instanceof BKError) {
			BKError err = (BKError) ce;
			setEnvValue("ErrNumer", Integer.valueOf(err.getErrCode()));
		}
	}

    @Override
    public String toString() {
		String[] asEnv = StringUtil.splitHasNVL(msEnv, DataConstant.STR_SEPARATOR);
		String[] asEnvValue = StringUtil.splitHasNVL(msEnvValue, DataConstant.STR_SEPARATOR);
		// When the split yields no keys the result is the empty string rather than "{}".
		if (asEnv.length == 0) return "";
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		for (int i = 0; i < asEnv.length; i++) {
			sb.append(asEnv[i]);
			sb.append("=");
			sb.append(asEnvValue[i]);
			if (i + 1 != asEnv.length) sb.append(",");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Counts context-ID handouts since the last set or clear; a nonzero seed makes createContextID
	 * append a suffix.
	 */
	private byte seed = 0;
	public void clearContextID() {
		setEnvValue("ContextID", "");
		seed = 0;
	}

	public void setContextID(String contextID) {
		if (isGlobal()) return;

		IContext context = ContextUtil.get();
		if (context != null) {
			context.setAttribute("ContextID", contextID);
		}
		setEnvValue("ContextID", contextID);
		seed = 0;
	}

	/**
	 * With create false and a non-empty ContextID on the current context, that ID is returned
	 * unchanged and seed still advances; otherwise createContextID decides.
	 */
	public String getContextID(boolean create) {
		if (!create) {
			IContext context = ContextUtil.get();
			if (context != null) {
				String contextID = (String) context.getAttribute("ContextID");
				if (!StringUtil.isEmpty(contextID)) {
					seed++;
					return contextID;
				}
			}
		}

		return createContextID();
	}

	/**
	 * The ID comes from the context attribute, falling back to the stored ContextID; without a
	 * context it stays null. The first call after set or clear returns it unchanged, later calls
	 * append the seed, e.g. "abc" with seed 2 becomes "abc$2$" and is saved back on the context.
	 */
	public String createContextID() {
		String contextID = null;
		IContext context = ContextUtil.get();
		if (context != null) {
			contextID = (String) context.getAttribute("ContextID");
			if (StringUtil.isEmpty(contextID)) {
				contextID = getEnvValue("ContextID");
			}
		}

		if (seed > 0) {
			DebugUtil.error("ContextID获取异常");
			contextID += "$" + seed + "$";

			IContext context1 = ContextUtil.get();
			if (context1 != null) {
				context1.setAttribute("ContextID", contextID);
			}

		}

		seed++;
		return contextID;
	}

	public void setDSNSessionID(String DSNSessionID, boolean isWebInMid) {
		if (isGlobal()) return;

		setEnvValue("DSNSessionID", DSNSessionID);
	}
	
	public String getDSNSessionID() {
		return getEnvValue("DSNSessionID");
	}
	
	/**
	 * Looks the client ID up through MAP_C_ENV using the stored DSN session ID.
	 */
	public String getClientID() {
		return MAP_C_ENV.getClientID(this.getDSNSessionID(), false);
	}
	
	/**
	 * Builds a new DSN session ID from the client ID, the prefix-free DSN and the session ID, then
	 * stores it through setDSNSessionID.
	 */
	public void resetClientID(String clientID) {
		if (isGlobal()) return;
		String SID = MAP_C_ENV.createDSNSessionID(clientID, this.getDSNWithNoPrefix(), this.getSessionID());
		this.setDSNSessionID(SID, true);
	}
}
