/*
 * Sends log, trace, timing and error output to the IStub that ContextUtil.getStub() returns, and
 * writes to standard output or standard error when that is null. Every logging method asks
 * ContextUtil for the stub on each call, once for the null check and once more to use it, so no
 * stub is held here. toString builds a text dump of an object from its public getters by
 * reflection. The remaining static methods forward to ContextUtil for dispatch, context, cache
 * files and bill metadata.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.IDispatch;
import com.vellelia.myerp.common.intf.IStub;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.File;
import java.lang.reflect.Method;

public class DebugUtil {

	/**
	 * Nothing is cached here; each call goes back to ContextUtil.
	 */
	private static IStub getStub() {
		return ContextUtil.getStub();
	}

	public static void recordCall(int sendSize, int receiveSize, long timeA, long timeB) {
		if (getStub() != null) {
			getStub().recordCall(sendSize, receiveSize, timeA, timeB);
		} else {
			// With no stub, the four numbers print comma-separated on one line, e.g. sendSize 120,
			// receiveSize 340, timeA 1000, timeB 1050 prints "120,340,1000,1050".
			System.out.println(new StringBuilder().append(sendSize).append(",").append(receiveSize).append(",")
					.append(timeA).append(",").append(timeB).toString());
		}
	}

	/**
	 * 记录测试信息
	 * @param info 
	 */
	public static void testInfo(Object info) {
		if (getStub() != null) {
			getStub().testInfo(info);
		} else {
			System.out.println(info);
		}
	}

	/**
	 * 记录跟踪信息
	 * @param info
	 */
	public static void info(Object info) {
		if (getStub() != null) {
			getStub().info(info);
		} else {
			System.out.println(info);
		}
	}

	/**
	 * 记录跟踪信息
	 * @param info
	 */
	public static void debug(Object info) {
		// Goes through info, so with a stub the message reaches IStub.info and not IStub.debug;
		// debug2 is the method that calls IStub.debug.
		info(info);
	}

	/**
	 * 记录跟踪信息
	 * @param info
	 */
	public static void debug2(Object info) {
		if (getStub() != null) {
			getStub().debug(info);
		} else {
			System.out.println(info);
		}
	}

	/**
	 * 记录错误信息
	 * @param message 提示信息
	 * @param throwable 异常
	 */
	public static void error(Object message, Throwable throwable) {
		if (getStub() != null) {
			getStub().error(message, throwable);
		} else {
			// The fallback calls printStackTrace first, so it needs a non-null throwable, and the
			// trace appears before the message.
			throwable.printStackTrace();
			System.out.println(message);
		}
	}

	/**
	 * 记录错误信息
	 * @param info
	 */
	public static void error(Object info) {
		if (getStub() != null) {
			// With a stub, a Throwable passed here is sent to the two-argument error with the
			// fixed message "error", so the stub receives it as an exception rather than as a
			// plain object.
			if (info instanceof Throwable) {
				error("error", (Throwable) info);
			} else {
				getStub().error(info);
			}
		} else {
			if (info instanceof Throwable) {
				((Throwable) info).printStackTrace();
			} else {
				// This fallback writes to System.err, while the other fallbacks in this class
				// write to System.out.
				System.err.println(info);
			}
		}
	}

	/**
	 * 记录警告信息
	 * @param info
	 */
	public static void warn(Object info) {
		if (getStub() != null) {
			getStub().warn(info);
		} else {
			System.out.println(info);
		}
	}

    /**
     * 断言,目前不做任何处理
     * @param condition
     */
    public static void asert(boolean condition) {
        if (condition == false) {
            return;
        }
    }
	
	
    public static String toString(Object obj){
        return  seePropertyValue(obj);
    }
    /**
     * obj must not be null, because getClass() is called on it. Example: for a bean com.x.Foo
     * whose getName returns "x", the result is "\r\n\tFoo \r\n\t[Name:x] ".
     */
    private static String seePropertyValue(Object obj){
        String className = obj.getClass().getName();
        // Takes the text after the last '.', so "com.x.Foo" gives "Foo"; for a name with no dot,
        // lastIndexOf returns -1 and the whole name is kept.
        String result = new StringBuilder().append("\r\n\t").append(className.substring(className.lastIndexOf('.') + 1, className.length())).append(" \r\n\t").toString();
        // getMethods returns only public methods, including inherited ones, and in no guaranteed
        // order, so the order of the entries can vary.
        Method[] methods = obj.getClass().getMethods();
        for(int i= 0; i< methods.length; i++){
            try {
                String name = methods[i].getName();
                String param = "";
                // Picks only public no-argument methods whose names start with "get", and skips
                // getClass. Each is invoked on obj, so any side effect of a getter runs here; a
                // null return appends "null".
                if (name.startsWith("get") && methods[i].getParameterTypes().length == 0 && !name.equals("getClass")){
                    param = name.substring(3,name.length());
                    result = new StringBuilder().append(result).append("[").append(param).append(":").append(methods[i].invoke(obj)).append("] ").toString();
                }
            } catch (Throwable e) {
                // A getter that throws is logged through error(Object); its entry is left out and
                // the loop goes on with the remaining methods.
                error(e);
            }
        }
        return result;
    }
    
	/**
	 * This method and those below it pass straight through to ContextUtil and declare throws
	 * Throwable, so callers must handle any Throwable.
	 */
	public static IDispatch getDispatch() throws Throwable {
		return ContextUtil.getDispatch();
	}

	public static IContext getContext() throws Throwable {
		return ContextUtil.getContext();
	}

	public static IContext getRequestContext(Env env) throws Throwable {
		return ContextUtil.getRequestContext(env);
	}

	public static String getCacheMD5(String lTableFile) throws Throwable {
		return ContextUtil.getCacheMD5(lTableFile);
	}

	public static File getBMCacheFile(String filePath) throws Throwable {
		return ContextUtil.getBMCacheFile(filePath);
	}

	public static BillMetaData getBillMetaData() throws Throwable {
		return ContextUtil.getBillMetaData();
	}

	public static BillMetaLinkedTable getMetaTable(String key) throws Throwable {
		return ContextUtil.getMetaTable(key);
	}
}
