/*
 * Keeps a process-wide, static two-way map between string keys and integer bill IDs.
 * getBillIDByKey returns an existing mapping or allocates a free ID, choosing between a scan from
 * 300 below maxID and the configured start-to-end range of requesetID, depending on whether
 * setStartValue has set a nonzero start. setBillIDByKey pins an ID and raises maxID, and
 * releaseBillIDByKey removes the entry in both directions.
 */
package com.vellelia.myerp.billmeta;

import java.util.HashMap;

public class BillKey2ID {

	/**
	 * 根据KEY 得到旧ID
	 * 
	 * @param sKey
	 * @return
	 */
	public static int getBillIDByKey(String sKey) {
		Integer value = mapKey2ID.get(sKey);
		if (value != null)
			return value;

		value = -1;

		// 自动分配ID
		if (_startValue == 0) {
			// 旧规则
			for (int i = 300; i < maxID; i++) {
				if (mapID2Key.get(i) == null) {// 某ID没有设置
					value = i;
					break;
				}// == null
			}// for
			if (value == -1) {
				value = ++maxID;
			}
		} else {//按照新规则：
			value = requesetID();
		}

		mapID2Key.put(value, sKey);
		mapKey2ID.put(sKey, value);
		return value;
	}

	/**
	 * 获取真实ID，如果没有则返回-1
	 * 
	 * @param sKey
	 * @return
	 */
	public static int getRealBillIDByKey(String sKey) {
		Integer value = mapKey2ID.get(sKey);
		if (value != null) {
			return value;
		} else {
			return -1;
		}
	}

	/**
	 * 当前已使用到的ID号
	 */
	private static int maxID = 0;

	/**
	 * 用KEY设置某表单的ID
	 * 
	 * @param sKey
	 * @param nID
	 */
	public static void setBillIDByKey(String sKey, Integer nID) {
		mapKey2ID.put(sKey, nID);
		mapID2Key.put(nID, sKey);
		if (nID > maxID) {
			maxID = nID;
		}
	}

	/**
	 * 用KEY释放某表单的ID
	 * 
	 * @param sKey
	 */
	public static void releaseBillIDByKey(String sKey) {
		if (mapKey2ID.containsKey(sKey)) {
			int iID = mapKey2ID.get(sKey);
			// maxID is not lowered here, so a freed ID comes back only through the scans in
			// getBillIDByKey or requesetID.
			mapKey2ID.remove(sKey);
			mapID2Key.remove(iID);
		}
	}

	/**
	 * KEY 到 ID 的映射表
	 */
	private static HashMap<String, Integer> mapKey2ID = new HashMap<String, Integer>();
	/**
	 * ID 到 KEY 的映射表
	 */
	private static HashMap<Integer, String> mapID2Key = new HashMap<Integer, String>();

	/**
	 * 根据ID获取BillKey
	 * 
	 * @param sKey
	 * @return
	 */
	public static String getBillKeyByID(int sKey) {
		return mapID2Key.get(sKey);
	}

	public static int getNextKey2ID() {
		return ++maxID;
	}

	private static int _startValue = 0;

	private static int _endValue = 0;

	/**
	 * 设置用KEY映射表ID的起始值
	 * 
	 * @param startValue
	 */
	public static void setStartValue(int startValue) {
		_startValue = startValue;
	}

	/**
	 * 设置用KEY映射表ID的结束值
	 * 
	 * @param endValue
	 */
	public static void setEndValue(int endValue) {
		_endValue = endValue;
	}

	/**
	 * 申请一个未曾使用过的ID
	 * @return
	 */
	private static int requesetID() {
		int ret = 0;
		// The scan stops at the smaller of maxID and the end value; if every ID in that span is
		// mapped, ret ends one past it and becomes the new ID unless it exceeds the end value. For
		// example, start 1000, end 1999 and maxID 500 skip the loop and return 1000, raising maxID
		// to 1000.
		int end=maxID>_endValue?_endValue:maxID;
		for (ret = _startValue;ret <= end; ret++) {
			if (mapID2Key.get(ret) == null) {
				return ret;
			}
		}
		if (ret > _endValue) {
			throw new RuntimeException("ID 在申请范围内使用完，不能再增加新表单或映射关系 ."
					+ "起始值:" + _startValue + ",最大值:" + _endValue);
		}if (ret > maxID) {
			maxID=ret;
		}
		return ret ;
	}

	/**
	 * 获取已使用的范围ID的最大值
	 * @return
	 */
	public static int getRangeMaxID() {
		int maxID = 0;
		for (int i = _startValue; i <= _endValue; i++) {
			if (mapID2Key.get(i) != null) {
				maxID = i;
			}
		}
		return maxID;
	}
}
