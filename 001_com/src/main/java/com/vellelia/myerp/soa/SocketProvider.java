/*
 * Contract for handing out sockets, including the property names a provider reads for server
 * address, port, and maximum and minimum pool sizes.
 */
package com.vellelia.myerp.soa;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public interface SocketProvider {
	static final String SERVER_IP = "SERVER_IP_ADDRESS";
	static final String SERVER_PORT = "SERVER_IP_PORT";
	static final String MAX_SIZE = "MAX_SIZE";
	static final String MIN_SIZE = "MIN_SIZE"; 
	public boolean isPooled();
	public Socket getConnection() throws SocketException;
	public void init() throws UnknownHostException, IOException;
	public void restart() throws UnknownHostException, IOException;
	public void destroy();

}
