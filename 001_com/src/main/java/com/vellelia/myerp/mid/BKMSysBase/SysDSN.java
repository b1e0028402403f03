/*
 * Turns a DSN name into a request Env by handing it to MAP_C_ENV.createEnv.
 */
package com.vellelia.myerp.mid.BKMSysBase;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;

/**
 * 数据源
 */
public class SysDSN {

	/**
	 * 按core属性组中配置的DSN(server.dsn.name/server.dsn.dbtype)生成Env；未配置的DSN报错
	 */
	public static Env createEnv(String dsn) {
		return MAP_C_ENV.createEnv(dsn);
	}
}
