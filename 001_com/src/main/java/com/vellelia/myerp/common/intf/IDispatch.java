package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;

import java.rmi.Remote;

/**
 * A remote dispatch entry point; because it extends java.rmi.Remote, it can be exported over RMI.
 * It has three overloads: typed class and method names with arguments, the same with a package
 * string, and a raw byte[] request that returns a byte[] reply.
 */
public interface IDispatch extends Remote {

	Object dispatch(IContext ctx, MidClassName cName, MidMethodName mName, Object[] params) throws Throwable;

	Object dispatch(IContext ctx, MidClassName cName, MidMethodName mName, String pkg, Object[] params)
			throws Throwable;

	byte[] dispatch(byte[] p0) throws Throwable;
}
