/*
 * Env variant whose setEnvValue writes straight through doSetEnvValue, skipping the base check.
 */
package com.vellelia.myerp.common.midproxy;

public class DevEnv extends Env {
	private static final long serialVersionUID = 1L;

	@Override
	public void setEnvValue(String envKey, String envValue) {
		super.doSetEnvValue(envKey, envValue);
	}
}
