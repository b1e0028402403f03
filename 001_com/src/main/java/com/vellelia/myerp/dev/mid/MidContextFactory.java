/*
 * Builds IMidContext objects in one of two ways. The first wraps a servlet request and response.
 * The second logs a user in on a data source. The login path first installs the shared bill ID
 * generator and server stub if they are missing, then opens an env on the data source. It then
 * reads, in order, the operator, a corporation and a role, and fills the env with each one's ID
 * and name. Each lookup takes the first row returned and throws if there is none. Any failure
 * closes the partly built context before the exception is rethrown.
 */
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.IGenNewID;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.mid.BKMSysBase.SysAutoNumber;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.log4j.Log4jUtil;
import com.vellelia.myerp.mid.proxy.core.MidSrvStub;
import com.vellelia.myerp.mid.web.util.WebContext;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * {@link IMidContext}生成工厂
 * 
 * 
 */
public class MidContextFactory {

	/**
	 * 写入信息日志
	 * @param info
	 */
	protected void logInfo(String info) {
		log4j.info(info);
	}

	/**
	 * 写入错误日志
	 * @param info
	 */
	protected void logError(String info) {
		log4j.error(info);
	}

	/**
	 * 写入错误日志
	 * @param info
	 * @param ex
	 */
	protected void logError(String info, Throwable ex) {
		log4j.error(info, ex);
	}
	
	/**
	 * 日志写入器
	 */
	protected static final Logger log4j;
	
	/**
	 * The logger is fetched once, when the class loads, and shared by all factory instances.
	 */
	static
	{
		log4j = Log4jUtil.getInstance().getLogger();
	}
	/**
	 * 初始化单据新ID生成器及服务端桩对象
	 * @throws ServletException 
	 */
	private void init() throws ServletException {
		// Installs the generator only when none is registered, so one that is already set is kept.
		// It is static on BillDocument, so it serves every document, and each call requests one ID
		// from the "Bill" series.
		if (BillDocument.getGenNewID() == null) {
			BillDocument.setGenNewID(new IGenNewID() {
				@Override
				public int genNewID(Env env) throws Throwable {
					return SysAutoNumber.requestID(env, "Bill", 1);
				}
			});
		}
		
		// The stub is a static on ContextUtil and is created once, then shared.
		if (ContextUtil.stub == null) {
			ContextUtil.stub = new MidSrvStub();
		}
	}
	
	/**
	 * 获取一个新的{@link IMidContext}的对象
	 * <p>
	 * 使用默认登录用户:ADMINISTRATOR
	 * <p>
	 * 获取默认角色,如果有多个角色分配给此操作员会获取结果集里面的第一个记录<br>
	 * 获取默认登录公司,如果有多个公司会获取第一条结果集里面的记录
	 * 
	 * @return
	 */
	public IMidContext createMidContext() throws Throwable {
		// All four arguments are null, so the login falls back to ADMINISTRATOR, the default DSN,
		// the first active corporation and the operator's first role.
		return this.createMidContext(null, null, null, null);
	}
	
	/**
	 * 获取Servlet下请求的上下文对象
	 * @param request HttpServletRequest
	 * @param response HttpServletResponse
	 * @return
	 */
	public IMidContext createMidContext(HttpServletRequest request, HttpServletResponse response) throws Throwable {
		// Skips init and the database login entirely. The context is built from the request and
		// response and registered with WebContext.
		MBillContext context = new MBillContext(request, response);
		WebContext.setContext(context);
		return new MidContext(context);
	}

	/**
	 * 获取一个新的{@link IMidContext}的对象,能根据参数中的用户名获取相应的登录用户
	 * <p>
	 * 获取默认角色,如果有多个角色分配给此操作员会获取结果集里面的第一个记录<br>
	 * 获取默认登录公司,如果有多个公司会获取第一条结果集里面的记录
	 * 
	 * @return 根据参数中的用户名获取相应的登录用户对象
	 */
	public IMidContext createMidContext(String sUserCode) throws Throwable {
		return this.createMidContext(sUserCode, null, null, null);
	}

	/**
	 * 获取一个新的{@link IMidContext}的对象
	 * 
	 * @param sUserCode
	 * @param sRoleCode
	 * @param sCorpCode
	 * @param sDsn
	 * @return
	 * @throws Throwable
	 */
	public IMidContext createMidContext(String sUserCode, String sRoleCode, String sCorpCode, String sDsn) throws Throwable {
		this.init();
				
		if (BillDocument.getGenNewID() == null) {
			BillDocument.setGenNewID(new IGenNewID() {
				@Override
				public int genNewID(Env env) throws Throwable {
					return SysAutoNumber.requestID(env, "Bill", 1);
				}
			});
		}

		// A blank or null DSN falls back to the default. For example, createMidContext("u", null,
		// null, "") opens MAP_C_ENV.getDefaultDSN().
		if (StringUtil.isBlankOrNull(sDsn)) {
			sDsn = MAP_C_ENV.getDefaultDSN();
		}

		DebugUtil.debug("MidContextFactory.createMidContext userCode:" + sUserCode + " roleCode:" + sRoleCode + " corpCode:" + sCorpCode + " dsn:" + sDsn);

		MBillContext context = null; 

		try {
			// Created inside try so the catch can close it. If this constructor itself throws,
			// context is still null when it is passed to CloseUtil.close.
			context = new MBillContext(SysDSN.createEnv(sDsn));

			if (StringUtil.isBlankOrNull(sUserCode)) {
				sUserCode = "ADMINISTRATOR";
			}

			String sSQL = "select ID,name from gp_operator where (0 <= status ) and (status <= 1) and code=?";

			// The code is uppercased, so "admin" matches the code "ADMIN". Only operators with
			// status 0 or 1 qualify.
			BKRowSet rst = context.getDBM().getPrepareResultSet(sSQL, new Object[] { sUserCode.toUpperCase() });

			if (rst.bkSize() == 0) {
				throw new RuntimeException("\u8bf7\u68c0\u67e5\u64cd\u4f5c\u5458\u7f16\u7801\u53ca\u5b57\u5178\u72b6\u6001\uff1a[" + sUserCode + "]");
			}

			rst.bkFirst();

			int nOptID = rst.bkGetInt("ID");

			String sName = rst.bkGetString("name");

			context.getEnv().setOperatorID(nOptID);


			// The stored user code is the uppercased form, not the caller's spelling.
			context.getEnv().setUserCode(sUserCode.toUpperCase());
			context.getEnv().setUserName(sName);

			// 按照公司逻辑取出第一条公司
			sSQL = "select ID , name from gp_corporation where ID > 0 and (0 <= status ) and (status <= 1)";
			Object[] corpParas = new Object[0];

			// With no corporation code, the query has no code filter and no ORDER BY, so the
			// corporation picked is whatever row the database returns first.
			if (!StringUtil.isBlankOrNull(sCorpCode)) {
				sSQL += " and Code=?";
				corpParas = new Object[] { sCorpCode.toUpperCase() };
			}

			rst = context.getDBM().getPrepareResultSet(sSQL, corpParas);

			if (rst.bkSize() == 0) {
				throw new RuntimeException("\u8bf7\u68c0\u67e5\u516c\u53f8\u7f16\u7801\u53ca\u5b57\u5178\u72b6\u6001\uff1a[" + sCorpCode + "]");
			}

			rst.bkFirst();

			int nCorpID = rst.bkGetInt("ID");

			String sCorpName = rst.bkGetString("Name");

			context.getEnv().setCorpID(nCorpID);
			context.getEnv().setCorpName(sCorpName);

			// The operator ID comes from the earlier query as an int, so concatenating it adds
			// only digits to the SQL.
			sSQL = "select gp_optrole.roleID as roleID , gp_roles.name as name from gp_optrole, gp_roles where gp_optrole.roleid = gp_roles.id and gp_optrole.optid = " + nOptID;
			Object[] roleParas = new Object[0];

			// The status check on roles applies only when a role code is given. Without one, any
			// role assigned to the operator can be picked.
			if (!StringUtil.isBlankOrNull(sRoleCode)) {
				// 只取状态有效的角色
				String sQSQL = "select id from gp_roles where (0 <= status ) and (status <= 1) and code=?";
				sSQL += " and gp_optrole.roleID in(" + sQSQL + ")";
				roleParas = new Object[] { sRoleCode.toUpperCase() };
			}

			rst = context.getDBM().getPrepareResultSet(sSQL, roleParas);

			if (rst.bkSize() == 0) {
				// A missing role code appears as null in this message.
				throw new RuntimeException("\u8bf7\u68c0\u67e5\u89d2\u8272\u7f16\u7801\u53ca\u5b57\u5178\u72b6\u6001\u6216\u5f53\u524d\u64cd\u4f5c\u5458\u65e0\u6b64\u89d2\u8272\uff1a[" + sRoleCode + "]");
			}

			rst.bkFirst();

			int nRoleID = rst.bkGetInt("roleID");

			String sRoleName = rst.bkGetString("name");

			context.getEnv().setRoleID(nRoleID);
			context.getEnv().setRoleName(sRoleName);

			return new MidContext(context);
		} catch(Throwable e) {
			// Also runs for the "not found" RuntimeExceptions above. The context is closed and the
			// same exception is rethrown.
			CloseUtil.close(context);
			throw e;
		}
	
	}

}
