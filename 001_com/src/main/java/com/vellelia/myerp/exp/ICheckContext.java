/*
 * Contract for a checking context: run named functions, test parameter names, and derive a context
 * with a given parameter map.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

public interface ICheckContext {
	Object functionEval(String formula,Object[] paras)throws Throwable;
	
	boolean existPara(String name);
	
	ICheckContext newContext(HashMapKeyIgnoreCase<Object> expFunctionParas)throws Throwable;
}
