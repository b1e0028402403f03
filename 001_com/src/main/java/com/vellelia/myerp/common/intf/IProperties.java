/*
 * Declares lookups of configuration values by environment or by data source name, a cloud lookup
 * that returns a whole Properties set, a clear that reports success as a boolean, and a settable
 * register server.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.midproxy.Env;

import java.util.Properties;

public interface IProperties {

   String getProperties(Env env, String name) throws Throwable;

   Properties getCloudProperties(Env env, String name) throws Throwable;

   String getPropertyByDSN(String dsn, String name) throws Throwable;

   boolean clear() throws Throwable;

   void setRegisterServer(String registerServer);

   String getRegisterServer();
}
