/*
 * Integer codes for the session kind: PC 1, mobile 2, web service 3.
 */
package com.vellelia.myerp.common;

public class SessionMode {
	public static int esmPC = 1;
	public static int esmMobile = 2;
	public static int esmWebService = 3;

}
