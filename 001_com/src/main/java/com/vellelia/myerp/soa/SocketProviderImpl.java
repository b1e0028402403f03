/*
 * Keeps a fixed-address pool of SocketAdapter connections behind a process-wide singleton created
 * by newInstance. The constructor reads address, port and pool bounds from Properties. init then
 * fills the first min_size slots of a max_size array with open sockets. getConnection lends free
 * or newly opened pooled sockets, and destroy and restart close and rebuild the pool.
 */
package com.vellelia.myerp.soa;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Properties;

/*
 * 固定地址与端口的socket连接池
 */

public class SocketProviderImpl implements SocketProvider {

	private Properties pro; 
	private static volatile SocketProvider provider; 
	private static Object object_lock = new Object();
	private String ip; 
	private String port;
	private int max_size = 20;
	private int min_size = 10; 
	private SocketAdapter[] socketpool = null;

	/**
	 * Missing bounds keep the defaults of 20 and 10. A missing or non-numeric port makes init
	 * throw NumberFormatException. A min_size above max_size makes it throw
	 * ArrayIndexOutOfBoundsException.
	 */
	SocketProviderImpl(Properties pro) throws UnknownHostException, IOException
	{
		this.pro = pro; 
		ip = pro.getProperty(SERVER_IP);
		port = pro.getProperty(SERVER_PORT);
		String max_size_s = pro.getProperty(MAX_SIZE);
		String min_size_s = pro.getProperty(MIN_SIZE);
		if (max_size_s != null) {
			max_size = Integer.parseInt(max_size_s);
		}
		if (min_size_s != null) {
			min_size = Integer.parseInt(min_size_s);
		}
		init();
	}

	public boolean isPooled() {
		if (socketpool != null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Returns a pooled socket marked free, or opens an unpooled one when none is. The pooled socket
	 * is marked busy until its close. Connection errors are swallowed, so the result can be null.
	 */
	public synchronized Socket getConnection() {
		Socket s = null;
		for (int i = 0; i < socketpool.length; i++) {
			if (socketpool[i] != null) {
				if (socketpool[i].isFree()) {
					s = socketpool[i];
					socketpool[i].setBusy();
					break;
				}
			} else {
				try {
					// Empty slots are filled on demand, so the pool grows from min_size up to
					// max_size; a failed connect leaves the slot empty and the scan moves on.
					s = socketpool[i] = new SocketAdapter(ip, Integer
							.parseInt(port));
					socketpool[i].setBusy();
					break;
				} catch (Exception e) {
				}
			}
		}
		if (s == null) {
			try {
				s = new Socket(ip, Integer.parseInt(port));
			} catch (Exception e) {
			}
		}
		return s;
	}

	public void init() throws UnknownHostException, IOException {
		socketpool = new SocketAdapter[max_size];
		for (int i = 0; i < min_size; i++) {
			socketpool[i] = new SocketAdapter(ip, Integer.parseInt(port));
		}
		System.out.println();
	}

	public void restart() throws UnknownHostException, IOException {
		// destroy closes every socket but leaves it in the array, so init must follow to replace
		// the array with fresh connections.
		destroy();
		init();
	}

	public void destroy() {
		for (int i = 0; i < socketpool.length; i++) {
			if (socketpool[i] != null) {
				SocketAdapter adapter = socketpool[i];
				adapter.destroy();
			}
		}
	}

	public static SocketProvider newInstance(Properties pro)
			throws UnknownHostException, IOException {
		// Double-checked creation on a volatile field: only the first call's Properties are used,
		// and later calls return the same provider.
		if (provider == null) {
			synchronized (object_lock) {
				if (provider == null)
					provider = new SocketProviderImpl(pro);
			}
		}
		return provider;
	}

	public void setProperties(Properties pro) {
		// Only stores the Properties; the address, port and sizes already read are not re-read.
		this.pro = pro;
	}
}
