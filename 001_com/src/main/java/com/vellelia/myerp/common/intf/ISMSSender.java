/*
 * Declares a message sender configured through setters for phone string, message, user name,
 * password and code ID. send returns a string, and info and error are read separately.
 */
package com.vellelia.myerp.common.intf;

public interface ISMSSender {


	public String getInfo();
	
	public String getError();

	public void setPhoneStr(String phoneStr);

	public void setMessage(String message);

	public void setUserName(String userName);

	public void setPassWord(String passWord);

	public void setCodeID(String codeID);
	
	public String send() throws Throwable;

}
