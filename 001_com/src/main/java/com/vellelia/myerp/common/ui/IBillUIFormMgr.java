/*
 * Shows or hides a named button on a child form and returns a String.
 */
package com.vellelia.myerp.common.ui;

public interface IBillUIFormMgr {
	String setBtnVisible(IChildForm tabDetail, String btnName, boolean isVisible);
}
