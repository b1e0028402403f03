/*
 * Builds request objects for the midproxy layer and, when the class loads, installs one JVM-wide
 * URL protocol handler factory. One createRequestImpl overload picks the implementation from the
 * prefix of a server address. The other picks it from Request.TYPE and fills server and service
 * from Env. The factory maps "bio" and "tcp" URLs to an HTTP handler. It maps "jndi" URLs to a
 * handler loaded by name, optionally through jars listed under server.jndiclasspath in the shared
 * bundle.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RttiUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class RequestImplFactory {

	private static final String JNDICLASSPATH = "server.jndiclasspath";

	private static final ResourceBundle getBundle() {

		return SharedBundle.getBundle();
	}

	/**
	 * Flattens each configured path into file URLs, keeping the order of the paths and of the
	 * directory listings.
	 */
	private static URL[] getJars(String[] paths) throws Throwable {
		ArrayList<URL> list = new ArrayList<URL>();
		for (String path : paths) {
			list.addAll(getURL(new File(path)));
		}
		return list.toArray(new URL[0]);
	}

	/**
	 * Recurses into directories so every nested file gives one URL, while a non-directory path,
	 * existing or not, gives exactly one; a directory holding a.jar and sub/b.jar yields two URLs.
	 */
	private static ArrayList<? extends URL> getURL(File file) throws Throwable {
		ArrayList<URL> list = new ArrayList<URL>();
		if (file.isDirectory()) {
			String[] names = file.list();

			for (String f : names) {
				String n = new StringBuilder(String.valueOf(file.getCanonicalPath())).append(File.separator).append(f)
						.toString();
				list.addAll(getURL(new File(n)));
			}
			return list;
		}
		list.add(file.toURI().toURL());

		return list;
	}

	/**
	 * Guards initURLHandler, because URL.setURLStreamHandlerFactory may be set only once per JVM
	 * and a second call throws an Error.
	 */
	private static boolean INIT = false;

	static {

		// Failures are only logged, so class loading still succeeds and the factory methods stay
		// usable.
		try {
			initURLHandler();
		} catch (Throwable e) {
			DebugUtil.error(e.getMessage());
		}
	}

	public static final void initURLHandler() {
		if (!INIT) {
			synchronized (RequestImplFactory.class) {
				if (!INIT) {
					URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

						@Override
						public URLStreamHandler createURLStreamHandler(String protocol) {
							try {
								ClassLoader cl = Thread.currentThread().getContextClassLoader();

								if (("bio".equalsIgnoreCase(protocol)) || ("tcp".equalsIgnoreCase(protocol))) {

									return (URLStreamHandler) RttiUtil.instance("sun.net.www.protocol.http.Handler", cl);
								}

								// Returning null makes the JVM use its built-in handler for every
								// other protocol.
								if (!(protocol.equals("jndi"))) {
									return null;
								}

								String jndicp = null;

								ResourceBundle rs = RequestImplFactory.getBundle();

								if (rs.containsKey(JNDICLASSPATH)) {
									jndicp = rs.getString(JNDICLASSPATH);
								}

								// When the key is absent or blank, the handler class is loaded
								// through the context class loader alone.
								if (!(StringUtil.isBlankOrNull(jndicp))) {

									cl = new URLClassLoader(RequestImplFactory.getJars(new String[] { jndicp }), cl);
								}

								return (URLStreamHandler) RttiUtil
										.instance("org.apache.naming.resources.DirContextURLStreamHandler", cl);
							} catch (Throwable ex) {
								throw BKException.dealEx(ex);
							}

						}
					});
				}
			}
		}
		INIT = true;
	}

	public static final RequestImpl createRequestImpl(final String server) {
		RequestImpl r;
		if (server.startsWith("http:")) {
			r = new HttpRequestImpl() {

				@Override
				protected String getURL() {
					return new StringBuilder(String.valueOf(server)).append("/srv.do?").toString();
				}
			};
		} else {
			if (server.startsWith("rmi:")) {
				r = new RMIRequestImpl() {

					@Override
					protected String getURL() {
						return server;
					}
				};
			} else {
				if (!((server.startsWith("tcp:")) || (server.startsWith("bio:")) || (server.startsWith("file:")))) {
					r = new LocalRequestImpl();
				}

				else
					r = new BIORequestImpl() {

						@Override
						protected String getURL() {
							return server;
						}
					};
			}

		}

		return r;
	}

	/**
	 * DEFAULT yields a LocalRequestImpl with no server or service set.
	 */
	public static final RequestImpl createRequestImpl() {
		RequestImpl r = null;
		if (Request.TYPE == RequestType.HTTP) {
			r = new HttpRequestImpl();
			r.setServer(Env.getGServer());
			r.setService(Env.getGService());
			return r;
		}
		if (Request.TYPE == RequestType.RMI) {
			r = new RMIRequestImpl();
			r.setServer(Env.getGServer());
			r.setService(Env.getGService());
			return r;
		}
		if (Request.TYPE == RequestType.BIO) {
			r = new BIORequestImpl();
			r.setServer(Env.getGServer());
			r.setService(Env.getGService());
			return r;
		}
		r = new LocalRequestImpl();
		return r;
	}

}
