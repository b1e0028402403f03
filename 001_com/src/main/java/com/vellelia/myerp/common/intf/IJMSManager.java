package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

/**
 * Sends an Object message with a String argument, in the scope of an Env.
 */
public interface IJMSManager {

	void sendMessage(Env env, String p1, Object p2);

}
