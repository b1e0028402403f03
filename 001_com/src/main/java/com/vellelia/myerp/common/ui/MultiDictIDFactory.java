/*
 * Packs a dictionary item's ID and layer into one int, (layerIndex+1)·100,000,000 + ID·10 + a 0–9
 * suffix. The result is memoised per dictionary key and item path in static maps shared by all
 * callers, and getRealIDbyNewID recovers the original ID.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.exception.BKError;

import java.util.HashMap;

public class MultiDictIDFactory {

	// 放大不同层次字典的ID
	private static HashMap<String, Integer> _mapIDIndex = new HashMap<String, Integer>();

	/**
	 * 100,000,000. A layerIndex+1 of 22 or more makes the product exceed the int range.
	 */
	private static int stepLayer = 10000 * 10000;
	private static int stepID = 10;

	/**
	 * The suffix counts up per dictionary key and base ID: the first item gets 0 and the next 1.
	 * After 9 it wraps back to 0.
	 */
	private synchronized static int createNewID(String multiDictKey, MultiDictItem multiItem) {

		int id = multiItem.ID;
		int layerIndex = multiItem.getLayerIndex() + 1;
		int tmpID = layerIndex * stepLayer + id * stepID;

		int index = 0;
		String key = getKey(multiDictKey, tmpID);
		if (_mapIDIndex.containsKey(key)) {
			index = _mapIDIndex.get(key) + 1;
		}
		if (index >= 10) {
			// 每个字典条目最多允许有10个子字典条目
			index = 0;
		}

		// IDs of 10,000,000 or more would spill into the layer part once multiplied by 10, so they
		// are rejected before the counter is stored.
		if (id >= stepLayer / stepID)
			throw new BKError("多层字典中使用的字典ID不能大于" + (stepLayer / stepID) + "！");

		_mapIDIndex.put(key, index);

		return tmpID + index;
	}

	private static HashMap<String, Integer> key2ID = new HashMap<String, Integer>();

	/**
	 * ID -1 passes through unchanged. Otherwise the same dictionary key and path always get the ID
	 * produced the first time.
	 */
	public synchronized static int createMultiItemID(String multiDictKey, MultiDictItem multiItem) {
		if (multiItem.ID == -1)
			return -1;

		String key = getKey(multiDictKey, multiItem.getPath());

		// 已经编辑生成了，则不重复生成
		if (key2ID.containsKey(key)) {
			return key2ID.get(key);
		}

		int newID = createNewID(multiDictKey, multiItem);

		key2ID.put(key, newID);

		return newID;

	}

	/**
	 * Drops the layer with the modulo and the suffix with the division: 100000053 becomes 53, then
	 * 5.
	 */
	public static int getRealIDbyNewID(int newID) {
		int layer = stepLayer;
		int id = newID % layer;
		id = id / stepID;
		return id;
	}

	/**
	 * Same encoding without a suffix; IDs of zero or less, or above 100,000,000, are returned as
	 * given.
	 */
	public static int getNewID(int layerIndex, int id) {
		if (id <= 0 || id > stepLayer)
			return id;
		layerIndex = layerIndex + 1;
		return layerIndex * stepLayer + id * stepID;
	}

	// 由多层字典的key和路径（或ID）求得一个唯一标识
	private static String getKey(String multiDictKey, Object path) {
		return multiDictKey + "||" + path;
	}
}
