package com.vellelia.myerp.billui.uiopt;

/**
 * Runs the UI operations of a bill form by key.
 */
public interface IUIOperationCenter {
	public void doOpt(String optKey) throws Throwable;
}
