package com.vellelia.myerp.billui.function;

import java.util.IdentityHashMap;

import com.vellelia.myerp.common.midproxy.Env;

/**
 * The accounting-period cache of the client, one per Env.
 */
public class ModPeriod {
	private static final IdentityHashMap<Env, ModPeriod> INSTANCES = new IdentityHashMap<Env, ModPeriod>();

	private final Env env;

	private ModPeriod(Env env) {
		this.env = env;
	}

	public static ModPeriod getInstance(Env env) {
		synchronized (INSTANCES) {
			ModPeriod instance = INSTANCES.get(env);
			if (instance == null) {
				instance = new ModPeriod(env);
				INSTANCES.put(env, instance);
			}
			return instance;
		}
	}

	/**
	 * Drops the Env's cache (on logout); the next getInstance for the Env starts a new one.
	 */
	public void clear() {
		synchronized (INSTANCES) {
			if (INSTANCES.get(env) == this) {
				INSTANCES.remove(env);
			}
		}
	}
}
