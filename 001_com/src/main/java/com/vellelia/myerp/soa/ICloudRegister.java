/*
 * Remote lookup returning a setting as a string by key, or JSON objects by key or by class name.
 */
package com.vellelia.myerp.soa;

import java.rmi.Remote;

import net.sf.json.JSONObject;

public interface ICloudRegister extends Remote { 
	String getEnvValue(String key)  throws Throwable ;
	JSONObject getEnv(String key) throws Throwable ;
	JSONObject getVar(String clazz) throws Throwable;
	
}
