package com.vellelia.myerp.common.intf;

/**
 * Logging calls: informational and test output, errors with or without a Throwable, and call
 * timing records.
 */
public interface ILogger {

	void testInfo(Object p0);

	void recordCall(int p0, int p1, long p2, long p3);

	void info(Object p0);

	void error(Object p0, Throwable p1);

	void error(Object p0);
}
