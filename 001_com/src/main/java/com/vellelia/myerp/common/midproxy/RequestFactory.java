/*
 * Gives Request a new HttpRequestImpl for each createImpl call; a subclass can return another
 * RequestImpl.
 */
package com.vellelia.myerp.common.midproxy;

/**
 * 改写本类可产生其他的请求实现
 */
public class RequestFactory {
	
	/**
	 * 创建请求的具体实现。
	 * 
	 * 本类返回HttpRequestImpl。
	 * @return
	 */
	public RequestImpl createImpl() {
		return new HttpRequestImpl();
	}
}
