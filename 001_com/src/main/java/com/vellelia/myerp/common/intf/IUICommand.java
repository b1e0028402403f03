/*
 * Declares building a JSON array for the client from a context, a bill viewer, its parent viewer
 * and two flags. It also declares applying a JSON object to a bill viewer.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.ui.IBillViewer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public interface IUICommand {

   JSONArray createClientJSON(IContext context, IBillViewer billViewer, IBillViewer parentViewer, boolean flag1, boolean flag2) throws Throwable;

   void doUICommandJSON(IBillViewer billViewer, JSONObject json) throws Throwable;
}
