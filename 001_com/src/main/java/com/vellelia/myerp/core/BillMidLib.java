package com.vellelia.myerp.core;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.FunctionPara;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * 客户端调用中间层的代理(与服务端的 mid.BillMidLib 不同): each method sends one request
 * class.function(parameters) to the middle tier and returns its result. A failure on the server
 * arrives as the RuntimeException that Request.request() throws.
 */
public class BillMidLib {

	/**
	 * Runs a SQL statement on the env's DSN with the user's database rights applied; a query gives
	 * its rows, an update an empty result. MBillContext.DBQuery(sql, checkRights).
	 */
	public static BKRowSet MBillContext_DBQuery(String sql, Env env) {
		return dbQuery(MidMethodName.DBQuery, sql, true, env);
	}

	/**
	 * As MBillContext_DBQuery(sql, env); with check false the database rights are not applied.
	 * The two middle arguments are not used (callers pass null).
	 */
	public static BKRowSet MBillContext_DBQuery(String sql, Object unused1, Object unused2, boolean check, Env env) {
		return dbQuery(MidMethodName.DBQuery, sql, check, env);
	}

	/**
	 * As MBillContext_DBQuery(sql, env); with check false the database rights are not applied, and
	 * with noException a failing statement gives null instead of an error
	 * (MBillContext.DBQueryNoException).
	 */
	public static BKRowSet MBillContext_DBQuery(String sql, boolean check, boolean noException, Env env) {
		return dbQuery(noException ? MidMethodName.DBQueryNoException : MidMethodName.DBQuery, sql, check, env);
	}

	private static BKRowSet dbQuery(MidMethodName function, String sql, boolean check, Env env) {
		Request request = new Request(MidClassName.BillMidLib_MBillContext, function, env);
		request.addPara(0, sql);
		request.addPara(1, Boolean.valueOf(check));
		request.addReturnObject();
		request.request();
		return (BKRowSet) request.getReturnValue();
	}

	/**
	 * Runs a query with ? parameters. MBillContext.getPrepareResultSet(sql, args).
	 */
	public static BKRowSet MBillContext_getPrepareResultSet(Env env, String sql, Object[] args) {
		Request request = new Request(MidClassName.BillMidLib_MBillContext, MidMethodName.getPrepareResultSet, env);
		request.addPara(0, sql);
		request.addPara(1, args == null ? new Object[0] : args);
		request.addReturnObject();
		request.request();
		return (BKRowSet) request.getReturnValue();
	}

	/**
	 * Runs an update with ? parameters. MBillContext.executePrepareUpdate(sql, args).
	 */
	public static void MBillContext_executePrepareUpdate(Env env, String sql, Object[] args) {
		Request request = new Request(MidClassName.BillMidLib_MBillContext, MidMethodName.executePrepareUpdate, env);
		request.addPara(0, sql);
		request.addPara(1, args == null ? new Object[0] : args);
		request.request();
	}

	/**
	 * Calls the user mid method on the document doc (a BillDocument saved to a string) and returns
	 * the document as the method left it; the method's result goes to ret. The document travels as
	 * a REF parameter. The server (MidInvokeDynamicMethod.callMethod) drops the first two entries of
	 * the argument array, so the array is (doc, method, args...).
	 * MBillContext.CallMidMethod(ref doc, method, arguments).
	 */
	public static String MBillContext_CallMidMethod(String doc, String method, RefParameter<Object> ret, Env env, Object[] args) {
		int count = args == null ? 0 : args.length;
		Object[] paras = new Object[count + 2];
		paras[0] = doc;
		paras[1] = method;
		for (int i = 0; i < count; i++) {
			paras[i + 2] = args[i];
		}

		Request request = new Request(MidClassName.BillMidLib_MBillContext, MidMethodName.CallMidMethod, env);
		request.addPara(0, doc, FunctionPara.REF);
		request.addPara(1, method);
		request.addPara(2, paras);
		request.addReturnObject();
		request.request();
		if (ret != null) {
			ret.setValue(request.getReturnValue());
		}
		return (String) request.getParaValue(0);
	}

	/**
	 * Reserves count ids of the sequence key ("Bill" or a dictionary table) and returns the first.
	 * MBillContext.GetAutoID(key, count).
	 */
	public static int MBillContext_GetAutoID(String key, int count, Env env) {
		Request request = new Request(MidClassName.BillMidLib_MBillContext, MidMethodName.GetAutoID, env);
		request.addPara(0, key);
		request.addPara(1, Integer.valueOf(count));
		request.addReturnInt();
		request.request();
		return ((Number) request.getReturnValue()).intValue();
	}

	/**
	 * The metadata of a dictionary's body panel, serialized (SerializeUtil.readMetaTable reads it).
	 * MBillCommon.getItemBodyPanel(itemKey).
	 */
	public static byte[] MBillCommon_getItemBodyPanel(Env env, String itemKey) {
		Request request = new Request(MidClassName.MBillCommon, MidMethodName.getItemBodyPanel, env);
		request.addPara(0, itemKey);
		request.addReturnObject();
		request.request();
		return (byte[]) request.getReturnValue();
	}

	/**
	 * Fills the dimension table's detail rows given as keys in rst. MDimensionData.loadDimensionDetailData(tableName, rst).
	 */
	public static BKRowSet MDimensionData_loadDetailData(Env env, String tableName, BKRowSet rst) {
		Request request = new Request(MidClassName.MDimensionData, MidMethodName.loadDimensionDetailData, env);
		request.addPara(0, tableName);
		request.addPara(1, rst);
		request.addReturnObject();
		request.request();
		return (BKRowSet) request.getReturnValue();
	}

	/**
	 * Computes the dimension table's branch rows of rst for the document doc (serialized).
	 * MDimensionData.loadDimensionBranchData(doc, tableName, rst).
	 */
	public static BKRowSet MDimensionData_loadBranchData(Env env, byte[] doc, String tableName, BKRowSet rst) {
		Request request = new Request(MidClassName.MDimensionData, MidMethodName.loadDimensionBranchData, env);
		request.addPara(0, doc);
		request.addPara(1, tableName);
		request.addPara(2, rst);
		request.addReturnObject();
		request.request();
		return (BKRowSet) request.getReturnValue();
	}
}
