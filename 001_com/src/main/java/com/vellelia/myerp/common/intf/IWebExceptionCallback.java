/*
 * Declares a handler that turns a JSON request and the error it raised into a JSON object.
 */
package com.vellelia.myerp.common.intf;

import net.sf.json.JSONObject;

public interface IWebExceptionCallback {

	JSONObject deal(JSONObject jsonRequest, Throwable error) throws Throwable;

}
