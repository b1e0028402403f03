package com.vellelia.myerp.common.intf;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A log manager that is initialized from an IContext, then saves settings, saves lists of logs,
 * appends single entries and loads settings from a Serializable.
 */
public interface IMLogMgrImpl {
	boolean init(IContext p0);

	boolean saveSettings(IContext p0, int p1, int p2, int p3) throws Throwable;

	boolean saveLogs(IContext p0, ArrayList<?> p1) throws Throwable;

	boolean append(IContext p0, String p1, int p2, String p3) throws Throwable;

	void loadSettings(Serializable p0) throws Throwable;
}
