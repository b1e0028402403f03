/*
 * Holds the login request data. Values are set once through the constructor, and sessionID starts
 * out null. The setters for session, role, corporation, user code, operator and user name also
 * push the value into the held Env, so the Env stays in step with this object. All other fields
 * stay read-only after construction.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

public abstract class ILoginInfo {

	/**
	 * Every argument except sessionID is stored here. bAllowRptLogin and isWebInMid are unboxed
	 * into primitive fields, so passing null for either throws NullPointerException. sysUserName
	 * is stored as sysUser.
	 */
	public ILoginInfo(Env env, String userCode, String password, Integer roleID, Integer corpID, String computerName,
			Integer operatorID, String userName, String sysUserName, Integer sessionMode, Boolean needPwd,
			Boolean killOld, Boolean bAllowRptLogin, Boolean isWebInMid) {
		this.env = env;
		this.userCode = userCode;
		this.password = password;
		this.roleID = roleID;
		this.corpID = corpID;
		this.computerName = computerName;
		this.operatorID = operatorID;
		this.userName = userName;
		this.sysUser = sysUserName;
		this.needPwd = needPwd;
		this.killOld = killOld;
		this.sessionMode = sessionMode;
		this.bAllowRptLogin = bAllowRptLogin;
		this.isWebInMid = isWebInMid;
	}

	public Env getEnv() {
		return env;
	}

	public Integer getSessionID() {
		return sessionID;
	}

	/**
	 * Also writes the value into env, so env must be non-null when any of the write-through
	 * setters is called.
	 */
	public void setSessionID(Integer sessionID) {
		this.sessionID = sessionID;
		this.env.setSessionID(this.sessionID);
	}

	public Integer getRoleID() {
		return roleID;
	}

	public void setRoleID(Integer roleID) {
		this.roleID = roleID;
		this.env.setRoleID(this.roleID);
	}

	public Integer getCorpID() {
		return corpID;
	}

	public void setCorpID(Integer corpID) {
		this.corpID = corpID;
		this.env.setCorpID(this.corpID);
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
		this.env.setUserCode(this.userCode);
	}

	public Integer getOperatorID() {
		return operatorID;
	}

	public void setOperatorID(Integer operatorID) {
		this.operatorID = operatorID;
		this.env.setOperatorID(this.operatorID);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		this.env.setUserName(userName);
	}

	public String getComputerName() {
		return computerName;
	}

	public String getSysUser() {
		return sysUser;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Unlike the two primitive flags, needPwd and killOld keep their Boolean type and may return
	 * null.
	 */
	public Boolean getNeedPwd() {
		return needPwd;
	}

	public Boolean getKillOld() {
		return killOld;
	}

	public Integer getSessionMode() {
		return sessionMode;
	}

	public boolean isbAllowRptLogin() {
		return bAllowRptLogin;
	}

	public boolean isWebInMid() {
		return isWebInMid;
	}

	/**
	 * The Env shared with the caller; setters mutate it in place.
	 */
	private Env env;
	private Integer roleID;
	private Integer corpID;
	private Integer sessionID;
	private Integer sessionMode;
	private String userCode;
	private String password;
	private String computerName;
	private Integer operatorID;
	private String userName;
	private String sysUser;
	private Boolean killOld;
	private Boolean needPwd;
	private boolean bAllowRptLogin;
	private boolean isWebInMid;

}
