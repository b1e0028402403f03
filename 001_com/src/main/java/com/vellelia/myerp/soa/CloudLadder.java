/*
 * Builds an ICloudProvider or ICloudRegister from a given or configured address and picks the
 * transport from the address prefix. Its factory methods are static and synchronized on the class,
 * which also guards the one-time RMI security manager setup.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.midproxy.RequestImplFactory;
import com.vellelia.myerp.exception.BKException;

import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.util.Date;


public class CloudLadder {
	/**
	 * Read and set only inside the synchronized createProvider, so the RMI security manager is
	 * installed at most once per class load.
	 */
	private static boolean INIT = false;
	static {
		// A failure to install the URL handler is logged and swallowed, so class loading still
		// succeeds.
		try {
			RequestImplFactory.initURLHandler();
		} catch (Throwable e) {
			DebugUtil.error(e.getMessage());
		}
	}

	public static void main(String[] args) throws Throwable {
		ICloudProvider CP = CloudLadder.getProvider();
		CP.setCache("TEST",new Date());
		System.out.println(CP.getCache("TEST"));
	}

	public static synchronized ICloudProvider getProvider() {
		return createProvider(null);
	}

	public static synchronized ICloudProvider createProvider(String url) {
		try {
			// An explicit non-blank url wins over the server.soa.cloudladders property; if both
			// are blank the method returns null.
			String cloudServerURL = !StringUtil.isBlankOrNull(url) ? url : SharedBundle.getProperties("server.soa.cloudladders");
			if (StringUtil.isBlankOrNull(cloudServerURL)) {
				return null;
			}
			if (cloudServerURL.startsWith("tcp:") || cloudServerURL.startsWith("bio:") || cloudServerURL.startsWith("file:")) {
				return new CloudProviderClientBIO(cloudServerURL);
			} else if (cloudServerURL.startsWith("http:")) {
				return new CloudProviderClientHttp(cloudServerURL);
			} else if (cloudServerURL.startsWith("rmi:")) {
				if (!INIT) {
					System.setSecurityManager(new RMISecurityManager());
					INIT = true;
				}
				return (ICloudProvider) Naming.lookup(cloudServerURL);
			} else {
				return Factories.createCloudProvider(null, new Class[] { String.class }, new Object[] { (Object) cloudServerURL });
			}
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}

	public static synchronized ICloudRegister getRegister() {
		try {
			String cloudRegisterURL = SharedBundle.getProperties("server.cloudregisterserver");
			if (StringUtil.isBlankOrNull(cloudRegisterURL)) {
				return null;
			}
			return (ICloudRegister) Naming.lookup(cloudRegisterURL);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}

}
