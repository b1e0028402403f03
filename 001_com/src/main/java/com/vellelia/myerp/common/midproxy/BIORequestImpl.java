/*
 * Performs one blocking TCP round trip per request: request() builds bytes with buildServer(),
 * dispatch() opens a new socket, writes them and reads the full reply into memory, and the reply
 * goes to parserServer(). A non-zero errNumber after parsing is turned back into a Throwable and
 * rethrown. Every failure updates env's error code when env exists and is wrapped in a
 * RuntimeException.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.Utils;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.soa.SocketUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;

public class BIORequestImpl extends RequestImpl {
	private Socket createSocket(int inc) throws Throwable {
		URL url = new URL(getURL());
		String host = url.getHost();
		int port = url.getPort();
		int serverPort = port + inc;

		// an increment of 10 selects the configured large port
		if (inc == 10) {
			// The property default is the computed port plus ten as a string, so without the
			// setting the arithmetic result is kept.
			serverPort = VarUtil.toInt(SharedBundle.getProperties("server.cloudladderserverlargeport", serverPort + ""));
		}
		InetAddress adr = InetAddress.getByName(host);
		SocketAddress sa = new InetSocketAddress(adr, serverPort);
		Socket socket = null;

		socket = new Socket();
		socket.setKeepAlive(false);
		// Any read blocks at most 15 seconds before the socket throws a timeout.
		socket.setSoTimeout(15000);
		socket.setTcpNoDelay(true);
		socket.setReuseAddress(true);

		socket.connect(sa);

		return socket;
	}

	protected byte[] dispatch(byte[] send) throws Throwable {
		Socket socket = null;
		try {
			// A fresh connection is opened on the URL's own port for each dispatch and closed in
			// the finally block.
			socket = createSocket(0);

			ByteArrayInputStream is = new ByteArrayInputStream(send);
			BIODataOutputStream os = new BIODataOutputStream(socket.getOutputStream());
			SocketUtil.write(is, os, "BIORequest", send.length);

			BIODataInputStream dis = new BIODataInputStream(socket.getInputStream());

			ByteArrayOutputStream dos = new ByteArrayOutputStream();
			SocketUtil.read(dis, dos);

			return dos.toByteArray();

		} finally {
			CloseUtil.close(socket);
		}


	}

	@Override
	public void request() {

		String debugInfo = ">BIORequest: " + midDispatch + ";" + (midClassName != null ? midClassName.content : "") + "." + (functionName != null ? functionName.content : "") + "(";
		debugInfo += (")");
		DebugUtil.debug(debugInfo);


		byte[] inData;
		try {
			byte[] outData = buildServer();

			int sendSize = outData.length;
			Long clientStartTime = System.currentTimeMillis();

			inData = dispatch(outData);

			int receiveSize = inData.length;
			Long clientEndTime = System.currentTimeMillis();

			parserServer(inData);
			// Client time is round-trip time minus the server span held in serverStartTime and
			// serverEndTime after parsing; e.g. a 120 ms round trip with 1000 and 1080 records 40
			// client and 80 server.
			DebugUtil.recordCall(sendSize, receiveSize, clientEndTime - clientStartTime - (serverEndTime - serverStartTime), serverEndTime - serverStartTime);


			this.isServerResponse = true;

			if (errNumber != 0) {
				Throwable e = Utils.bytes2Exception(errDes);
				throw e;
			}

			// Success writes ErrNumer as 0 so an earlier error code is not left in env.
			env.setEnvValue("ErrNumer", Integer.valueOf(0));
		} catch (Throwable e) {
			if (env != null) {
				env.dealErrNumber(e);
			}
			throw new RuntimeException("中间层Proxy处理发生异常", e);

		}
	}
}
