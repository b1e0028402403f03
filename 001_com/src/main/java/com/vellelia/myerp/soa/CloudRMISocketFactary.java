/*
 * Gives RMI plain java.net sockets: client sockets connect straight to the given host and port and
 * server sockets bind the port, with no timeouts or other options set.
 */
package com.vellelia.myerp.soa;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/*
 * RMI Socket封装
 */
 
public class CloudRMISocketFactary extends RMISocketFactory {
	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(host,port);
	}

	@Override
	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);

	}
}
