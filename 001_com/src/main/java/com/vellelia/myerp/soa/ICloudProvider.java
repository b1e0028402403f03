/*
 * Declares the remote operations of a cloud provider service, callable through Java RMI because it
 * extends Remote. Operations come in families that address data by a group and keys: Env objects
 * by group and id, whole rows by group and row key, and single values by group, row key, column
 * family and qualifier. Further families cover a global cache by key, a region-scoped local cache,
 * files by path together with an Env, and Task messages by subject. Expression evaluation takes an
 * expression string and a variable map. Every method declares Throwable.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.soa.ed.Task;

import java.io.InputStream;
import java.rmi.Remote;
import java.util.List;
import java.util.Map;

public interface ICloudProvider extends Remote {  
	Object evaluateExp(String exp,Map<String,Object> var) throws Throwable;
	void setEnv(String group,String id,Env obj) throws Throwable;
	Env getEnv(String group,String id) throws Throwable; 
	Env delEnv(String group,String id) throws Throwable;
	void setOneRow(String group,String rowkey,Map obj)throws Throwable;
	Object getOneRow(String group,String rowkey)throws Throwable;
	Object delOneRow(String group,String rowkey)throws Throwable;
	void setData(String group, String rowkey, String colfamily, String qualfamily, Object data) throws Throwable ; 
	Object getData(String group, String rowkey, String colfamily, String qualfamily)  throws Throwable ;
	Object delData(String group, String rowkey, String colfamily, String qualfamily)  throws Throwable ;
	/**
	 * Batch forms take either maps nested three string levels deep down to byte arrays, or
	 * parallel arrays of table, key and column names.
	 */
	void setData(String group, Map<String, Map<String, Map<String, byte[]>>>data)  throws Throwable ;
	Map<?,?> getData(String group, Map<String, Map<String, String[]>> attr)  throws Throwable ;
	List<Object> getData(String group, String[] table, String[] key, String[] column) throws Throwable ;
	List<Object> delData(String group, String[] table, String[] key, String[] column) throws Throwable ;
	/**
	 * The args, signs and vals arrays are read together by position.
	 */
	List<String> findRowKey(String group, String[] args,String[] signs,Object[] vals) throws Throwable ;
	void setCache(String strKey, Object strValue) throws Throwable ;
	Object getCache(String strKey) throws Throwable ;
	Object delCache(String strKey) throws Throwable ;
	void setLocalCache(String region, String key, Object value) throws Throwable;
	Object getLocalCache(String region, String key) throws Throwable ;
	Object delLocalCache(String region, String key) throws Throwable;
	boolean isKeyInLocalCache(String region, String key) throws Throwable;
	void saveFile(Env env,String  dfsPath,byte[] array)  throws Throwable ;
	void saveLargeFile(InputStream input)  throws Throwable;
	byte[] loadFile(Env env,String  dfsPath)  throws Throwable ;
	byte[] delFile(Env env,String  dfsPath)  throws Throwable ;
	void copyFile(Env env,String srcPath,String tarPath)  throws Throwable ;
	byte[] getFilenameList(Env env,String  dfsPath) throws Throwable ; 
	void setMessage4SameSubject(Env env,String subject,List<Task> values) throws Throwable ;  
	void setMessage(Env env,String subject, Task values) throws Throwable ; 
	Task getMessage(Env env,String subject)	throws Throwable ;
	Task delMessage(Env env,String subject) throws Throwable ;
}
