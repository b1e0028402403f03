package com.vellelia.myerp.core;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.io.FilePathIngoreCase;
import com.vellelia.myerp.common.IMetaResourceResolver;
import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.IMetaRightCache;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.ui.CommonApp;
import com.vellelia.myerp.exception.BKException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户端应用的全局状态: the client's environments (the session's global Env and the current one),
 * the server, the web-mid mode, the role rights, the config path and the dynamic jars of the
 * configs.
 * <p>
 * The dynamic jars are the map-dynamic.jar of each config (configName_map-dynamic.jar for an
 * additional config) and the jars of its clientJars folder, under Module/Scm/Java/jar of the
 * config. In web-mid mode the client code runs inside the middle tier and uses them in place;
 * otherwise they are downloaded from the server (SYSFILEBANK.ConfigDownLoad through
 * BillMetaRemoteResolver) into the client's local folder.
 */
public class App {

	/**
	 * Folder of the dynamic jars under a config folder, as the middle tier builds them
	 */
	private static final String JAR_FOLDER = "Java" + File.separator + "jar" + File.separator;

	private static final String CLIENT_JAR_FOLDER = JAR_FOLDER + "clientJars" + File.separator;

	/**
	 * The Env of the logged-in session; created empty on first use
	 */
	private static Env globalEnv = null;

	/**
	 * The Env in use when there is no viewer; null means the global Env
	 */
	private static Env env = null;

	/**
	 * The server address; null means the Env default (Env.getGServer())
	 */
	private static String server = null;

	private static boolean webMid = false;

	/**
	 * The client's config path; null means the config path of the core bundle
	 */
	private static String configPath = null;

	/**
	 * The client's local folder for downloaded files; null means myerp-client under the temp folder
	 */
	private static String localPath = null;

	/**
	 * Downloaded map-dynamic jars by config name ("" for the main config)
	 */
	private static HashMap<String, File> dynamicMapJars = null;

	/**
	 * Downloaded client jars by config name
	 */
	private static HashMap<String, ArrayList<File>> thirdClientJars = new HashMap<String, ArrayList<File>>();

	/**
	 * Role rights kept on the client, used unless the invoke bundle maps intf.IMetaRightCache
	 */
	private static final ClientMetaRightCache META_RIGHT_CACHE = new ClientMetaRightCache();

	/**
	 * The viewer's Env, or for a null viewer the current Env.
	 */
	public static Env getEnv(BillViewer viewer) {
		if (viewer != null) {
			return viewer.getEnv();
		}
		if (env != null) {
			return env;
		}
		return getGlobalEnv();
	}

	public static void setEnv(Env newEnv) {
		env = newEnv;
	}

	public static synchronized Env getGlobalEnv() {
		if (globalEnv == null) {
			globalEnv = new Env();
		}
		return globalEnv;
	}

	public static synchronized void setGlobalEnv(Env newEnv) {
		globalEnv = newEnv;
	}

	/**
	 * The rights of the env's roles: merged over all its roles when mergeRoleRights, else those of
	 * its current role.
	 */
	public static MetaRight getMetaRight(Env env, boolean mergeRoleRights) {
		return Factories.createMetaRightCache(META_RIGHT_CACHE).getMetaRight(env, mergeRoleRights);
	}

	/**
	 * Forgets the rights kept for the roles of roleList.
	 */
	public static void clearMetaRight(String roleList, Env env) {
		Factories.createMetaRightCache(META_RIGHT_CACHE).clearMetaRight(roleList, env);
	}

	public static Object getServer() {
		return server != null ? server : Env.getGServer();
	}

	public static void setServer(String newServer) {
		server = newServer;
	}

	public static boolean isWebMid() {
		return webMid;
	}

	public static void setWebMid(boolean b) {
		webMid = b;
	}

	public static String getConfigPath(Env env) {
		if (configPath != null) {
			return configPath;
		}
		return SharedBundle.getServerConfigPath();
	}

	public static void setConfigPath(String path) {
		configPath = path;
	}

	/**
	 * The client's folder for files fetched from the server.
	 */
	public static String getLocalPath() {
		if (localPath == null) {
			return System.getProperty("java.io.tmpdir") + File.separator + "myerp-client";
		}
		return localPath;
	}

	public static void setLocalPath(String path) {
		localPath = path;
	}

	/**
	 * The map-dynamic jar of every config, by config name ("" for the main config). The configs
	 * are the main one and the additional ones of the loaded metadata. A jar the server does not
	 * have is given as a file that does not exist. Downloaded jars are reused unless redownload.
	 */
	public static synchronized HashMap<String, File> getDynamicMapJarFile(Object unused, boolean redownload) {
		if (dynamicMapJars != null && !redownload) {
			return dynamicMapJars;
		}
		HashMap<String, File> jars = new HashMap<String, File>();
		for (String configName : getConfigNames()) {
			String jarName = StringUtil.isBlankOrNull(configName) ? "map-dynamic.jar" : configName + "_map-dynamic.jar";
			jars.put(configName, getConfigFile(configName, JAR_FOLDER + jarName, redownload));
		}
		dynamicMapJars = jars;
		if (redownload) {
			thirdClientJars.clear();
		}
		return dynamicMapJars;
	}

	/**
	 * The jars of the config's clientJars folder; empty when it has none. The names are asked from
	 * the middle tier (MBillContext.getDynamicThirdClientJarNames) unless in web-mid mode.
	 */
	public static synchronized ArrayList<File> getDynamicThirdClientJarFiles(Object unused, String configName) {
		String name = configName == null ? "" : configName;
		ArrayList<File> files = thirdClientJars.get(name);
		if (files != null) {
			return files;
		}
		files = new ArrayList<File>();
		if (webMid) {
			File folder = new File(FilePathIngoreCase.getPath(getServerConfigPath(name) + File.separator
					+ IMetaResourceResolver.SCM_PATH_POSTFIX + CLIENT_JAR_FOLDER));
			File[] jars = folder.listFiles();
			if (jars != null) {
				for (File jar : jars) {
					if (jar.getName().endsWith(".jar")) {
						files.add(jar);
					}
				}
			}
		} else {
			Request request = new Request(MidClassName.BillMidLib_MBillContext, MidMethodName.getDynamicThirdClientJarNames,
					getGlobalEnv());
			request.addPara(0, name);
			request.addReturnObject();
			request.request();
			Object names = request.getReturnValue();
			if (names instanceof String[]) {
				for (String jarName : (String[]) names) {
					File jar = getConfigFile(name, CLIENT_JAR_FOLDER + jarName, true);
					if (jar.exists()) {
						files.add(jar);
					}
				}
			}
		}
		thirdClientJars.put(name, files);
		return files;
	}

	/**
	 * Logout: the env keeps no server session.
	 */
	public static void clearSessionID(Env env) {
		env.setSessionID(0);
		env.setDSNSessionID("", false);
	}

	/**
	 * Logout: the client's environments are dropped.
	 */
	public static synchronized void clearEnv() {
		env = null;
		globalEnv = null;
	}

	/**
	 * Logout: what was fetched from the middle tier for the session (dynamic jars) is dropped.
	 */
	public static synchronized void clearMidCall() {
		dynamicMapJars = null;
		thirdClientJars.clear();
	}

	/**
	 * Queues a script for the web client of the request context.
	 */
	public static void addJavascriptList(IContext ctx, String js) {
		CommonApp.addJavascriptList(ctx, js);
	}

	/**
	 * "" and the additional configs of the loaded metadata.
	 */
	private static ArrayList<String> getConfigNames() {
		ArrayList<String> names = new ArrayList<String>();
		names.add("");
		BillMetaData metaData = BillMetaData.getInstanceNoCheck();
		if (metaData != null && metaData.additionalMetaMap != null) {
			names.addAll(metaData.additionalMetaMap.keySet());
		}
		return names;
	}

	private static String getServerConfigPath(String configName) {
		return SharedBundle.getConfigPath(configName);
	}

	/**
	 * A file of the config under Module/SCM: in place in web-mid mode, else the local copy,
	 * downloaded when missing or when download is set. The file does not exist when the server has
	 * none.
	 */
	private static File getConfigFile(String configName, String fileName, boolean download) {
		if (webMid) {
			return new File(FilePathIngoreCase.getPath(getServerConfigPath(configName) + File.separator
					+ IMetaResourceResolver.SCM_PATH_POSTFIX + fileName));
		}
		File local = new File(getLocalPath() + File.separator + "config" + File.separator
				+ (StringUtil.isBlankOrNull(configName) ? "main" : configName) + File.separator + fileName);
		if (local.exists() && !download) {
			return local;
		}
		try {
			InputStream in = new BillMetaRemoteResolver(configName, getGlobalEnv()).getInputStream(fileName,
					IMetaResourceResolver.SCM_CONFIG);
			if (in == null) {
				local.delete();
				return local;
			}
			local.getParentFile().mkdirs();
			FileOutputStream out;
			try {
				out = new FileOutputStream(local);
			} catch (Throwable e) {
				in.close();
				throw e;
			}
			try {
				byte[] bs = new byte[8192];
				for (int count = in.read(bs); count > 0; count = in.read(bs)) {
					out.write(bs, 0, count);
				}
			} finally {
				out.close();
				in.close();
			}
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		return local;
	}

	/**
	 * Role rights fetched from the middle tier (METARIGHT.getMetaRight(roles) gives the rights of
	 * those roles as MetaRight XML) and kept by DSN and roles.
	 */
	static class ClientMetaRightCache implements IMetaRightCache {

		private final HashMap<String, MetaRight> rights = new HashMap<String, MetaRight>();

		@Override
		public synchronized MetaRight getMetaRight(Env env, boolean mergeRoleRights) {
			String roles = mergeRoleRights ? env.getRoleList() : String.valueOf(env.getRoleID());
			String key = env.getDSN() + "|" + roles;
			MetaRight metaRight = this.rights.get(key);
			if (metaRight == null) {
				Request request = new Request(MidClassName.BKMRIGHT_METARIGHT, MidMethodName.get("getMetaRight"), env);
				request.addPara(0, roles);
				request.addReturnObject();
				request.request();
				byte[] data = (byte[]) request.getReturnValue();
				metaRight = data == null ? new MetaRight() : MetaRight.toMetaRight(roles, "", 0, data);
				metaRight.setRoleList(roles);
				this.rights.put(key, metaRight);
			}
			return metaRight;
		}

		/**
		 * Drops the rights of the DSN kept for roleList or for any single role of it.
		 */
		@Override
		public synchronized void clearMetaRight(String roleList, Env env) {
			String prefix = env.getDSN() + "|";
			String list = "," + (roleList == null ? "" : roleList) + ",";
			ArrayList<String> keys = new ArrayList<String>(this.rights.keySet());
			for (String key : keys) {
				if (key.startsWith(prefix)) {
					String roles = key.substring(prefix.length());
					if (roles.equals(roleList) || list.contains("," + roles + ",")) {
						this.rights.remove(key);
					}
				}
			}
		}
	}
}
