package com.vellelia.myerp.billui;

import com.vellelia.myerp.common.ui.IBillViewerManager;

/**
 * The client's manager of bill viewers: where their forms are shown, activated and closed.
 */
public interface IBillViewerMgr extends IBillViewerManager {
}
