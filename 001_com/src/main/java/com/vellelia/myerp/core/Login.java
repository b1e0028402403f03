package com.vellelia.myerp.core;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;

/**
 * 客户端登录与注销
 */
public class Login {

	/**
	 * Releases the server sessions: SYSLOGINV8.Logout(sessionIds) on the server serverId (blank
	 * means the global Env's server). A failure on the server is thrown.
	 */
	public static void doLogout(String serverId, Integer[] sessionIds) {
		Env env = App.getGlobalEnv();
		Request request = new Request(MidClassName.BKMSYSBASE_SYSLOGINV8, MidMethodName.Logout, env);
		if (!StringUtil.isBlankOrNull(serverId)) {
			request.setServer(serverId);
		}
		request.addPara(0, sessionIds);
		request.request();
	}
}
