/*
 * Binds an MBillContext to the calling thread through a ThreadLocal, and setContext also makes it
 * ContextUtil's current context. getContext returns null on a thread that never had one set.
 */
package com.vellelia.myerp.mid.web.util;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;

/**
 * 当前线程(Servlet请求)的中间层上下文
 */
public class WebContext {

	private static final ThreadLocal<MBillContext> context = new ThreadLocal<MBillContext>();

	/**
	 * 绑定到当前线程，同时作为ContextUtil的当前上下文
	 */
	public static void setContext(MBillContext ctx) {
		context.set(ctx);
		ContextUtil.set(ctx);
	}

	public static MBillContext getContext() {
		return context.get();
	}
}
