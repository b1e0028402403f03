/*
 * Declares an object cache keyed by string with save, load, and removal of overtime caches.
 */
package com.vellelia.myerp.common.intf;

public interface IWebClientCacheHandler {

	void saveObject(String key, Object obj) throws Throwable;

	Object loadObject(String key) throws Throwable;

	void removeOvertimeCaches();

}
