/*
 * Declares Env-based index add, remove and search calls taking Object array parameters, and result
 * retrieval by token ID.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

public interface ICloudQueryInvoker {
	
	void invokeAddIndex(Env env, Object[] params, boolean isNew);
	
	void invokeRemoveIndex(Env env, Object[] params);
	
	String invokeSearchIndex(Env env, Object[] params, boolean isAGQuery);
	
	String invokeQueryResults(Env env, String TokenID);
}
