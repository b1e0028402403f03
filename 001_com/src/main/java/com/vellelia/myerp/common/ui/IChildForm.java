/*
 * Contract for a form hosted by an IBillViewerManager. It exposes its panel, caption, metaKey,
 * optional dialog, toolbar and IBillViewer, along with close hooks and focus setup. The manager is
 * stored through setViewerMgr and is also passed to getParentForm and to the second
 * doPostCloseOperation.
 */
package com.vellelia.myerp.common.ui;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;
import javax.swing.JDialog;

public interface IChildForm {

	// 子窗口Form类型
	public static final int SystemFunction = 0;

	public static final int WorkflowClient = 1;

	JComponent getPanel();

	String getCaption();

	String getMetaKey();

	boolean hasChild();

	IChildForm getParentForm(IBillViewerManager billViewerMgr);

	void setParentForm(IChildForm targetForm);

	void doPostCloseOperation() throws Throwable;

	void onClose() throws Throwable;

	JDialog getDialog();

	void setDialog(JDialog dialog);

	void initFocus();

	void onActivate();

	FocusTraversalPolicy getFocusTraversalPolicy();

	void setBillFormFocusManager(IBillFormFocusManager focusManager);

	boolean isOnTaskbar();

	boolean isFormVisible();

	void preClose();

	void setShowFlag(boolean isShowFlag);

	void updateLayout4Dialog();

	/**
	 * This overload also receives the manager and whether all forms are being closed.
	 */
	void doPostCloseOperation(IBillViewerManager billViewerMgr, boolean isCloseAll) throws Throwable;

	void setViewerMgr(IBillViewerManager billViewerMgr);

	IBillViewerManager getViewerMgr();

	IBillViewer getBillViewer();

	boolean isOpenOnce();

	int getToolGroupIndex();

	void showToolBar(boolean isShow);

	boolean isToolBarVisible();
	
	boolean isDenyClose();

	Component toHostComponent();

	boolean hasToolBar();

	void addOperation() throws Throwable;
}
