package com.vellelia.myerp.common.intf;

/**
 * Reports a Throwable, with or without an accompanying string.
 */
public interface IErrorCenter {
	void report(Throwable p0);

	void report(Throwable p0, String p1);
}
