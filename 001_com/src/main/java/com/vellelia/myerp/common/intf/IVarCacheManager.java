package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

/**
 * Custom variable store; each operation takes both an Env and a key to address a variable.
 */
public interface IVarCacheManager {
	
	/** 添加自定义变量
	 * @param env
	 * @param key
	 * @param value
	 */
	void addVariable(Env env, String key, Object value);
	
	/** 判断自定义变量是否存在
	 * @param env
	 * @param key
	 * @return
	 */
	boolean existsVariable(Env env, String key);
	
	
	/** 移除自定义变量
	 * @param env
	 * @param key
	 * @return
	 */
	Object removeVariable(Env env, String key);
	
	
	/** 获取自定义变量
	 * @param env
	 * @param key
	 * @return
	 */
	Object getVariable(Env env, String key);

}
