/*
 * Logs in through MidContextFactory against the data MidTestDB prepares and checks what a context
 * resolves and enforces. This covers operator, corporation and role names, the dictionary
 * data-rights filter, refusal of bad logins, rollback versus commit, and a bill saved, reloaded,
 * changed and deleted. The fixture rows are loaded once per process, so each test removes what it
 * commits.
 */
package com.vellelia.myerp.dev.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.mid.proxy.core.MidSrvStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server context on the local MariaDB (needs the database that .ci/run starts).
 */
public class MidContextTest {

	@BeforeClass
	public static void setUp() throws Throwable {
		// Later test classes find the prepared flag set and reuse the loaded rows.
		MidTestDB.prepare();
	}

	@AfterClass
	public static void tearDown() {
		// Removes the stub and ID generator that creating a context installs.
		MidTestDB.release();
	}

	@Test
	public void loginReadsOperatorCorporationAndRole() throws Throwable {
		// Codes given in lower case resolve to the fixture rows ADMIN (ID 1), BR ("Branch") and
		// SALES ("Sales").
		IMidContext ctx = new MidContextFactory().createMidContext("admin", "sales", "br", null);
		try {
			Env env = (Env) ctx.getEnv();
			assertEquals("ADMIN", env.getUserCode());
			assertEquals(1, env.getOperatorID());
			assertEquals("Branch", env.getCorpName());
			assertEquals("Sales", env.getRoleName());
			assertTrue(ContextUtil.stub instanceof MidSrvStub);
			assertNotNull(BillDocument.getGenNewID());

			BKRowSet rst = ctx.getPrepareResultSet("select Name from gp_operator where Code=?", new Object[] { "CLERK" });
			assertTrue(rst.bkFirst());
			assertEquals("Clerk", rst.bkGetString("Name"));
		} finally {
			ctx.close();
		}
	}

	@Test
	public void queriesKeepToTheDictionaryRights() throws Throwable {
		IMidContext ctx = new MidContextFactory().createMidContext("admin");
		try {
			// MID_DEPT holds D1 with Status 1 and D2 with Status 0. The context's query applies
			// MidDept's Status=1 filter and returns only D1, while the bill context's raw
			// DBManager sees both rows.
			BKRowSet rst = ctx.getPrepareResultSet("select d.Code from MID_DEPT d where d.ID>? order by d.Code", new Object[] { 0 });
			assertEquals(1, rst.bkSize());
			rst.bkFirst();
			assertEquals("D1", rst.bkGetString("Code"));
			assertEquals(2, ((MidContext) ctx).getBillContext().getDBM().getResultSet("select Code from MID_DEPT").bkSize());
		} finally {
			ctx.close();
		}
	}

	@Test
	public void unknownDisabledOrRolelessUserIsRefused() throws Throwable {
		// Each case is a login code, a role code and the expected message tail. nobody has no
		// gp_operator row, GONE has Status 2, and CLERK holds only the SALES role, so asking for
		// SYS fails.
		String[][] cases = { { "nobody", null, "[nobody]" }, { "gone", null, "[gone]" }, { "clerk", "sys", "[sys]" } };
		for (String[] c : cases) {
			try {
				// fail throws an AssertionError, not a RuntimeException, so a login that wrongly
				// succeeds escapes the catch below.
				new MidContextFactory().createMidContext(c[0], c[1], null, null).close();
				fail(c[0]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith(c[2]));
			}
		}
	}

	@Test
	public void failRollsBackCompleteCommitsAndIdsStayDrawn() throws Throwable {
		MidContextFactory factory = new MidContextFactory();
		String insert = "insert into gp_corporation(ID,Code,Name,Status) values(?,'TMP','Temp',1)";
		String count = "select ID from gp_corporation where ID=?";
		IMidContext ctx = factory.createMidContext("admin");
		// The ID is drawn before the insert so the next context can show that drawing survives
		// rollback.
		int first = BillDocument.getGenNewID().genNewID((Env) ctx.getEnv());
		ctx.executePrepareUpdate(insert, new Object[] { 90 });
		assertEquals(1, ctx.getPrepareResultSet(count, new Object[] { 90 }).bkSize());
		// Rolling back on close drops row 90, as the next context confirms.
		ctx.setFail();
		ctx.close();

		ctx = factory.createMidContext("admin");
		assertEquals(0, ctx.getPrepareResultSet(count, new Object[] { 90 }).bkSize());
		// The rollback did not give back the drawn ID, so the next one is first + 1.
		assertEquals(first + 1, BillDocument.getGenNewID().genNewID((Env) ctx.getEnv()));
		ctx.executePrepareUpdate(insert, new Object[] { 91 });
		ctx.setComplete();
		ctx.close();

		ctx = factory.createMidContext("admin");
		// Deletes the committed row 91 so the shared fixture is left as loaded.
		assertEquals(1, ctx.executePrepareUpdate("delete from gp_corporation where ID=?", new Object[] { 91 }));
		ctx.setComplete();
		ctx.close();
	}

	@Test
	public void documentSavedWithNewIDReloadsUpdatesAndDeletes() throws Throwable {
		MidContextFactory factory = new MidContextFactory();
		IMidContext ctx = factory.createMidContext("admin");
		int id;
		try {
			IDocument doc = MidContextTool.newDocument(ctx, "MidOrder");
			doc.reset();
			doc.setFieldValueByKey("BillNo", "SO-1");
			doc.setFieldValueByKey("Material", "Steel");
			MidContextTool.saveObject(ctx, doc);
			ctx.setComplete();
			// The ID is known only after saveObject has saved the new bill.
			id = doc.getID();
		} finally {
			ctx.close();
		}

		ctx = factory.createMidContext("admin");
		try {
			IDocument doc = MidContextTool.loadObjectByID(ctx, "MidOrder", id);
			assertEquals("SO-1", doc.getFieldValueByKey("BillNo"));
			assertEquals("Steel", doc.getFieldValueByKey("Material"));
			doc.setFieldValueByKey("BillNo", "SO-9");
			doc.getRst(2).bkFirst();
			// Removes the bill's single detail row, so the reloaded detail set is empty.
			doc.getRst(2).bkDeleteRow();
			MidContextTool.saveObject(ctx, doc);

			doc = MidContextTool.loadObjectByID(ctx, "MidOrder", id);
			assertEquals("SO-9", doc.getFieldValueByKey("BillNo"));
			assertEquals(0, doc.getRst(2).bkSize());
			MidContextTool.deleteObject(ctx, doc);
			ctx.setComplete();
			// Read in the same context after setComplete, before close.
			assertEquals(0, ctx.getPrepareResultSet("select BillID from MID_ORDERHEAD where BillID=?", new Object[] { id }).bkSize());
		} finally {
			ctx.close();
		}
	}
}
