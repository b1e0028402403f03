/*
 * Marks a socket free or busy for pooling. close only flips it back to free and leaves the
 * connection open for reuse. destroy marks it free and then really closes the underlying socket.
 */
package com.vellelia.myerp.soa;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/*
 * 针对连接池设置的加入空闲状态属性的socket类适配器
 */
 
public class SocketAdapter extends Socket {
	private boolean status = true;

	public SocketAdapter() {
		super();
	}

	public SocketAdapter(String host, int port) throws UnknownHostException,
			IOException {
		super(host, port);
	}

	public boolean isFree() {
		return status;
	}

	public void setBusy() {
		status = false;
	}

	@Override
	public void close() {
		status = true;
	}

	public void destroy() {
		close(); 
		try {
			super.close();
		} catch (IOException e) {
		}
	}
}
