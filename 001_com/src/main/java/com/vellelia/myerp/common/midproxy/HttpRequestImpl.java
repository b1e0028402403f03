/*
 * Runs a RequestImpl call over HTTP. It logs the call signature, serializes the request with
 * buildServer, sends it through getConnection and getResponseBytes, and parses the reply with
 * parserServer. It then records timings and turns a nonzero errNumber into a thrown exception. Any
 * failure is reported to env and rethrown as a RuntimeException.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.Utils;
import com.vellelia.myerp.debug.DebugThreadManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class HttpRequestImpl extends RequestImpl {

	@Override
	public void request() {
		// Builds a log line such as ">HttpRequest: d;Cls.fn(<VBClass:String/><Mode:IN/>)"; a null
		// class or function name prints as empty.
		String temp = ">HttpRequest: " + midDispatch + ";" + ((midClassName != null) ? midClassName.content : "") + "." + ((functionName != null) ? functionName
				.content : "") + "(";
		for (int i = 0; i < paraCount; i++) {
			FunctionPara para = paras[i];
			temp += ((para != null) ? para.toString() : "") + (i == paraCount - 1 ? "" : ",");
		}
		temp += ")";
		com.vellelia.myerp.common.DebugUtil.debug(temp);

		HttpURLConnection conn = null;

		OutputStream os = null;
		InputStream is = null;
		try {
			byte[] bb = buildServer();
			int sendSize = bb.length;
			Long clientStartTime = System.currentTimeMillis();

			conn = getConnection();

			if (DataConstant.isNewDesigner && DebugThreadManager.instance.getDebugThread() != null) {
				DebugThreadManager.instance.addUIDebugThread(midClassName, functionName, DebugThreadManager.instance.getDebugThread());
			}

			bb = getResponseBytes(conn, bb);
			int receiveSize = bb.length;

			Long clientEndTime = System.currentTimeMillis();

			/* 解析服务端返回的数据 */
			parserServer(bb);

			// Client-side overhead is the round trip minus the server time that parserServer read
			// from the reply. For example, 120 ms total with 80 ms on the server records 40 ms.
			// This is why parsing must happen before this line.
			DebugUtil.recordCall(sendSize, receiveSize, clientEndTime - clientStartTime - (serverEndTime - serverStartTime), serverEndTime - serverStartTime);

			// Set before the error check, so a reply that carries an error still counts as a
			// server response.
			isServerResponse = true;
			if (errNumber != 0) {
				Throwable excep = Utils.bytes2Exception(errDes);
				throw excep;
			} else
				this.env.setEnvValue("ErrNumer", Integer.valueOf(0));
		} catch (Throwable ex) {
			if (!DataConstant.isNewDesigner) {
				com.vellelia.myerp.common.DebugUtil.error("中间层Proxy处理发生异常", ex);
			}
			if (this.env != null) {
				this.env.dealErrNumber(ex);
			}
			// In new-designer mode every failure is wrapped; otherwise an existing
			// RuntimeException is rethrown as is.
			if (DataConstant.isNewDesigner) {
				throw new RuntimeException("中间层Proxy处理发生异常", ex);

			} else {
				if (ex instanceof RuntimeException)
					throw (RuntimeException) ex;
				else
					throw new RuntimeException("中间层Proxy处理发生异常", ex);
			}
		} finally {
			com.vellelia.myerp.common.io.CloseUtil.close(is);
			com.vellelia.myerp.common.io.CloseUtil.close(os);
		}
	}

}
