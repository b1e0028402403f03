package com.vellelia.myerp.uicontroldesign;

import com.vellelia.myerp.exception.BKException;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.SwingUtilities;

/**
 * Helpers of the designer.
 */
public class DesignerUtil {

	/**
	 * The application directory: the classes directory the designer runs from, or the directory
	 * holding its jar. Files the designer reads beside its code, such as attrsort.txt, live there.
	 */
	public static String getAppPath() {
		try {
			File location = new File(DesignerUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			return location.isDirectory() ? location.getPath() : location.getParent();
		} catch (URISyntaxException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Runs r on the Swing event dispatch thread: at once when called there, otherwise queued
	 * without waiting.
	 */
	public static void runInDispatchThread(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
