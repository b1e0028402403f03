/*
 * String list that lowercases values on add and set and lowercases the arguments to contains and
 * remove, so lookups ignore case: after add("Name"), exists("NAME") is true and get returns name.
 */
package com.vellelia.myerp.common;

import java.util.ArrayList;

public class StrListKeyIgnoreCase<T> extends ArrayList<String> {
	private static final long serialVersionUID = 1L;
	public boolean exists(String key) {
		return contains(key);
	}
	@Override
	public boolean contains(Object key) {
		// A null argument is checked as is, while add or set with null throws
		// NullPointerException.
		if(key==null) return super.contains(key);
		return super.contains(((String) key).toLowerCase());
	}
	@Override
	public boolean add(String key) {
		return super.add(key.toLowerCase());
	}
	@Override
	public void add(int index,String key) {
		super.add(index, key.toLowerCase());
	}
	@Override
	public String set(int index, String key) {
		return super.set(index, key.toLowerCase());
	}
	@Override
	public boolean remove(Object key) {
		if(key==null) return super.remove(key);
		return super.remove(((String) key).toLowerCase());
	}
	
}
