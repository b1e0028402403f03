/*
 * Stand-in for the platform's middle-tier receiver over HTTP (the servlet behind srv.do), which is
 * not part of this code. It answers POST http://<host>:<port>/<service>/srv.do with the reply frame
 * of the middle-tier dispatcher: Request.parserClient, the call of the middle-tier class and method,
 * Request.buildClient (MidDispatch.dispatch(byte[])). Any service name is accepted; other paths
 * get 404, other methods 405.
 *
 * Start: java <JVM flags of the README> -cp <class path> com.vellelia.myerp.stubs.MidHttpReceiver [port [host]]
 * (port 8089 by default, the client's default server 127.0.0.1:8089; all addresses unless a host is given).
 */
package com.vellelia.myerp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.intf.IDispatch;
import com.vellelia.myerp.mid.proxy.core.MidSrvStub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MidHttpReceiver {

	private final HttpServer server;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Listens on the port (0 picks a free one) of the host's address, or of all addresses when host
	 * is null; start() begins serving.
	 */
	public MidHttpReceiver(String host, int port) throws IOException {
		server = HttpServer.create(host == null ? new InetSocketAddress(port) : new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(executor);
	}

	/**
	 * The middle tier's dispatcher, from the server stub (installed here when the process has none).
	 */
	static IDispatch getDispatch() throws Throwable {
		synchronized (ContextUtil.class) {
			if (ContextUtil.stub == null) {
				ContextUtil.stub = new MidSrvStub();
			}
		}
		return ContextUtil.getDispatch();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			if (!exchange.getRequestURI().getPath().endsWith("/srv.do")) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			byte[] reply;
			try {
				reply = getDispatch().dispatch(exchange.getRequestBody().readAllBytes());
			} catch (Throwable ex) {
				// The dispatcher answers the caller's own errors in the frame; this is a frame it
				// could not answer at all.
				DebugUtil.error("srv.do", ex);
				exchange.sendResponseHeaders(500, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream os = exchange.getResponseBody();
			os.write(reply);
			os.close();
		} finally {
			exchange.close();
		}
	}

	public void start() {
		server.start();
	}

	/**
	 * The port listened on (the chosen one when constructed with 0).
	 */
	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Throwable {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		MidHttpReceiver receiver = new MidHttpReceiver(args.length > 1 ? args[1] : null, port);
		getDispatch();
		receiver.start();
		System.out.println("middle-tier HTTP receiver: http://127.0.0.1:" + receiver.getPort() + "/<service>/srv.do");
	}
}
