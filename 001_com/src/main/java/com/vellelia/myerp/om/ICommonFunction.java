/*
 * Contract for named expression functions evaluated against a bill document.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;

public interface ICommonFunction{
	
	String[] getNames();

	Object eval(BillDocument doc, String name, Object[] paras) throws Throwable;
	
}
