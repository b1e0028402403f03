/*
 * Checks the socket pool against a local listener on a free port. Two calls give two different
 * sockets, and after the first is closed the next call returns that same socket object.
 */
package com.vellelia.myerp.soa;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;

import org.junit.Test;

/**
 * The socket pool against a listening socket on loopback.
 */
public class SocketProviderImplTest {

	@Test
	public void pooledSocketGoesToOneCallerAtATime() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for SERVER_PORT.
		ServerSocket server = new ServerSocket(0);
		try {
			Properties pro = new Properties();
			pro.setProperty(SocketProvider.SERVER_IP, "127.0.0.1");
			pro.setProperty(SocketProvider.SERVER_PORT, String.valueOf(server.getLocalPort()));
			pro.setProperty(SocketProvider.MIN_SIZE, "1");
			// A maximum of two leaves room for both sockets taken below.
			pro.setProperty(SocketProvider.MAX_SIZE, "2");
			SocketProviderImpl pool = new SocketProviderImpl(pro);
			Socket first = pool.getConnection();
			Socket second = pool.getConnection();
			assertNotSame(first, second);
			// close hands the socket back to the pool
			first.close();
			assertSame(first, pool.getConnection());
			pool.destroy();
		} finally {
			// The listener is closed even when an assertion fails.
			server.close();
		}
	}
}
