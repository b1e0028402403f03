package com.vellelia.myerp.common.midproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.VariableFacade;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.exception.BKError;

import org.junit.Test;

/**
 * Env key/values and the DSN settings of the "core" bundle (src/test/resources/core.properties).
 */
public class EnvTest {

	@Test
	public void keyValuesRoundTrip() {
		Env env = new Env();
		env.setEnvValue("UserCode", "ADMIN");
		env.setEnvValue("Answer", Integer.valueOf(42));
		env.setDSN("DSN=MYERP");
		// keys match without case, and a known key is replaced in place
		env.setEnvValue("usercode", "GUEST");
		assertEquals("GUEST", env.getUserCode());
		assertEquals(42, env.getIntEnvValue("ANSWER").intValue());
		assertEquals("MYERP", env.getDSN());
		assertEquals("", env.getEnvValue("Missing"));

		// the two strings the request frame carries rebuild the same values
		Env copy = new Env(env.getEnv(), env.getEnvValue());
		assertEquals("GUEST", copy.getUserCode());
		assertEquals("42", copy.getEnvValue("Answer"));
		assertEquals("MYERP", copy.getDSN());
	}

	@Test
	public void dsnSettingsFromCoreBundle() {
		assertEquals("MYERP", MAP_C_ENV.getDefaultDSN());
		assertEquals(EnumDBType.edbtMySQL_V, MAP_C_ENV.getDBTypeByDSN("myerp"));
		assertEquals("jdbc", MAP_C_ENV.getConnTypeByDSN("MYERP"));
		assertEquals("org.mariadb.jdbc.Driver", MAP_C_ENV.getConnDriverByDSN("MYERP"));
		assertEquals("jdbc:mariadb://127.0.0.1:3306/myerp", MAP_C_ENV.getConnURLByDSN("MYERP"));

		Env env = MAP_C_ENV.createEnv("DSN=MYERP");
		assertEquals("MYERP", env.getDSN());
		assertEquals(EnumDBType.edbtMySQL_V, env.getDBType());

		String sid = MAP_C_ENV.createDSNSessionID("client1|OLD|1", "MYERP", 7);
		assertEquals("client1|MYERP|7", sid);
		assertEquals("MYERP", MAP_C_ENV.getDSN(sid));
		assertEquals(7, MAP_C_ENV.getSessionID(sid));
		// no DSN in the session string: the default one
		assertEquals("MYERP", MAP_C_ENV.getDSN("client1||7"));

		try {
			MAP_C_ENV.createEnv("NODSN");
			fail();
		} catch (BKError e) {
			assertEquals(12345, e.getErrCode());
		}
	}

	@Test
	public void loginNeedsTheServerSession() {
		MBillContext ctx = new MBillContext(new Env());
		ctx.setAttribute("DSNSessionID", "c9|MYERP|9");
		// a session string the client made up is not a login
		assertFalse(MAP_C_ENV.isDoLogin(ctx));
		VariableFacade.setEnv("c9|MYERP|9", new Env());
		try {
			assertTrue(MAP_C_ENV.isDoLogin(ctx));
		} finally {
			VariableFacade.removeEnv("MYERP", new Integer[] { 9 });
		}
	}
}
