package com.vellelia.myerp.stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.datatype.BKDate;
import com.vellelia.myerp.common.intf.IStub;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.FunctionPara;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.midproxy.RequestImplFactory;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetColumnProp;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.exception.BKError;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MidCalc.calc called from a client Request over HTTP (srv.do) and BIO through the receivers,
 * and in-process (LocalRequestImpl, and the frame through RMIRequestImpl); its result, OUT/REF
 * values and environment are computed on the server side. A server-side exception reaches the
 * client as its error.
 */
public class MidReceiverTest {

	private static MidHttpReceiver http;

	private static MidBIOReceiver bio;

	private static IStub stub;

	@BeforeClass
	public static void startReceivers() throws Throwable {
		stub = ContextUtil.stub;
		http = new MidHttpReceiver("127.0.0.1", 0);
		http.start();
		bio = new MidBIOReceiver("127.0.0.1", 0);
		bio.start();
		MidHttpReceiver.getDispatch();
	}

	@AfterClass
	public static void stopReceivers() {
		http.stop();
		bio.stop();
		ContextUtil.stub = stub;
	}

	/**
	 * A request for MidCalc.method on the given server string (RequestImplFactory), or with the
	 * default implementation (HTTP) when it is null.
	 */
	private static Request request(final String server, String method) {
		return new Request("MidCalc", method, "com.vellelia.myerp.stubs", new Env(), true) {
			@Override
			protected void createImpl() {
				if (requestImpl == null) {
					requestImpl = server == null ? FACTORY.createImpl() : RequestImplFactory.createRequestImpl(server);
				}
			}
		};
	}

	private static Request httpRequest(String method) {
		Request r = request(null, method);
		r.setServer("127.0.0.1:" + http.getPort());
		r.setService("myerp");
		return r;
	}

	private static void calc(Request r) throws Throwable {
		BKRowSet rst = new BKRowSet();
		rst.addRowSetColumn(new BKRowSetColumnProp[] {
				new BKRowSetColumnProp("ID", Types.INTEGER, ResultSetMetaData.columnNullable),
				new BKRowSetColumnProp("Amount", Types.DOUBLE, ResultSetMetaData.columnNullable) });
		double[] amounts = { 1.5, 2.25 };
		for (int i = 0; i < amounts.length; i++) {
			rst.bkInsertRow();
			rst.bkUpdateInt("ID", i + 1);
			rst.bkUpdateDouble("Amount", amounts[i]);
		}
		rst.bkUpdateBatch();

		r.addPara(0, Integer.valueOf(3));
		r.addPara(1, "abc");
		r.addPara(2, new BKDate("2024-05-01"));
		r.addPara(3, new BigDecimal("10.25"));
		r.addPara(4, new Integer[] { 1, 2, 4 });
		r.addPara(5, rst);
		r.addPara(6, Integer.valueOf(0), FunctionPara.OUT);
		r.addPara(7, new Boolean[] { true, false, true });
		r.addPara(8, new BKDate[] { new BKDate("2024-01-30") }, FunctionPara.REF);
		r.addReturnString();
		r.request();

		assertEquals("abc/2024-05-01/14/2", r.getReturnValue());
		assertEquals(21, r.getParaValue(6));
		assertEquals("2024-02-02", ((BKDate[]) r.getParaValue(8))[0].getStringValue());
		assertEquals("3", r.getEnv().getEnvValue("Answer"));
	}

	@Test
	public void callOverHttp() throws Throwable {
		Request r = httpRequest("calc");
		calc(r);
		// a second call on the same request opens a new connection
		calc(r);
	}

	@Test
	public void callOverBIO() throws Throwable {
		calc(request("bio://127.0.0.1:" + bio.getPort(), "calc"));
	}

	@Test
	public void callInProcess() throws Throwable {
		calc(request("local", "calc"));
		calc(request("rmi:local", "calc"));
	}

	/**
	 * A middle-tier method of this code named by MidClassName/MidMethodName constants
	 * (MBillContext.getPrepareResultSet), on DSN MYERP of the core bundle (the local MariaDB).
	 */
	@Test
	public void middleTierQueryOverHttp() throws Throwable {
		Env env = MAP_C_ENV.createEnv("MYERP");
		env.setServer("127.0.0.1:" + http.getPort());
		BKRowSet rst = BillMidLib.MBillContext_getPrepareResultSet(env, "select ? + 1 as X", new Object[] { 41 });
		assertTrue(rst.bkFirst());
		assertEquals(42, rst.bkGetInt("X"));
	}

	@Test
	public void serverErrorReachesClient() throws Throwable {
		Request[] requests = { httpRequest("fail"), request("bio://127.0.0.1:" + bio.getPort(), "fail") };
		for (Request r : requests) {
			r.addPara(0, "boom");
			try {
				r.request();
				fail();
			} catch (RuntimeException ex) {
				BKError err = (BKError) (ex instanceof BKError ? ex : ex.getCause());
				assertEquals(4321, err.getErrCode());
				assertTrue(err.getMessage(), err.getMessage().contains("boom"));
				assertEquals("4321", r.getEnv().getEnvValue("ErrNumer"));
			}
		}
	}
}
