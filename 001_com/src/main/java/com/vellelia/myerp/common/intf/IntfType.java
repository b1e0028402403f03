/*
 * Lists interface kinds; INTERCEPT is the only constant.
 */
package com.vellelia.myerp.common.intf;

public enum IntfType {
	INTERCEPT;// 拦截器
}
