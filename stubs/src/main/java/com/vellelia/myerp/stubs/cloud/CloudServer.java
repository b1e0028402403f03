/*
 * Stand-in for the cloud server ("cloud ladder") that soa.CloudLadder.getProvider() talks to; the
 * real one is outside this code. The answers come from CloudState: Env store, rows, cache
 * and messages in memory, files in a folder on disk.
 *
 * One port P takes both transports of the clients, told apart by the first byte:
 * - BIO (server.soa.cloudladders=tcp://host:P or bio://host:P): one SocketUtil
 * frame per connection holding the serialized command list, one frame back.
 * - HTTP (server.soa.cloudladders=http://host:P/cloud, any path): a POST whose body is the
 * serialized command list; the answer is the response body.
 * Port P+10 takes large files (ICloudRequest.saveLargeFile over BIO): frames named by their DFS
 * path, until the client closes; nothing is answered.
 *
 * Start: java <rowset flags> -cp <classes> com.vellelia.myerp.stubs.cloud.CloudServer [port [folder]]
 * (port 7070 and folder ./cloud-data by default).
 */
package com.vellelia.myerp.stubs.cloud;

import com.vellelia.myerp.common.midproxy.BIODataInputStream;
import com.vellelia.myerp.common.midproxy.BIODataOutputStream;
import com.vellelia.myerp.soa.SocketUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

	public static final int DEFAULT_PORT = 7070;

	private final CloudState state;

	private final File root;

	private final ServerSocket server;

	private final ServerSocket largeServer;

	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "cloud-server");
		t.setDaemon(true);
		return t;
	});

	private volatile boolean closed = false;

	public static void main(String[] args) throws Throwable {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File folder = new File(args.length > 1 ? args[1] : "cloud-data");
		CloudServer s = new CloudServer(port, port + 10, folder);
		s.start();
		System.out.println("cloud server: tcp://localhost:" + s.getPort() + " and http://localhost:" + s.getPort()
				+ "/cloud, large files on port " + s.getLargePort() + ", files in " + folder.getAbsolutePath());
		// the server's threads are daemon threads: the main thread keeps the process alive
		Thread.currentThread().join();
	}

	/**
	 * Port 0 takes a free port (see getPort/getLargePort); the sockets listen on all addresses.
	 */
	public CloudServer(int port, int largePort, File folder) throws IOException {
		this(new ServerSocket(port), new ServerSocket(largePort), folder);
	}

	/**
	 * A server on free loopback ports, for tests.
	 */
	public static CloudServer local(File folder) throws IOException {
		return new CloudServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()),
				new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), folder);
	}

	private CloudServer(ServerSocket server, ServerSocket largeServer, File folder) {
		this.root = folder.getAbsoluteFile();
		this.state = new CloudState(root);
		this.server = server;
		this.largeServer = largeServer;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public int getLargePort() {
		return largeServer.getLocalPort();
	}

	public CloudState getState() {
		return state;
	}

	public void start() {
		accept(server, false);
		accept(largeServer, true);
	}

	public void close() throws IOException {
		closed = true;
		server.close();
		largeServer.close();
		pool.shutdownNow();
	}

	private void accept(final ServerSocket ss, final boolean large) {
		pool.execute(() -> {
			while (!closed) {
				try {
					final Socket s = ss.accept();
					pool.execute(() -> serve(s, large));
				} catch (IOException e) {
					if (!closed) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void serve(Socket s, boolean large) {
		try (Socket c = s) {
			c.setSoTimeout(SocketUtil.SOTIMEOUT);
			InputStream in = new BufferedInputStream(c.getInputStream());
			if (large) {
				receiveLargeFiles(new BIODataInputStream(in));
				return;
			}
			in.mark(1);
			int first = in.read();
			in.reset();
			if (first == 1) {
				ByteArrayOutputStream request = new ByteArrayOutputStream();
				SocketUtil.read(new BIODataInputStream(in), request);
				byte[] answer = state.answer(request.toByteArray());
				BIODataOutputStream out = new BIODataOutputStream(c.getOutputStream());
				SocketUtil.write(new ByteArrayInputStream(answer), out, "CloudResponse", answer.length);
				out.flush();
			} else if (first != -1) {
				answerHttp(in, c.getOutputStream());
			}
		} catch (Throwable e) {
			if (!closed) {
				e.printStackTrace();
			}
		}
	}

	private void receiveLargeFiles(BIODataInputStream in) throws Throwable {
		while (true) {
			File part = File.createTempFile("large", ".part", root);
			String dfsPath;
			try (OutputStream os = new FileOutputStream(part)) {
				dfsPath = SocketUtil.read(in, os);
			} catch (Throwable e) {
				part.delete();
				throw e;
			}
			if (dfsPath == null) {
				part.delete();
				return;
			}
			state.saveFile(dfsPath, part);
		}
	}

	/**
	 * One HTTP/1.1 exchange: request line and headers, a body of Content-Length bytes; the answer
	 * closes the connection.
	 */
	private void answerHttp(InputStream in, OutputStream out) throws IOException {
		String requestLine = readLine(in);
		int length = -1;
		for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
			int i = h.indexOf(':');
			if (i > 0 && h.substring(0, i).trim().equalsIgnoreCase("Content-Length")) {
				length = Integer.parseInt(h.substring(i + 1).trim());
			}
		}
		byte[] body;
		String status = "200 OK";
		if (requestLine == null || !requestLine.startsWith("POST ")) {
			status = "405 Method Not Allowed";
			body = new byte[0];
		} else if (length < 0) {
			status = "411 Length Required";
			body = new byte[0];
		} else {
			byte[] request = in.readNBytes(length);
			body = state.answer(request);
		}
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: application/octet-stream\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
	}
}
