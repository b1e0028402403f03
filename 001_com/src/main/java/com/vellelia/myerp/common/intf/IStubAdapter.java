/*
 * Implements every IStub method as a no-op. Log and recordCall calls are dropped, and each lookup
 * returns null. A subclass overrides only the services it provides, and callers of the remaining
 * defaults must handle null results.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.Ref;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.File;

public abstract class IStubAdapter implements IStub {

   public void testInfo(Object info) {
   }

   public void info(Object info) {
   }

   public void debug(Object info) {
   }

   public void error(Object info, Throwable e) {
   }

   public void error(Object info) {
   }

   public void warn(Object info) {
   }

   public void recordCall(int send, int receive, long time, long cpuTime) {
   }

   public String getCacheMD5(String filePath) throws Throwable {
      return null;
   }

   public File getBMCacheFile(String filePath) throws Throwable {
      return null;
   }

   public String getCacheMD5(String configName, String filePath) throws Throwable {
      return null;
   }

   public BillMetaData getBillMetaData() throws Throwable {
      return null;
   }

   public IDispatch getDispatch() throws Throwable {
      return null;
   }

   public IContext getContext() throws Throwable {
      return null;
   }

   public IContext getRequestContext(Env env) throws Throwable {
      return null;
   }

   /**
    * Leaves the Ref untouched, so a caller reading it afterwards sees whatever it held before the
    * call.
    */
   public void loadLinkedTable(Ref<BillMetaLinkedTable> ref, String fileName, IFileResolver fileResolver) throws Throwable {
   }
}
