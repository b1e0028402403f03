/*
 * Keeps per-session state in two static maps: variables grouped by the Env's DSN session id, and
 * Env objects keyed by SID string. Variable calls go through VAR_CACHE, the manager
 * Factories.createVarManager returns for a DefaultVarCache. Env calls lock envMap directly. Both
 * maps are VariableMaps, whose entries count as expired one hour after the time stored for them in
 * sessions. Closing expired entries is skipped while DataConstant.STARTWITHAPP is set.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IVarCacheManager;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class VariableFacade {
	/***************signs to use DS******************/
	private final static IVarCacheManager VAR_CACHE = Factories.createVarManager(new DefaultVarCache());

	static class VariableMap<K,V> extends SessionMap{
		private static final long serialVersionUID = 1L;
		/**
		 * One hour in milliseconds: 3600 * 1000 = 3,600,000.
		 */
		private long overTime = 3600 * 1000l;  

		@Override
		protected boolean isOverTime(String key) {
			// sessions holds a millisecond timestamp per key; a key stamped at t is over time once
			// now exceeds t + 3,600,000.
			if (System.currentTimeMillis() - sessions.get(key) > overTime) {
				return true;
			}
			return false;
		}
		
		@Override
		protected void closeOvertime() {
			try {
				if (!DataConstant.STARTWITHAPP) { //随应用启动时不关闭超时会话
					super.closeOvertime();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				DebugUtil.debug(e);
			}
		}
		
		
	}
	
	static class DefaultVarCache implements IVarCacheManager {
		private static Map<String,HashMapKeyIgnoreCase<Object>> varMap = new VariableMap<String,HashMapKeyIgnoreCase<Object>>();
			
		private static HashMapKeyIgnoreCase<Object> getVariableMap(Env env) {
			// The key is the session id as text, e.g. 42 becomes "42".
			String sKey = new StringBuilder().append("").append(env.getDSNSessionID()).toString();
			// Double-checked creation: the unlocked check skips the lock once a map exists, and
			// the locked check stops two threads from each putting a new map for the same key.
			if (!varMap.containsKey(sKey)) {
				synchronized (varMap) {
					if (!varMap.containsKey(sKey)) {
						varMap.put(sKey, new HashMapKeyIgnoreCase());
					}
				}
			}
			return varMap.get(sKey);
		}
		
		public void addVariable(Env env, String sKey, Object value) {
			HashMapKeyIgnoreCase<Object> map = getVariableMap(env);
			// Writes lock the session's map; the reads and removals below do not.
			synchronized (map) {
				map.put(sKey, value);
			}
		}

		public Object getVariable(Env env, String sKey) {
			HashMapKeyIgnoreCase<Object> map = getVariableMap(env);
			if (map.containsKey(sKey)) {
				return map.get(sKey);
			} else {
				return null;
			}
		}

		public Object removeVariable(Env env, String sKey) {
			HashMapKeyIgnoreCase<Object> map = getVariableMap(env);
			if (map.containsKey(sKey)) {
				return map.remove(sKey);
			} else {
				return null;
			}
		}

		public boolean existsVariable(Env env, String sKey) {
			return getVariableMap(env).containsKey(sKey);
		}
	}
	
	public static void addVariable(Env env, String sKey, Object value) {
		VAR_CACHE.addVariable(env, sKey, value);
	}
	
	/**
	 * Same as addVariable: both put, replacing any existing value under the key.
	 */
	public static void setVariable(Env env, String sKey, Object value) {
		VAR_CACHE.addVariable(env, sKey, value);
	}
	
	public static Object getVariable(Env env, String sKey) {
		return VAR_CACHE.getVariable(env, sKey);
	}

	public static Object removeVariable(Env env, String sKey) {
		return VAR_CACHE.removeVariable(env, sKey);
	}

	public static boolean existsVariable(Env env, String sKey) {
		return VAR_CACHE.existsVariable(env, sKey);
	}
	/***************signs to use Env******************/
	private static Map<String, Env> envMap = new VariableMap<String,Env>() {
		private static final long serialVersionUID = 1L;
		
		@Override
		public Object remove(Object key) {
			// Removing an Env also sets its session id to -1 and drops the key's entry from
			// sessions under that map's lock.
			Env env = (Env) super.remove(key);
			if (env != null) {
				env.setSessionID(-1);
			}
			synchronized (sessions) {
				sessions.remove(""+key);
			}
			return env;
		}
		
	};
	
	public static boolean existsEnv(String SID) {
		synchronized (envMap) {
			return envMap.containsKey(SID);
		}
	}

	public static void setEnv(String SID, Env env) {
		synchronized (envMap) {
			envMap.put(SID, env);
		}
	}

	/**
	 * Ends the sessions of the DSN with these session ids: their Envs (SID "clientID|DSN|sessionID")
	 * are removed, which sets their session id to -1.
	 */
	public static void removeEnv(String DSN, Integer[] sessionIDs) {
		synchronized (envMap) {
			// Iterates over a copy of the keys because entries are removed inside the loop; the
			// DSN is matched ignoring case, and the session id must be among sessionIDs.
			for (String SID : new ArrayList<String>(envMap.keySet())) {
				if (DSN.equalsIgnoreCase(MAP_C_ENV.getDSN(SID)) && Arrays.asList(sessionIDs).contains(MAP_C_ENV.getSessionID(SID))) {
					envMap.remove(SID);
				}
			}
		}
	}

	public static Env getEnv(String SID) {
		synchronized (envMap) {
			// null when no Env is registered under SID.
			return envMap.get(SID);
		}
	}
}
