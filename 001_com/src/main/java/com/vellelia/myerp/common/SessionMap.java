package com.vellelia.myerp.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map of session-bound entries. Every put and every successful get stamps the key's access time in
 * sessions; at most once a minute a put or get then removes the keys for which isOverTime is true
 * (closeOvertime). Subclasses decide the timeout by overriding isOverTime; here no entry expires.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SessionMap extends HashMap {
	private static final long serialVersionUID = 1L;

	/**
	 * Least time between two sweeps, in milliseconds.
	 */
	private static final long CHECK_INTERVAL = 60 * 1000L;

	/**
	 * Last access time per key (the key's text); also the lock for the stamps.
	 */
	protected Map<String, Long> sessions = new HashMap<String, Long>();

	private long lastCheck = System.currentTimeMillis();

	@Override
	public Object get(Object key) {
		Object value = super.get(key);
		if (value != null) {
			touch(key);
		}
		checkOvertime();
		return value;
	}

	@Override
	public Object put(Object key, Object value) {
		Object old = super.put(key, value);
		touch(key);
		checkOvertime();
		return old;
	}

	@Override
	public Object remove(Object key) {
		Object old = super.remove(key);
		synchronized (sessions) {
			sessions.remove(String.valueOf(key));
		}
		return old;
	}

	@Override
	public void clear() {
		super.clear();
		synchronized (sessions) {
			sessions.clear();
		}
	}

	private void touch(Object key) {
		synchronized (sessions) {
			sessions.put(String.valueOf(key), System.currentTimeMillis());
		}
	}

	private void checkOvertime() {
		long now = System.currentTimeMillis();
		if (now - lastCheck < CHECK_INTERVAL) {
			return;
		}
		lastCheck = now;
		closeOvertime();
	}

	protected boolean isOverTime(String key) {
		return false;
	}

	/**
	 * Removes, through remove(Object), every stamped key for which isOverTime is true.
	 */
	protected void closeOvertime() {
		ArrayList<String> overdue = new ArrayList<String>();
		synchronized (sessions) {
			for (String key : sessions.keySet()) {
				if (isOverTime(key)) {
					overdue.add(key);
				}
			}
		}
		synchronized (this) {
			for (Object k : new ArrayList(keySet())) {
				if (overdue.contains(String.valueOf(k))) {
					remove(k);
				}
			}
			for (String key : overdue) {
				remove(key);
			}
		}
	}
}
