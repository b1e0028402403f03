/*
 * Evaluation context the visitors call: named-function evaluation, a parameter test, child-context
 * creation and reset.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

public interface IExpContext {
	Object functionEval(String formula,Object[] paras)throws Throwable;
	
	boolean existPara(String name);
	
	IExpContext newContext(HashMapKeyIgnoreCase<Object> expFunctionParas)throws Throwable;
	
	void clear();
}
