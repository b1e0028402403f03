/*
 * Declares a component that renders to a string from the context, a bill viewer, a BKUnit and JSON
 * parameters.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.io.BKUnit;

import net.sf.json.JSONObject;

public interface IWebComponent {

	String render(IContext context, IBillViewer billViewer, BKUnit bkUnit, JSONObject params) throws Throwable;

}
