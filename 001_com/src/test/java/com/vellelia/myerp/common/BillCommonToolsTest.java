/*
 * Checks that BillCommonTools.cleanup drops the session state on both sides. On the client, the
 * test expects the session ID reset to 0 and a new global Env, even when logout cannot reach the
 * server. It also expects new dictionary instances, shared and filtered, and a new ModPeriod. On
 * the server side, an empty address makes cleanup remove the session Env stored in VariableFacade
 * and mark it with -1. The second test needs the MidTestDB dictionaries prepared first and
 * released in finally, even if an assertion fails.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.billui.function.ModPeriod;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.dev.mid.MidTestDB;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;

import org.junit.Test;

/**
 * Logging out of a session drops what the client keeps for it, even when the server does not
 * answer the logout.
 */
public class BillCommonToolsTest {

	@Test
	public void cleanupDropsTheSessionsCaches() {
		UITestConfig.load("Material");
		Env env = App.getGlobalEnv();
		env.setSessionID(7);
		IDictionary shared = BKDictionarys.INSTANCE.getDictionaryInstance(env, "Material");
		// The name lookup ignores case: "material" reaches the instance cached as "Material", so a
		// later assertNotSame proves the cache was emptied rather than missed by spelling.
		assertSame(shared, BKDictionarys.INSTANCE.getDictionaryInstance(env, "material"));
		IDictionary limited = BKDictionarys.getDictInstance(env, "Material", "", "Code like 'A%'", false);
		// The same filter arguments return the cached instance, which is the baseline the check
		// after cleanup needs.
		assertSame(limited, BKDictionarys.getDictInstance(env, "Material", "", "Code like 'A%'", false));
		ModPeriod period = ModPeriod.getInstance(env);

		// nothing listens on port 1: the logout fails and the session is cleared here
		BillCommonTools.cleanup("127.0.0.1:1");

		assertEquals(0, env.getSessionID());
		// cleanup installs a new global Env, yet the checks below still pass the old env, so the
		// caches are gone whichever Env asks.
		assertNotSame(env, App.getGlobalEnv());
		assertNotSame(shared, BKDictionarys.INSTANCE.getDictionaryInstance(env, "Material"));
		assertNotSame(limited, BKDictionarys.getDictInstance(env, "Material", "", "Code like 'A%'", false));
		assertNotSame(period, ModPeriod.getInstance(env));
	}

	@Test
	public void cleanupEndsTheSessionOnTheServer() throws Throwable {
		MidTestDB.prepareDictionaries();
		try {
			Env env = SysDSN.createEnv("MYERP");
			env.setSessionID(8);
			App.setGlobalEnv(env);
			Env session = SysDSN.createEnv("MYERP");
			// The registered key ends in 8, the session ID given to the global Env above, and this
			// exact key must be gone after cleanup.
			VariableFacade.setEnv("c1|MYERP|8", session);
			BillCommonTools.cleanup("");
			assertFalse(VariableFacade.existsEnv("c1|MYERP|8"));
			// The server-side session Env ends with -1, unlike the client-side Env in the first
			// test, which is reset to 0.
			assertEquals(-1, session.getSessionID());
		} finally {
			MidTestDB.releaseDictionaries();
		}
	}
}
