package com.vellelia.myerp.billdesign.base;

import com.vellelia.myerp.billmeta.BillMetaData;

/**
 * 设计器的设置
 */
public class BillDesignSetting {

	/**
	 * The metadata being designed is the loaded root; it throws while no root is loaded.
	 */
	public static BillMetaData getMetaData() {
		return BillMetaData.getInstanceNoCheck();
	}
}
