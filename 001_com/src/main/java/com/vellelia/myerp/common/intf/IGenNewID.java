/*
 * Produces a new int ID for a given Env.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

public interface IGenNewID {

	int genNewID(Env p0) throws Throwable;

}
