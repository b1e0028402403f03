/*
 * JDialog that recenters itself on the screen, using its current size, every time its visibility
 * is set. It can hand the job of showing it to an IBillViewerManager shared by all instances.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.billui.IBillViewerMgr;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class JCentererDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the one manager set through setViewerMgr applies to every instance.
	 */
	protected static IBillViewerManager viewermgr;

	public JCentererDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Only this constructor sets dispose-on-close; the others keep JDialog's default.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public JCentererDialog(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
	}

	public JCentererDialog() {
		super();
	}

	@Override
	public void setVisible(boolean flag) {
		// Set the size (pack or setSize) before showing. A 1920x1080 screen and a 400x300 dialog
		// give x 760 and y 390, but a zero size puts the corner at the screen center.
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
		int width = getWidth();
		int height = getHeight();
		setBounds(screensize.width / 2 - width / 2, screensize.height / 2 - height / 2, width, height);

		// With a manager registered, showing is handed to showDialog instead; hiding still passes
		// the flag on.
		if (viewermgr != null && flag)
			viewermgr.showDialog(this);
		else
			super.setVisible(flag);
	}

	public static void setViewerMgr(IBillViewerMgr viewermgr) {
		// The cast throws ClassCastException if the argument does not also implement
		// IBillViewerManager.
		JCentererDialog.viewermgr = (IBillViewerManager) viewermgr;
	}
}
