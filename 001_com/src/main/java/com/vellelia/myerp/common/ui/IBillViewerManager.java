/*
 * Host contract that shows, activates, hides and closes IChildForm windows and holds the main
 * frame. It routes dialogs, progress, error boxes and navigation items to the host. It also tracks
 * viewers by metaKey and viewID, creates view IDs, and answers parent and child lookups for an
 * IBillViewer.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JDialog;

public interface IBillViewerManager {

	Component showChildForm(IChildForm childForm, boolean breader) throws Throwable;

	void showTabForm(IChildForm childForm) throws Throwable;
	
	void activeChildForm(IChildForm childForm) throws Throwable;

	boolean closeChildForm(IChildForm childForm) throws Throwable;

	void hideChildForm(IChildForm childForm) throws Throwable;
	
	void hideSliderForm();

	void showSliderForm(String metaKey);
	
	Component getMainFrame();

	Integer getFormCount(String tabKey);

	/**
	 * This overload activates a form by metaKey instead of by form instance.
	 */
	void activeChildForm(String metaKey);

	boolean hasChildForm(IChildForm childForm);

	boolean needClearUIForm();

	void showDialog(JDialog dialog);
	
	void showProgress(int num);

	void showErrorBox(Throwable err);

	void appendNavItem(String cap, JComponent menuContent, boolean isDetail);

	void activeNavItem(int i);

	void fireReturn(IChildForm childForm);

	void fireEvent(int tabEvent_Loading);

	void clearAllChild();

	void createViewID(IBillViewer childViewer) throws Throwable;

	IBillViewer getBillParent(IBillViewer form);

	IBillViewer getBillChild(IBillViewer form);

	void removeViewer(String metaKey, String viewID);
	
	IChildForm getSelectedChildForm();

	IChildForm getViewerByMetaKey(String metaTableKey);

	boolean isWebMid();
}
