/*
 * Expression context with two per-node debugging hooks: a step handle and a post-parameter pause.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.exp.IExpContext;
import com.vellelia.myerp.exp.SimpleNode;

public interface IExpContext3 extends IExpContext{
	IExpStep getStep(SimpleNode node) throws Throwable;
	void getStepAfterParasEval(SimpleNode node) throws Throwable;
	
}
