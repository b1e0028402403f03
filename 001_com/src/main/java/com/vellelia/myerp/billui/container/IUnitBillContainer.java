package com.vellelia.myerp.billui.container;

import com.vellelia.myerp.billui.IBillViewerMgr;

/**
 * The type object of a bill container control: it hosts embedded bills through its own viewer
 * manager.
 */
public interface IUnitBillContainer {
	public IBillViewerMgr getBillViewerMgr();
}
