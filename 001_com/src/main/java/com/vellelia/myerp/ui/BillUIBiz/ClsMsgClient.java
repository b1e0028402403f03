package com.vellelia.myerp.ui.BillUIBiz;

import com.vellelia.myerp.common.midproxy.Env;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The client's registered messages, one instance per session (DSN and session id of the Env).
 * BillCommonTools.cleanup clears it on logout.
 */
public class ClsMsgClient {

	private static final HashMap<String, ClsMsgClient> instances = new HashMap<String, ClsMsgClient>();

	/**
	 * Messages registered by this client, as the keys they were registered under
	 */
	private final ArrayList<String> messages = new ArrayList<String>();

	private ClsMsgClient() {
	}

	public static ClsMsgClient getInstance(Env env) {
		String key = env.getDSN() + "|" + env.getSessionID();
		synchronized (instances) {
			ClsMsgClient client = instances.get(key);
			if (client == null) {
				client = new ClsMsgClient();
				instances.put(key, client);
			}
			return client;
		}
	}

	/**
	 * Forgets every registered message.
	 */
	public void clear() {
		synchronized (this.messages) {
			this.messages.clear();
		}
		synchronized (instances) {
			instances.values().remove(this);
		}
	}
}
