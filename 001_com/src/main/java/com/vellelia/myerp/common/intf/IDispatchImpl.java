package com.vellelia.myerp.common.intf;

/**
 * Dispatches a call from an IContext, two strings and an argument array, returning an Object.
 */
public interface IDispatchImpl {

	Object dispatch(IContext p0, String p1, String p2, Object[] p3) throws Throwable;
}
