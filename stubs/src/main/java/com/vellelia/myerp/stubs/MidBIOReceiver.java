/*
 * Stand-in for the platform's middle-tier receiver over a BIO socket, which is not part of this
 * code. A client (BIORequestImpl, server string bio://<host>:<port> or tcp://<host>:<port>) opens
 * one connection per call and sends one SocketUtil block frame ("BIORequest") holding the request
 * frame; the answer is one block frame ("BIOResponse") holding the reply frame of the middle-tier
 * dispatcher (MidDispatch.dispatch(byte[]): Request.parserClient, the call, Request.buildClient).
 *
 * Start: java <JVM flags of the README> -cp <class path> com.vellelia.myerp.stubs.MidBIOReceiver [port [host]]
 * (port 8090 by default; all addresses unless a host is given).
 */
package com.vellelia.myerp.stubs;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.BIODataInputStream;
import com.vellelia.myerp.common.midproxy.BIODataOutputStream;
import com.vellelia.myerp.soa.SocketUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MidBIOReceiver {

	private final ServerSocket serverSocket;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Listens on the port (0 picks a free one) of the host's address, or of all addresses when host
	 * is null; start() begins accepting.
	 */
	public MidBIOReceiver(String host, int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, host == null ? null : InetAddress.getByName(host));
	}

	public void start() {
		Thread acceptor = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						executor.execute(new Runnable() {
							@Override
							public void run() {
								serve(socket);
							}
						});
					} catch (IOException ex) {
						if (!serverSocket.isClosed()) {
							DebugUtil.error(ex);
						}
					}
				}
			}
		}, "MidBIOReceiver-" + getPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket socket) {
		try {
			socket.setSoTimeout(SocketUtil.SOTIMEOUT);
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			if (SocketUtil.read(new BIODataInputStream(socket.getInputStream()), request) == null) {
				return;
			}
			byte[] reply = MidHttpReceiver.getDispatch().dispatch(request.toByteArray());
			SocketUtil.write(new ByteArrayInputStream(reply), new BIODataOutputStream(socket.getOutputStream()),
					"BIOResponse", reply.length);
		} catch (Throwable ex) {
			DebugUtil.error("BIORequest", ex);
		} finally {
			CloseUtil.close(socket);
		}
	}

	/**
	 * The port listened on (the chosen one when constructed with 0).
	 */
	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		CloseUtil.close(serverSocket);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Throwable {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		MidBIOReceiver receiver = new MidBIOReceiver(args.length > 1 ? args[1] : null, port);
		MidHttpReceiver.getDispatch();
		receiver.start();
		System.out.println("middle-tier BIO receiver: bio://127.0.0.1:" + receiver.getPort());
		// The acceptor is a daemon thread; the main thread keeps the process alive.
		Thread.currentThread().join();
	}
}
