/*
 * Lazily creates one shared log4j logger named "com.vellelia.myerp.mid" for the middle tier,
 * adding a console output through BasicConfigurator only when the root logger has no appender.
 */
package com.vellelia.myerp.mid.log4j;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * 中间层日志(log4j 1.x)：全进程共用一个Logger。
 * 没有任何log4j配置时(根Logger无输出)补一个控制台输出。
 */
public class Log4jUtil {

	private static Log4jUtil instance = null;

	private Logger logger;

	private Log4jUtil() {
		// Checking the root appenders first keeps an existing log4j configuration from getting a
		// second console output.
		if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
		logger = Logger.getLogger("com.vellelia.myerp.mid");
	}

	/**
	 * Synchronized, so concurrent first callers still share one instance.
	 */
	public static synchronized Log4jUtil getInstance() {
		if (instance == null) {
			instance = new Log4jUtil();
		}
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}
}
