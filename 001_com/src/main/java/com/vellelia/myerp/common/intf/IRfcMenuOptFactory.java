/*
 * Declares a factory that builds an IRfcMenuOpt for a given IContext.
 */
package com.vellelia.myerp.common.intf;

/**
 * RfcMenuOpt工厂接口。
 */
public interface IRfcMenuOptFactory {

	IRfcMenuOpt createRfcMenuOpt(IContext context);
}
