/*
 * Per-name evaluator that MetaTableFunction looks up by lowercased name.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;

public interface ICommonFunctionImpl{
	
	Object eval(BillDocument doc, String name, Object[] paras) throws Throwable;
	
}
