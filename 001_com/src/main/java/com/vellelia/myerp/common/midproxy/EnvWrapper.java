/*
 * Serializable holder pairing an Env with a long visit value.
 */
package com.vellelia.myerp.common.midproxy;

import java.io.Serializable;

public class EnvWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public Env env;
	public long visit;
}
