/*
 * Declares two menu operations: building the complete menu data, and getting all menus by operator
 * as a string.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaAllMenuData;

/**
 * RfcMenuOpt基本业务接口。
 */
public interface IRfcMenuOpt {
	
	BillMetaAllMenuData initAllMenuData() throws Throwable;

	String getAllMenuByOperator() throws Throwable;
	
}
