/*
 * Drives login and session handling. Most operations return an IntfType result rather than a
 * boolean, covering session checks, role and database-init checks, login from an ILoginInfo,
 * logout of a list of IDs and post-login work. setDSNSessionID works directly on the servlet
 * request and response.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ILoginCenter {

	void setDSNSessionID(HttpServletRequest request, HttpServletResponse response, String tagType);

	IntfType overSession(int tagType);

	/**
	 * Declares BKError rather than Throwable, so callers catching BKError handle every checked
	 * failure this method can raise.
	 */
	IntfType checkSession(IContext p0) throws BKError;

	IntfType checkRoleID(int p0) throws Throwable;

	IntfType checkInitDatabase(IContext p0) throws Throwable;

	IntfType logout(IContext p0, Integer[] p1) throws Throwable;

	IntfType login(IContext p0, ILoginInfo p1) throws Throwable;

	IntfType initLoginEnv(IContext p0, String p1, Integer p2);

	/**
	 * Takes thirteen positional arguments with no names, so callers must match the order of the
	 * implementation.
	 */
	IntfType doLoginInUI(String p0, String p1, int p2, String p3, String p4, String p5, int p6, boolean p7, int p8,
			int p9, String p10, boolean p11, String p12) throws Throwable;

	void doAfterLogin(IContext p0, Integer p1) throws Throwable;

	void setContext(IContext p0);

	String retrieveDSNList(IContext p0);

	void deleteLoginInUI(Env p0, int p1) throws Throwable;

}
