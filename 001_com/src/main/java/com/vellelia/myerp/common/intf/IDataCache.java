/*
 * Describes a cache that keeps a local store and a non-local store side by side. Each has get, set
 * and delete calls keyed by a String and an Object key, and setServers receives a list of server
 * names.
 */
package com.vellelia.myerp.common.intf;

public interface IDataCache {
	void setServers(String[] p0);

	void initialize() ;

	void clearData(String p0);

	Object delLocalData(String p0, Object p1);

	Object setLocalData(String p0, Object p1, Object p2);

	Object getLocalData(String p0, Object p1);

	Object delData(String p0, Object p1);

	Object setData(String p0, Object p1, Object p2);

	Object getData(String p0, Object p1);

	boolean isKeyInCache(String p0, String p1);
}
