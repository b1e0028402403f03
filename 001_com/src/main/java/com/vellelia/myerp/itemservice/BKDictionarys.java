package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.common.midproxy.Env;

import java.util.HashMap;

/**
 * 客户端字典注册表: one shared dictionary per DSN and item key (INSTANCE.getDictionaryInstance),
 * and dictionaries limited by a condition (getDictInstance), kept until cleared on logout.
 */
public class BKDictionarys {

	public static BKDictionarys INSTANCE = new BKDictionarys();

	/**
	 * Dictionaries limited by a condition, by DSN, item key, order and condition
	 */
	private static final HashMap<String, IDictionary> limited = new HashMap<String, IDictionary>();

	/**
	 * Shared dictionaries by DSN and upper-case item key
	 */
	private final HashMap<String, IDictionary> dictionaries = new HashMap<String, IDictionary>();

	/**
	 * The shared dictionary of itemKey (the key is not case-sensitive); a multi-layer dictionary
	 * for the key of a layer relation.
	 */
	public IDictionary getDictionaryInstance(Env env, String itemKey) {
		String key = env.getDSN() + "|" + itemKey.toUpperCase();
		synchronized (this.dictionaries) {
			IDictionary dic = this.dictionaries.get(key);
			if (dic == null) {
				dic = LayerDictionary.isLayerRelation(itemKey) ? new LayerDictionary(env, itemKey) : new ItemDictionary(env, itemKey);
				this.dictionaries.put(key, dic);
			}
			return dic;
		}
	}

	/**
	 * Forgets every shared dictionary.
	 */
	public void clearAll() {
		synchronized (this.dictionaries) {
			this.dictionaries.clear();
		}
	}

	/**
	 * A dictionary of itemKey limited to the rows matching filter (a SQL condition on its table;
	 * blank for all), read in the given order (blank for the dictionary's own). The same one is
	 * returned for the same arguments unless reload, which reads a new one.
	 */
	public static IDictionary getDictInstance(Env env, String itemKey, String order, String filter, boolean reload) {
		String key = env.getDSN() + "|" + itemKey.toUpperCase() + "|" + (order == null ? "" : order) + "|"
				+ (filter == null ? "" : filter);
		synchronized (limited) {
			IDictionary dic = reload ? null : limited.get(key);
			if (dic == null) {
				dic = new ItemDictionary(env, itemKey, filter, order);
				limited.put(key, dic);
			}
			return dic;
		}
	}

	/**
	 * Forgets every dictionary limited by a condition.
	 */
	public static void clearAllCache() {
		synchronized (limited) {
			limited.clear();
		}
	}
}
