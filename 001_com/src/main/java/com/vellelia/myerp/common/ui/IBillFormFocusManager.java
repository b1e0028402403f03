/*
 * Contract for installing and removing a FocusTraversalPolicy and reporting modality; IChildForm
 * receives one through setBillFormFocusManager.
 */
package com.vellelia.myerp.common.ui;

import java.awt.FocusTraversalPolicy;

public interface IBillFormFocusManager {

	void installFocusTraversalPolicy(FocusTraversalPolicy policy);

	void uninstallFocusTraversalPolicy(FocusTraversalPolicy policy);
	
	boolean isModal();
}
