package com.vellelia.myerp;

/**
 * Product version (formula GetMapVersion). The major version is the one the HTTP client sends as
 * "X-MAP-Version: MAP3".
 */
public class Version {

	private static final String MAJOR_VERSION = "3";

	private static final String VERSION = MAJOR_VERSION + ".0";

	public static String getMajorVersion() {
		return MAJOR_VERSION;
	}

	public static String getVersion() {
		return VERSION;
	}
}
