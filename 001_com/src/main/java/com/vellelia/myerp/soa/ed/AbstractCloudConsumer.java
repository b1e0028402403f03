/*
 * Base for cloud consumers. When the class initializes, it installs an IStubAdapter into
 * ContextUtil.stub that forwards error, warning, info and debug messages to this class's log4j
 * logger. It then reads the shared property server.soa.cloudladderhbase into USE_HBASE. Subclasses
 * return their IEDConsumer from getConusmer, can build one with createEDCustomer through
 * Factories, and reach the cloud provider with getProvider. The two static blocks run in textual
 * order, so the stub is in place before USE_HBASE is read.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IStubAdapter;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.soa.CloudLadder;
import com.vellelia.myerp.soa.ICloudProvider;

import java.util.Date;

import org.apache.log4j.Logger;

public abstract class AbstractCloudConsumer implements ICloudConsumer {

    /**
     * Declared before the static blocks, so it is initialized first; every message the installed
     * adapter accepts ends up here through the static log helpers.
     */
    protected static final Logger log4j = Logger.getLogger(AbstractCloudConsumer.class);
    
    static{
        try {
            synchronized(AbstractCloudConsumer.class){
                ContextUtil.stub = new IStubAdapter(){
                    // Built when the adapter is created, that is at class initialization, so the
                    // logged start time is the load time and not the time of the first log call.
                    private String INFO = new StringBuilder("starttime:").append(new Date()).toString();
                    private boolean flag =false;
                    // Logs INFO only on the first call that reaches it; flag then stays true, so
                    // later calls skip the start-time line.
                    private void printVersion(){
                        if(!flag){
                            AbstractCloudConsumer.logInfo(INFO);
                        }
                        flag = true;
                    }
                    public void error(Object error) {
                        printVersion();
                        // A Throwable is not turned into text: its stack trace is logged under the
                        // fixed message "error".
                        if(error instanceof Throwable){
                            AbstractCloudConsumer.logError("error", (Throwable)error);
                            return;
                        }
                        String s = VarUtil.toString(error);
                        // Messages that convert to blank text are dropped without logging; warn,
                        // info, debug and testInfo apply the same rule.
                        if(StringUtil.isBlankOrNull(s)){
                            return;
                        }
                        AbstractCloudConsumer.logError(s);
                    }
                    public void error(Object info, Throwable ex) {
                        printVersion();
                        String s = VarUtil.toString(info);
                        // With blank info the exception is still logged, under the message
                        // "error".
                        if(StringUtil.isBlankOrNull(s)){
                            AbstractCloudConsumer.logError("error", ex);
                            return;
                        }
                        AbstractCloudConsumer.logError(s, ex);
                    }
                    public void warn(Object warn) {
                        printVersion();
                        String s =VarUtil.toString(warn);
                        if(StringUtil.isBlankOrNull(s)){
                            return;
                        }
                        AbstractCloudConsumer.logWarn(s);
                    }
                    public void info(Object info) {
                        printVersion();
                        String s = ""; 
                        s = VarUtil.toString(info);
                        if(StringUtil.isBlankOrNull(s)){
                            return;
                        }
                        AbstractCloudConsumer.logInfo(s);
                    }
                    public void debug(Object debug) {
                        // When DataConstant.ISDEBUG is false this returns before printVersion, so
                        // debug output never triggers the start-time line; testInfo and recordCall
                        // follow the same rule.
                        if(!DataConstant.ISDEBUG){
                            return;
                        }
                        printVersion();
                        String s = ""; 
                        s = VarUtil.toString(debug);
                        if(StringUtil.isBlankOrNull(s)){
                            return;
                        }
                        AbstractCloudConsumer.logDebug(s);
                    }
                    public void testInfo(Object info) {
                        if(!DataConstant.ISDEBUG){
                            return;
                        }
                        printVersion();
                        String s = VarUtil.toString(info);
                        if(StringUtil.isBlankOrNull(s)){
                            return;
                        }
                        AbstractCloudConsumer.logInfo(s);
                    }
                    public void recordCall(int sendSize, int recSize, long costTime,long otherTime) {
                        if(!DataConstant.ISDEBUG){
                            return;
                        }
                        printVersion();
                        // For sendSize 10, recSize 20 and costTime 35 this builds "RequestCall:
                        // sendSize=10, recSize=20, l35".
                        String s = new StringBuilder("RequestCall: sendSize=").append(sendSize).append(", recSize=")
                                .append(recSize).append(", l").append(costTime).toString();
                        AbstractCloudConsumer.logDebug(s);
                    }
                };
            }
        } catch (Throwable e) {
            // Reports the failure, then rethrows what BKException.dealEx returns; an exception
            // leaving a static initializer leaves the class uninitialized, so later uses of it
            // fail as well.
            DebugUtil.error(e);
            throw BKException.dealEx(e);
        }
    }
    
    protected static void logDebug(Object info) {
        log4j.debug(info);
    }
    
    protected static void logInfo(Object info) {
        log4j.info(info);
    }
    
    protected static void logWarn(Object info) {
        log4j.warn(info);
    }
    
    protected static void logError(Object info) {
        log4j.error(info);
    }
    
    protected static void logError(Object info, Throwable ex) {
        log4j.error(info,ex);
    }
    
    /**
     * Looks the consumer up under the key "intf.IEDConsumer" and casts it; an object that does not
     * implement IEDConsumer fails with ClassCastException.
     */
    protected static IEDConsumer createEDCustomer(){
        return (IEDConsumer)Factories.create("intf.IEDConsumer");
    }
    
    private static final String S_CLOUD_LADDER_HBASE = "server.soa.cloudladderhbase";

    private static final String S_CLOUD_LADDER_HBASE_DEFAULT = "false";

    /**
     * Fixed once at class load from the shared property, so a later change to the property is not
     * seen.
     */
    protected static final boolean USE_HBASE;
    static {
        // If the property is absent, VarUtil.toBool receives the default text "false".
        String s = SharedBundle.getProperties(S_CLOUD_LADDER_HBASE, S_CLOUD_LADDER_HBASE_DEFAULT);
        USE_HBASE = VarUtil.toBool(s);
    }

    /**
     * Each subclass hands out its IEDConsumer here; the name must stay exactly as ICloudConsumer
     * declares it.
     */
    public abstract IEDConsumer getConusmer();
    
    /**
     * Static pass-through to CloudLadder.getProvider(), available to subclasses.
     */
    protected static ICloudProvider getProvider() {
        return CloudLadder.getProvider();
    }

}
