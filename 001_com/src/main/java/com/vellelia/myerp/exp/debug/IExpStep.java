/*
 * Handle returned for each node step; setResult receives the node's computed value.
 */
package com.vellelia.myerp.exp.debug;

public interface IExpStep {
	Object setResult(Object result);
}
