package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.intf.IDataCache;

import java.util.HashMap;
import java.util.Map;

/**
 * IDataCache held in this JVM, named in the invoke bundle as {@code intf.IDataCache} (Factories
 * creates it with the no-argument constructor; AbstractCloudProvider's local-cache methods use it).
 * Both families, Local and plain, keep named caches of key/value pairs; null values are kept.
 * The server list of setServers is only held: nothing is sent anywhere.
 */
public class LocalDataCache implements IDataCache {

	private final Map<String, Map<Object, Object>> local = new HashMap<String, Map<Object, Object>>();

	private final Map<String, Map<Object, Object>> data = new HashMap<String, Map<Object, Object>>();

	private String[] servers;

	public synchronized void setServers(String[] servers) {
		this.servers = servers;
	}

	public void initialize() {
	}

	public synchronized void clearData(String cacheID) {
		local.remove(cacheID);
		data.remove(cacheID);
	}

	public synchronized Object delLocalData(String cacheID, Object key) {
		return region(local, cacheID).remove(key);
	}

	/**
	 * Returns the value the key held before.
	 */
	public synchronized Object setLocalData(String cacheID, Object key, Object value) {
		return region(local, cacheID).put(key, value);
	}

	public synchronized Object getLocalData(String cacheID, Object key) {
		return region(local, cacheID).get(key);
	}

	public synchronized Object delData(String cacheID, Object key) {
		return region(data, cacheID).remove(key);
	}

	public synchronized Object setData(String cacheID, Object key, Object value) {
		return region(data, cacheID).put(key, value);
	}

	public synchronized Object getData(String cacheID, Object key) {
		return region(data, cacheID).get(key);
	}

	/**
	 * Whether the local cache holds the key (also when its value is null).
	 */
	public synchronized boolean isKeyInCache(String cacheID, String key) {
		return region(local, cacheID).containsKey(key);
	}

	private static Map<Object, Object> region(Map<String, Map<Object, Object>> caches, String cacheID) {
		Map<Object, Object> region = caches.get(cacheID);
		if (region == null) {
			region = new HashMap<Object, Object>();
			caches.put(cacheID, region);
		}
		return region;
	}
}
