package com.vellelia.myerp.billui.function;

import com.vellelia.myerp.billui.IBillViewerMgr;
import com.vellelia.myerp.billui.container.BillContainer;

/**
 * Static helpers for viewer managers.
 */
public class ModUIHelper {

	/**
	 * The manager a new top-level bill opens in: the manager of an embedded bill container is
	 * replaced by the manager the container's own bill is shown in.
	 */
	public static IBillViewerMgr convertBillViewerMgr(IBillViewerMgr mgr) {
		while (mgr instanceof BillContainer && ((BillContainer) mgr).getParentMgr() != null) {
			mgr = ((BillContainer) mgr).getParentMgr();
		}
		return mgr;
	}
}
