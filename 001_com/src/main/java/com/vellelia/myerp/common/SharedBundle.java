/*
 * Loads application configuration and resolves server directories from it. getBundle builds one
 * merged bundle on first use, where system properties, then environment variables, then the core
 * properties file each override the one before. It caches that bundle in CORE_BUNDLE until
 * clearPropertiesCache. Most getters look up one key in that bundle and return null when it is
 * absent. getProperties prefers a cloud IProperties provider from Factories and uses the local
 * bundle only when none exists. getServerPath, getServerConfigPath and getAdditionalConfigMap
 * resolve and cache directories, and getBundle and getServerPath can call each other while the
 * designer file is loading.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IProperties;
import com.vellelia.myerp.common.io.FilePathIngoreCase;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.om.CommonExpContext;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;


/**
 * <p/>
 * 应用级共享属性组、特别是应用配置属性，包括类似数据库连接池配置
 */
public class SharedBundle {
	
	/** 应用配置常数：系统路径 */
    public static final String SYS_PATH = "SYS_PATH";
	/** 应用配置常数：yigo总目录 */
    public static final String YIGO_HOME = "YIGO_HOME";

    public static final String YIGO_DOG_FILE = "yigo.dog.file";
	
   /**
    * Base name of the class-path bundle read by getInvokeBundle, resolved with the default locale
    * through the thread's context class loader.
    */
   public static String INVOKE_BUNDLE_NAME = "invoke";

   public static String DBPC_BUNDLE_NAME = "dbpc";

   /**
    * Base name of the core configuration bundle, read once at class load from system property
    * YIGO.CONFIG_BUNDLE_NAME and defaulting to core, so setting that property later does not
    * change this field.
    */
   public static String CONFIG_BUNDLE_NAME = System.getProperty("YIGO.CONFIG_BUNDLE_NAME", "core");
   
   /**
    * Starts equal to CONFIG_BUNDLE_NAME; if the two names differ, a missing designer file in
    * WEB-INF makes getBundle fail instead of falling back to the class-path bundle.
    */
   public static String DESIGNER_CONFIG_BUNDLE_NAME = CONFIG_BUNDLE_NAME;

   public static String TEST_STRING = null;
  
   //服务器根路径
   protected static String SERVER_PATH = null;
   //服务器配置路径
   protected static String SERVER_CONFIG = null;
   //用于取得远程访问类AppServer所在的包路径
   protected static String APP_SERVER = null;
   //用于取得远调本地访问类AppService所在的包路径
   protected static String APP_SERVICE = null;

   /**
    * Semicolon-separated names of extra configuration sets, filled by getAdditionalConfigMap and
    * extended by appendAdditionalConfig, matched by position with additionalConfigPath.
    */
   protected static String additionalConfigName = null;

   /**
    * Semicolon-separated paths matching additionalConfigName; after getAdditionalConfigMap runs it
    * holds the canonical paths of the directories found.
    */
   protected static String additionalConfigPath = null;
   
   /**
    * Merged bundle built by getBundle; volatile so the unlocked null check there sees a fully
    * built value, and null means the next getBundle rebuilds it.
    */
   private static volatile ResourceBundle CORE_BUNDLE = null;

   /** Set while the designer file is looked for; getServerPath may then need the class-path bundle. */
   private static boolean loadingDesignerBundle = false;

   /**
    * Drops the JDK ResourceBundle cache and the merged bundle so the next getBundle rereads the
    * file; SERVER_PATH, SERVER_CONFIG, APP_SERVER, APP_SERVICE, the additional config map and the
    * cloud provider stay cached.
    */
   public static final void clearPropertiesCache(){
	   ResourceBundle.clearCache();
	   synchronized(SharedBundle.class){
		   CORE_BUNDLE = null;
	   }
   }
   
   /**
    * Read-only bundle whose values come from one flat map instead of a parsed stream, so
    * configuration keys are looked up together with JVM system properties and environment
    * variables.
    */
   static class YIGOPropertyResourceBundle extends PropertyResourceBundle {
		private Map<String, Object> lookup;

		public YIGOPropertyResourceBundle(ResourceBundle rs) throws IOException {
			// The empty stream leaves the inherited property table empty, and every lookup goes
			// through the lookup map instead.
			super(new InputStream() {
				@Override public int read() throws IOException {
					return -1 ;
				}
			});
			// The fill order sets precedence: system properties first, then environment variables
			// override keys with the same name, then the file's entries override both. If a system
			// property and the file both define server.port, the file's value wins.
			lookup = new HashMap<String, Object>((Map) System.getProperties());
			lookup.putAll(System.getenv());
			Iterator<String> keys = rs.keySet().iterator();
			while(keys.hasNext()){
				String k = keys.next();
				// getObject resolves each key through the source bundle's parent chain, so
				// inherited values are flattened into the map.
				lookup.put(k, rs.getObject(k));
			}
		}
		
		@Override public Object handleGetObject(String key) {
			// A null key throws, as the ResourceBundle contract requires, rather than being
			// treated as a missing value.
			if (key == null) {
				throw new NullPointerException();
			}
			return lookup.get(key);
		}
		
		@Override public Enumeration<String> getKeys() {
	        // Keys of a parent bundle, if one is set, are added after this bundle's own keys, and
	        // the set drops duplicates.
	        ResourceBundle parent = this.parent;
	        java.util.Set<String> keys = new java.util.LinkedHashSet<String>(lookup.keySet());
	        if (parent != null) {
	        	keys.addAll(java.util.Collections.list(parent.getKeys()));
	        }
	        return java.util.Collections.enumeration(keys);
	    }
		
		/**
		 * Returns the map's live key view, so containsKey on this bundle also finds system
		 * properties and environment variables.
		 */
		@Override
		protected Set<String> handleKeySet() {
			return lookup.keySet();
		}
	}

   /**
    * 取得属性组信息
    *
    * @return 应用的配置属性组
    */
   public static final ResourceBundle getBundle() {
       // 合并系统属性、环境变量与配置文件中的属性
       if(CORE_BUNDLE==null){
    	   // Double-checked locking: the outer check skips the lock once the bundle exists, and
    	   // the inner check stops a thread that waited on the lock from building the bundle
    	   // again.
    	   synchronized(SharedBundle.class){
    		   if(CORE_BUNDLE==null){
        	       try {
        	    	   // The designer reads its file from WEB-INF directly. If that file is
        	    	   // missing, it falls back to the class-path bundle only when the designer
        	    	   // name equals the core name; otherwise it fails. A server path that needs the
        	    	   // bundle itself is looked up in the class-path bundle.
        	    	   if(DataConstant.isNewDesigner && !loadingDesignerBundle){
           	   			ResourceBundle rs = null;
           	   			// Set before getServerPath is called. If that call needs getBundle, the
           	   			// nested call on the same thread skips this branch, loads the class-path
           	   			// bundle into CORE_BUNDLE and returns it. That temporary value is replaced
           	   			// when this branch finishes.
           	   			loadingDesignerBundle = true;
           	   			try{
           	   				// Example: server path /srv/app with designer name core reads
           	   				// /srv/app/WEB-INF/core.properties.
           	   				FileInputStream in = new FileInputStream(new File(getServerPath()+File.separator+"WEB-INF"+File.separator+DESIGNER_CONFIG_BUNDLE_NAME+".properties"));
           	   				try{
           	   					rs = new PropertyResourceBundle(in);
           	   				}finally{
           	   					// Closing in finally releases the file handle even when parsing
           	   					// throws.
           	   					in.close();
           	   				}
           	   			}catch(FileNotFoundException e){
           	   				if(DESIGNER_CONFIG_BUNDLE_NAME.equals(CONFIG_BUNDLE_NAME))
           	   					rs = ResourceBundle.getBundle(CONFIG_BUNDLE_NAME, Locale.getDefault(),Thread.currentThread().getContextClassLoader());
           	   				else throw BKException.dealEx(e);
           	   			}finally{
           	   				// Cleared in finally so that a failure here does not send later
           	   				// getBundle calls down the class-path branch.
           	   				loadingDesignerBundle = false;
           	   			}
	        	   			
	        	   		CORE_BUNDLE = new YIGOPropertyResourceBundle(rs);
           	   		}else{
           	   			// Used outside designer mode, or during the nested call described above.
           	   			ResourceBundle rs = ResourceBundle.getBundle(CONFIG_BUNDLE_NAME, Locale.getDefault(),Thread.currentThread().getContextClassLoader());
	       	            CORE_BUNDLE = new YIGOPropertyResourceBundle(rs);
           	   		}
				} catch (IOException e) {
					// An IOException from reading the designer file or from building the merged
					// bundle is wrapped by BKException.dealEx.
					throw BKException.dealEx(e);
				}
    		   }
    	   }
       }
       return CORE_BUNDLE;
   }
   
   
   /**
    * Not merged with system properties or environment variables and not held by this class;
    * repeated calls rely on the JDK bundle cache.
    */
   public static ResourceBundle getDBCPBundle() {
   	return ResourceBundle.getBundle(DBPC_BUNDLE_NAME, Locale.getDefault(), Thread.currentThread().getContextClassLoader());
   }

   /**
    * 得调用远程访问变量文件
    *
    * @return 用于取得远程访问类AppServer所在的包路径下的相关设置文件
    */
   public static final ResourceBundle getInvokeBundle() {
       return ResourceBundle.getBundle(INVOKE_BUNDLE_NAME, Locale.getDefault(),Thread.currentThread().getContextClassLoader());
   }

   /**
    * 获取远程访问其他服务的配置属性。
    *
    * @param key 获取属性组属性名
    * @return 返回属性值
    */
   public static final String getInvokeProperties(String key, boolean throwEx) {
       // An absent key returns the key itself, as does any error when throwEx is false.
       try {
           ResourceBundle configBundle = getInvokeBundle();
           if (!configBundle.containsKey(key)) {
               return key;
           }
           String propValue = configBundle.getString(key);
           if (propValue == null) {
               return "";
           } else {
               return propValue;
           }
       } catch (Throwable ex) {
       	DebugUtil.error(ex);
       	if(throwEx){
       		throw BKException.dealEx(ex);
       	}
           return key;
       }
   }

   /**
    * Provider created on first use by getCloudProperties. While the factory returns null it stays
    * null, getProperties reads the local bundle, and every call retries creation under the lock.
    */
   private static IProperties props = null;

   public static final IProperties getCloudProperties(){
   		if(props==null){
   			// Locks on IProperties.class, not SharedBundle.class, so creating the provider does
   			// not wait on getBundle.
   			synchronized (IProperties.class) {
   				if(props==null)
   					props = Factories.createProperties(null);
			}
   		}
   		return props;
   }
   
   /**
    * 取得"core"属性组文件中指定属性的值。
    *
    * @param key      属性名称
    * @param throwEx <br /> 出错时是否抛出异常
    * @return 指定属性的值
    */
   public static final String getLocalProperties(String key, boolean throwEx) {
       try {
           ResourceBundle configBundle = getBundle();
           // An absent key returns null here, whereas getInvokeProperties returns the key itself.
           if (!configBundle.containsKey(key)) {
               return null;
           }
           String propValue = configBundle.getString(key);
           if (propValue == null) {
               return "";
           } else {
               return propValue;
           }
       } catch (Throwable ex) {
       	DebugUtil.error(ex);
       	// A failure such as a missing core bundle is rethrown, wrapped, only when throwEx is true;
       	// otherwise the result is null.
       	if(throwEx){
       		throw BKException.dealEx(ex);
       	}
           return null;
       }
   }


   public static final String getLocalProperties(String key, String def) {
       String val = getLocalProperties(key,false);
       // Blank counts as unset: for key a with a file line a= the default is returned.
       return !StringUtil.isBlankOrNull(val)?val:def;
   }
   
   public static final String getLocalProperties(String key) {
   	// Load errors propagate in this variant, but an absent key still returns null.
   	return getLocalProperties(key,true);
   }
   
   /**
    * When a cloud provider exists, its value is returned as is, with no local fallback. The local
    * bundle is used only when the provider is null.
    */
   public static final String getProperties(String key, boolean throwEx){
       try {
    	   IProperties properties = getCloudProperties();
    	   if(properties!=null)
    		   return properties.getProperties(null, key);
           else
        	   return getLocalProperties(key, throwEx);
       }catch (Throwable ex) {
    	   DebugUtil.error(ex);
          	if(throwEx){
          		throw BKException.dealEx(ex);
          	}
           return null;
       }
   }
   
   public static final String getProperties(String key, String def){
       // Same blank-to-default rule as getLocalProperties(key, def), applied to the cloud value
       // when a provider exists.
       String val = getProperties(key,false);
       return !StringUtil.isBlankOrNull(val)?val:def;
   }
   
   public static final String getProperties(String key) {
   	return getProperties(key,true);
   }

   /**
    * Lists the regular files directly under pathName whose names end with the literal suffix
    * pattern, such as .xml, and sorts them by name. It returns null whenever listFiles does, for
    * example when pathName is not a directory.
    */
   public static final File[] getPattern(String pathName, final String pattern) throws Throwable {

       File path = new File(pathName);// 构造目录
       File[] files = null;
       files = path.listFiles(new FileFilter() {
           public boolean accept(File pathname) {
               if (pathname.isFile() && pathname.getName().endsWith(pattern)) {
                   return true;
               }
               return false;
           }
       });
       if (files != null) {
           File tFile = null;
           // 按文件名排序
           for (int i = 0; i < files.length - 1; i++) {
               for (int j = i + 1; j < files.length; j++) {
                   // Pairwise swap sort, O(n²), ascending by case-sensitive String.compareTo, so
                   // B.xml sorts before a.xml.
                   if (files[i].getName().compareTo(files[j].getName()) > 0) {
                       tFile = files[i];
                       files[i] = files[j];
                       files[j] = tFile;
                   }
               }
           }
           return files;
       } else {
           return files;
       }
   }
   
   /**
    * 获得服务器附件访问类型
    *
    * @return 附件访问类型
    */
   public static final String getServerAccessoryType() {
       // This getter and the similar ones below check containsKey first, so an absent key yields
       // null rather than the MissingResourceException that getString would throw.
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.accessory.type")) {
           return null;
       }
       return configBundle.getString("server.accessory.type");
   }
   
   public static final String getBridgeServerURL() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("bridge.server.url")) {
           return null;
       }
       return configBundle.getString("bridge.server.url");
   }

   /**
    * 获得服务器调用类型
    *
    * @return 服务器调用类型
    */
   public static final String getServerType() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.type")) {
           return null;
       }
       return configBundle.getString("server.type");
   }

   /**
    * 获得服务器方法配置
    *
    * @return 服务器方法配置
    */
   public static final String getServerMethod() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.method")) {
           return null;
       }
       return configBundle.getString("server.method");
   }

   /**
    * 获得收藏持久性配置
    *
    * @return 收藏持久性
    */
   public static final String getFavoritePersistence() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.favoritePersistence")) {
           return null;
       }
       return configBundle.getString("server.favoritePersistence");
   }

   /**
    * 获得缓存策略
    *
    * @return 缓存策略
    */
   public static final Integer getCacheStrategyMark() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.cacheStrategy")) {
           // An absent key gives 0; a present value is converted by VarUtil.toInt.
           return 0;
       }
       return VarUtil.toInt(configBundle.getString("server.cacheStrategy"));
   }

   /**
    * 获得缓存路径
    *
    * @return 缓存路径
    */
   public static final String getCacheStrategyPath() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.cacheStrategyPath")) {
           return null;
       }
       return configBundle.getString("server.cacheStrategyPath");
   }

   /**
    * 获得搜索配置文件路径
    *
    * @return 搜索配置文件路径
    */
   public static final String getSearchProperties() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.search.properties")) {
           return null;
       }
       return configBundle.getString("server.search.properties");
   }

   /**
    * 获得静态资源配置文件路径
    *
    * @return 静态资源文件路径
    */
   public static final String getStaticProperties() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.static.properties")) {
           return null;
       }
       return configBundle.getString("server.static.properties");
   }

   /**
    * 获得服务器URL
    *
    * @return 服务器URL
    */
   public static final String getServerURL() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.url")) {
           return null;
       }
       return configBundle.getString("server.url");
   }

   /**
    * 获得服务器端口号
    *
    * @return 服务器端口号
    */
   public static final String getServerPort() {
       ResourceBundle configBundle = getBundle();
       if (!configBundle.containsKey("server.port")) {
           return null;
       }
       return configBundle.getString("server.port");
   }

   /**
    * 获得服务器配置文件路径
    *
    * @return 服务器配置文件路径
    */
   public static final String getServerConfigPath() {
       // Resolved once and cached in SERVER_CONFIG; later calls return the cached value without
       // rereading configuration.
       if (SERVER_CONFIG == null) {
           DebugUtil.debug(">loading config path...");
           // Read through getProperties, so a cloud provider's value takes precedence over the
           // local bundle.
           SERVER_CONFIG = getProperties("server.config",false);
           if ( !StringUtil.isEmpty(SERVER_CONFIG) ) {
               // A leading = marks an expression: =expr evaluates expr in a new CommonExpContext
               // and uses the string form of the result.
               if ( SERVER_CONFIG.startsWith("=") ) {
                   try {
                   	String pathExp = SERVER_CONFIG.substring(1);
                 	SERVER_CONFIG = VarUtil.toString( (new CommonExpContext()).evaluate( pathExp , "getServerConfigPathExp") );
                   } catch (Throwable ex) {
                       throw BKException.dealBKEx(ex);
                   }
               } else if ( SERVER_CONFIG.startsWith(".") ) {
                   try {
                       File file = new File(getServerPath() + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + SERVER_CONFIG);
                       SERVER_CONFIG = file.getCanonicalPath();
                   } catch (IOException ex) {
                       throw BKException.dealBKEx(ex);
                   }
               }
           }
           // Fallback when server.config is absent or empty: the SYS_PATH value plus a config
           // subdirectory, so /opt/sys gives /opt/sys/config.
           if (StringUtil.isEmpty(SERVER_CONFIG)) {
               DebugUtil.debug(">use environment&properties path");
               String temp = getLocalProperties(SYS_PATH,false);
               if (!StringUtil.isEmpty(temp)) {
                   SERVER_CONFIG = temp + File.separator + "config";
               }
           }
           try {
               // The path passes through FilePathIngoreCase.getPath before canonicalization, which
               // makes the cached result absolute with . and .. segments resolved.
               File file = new File(FilePathIngoreCase.getPath(SERVER_CONFIG));
               SERVER_CONFIG = file.getCanonicalPath();
           } catch (IOException ex) {
               throw BKException.dealBKEx(ex);
           }
           DebugUtil.debug(">SERVER_CONFIG.getCanonicalPath:" + SERVER_CONFIG);
       }
       return SERVER_CONFIG;
   }

   /**
    * 获得服务器的目录路径
    *
    * @return 服务器的目录路径
    */
   public static final String getServerPath() {
       // Cached in SERVER_PATH after the first resolution.
       if (SERVER_PATH == null) {
           DebugUtil.debug(">loading server path...");
           // The class-path root of the context class loader; in an exploded web application this
           // is WEB-INF/classes.
           URL url = Thread.currentThread().getContextClassLoader().getResource("");
           File serverPathFile = null;
           if(url!=null){
        	   try {
        		   serverPathFile = new File(url.toURI());
			} catch (URISyntaxException e) {
				throw new RuntimeException("服务器路径错误1" + url);
			}
           }
           // Example: root /srv/app/WEB-INF/classes has parent WEB-INF, so the server path is
           // /srv/app.
           if ((serverPathFile != null) && serverPathFile.getParentFile().getName().equals("WEB-INF")) {
               try {
                   SERVER_PATH = serverPathFile.getParentFile().getParentFile().getCanonicalPath();
               } catch (IOException e) {
                   throw new RuntimeException("服务器路径错误2" + serverPathFile);
               }
           } else {
        	   boolean exists = false;
        	   File file = null;
        	   
        	   // This can run while getBundle is loading the designer file; loadingDesignerBundle
        	   // decides which bundle that nested call returns.
        	   ResourceBundle configBundle = getBundle();
        	   if (configBundle.containsKey("server.path")) {
        		   SERVER_PATH = configBundle.getString("server.path");
        		   file = new File(FilePathIngoreCase.getPath(SERVER_PATH));
        		   exists = file.exists();
        	   }
        	   // If server.path is set to a path that does not exist, the configured value is kept
        	   // as written and not canonicalized. YIGO_HOME and then SYS_PATH are consulted only
        	   // when server.path is absent or empty.
        	   if (!exists) {
                   if (StringUtil.isEmpty(SERVER_PATH)) {
                       DebugUtil.debug(">use environment&properties path");
                       String temp = getLocalProperties(YIGO_HOME,false);
                       if (StringUtil.isEmpty(temp)) {
                           temp = getLocalProperties(SYS_PATH,false);
                       }
                       if (!StringUtil.isEmpty(temp)) {
                           // A trailing separator is added, so YIGO_HOME /opt/yigo becomes
                           // /opt/yigo/ before getPath.
                           SERVER_PATH = temp + File.separator;
                       }
                       SERVER_PATH = FilePathIngoreCase.getPath(SERVER_PATH);
                   }
               } else {
                   try {
                       SERVER_PATH = file.getCanonicalPath();
                   } catch (IOException e) {
                       throw new RuntimeException("服务器路径错误3" + SERVER_PATH);
                   }
               }
               // If every source fails, the path is still empty and a RuntimeException is raised.
               if (StringUtil.isEmpty(SERVER_PATH)) {
                   throw new RuntimeException("服务器路径不能为空:" + SERVER_PATH);
               }
               DebugUtil.debug(">SERVER_PATH.getCanonicalPath:" + SERVER_PATH);
           }
       }
       return SERVER_PATH;
   }

   /**
    * 获得app下的APP_SERVICE服务类名路径
    *
    * @return 可调本地访问的接口所在的包路径
    */
   public static final String getAppService() throws Throwable {
       // Cached once. getString throws MissingResourceException when APP_SERVICE is absent, and a
       // blank value raises BKError.
       if (APP_SERVICE == null) {
           DebugUtil.debug(">loading path:");
           ResourceBundle configBundle = getBundle();
           APP_SERVICE = configBundle.getString("APP_SERVICE");
           if (StringUtil.isBlankOrNull(APP_SERVICE)) {
               throw new BKError(12345, null, "配置中未配置APP_SERVICE！");
           }
           DebugUtil.debug(">APP_SERVICE:" + APP_SERVICE);
       }
       return APP_SERVICE;
   }

   /**
    * 获得app下的APP_SERVER服务类名路径
    *
    * @return 远程访问的所的包路径
    */
   public static final String getAppServer() throws Throwable {
       // Same rules as getAppService, applied to key APP_SERVER.
       if (APP_SERVER == null) {
           DebugUtil.debug(">loading path:");
           ResourceBundle configBundle = getBundle();
           APP_SERVER = configBundle.getString("APP_SERVER");
           if (StringUtil.isBlankOrNull(APP_SERVER)) {
               throw new BKError(12345, null, "配置中未配置APP_SERVER！");
           }
           DebugUtil.debug(">APP_SERVER:" + APP_SERVER);
       }
       return APP_SERVER;
   }


   
   /**
    * Map from name to canonical path of the extra configuration directories; null until
    * getAdditionalConfigMap first runs, then kept even if empty.
    */
   protected static HashMap<String,String> additionalConfig = null;

	/**
	 * Synchronized on the class, like getAdditionalConfig and appendAdditionalConfig, so the map
	 * and the two joined strings change together.
	 */
	public synchronized final static HashMap<String,String> getAdditionalConfigMap() {
		if(additionalConfig == null) {
			// Assigned before parsing, so if a later step throws, later calls return the map as
			// filled so far instead of retrying.
			additionalConfig = new HashMap<String,String>();
	        ResourceBundle configBundle = getBundle();
	        // Both keys must be present; otherwise the map stays empty and the name and path
	        // strings keep their previous values.
	        if (configBundle.containsKey("server.additionalConfig.name") && configBundle.containsKey("server.additionalConfig.path")) {
	            additionalConfigName = configBundle.getString("server.additionalConfig.name");
	            additionalConfigPath = configBundle.getString("server.additionalConfig.path");
	            String[] appendConfigNames = StringUtil.split(additionalConfigName,";");
	            String[] appendConfigPaths = StringUtil.split(additionalConfigPath,";");
	            for(int i = 0 ; i < appendConfigPaths.length ; i ++) {
	            	// Each path is resolved like server.config: a leading = evaluates an
	            	// expression, and a leading . is relative to WEB-INF/classes.
	            	if (appendConfigPaths[i].startsWith("=") ) {
	                    try {
	                    	String pathExp = appendConfigPaths[i].substring(1);
	                    	appendConfigPaths[i] = VarUtil.toString( (new CommonExpContext()).evaluate( pathExp , "getAdditionalConfigPathExp") );
	                    } catch (Throwable ex) {
	                        throw BKException.dealBKEx(ex);
	                    }
	                } else if ( appendConfigPaths[i].startsWith(".") ) {
	                    try {
	                        File file = new File(getServerPath() + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + appendConfigPaths[i]);
	                        appendConfigPaths[i] = file.getCanonicalPath();
	                    } catch (IOException ex) {
	                        throw BKException.dealBKEx(ex);
	                    }
	                }
	            }
	            // Checked after the paths are resolved, so an expression error surfaces before a
	            // count mismatch; names a;b with a single path fail here.
	            if(appendConfigNames.length != appendConfigPaths.length)throw new BKError(12345, null, "配置中 server.appendConfig.name 和 server.appendConfig.path 不一致");
	            // Rebuilt below from the canonical paths, each appended after a ; separator.
	            additionalConfigPath = "";
	            for(int index = 0 ; index < appendConfigNames.length ; index ++ ) {
	                File file = new File( FilePathIngoreCase.getPath(appendConfigPaths[index]) );
	                // Any listed path that does not exist aborts the whole load with BKError.
	                if(file.exists()) {
	                	String path = "";
		            	try {
		            		path = file.getCanonicalPath();
		            	} catch (IOException e) {
		            		// If canonicalization fails, the trace is printed and the name still
		            		// maps to an empty path.
		            		e.printStackTrace();
		            	}
	               		additionalConfigPath = additionalConfigPath + ";" + path;
	               		additionalConfig.put(appendConfigNames[index], path);
	                }
	                else throw new BKError( "配置路径错误" + appendConfigPaths[index]);
	            }
	            // For paths /x and /y the loop builds ;/x;/y; the mid call from index 1 runs only
	            // when something was appended.
	            if(additionalConfigPath.length() > 0) additionalConfigPath = StringUtil.mid(additionalConfigPath,1);
	        }
		}
        return additionalConfig;
	}
	//返回格式为 替换模板名称，替换模板路径
	public synchronized final static String[] getAdditionalConfig() {
		// Loads the two strings first if needed; both come back as empty strings when no
		// additional config is set.
		if(additionalConfig == null) getAdditionalConfigMap();
        String[] config = new String[2];
        config[0] = additionalConfigName == null ? "":additionalConfigName;
        config[1] = additionalConfigPath == null ? "":additionalConfigPath;
		return config;
	}
	
	//追加替换模板名称：替换模板路径
	public synchronized final static void appendAdditionalConfig(String name,String path) {
		// The path is neither checked for existence nor resolved, and a name already in the map
		// has its path replaced.
		if(additionalConfig == null) getAdditionalConfigMap();
		additionalConfig.put(name, path);
		additionalConfigName = StringUtil.join(additionalConfigName,name,";");
		additionalConfigPath = StringUtil.join(additionalConfigPath,path,";");
	}
	
	/**
	 * A blank name selects the main config directory; any other name returns its mapped path, or
	 * null when the name is unknown.
	 */
	public static String getConfigPath(String configName){
		if(StringUtil.isBlankOrNull(configName)){
			return getServerConfigPath();
		}
		return getAdditionalConfigMap().get(configName);
	}
	
}
