/*
 * Runs synchronous distributed jobs end to end. setUp switches the config bundle to "cloudjob",
 * starts an HTTP receiver on a free port and points server.soa.distributes at it, and copies the
 * bill definitions into a config folder. It then runs each schema.sql statement against MYERP and
 * empties the job tables. Each job sums 1 to 100 at 50 per task through TaskRunner.run, and the
 * test checks the head and attribute rows that were saved. tearDown restores the properties and
 * the bundle name.
 */
package com.vellelia.myerp.stubs.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.mid.BKMSysBase.SysAutoNumber;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData;
import com.vellelia.myerp.mid.proxy.core.MidSrvStub;
import com.vellelia.myerp.soa.ed.IMapper;
import com.vellelia.myerp.soa.ed.Job;
import com.vellelia.myerp.soa.ed.Job.STATUS;
import com.vellelia.myerp.soa.ed.JobManager;
import com.vellelia.myerp.soa.ed.MyMap;
import com.vellelia.myerp.soa.ed.MyMerger;
import com.vellelia.myerp.soa.ed.MySplit;
import com.vellelia.myerp.stubs.MidHttpReceiver;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Synchronous jobs of JobManager: split by MySplit, each task run by TaskRunner on the middle
 * tier (MidHttpReceiver on a free port), merged by MyMerger, the job saved to the job tables of the
 * local MariaDB (bill cloudJob, shipped beside schema.sql).
 */
public class CloudJobTest {

	private static String coreBundle;

	private static MidHttpReceiver receiver;

	@BeforeClass
	public static void setUp() throws Throwable {
		coreBundle = SharedBundle.CONFIG_BUNDLE_NAME;
		SharedBundle.CONFIG_BUNDLE_NAME = "cloudjob";
		receiver = new MidHttpReceiver("127.0.0.1", 0);
		receiver.start();
		System.setProperty("server.soa.distributes", "http://127.0.0.1:" + receiver.getPort() + "/myerp");
		// a configuration folder built from the shipped bill definition (beside schema.sql)
		File config = new File("target/cloudjob-config");
		for (String name : new String[] { "BillMeta.xml", "Bill_cloudJob.xml" }) {
			FileUtils.copyInputStreamToFile(DBManager.class.getResourceAsStream(name), new File(config, "Module/SCM/Bill/" + name));
		}
		System.setProperty("server.config", config.getAbsolutePath());
		SharedBundle.clearPropertiesCache();

		DBManager dbm = new DBManager(SysDSN.createEnv("MYERP"));
		try {
			InputStream in = DBManager.class.getResourceAsStream("schema.sql");
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (sql.trim().length() > 0) {
					dbm.executeUpdate(sql);
				}
			}
			// bill IDs restart when the ID sequences are reset (the 001_com middle-tier tests do so)
			dbm.executeUpdate("delete from scm_cloudjobdtl");
			dbm.executeUpdate("delete from scm_cloudjobhead");
			dbm.setComplete();
		} finally {
			dbm.close();
		}
		// what the middle tier installs: bill IDs, the server stub, the bill metadata
		if (BillDocument.getGenNewID() == null) {
			BillDocument.setGenNewID(env -> SysAutoNumber.requestID(env, "Bill", 1));
		}
		if (ContextUtil.stub == null) {
			ContextUtil.stub = new MidSrvStub();
		}
		MBillMetaData.getBillMetaData();
	}

	@AfterClass
	public static void tearDown() {
		receiver.stop();
		System.clearProperty("server.soa.distributes");
		System.clearProperty("server.config");
		SharedBundle.CONFIG_BUNDLE_NAME = coreBundle;
		SharedBundle.clearPropertiesCache();
	}

	private static Job job(Class<? extends IMapper> map) throws Throwable {
		Job job = JobManager.getInstance().createJob(MySplit.class, map, MyMerger.class);
		job.setAttribute("start", 1);
		job.setAttribute("end", 100);
		job.setAttribute("qualityPerTask", 50);
		job.setJobDispatchName("com.vellelia.myerp.stubs.cloud");
		job.setJobClassName("TaskRunner");
		job.setJobMethodName("run");
		return job;
	}

	/**
	 * The saved head row of the job: Status, Complete and the number of its attribute rows.
	 */
	private static String saved(Job job) throws Throwable {
		DBManager dbm = new DBManager(SysDSN.createEnv("MYERP"));
		try {
			BKRowSet head = dbm.getPrepareResultSet("select BillID, Status, Complete from scm_cloudjobhead where JobID=?", new Object[] { job.getID() });
			assertTrue(head.bkFirst());
			BKRowSet dtl = dbm.getPrepareResultSet("select k, v from scm_cloudjobdtl where BillID=? order by k",
					new Object[] { head.bkGetInt("BillID") });
			StringBuilder s = new StringBuilder(head.bkGetString("Status") + "," + head.bkGetInt("Complete"));
			for (boolean more = dtl.bkFirst(); more; more = dtl.bkNext()) {
				s.append(",").append(dtl.bkGetString("k")).append("=").append(dtl.bkGetString("v"));
			}
			return s.toString();
		} finally {
			dbm.close();
		}
	}

	@Test
	public void sumsRangesInTwoTasks() throws Throwable {
		Job job = job(MyMap.class);
		// 5050 is the sum of 1 to 100, and 100 values at 50 per task make the two tasks checked
		// next.
		assertEquals(5050, job.execute());
		assertEquals(2, job.getTasks().size());
		assertEquals(STATUS.SUCCESS, job.getStatus());
		assertEquals("SUCCESS,1,end=100,qualityPerTask=50,start=1", saved(job));
	}

	@Test
	public void loadsEachJobWithItsOwnAttributes() throws Throwable {
		Job marked = job(MyMap.class);
		marked.setAttribute("owner", "marked");
		marked.execute();
		Job plain = job(MyMap.class);
		plain.execute();
		int found = 0;
		for (Job loaded : JobManager.getInstance().doLoadJob(new MBillContext(SysDSN.createEnv("MYERP")))) {
			if (loaded.getID().equals(plain.getID())) {
				assertNull(loaded.getAttribute("owner"));
				found++;
			} else if (loaded.getID().equals(marked.getID())) {
				assertEquals("marked", loaded.getAttribute("owner"));
				found++;
			}
		}
		assertEquals(2, found);
	}

	@Test(timeout = 30000)
	public void failingTaskFailsTheJob() throws Throwable {
		Job job = job(FailingMap.class);
		try {
			job.execute();
			fail();
		} catch (RuntimeException e) {
			Throwable cause = e;
			while (!(cause instanceof BKError) && cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertEquals("range 1 refused", ((BKError) cause).getErrDes());
		}
		assertEquals(STATUS.FAILURE, job.getStatus());
		assertEquals("FAILURE,0,end=100,qualityPerTask=50,start=1", saved(job));
	}
}
