/*
 * Checks a login against gp_operator, gp_corporation and gp_roles in turn, each time keeping only
 * rows with Status 0 or 1. It fills the login info and its Env with the operator, company and role
 * found. The first failure throws BKError and stops the login. Logout removes the given sessions
 * of a DSN through VariableFacade.
 */
package com.vellelia.myerp.mid.BKMSysBase;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.VariableFacade;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.ILoginInfo;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;

import java.util.ArrayList;

/**
 * 服务端登录：核对操作员(及需要时的密码)、公司和角色，结果写入登录信息及其Env；注销结束会话
 */
public class SysLoginV8 {

	public static void doLogin(IContext ctx, ILoginInfo info, Integer sessionID) throws Throwable {
		// Company name, role list and role name are written to this Env; at the end it replaces
		// the context's Env when it is a different object.
		Env env = info.getEnv();
		// Codes are matched in upper case, and the upper-cased code is the one stored back in
		// info.
		String userCode = info.getUserCode() == null ? "" : info.getUserCode().toUpperCase();

		BKRowSet rst = ctx.getPrepareResultSet("select ID,Name,Password from gp_operator where (0 <= Status) and (Status <= 1) and Code=?",
				new Object[] { userCode });
		if (!rst.bkFirst()) {
			throw new BKError(12345, "SysLoginV8.doLogin", "操作员不存在或已停用:[" + userCode + "]");
		}
		if (Boolean.TRUE.equals(info.getNeedPwd())) {
			String password = rst.bkGetString("Password");
			// A null password on either side counts as empty, so a null stored password matches an
			// empty given one.
			if (!(password == null ? "" : password).equals(info.getPassword() == null ? "" : info.getPassword())) {
				throw new BKError(12345, "SysLoginV8.doLogin", "密码错误:[" + userCode + "]");
			}
		}
		int optID = rst.bkGetInt("ID");
		info.setUserCode(userCode);
		info.setOperatorID(optID);
		info.setUserName(rst.bkGetString("Name"));

		// 公司：指定的须有效，未指定时取第一个有效公司
		String sSQL = "select ID,Name from gp_corporation where ID > 0 and (0 <= Status) and (Status <= 1)";
		Object[] args = new Object[0];
		// A corpID of null, 0 or below means none was given; then order by ID picks the lowest
		// active company.
		if (info.getCorpID() != null && info.getCorpID() > 0) {
			sSQL += " and ID=?";
			args = new Object[] { info.getCorpID() };
		}
		rst = ctx.getPrepareResultSet(sSQL + " order by ID", args);
		if (!rst.bkFirst()) {
			throw new BKError(12345, "SysLoginV8.doLogin", "公司不存在或已停用:[" + info.getCorpID() + "]");
		}
		info.setCorpID(rst.bkGetInt("ID"));
		env.setCorpName(rst.bkGetString("Name"));

		// 角色：操作员的全部有效角色为角色列表，指定的角色须在其中，未指定时取第一个
		rst = ctx.getPrepareResultSet("select gp_roles.ID as ID,gp_roles.Name as Name from gp_optrole, gp_roles"
				+ " where gp_optrole.RoleID = gp_roles.ID and (0 <= gp_roles.Status) and (gp_roles.Status <= 1) and gp_optrole.OptID=? order by gp_roles.ID",
				new Object[] { optID });
		ArrayList<Integer> roles = new ArrayList<Integer>();
		String roleName = null;
		int roleID = 0;
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			int id = rst.bkGetInt("ID");
			roles.add(id);
			// Every active role goes into the list, but only the first that fits is chosen. With
			// roles 2, 5 and 9 and role 5 asked for, the list is 2,5,9 and the role is 5; with
			// none asked for, the role is 2.
			if (roleName == null && (info.getRoleID() == null || info.getRoleID() <= 0 || info.getRoleID() == id)) {
				roleID = id;
				roleName = rst.bkGetString("Name");
			}
		}
		// Also reached when the operator has no active role at all.
		if (roleName == null) {
			throw new BKError(12345, "SysLoginV8.doLogin", "操作员[" + userCode + "]没有角色:[" + StringUtil.CStr(info.getRoleID() == null ? 0 : info.getRoleID()) + "]");
		}
		env.setRoleList(roles.toArray(new Integer[roles.size()]));
		info.setRoleID(roleID);
		env.setRoleName(roleName);

		if (sessionID != null) {
			info.setSessionID(sessionID);
		}
		if (ctx.getEnv() != env) {
			ctx.setEnv(env);
		}
	}

	/**
	 * 注销(core.Login.doLogout)：结束Env的DSN上这些会话号的服务端会话
	 */
	public static void Logout(Env env, Integer[] sessionIds) {
		VariableFacade.removeEnv(env.getDSN(), sessionIds);
	}
}
