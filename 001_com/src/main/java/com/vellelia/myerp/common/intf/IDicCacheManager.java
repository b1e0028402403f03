/*
 * Manages the dictionary cache. A String dictKey is built by createDictKey, and each key has
 * versioned tables, versioned main SQL arrays and items keyed by dictKey, filter and version.
 * Versions are ints that addTableVersion produces and getTableVersion reads back, so callers pass
 * the current version into the table, SQL and item lookups.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.midproxy.Env;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public interface IDicCacheManager {

	public abstract String createDictKey(Env env, BillMetaLinkedTable table, String fieldKey0, String fieldKey1,
			boolean isflush);

	String getFilter(Env env, BillMetaLinkedTable table, String fieldKey0, String propertyName, boolean filterFlush);

	public abstract ArrayList<IDicCacheTable> getTables(String dictKey);

	public abstract void addTable(String dictKey, int version, IDicCacheTable table);

	public abstract IDicCacheTable getTable(String dictKey, int version);

	public abstract void clearTable(String dictKey);

	public abstract Map<String, BillMetaField> getPropFields(BillMetaLinkedTable table);

	IDicCacheFields getDicCachedFields(BillMetaLinkedTable table);

	/**
	 * Returns an int version; getTable, getMainSQL and getItem all take a version, so a lookup
	 * with an older number addresses that version's entries.
	 */
	public abstract int addTableVersion(String dictKey);

	public abstract int getTableVersion(String dictKey);

	/**
	 * The index addresses a slot in the String[] that getMainSQL returns for the same dictKey and
	 * version; initMainSQL takes the length of that array.
	 */
	public abstract void setMainSQL(String dictKey, int version, int index, String sql);

	public abstract void initMainSQL(String dictKey, int version, int length);

	public abstract String[] getMainSQL(String dictKey, int version);

	/**
	 * Receives the cached tables as a list along with an isCache flag, and returns the
	 * IDicCacheItem marker.
	 */
	public abstract IDicCacheItem createItem(String dictKey, String filter, int version, boolean isCache,
			ArrayList<IDicCacheTable> cacheTables);

	public abstract IDicCacheItem getItem(String dictKey, String filter, int version);

	public abstract void removeItem(String dictKey, String filter, int version);

	/**
	 * Takes no version, unlike removeItem, so it addresses items by dictKey and filter alone.
	 */
	public abstract void clearItems(String dictKey, String filter);

	public abstract void clearAllCache();

	public abstract TreeSet<?> createIdxSortSet(Comparator<?> c);

	public abstract TreeMap<?, ?> createIdxTleftMap(String dictKey, String order, boolean reverse);

	public abstract Map<?, ?> createIdxMap(String caption, String dicValType, boolean b);

}
