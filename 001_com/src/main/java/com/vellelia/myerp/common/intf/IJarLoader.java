package com.vellelia.myerp.common.intf;

/**
 * Checks whether something exists and loads jar files; loadJars may throw any Throwable.
 */
public interface IJarLoader {
	boolean exists();

	void loadJars() throws Throwable;

}
