/*
 * Declares the services a running component reaches through its stub. These are logging at test,
 * info, debug, warn and error levels, and recording a call with send and receive counts plus
 * elapsed and CPU time. It also covers MD5 strings and cached files for config paths, and access
 * to bill metadata, the dispatch and the general or per-request context. loadLinkedTable reports
 * its result by filling the supplied Ref holder instead of returning it.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.Ref;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.File;

public interface IStub {

   void testInfo(Object info);

   void info(Object info);

   void debug(Object info);

   void warn(Object info);

   void error(Object info, Throwable e);

   void error(Object info);

   void recordCall(int send, int receive, long time, long cpuTime);

   String getCacheMD5(String filePath) throws Throwable;

   String getCacheMD5(String configName, String filePath) throws Throwable;

   File getBMCacheFile(String filePath) throws Throwable;

   BillMetaData getBillMetaData() throws Throwable;

   IDispatch getDispatch() throws Throwable;

   IContext getContext() throws Throwable;

   IContext getRequestContext(Env env) throws Throwable;

   void loadLinkedTable(Ref<BillMetaLinkedTable> ref, String fileName, IFileResolver fileResolver) throws Throwable;
}
