/*
 * Server-side implementation of the IStubAdapter hooks. Every logging call goes to the log4j
 * logger from Log4jUtil, and testInfo and debug share the debug level. Metadata comes from
 * MBillMetaData, and the current context is the thread-bound WebContext. Remote calls go through
 * one MidDispatch that lives as long as the stub. getRequestContext builds a new MBillContext for
 * each Env it is given. loadLinkedTable fills the linked table held in the Ref from the file that
 * the bill's BillMetaTable names.
 */
package com.vellelia.myerp.mid.proxy.core;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.BillMetaTableCollection;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.Ref;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.IDispatch;
import com.vellelia.myerp.common.intf.IStubAdapter;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData;
import com.vellelia.myerp.mid.log4j.Log4jUtil;
import com.vellelia.myerp.mid.web.util.WebContext;

import org.apache.log4j.Logger;

/**
 * 服务端桩：日志写入log4j，元数据取服务端读入的BillMetaData，
 * 当前上下文为当前请求的上下文；远程调用由MidDispatch分发，每个请求一个按其Env新建的MBillContext；
 * 其余部分沿用IStubAdapter
 */
public class MidSrvStub extends IStubAdapter {

	private Logger logger = Log4jUtil.getInstance().getLogger();

	public MidSrvStub() {
	}

	@Override
	public void testInfo(Object info) {
		// testInfo has no log4j level of its own, so it is written at debug level, the same as
		// debug.
		logger.debug(info);
	}

	@Override
	public void info(Object info) {
		logger.info(info);
	}

	@Override
	public void debug(Object info) {
		logger.debug(info);
	}

	@Override
	public void warn(Object info) {
		logger.warn(info);
	}

	@Override
	public void error(Object info, Throwable e) {
		logger.error(info, e);
	}

	@Override
	public void error(Object info) {
		logger.error(info);
	}

	@Override
	public BillMetaData getBillMetaData() throws Throwable {
		return MBillMetaData.getBillMetaData();
	}

	@Override
	public IContext getContext() throws Throwable {
		return WebContext.getContext();
	}

	/**
	 * Created once with the stub, so every getDispatch call on this stub returns the same
	 * MidDispatch.
	 */
	private final IDispatch dispatch = new MidDispatch();

	@Override
	public IDispatch getDispatch() throws Throwable {
		return dispatch;
	}

	@Override
	public IContext getRequestContext(Env env) throws Throwable {
		// The context is not cached: each call gives a separate MBillContext built from the given
		// Env.
		MBillContext context = new MBillContext(env);
		context.setCloseImmd(true);
		return context;
	}

	/**
	 * 单据定义从配置目录读入：文件为该单据的BillMetaTable.getLinkedTableFile()
	 */
	@Override
	public void loadLinkedTable(Ref<BillMetaLinkedTable> ref, String billKey, IFileResolver fileResolver) throws Throwable {
		BillMetaLinkedTable linkedTable = ref.getValue();
		// The bill's BillMetaTable is looked up by key in the linked table's parent, so the linked
		// table must already sit in a BillMetaTableCollection, or the cast throws
		// ClassCastException.
		BillMetaTable metaTable = ((BillMetaTableCollection) linkedTable.getParentItem()).ItemNotNull(billKey);
		linkedTable.load(fileResolver, metaTable.getLinkedTableFile());
	}
}
