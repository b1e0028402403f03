package com.vellelia.myerp.Favorite;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.common.midproxy.Env;

import java.util.HashMap;

/**
 * The client's favourites (bookmarks), one instance per session (DSN and session id of the Env).
 * Favourite groups read from the store are kept here until clear(), which BillCommonTools.cleanup
 * calls on logout.
 */
public class FavoriteTool {

	private static final HashMap<String, FavoriteTool> instances = new HashMap<String, FavoriteTool>();

	/**
	 * Loaded favourite groups by "docKey|fieldKey|formKey"
	 */
	private final HashMap<String, XMLPropertyBagObject> groups = new HashMap<String, XMLPropertyBagObject>();

	private FavoriteTool() {
	}

	public static FavoriteTool getInstance(Env env) {
		String key = env.getDSN() + "|" + env.getSessionID();
		synchronized (instances) {
			FavoriteTool tool = instances.get(key);
			if (tool == null) {
				tool = new FavoriteTool();
				instances.put(key, tool);
			}
			return tool;
		}
	}

	/**
	 * Forgets every loaded favourite group.
	 */
	public void clear() {
		synchronized (this.groups) {
			this.groups.clear();
		}
		synchronized (instances) {
			instances.values().remove(this);
		}
	}
}
