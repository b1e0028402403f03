package com.vellelia.myerp.skin;

import java.util.HashMap;

/**
 * One named part of a skin profile (e.g. "grid") with its values by key (e.g. GridHeadForeColor).
 */
public class SkinItem {

	private final String name;

	private final HashMap<String, Object> items = new HashMap<String, Object>();

	public SkinItem(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The value of a key, or null when the item has no such key.
	 */
	public Object getItem(String key) {
		return this.items.get(key);
	}

	public void setItem(String key, Object value) {
		this.items.put(key, value);
	}
}
