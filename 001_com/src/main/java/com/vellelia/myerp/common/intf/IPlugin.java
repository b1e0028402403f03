package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.IBillViewerManager;
import com.vellelia.myerp.common.ui.IChildForm;

/**
 * A UI plugin initialized with an Env, a bill viewer manager and a string. It supplies a child
 * form panel and a caption, and runs UI operations by name. Its type is reported as an int.
 */
public interface IPlugin {

	/**
	 * Two distinct int constants, 0 and 1, declared next to getPluginType, which also returns an
	 * int.
	 */
	public static final int BILL_VIEWER = 0;
	public static final int BILL_WORKFLOW_CLIENT = 1;
	
	void init(Env p0, IBillViewerManager p1, String p2) throws Throwable;

	IChildForm getPanel();

	String getCaption();

	int getPluginType();

	boolean isShowNow();
	
	void runUIOpt(String p0) throws Throwable;

}
