/*
 * Runs a middle-tier call by serializing the request, passing the bytes to the dispatcher from
 * ContextUtil.getDispatch, parsing the reply and turning a server-reported error into an
 * exception.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.Utils;

public class RMIRequestImpl extends RequestImpl {

	/**
	 * 发送请求数据并返回响应数据，子类可改写
	 * 
	 * @param outData
	 * @return
	 * @throws Throwable
	 */
	protected byte[] dispatch(byte[] outData) throws Throwable {
		return ContextUtil.getDispatch().dispatch(outData);
	}

	@Override
	public void request() {
		String s = ">RMIRequest: " +(midDispatch) + ";" + ((midClassName != null ? midClassName.content : "")) + "."
				+ (functionName != null ? functionName.content : "") + "(";

		s += ")";
		DebugUtil.debug(s);
		try {
			byte[] outData = buildServer();
			int sendSize = outData.length;
			Long clientStartTime = System.currentTimeMillis();
			byte[] inData = dispatch(outData);
			int receiveSize = inData.length;
			Long clientEndTime = System.currentTimeMillis();
			parserServer(inData);
			// Records the sizes sent and received, the round trip minus server time, and the
			// server time itself; the server timestamps are read only after parserServer has run.
			DebugUtil.recordCall(sendSize, receiveSize, (clientEndTime - clientStartTime)
					- (this.serverEndTime - this.serverStartTime), this.serverEndTime - this.serverStartTime);
			// Set before the error check, so it is true even when the server returned an error.
			isServerResponse = true;

			if (errNumber != 0) {
				// The server's exception arrives serialized in errDes; it is rebuilt here and
				// thrown into the catch below.
				Throwable e = Utils.bytes2Exception(errDes);
				throw e;
			} else {
				env.setEnvValue("ErrNumer", 0);
			}

		} catch (Throwable e) {
			if (env != null) {
				env.dealErrNumber(e);
			}
			// Every failure, including the server's own exception, reaches the caller wrapped in a
			// RuntimeException, after env.dealErrNumber has seen it.
			throw new RuntimeException("中间层Proxy处理发生异常", e);
		}
	}

}
