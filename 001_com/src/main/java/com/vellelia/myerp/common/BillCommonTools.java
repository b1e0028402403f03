/*
 * Tears down the client side of one logged-in session.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.Favorite.FavoriteTool;
import com.vellelia.myerp.billui.function.ModPeriod;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.Login;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.ui.BillUIBiz.ClsMsgClient;

/**
 * Bill信息是公共的工具类
 */

public class BillCommonTools {
	
	/**
	 * 单帐套强制退出或多帐套都使用
	 * @param serverId
	 */
	public static void cleanup(String serverId) {
		// 1. 获取相关执行语境
		Env env = App.getGlobalEnv();
		// The role list is read up front because clearMetaRight needs it after logout.
		String roleList = env.getRoleList();

		// 2. 清除所有各级缓存
		BKDictionarys.INSTANCE.clearAll();  // 清各级数据缓存
		BKDictionarys.clearAllCache(); // 清单据列表缓存
		ClsMsgClient.getInstance(env).clear(); // 清注册的消息
		FavoriteTool.getInstance(env).clear(); // 清收藏夹
		ModPeriod.getInstance(env).clear(); // 清会计期间缓存
		
		// 3. 帐户logout，释放服务器相关内存。
		try {
			// The server logout uses the session ID still held by env, so it must run before
			// clearEnv. If the logout fails, the session ID is cleared locally and teardown
			// continues.
			Login.doLogout(serverId, new Integer[] { env.getSessionID() });
		} catch (Throwable ex) {
			ex.printStackTrace();
			App.clearSessionID(env);
		}

		// 4. 清当前Env
		App.clearMetaRight(roleList, env);
		App.clearEnv();
		App.clearMidCall();
	}
}
