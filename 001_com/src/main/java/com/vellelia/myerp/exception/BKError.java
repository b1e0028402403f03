package com.vellelia.myerp.exception;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Runtime error that carries a numeric code, a source string and a description; getMessage returns
 * only the description.
 */
public class BKError extends RuntimeException {

	public static final long serialVersionUID = 1;

	// 不允许指定此错误号异常
	public static final int LNG_ERR_PARENTID = 11111;

	// 记录数大于1
	public static final int LNG_ERR_RECORDCOUNT = 22222;

	// 逻辑关系错误
	public static final int LNG_ERR_LOGICKEY = 33333;

	// 逻辑关系错误
	public static final int LNG_ERR_ALLLOGICKEY = 44444;

	// no null值错误
	public static final int LNG_ERR_NONULL = 9999;

	// 在一个单据中某些字段不能重复的异常
	public static final int LNG_ERR_REPEATINRST = 6666;

	// 默认值无法清标志
	public static final int LNG_ERR_DEFAULTFIELD = 7777;

	// 同时输入最小和最大库存标志
	public static final int LNG_ERR_MINANDMAX = 8888;

	// 找不到数据表定义
	public static final int SYS_ERR_OBJTABLENODEFINE = 93;

	// 单据锁定
	public static final int SYS_ERR_DETAILLOCK = 107;

	// 登录用户数目过多错误号
	public static final int ERR_LOGIN_MAXUSER = 137;

	// 需要延迟调用的Exception
	public static final int SYS_ERR_WEB_DELAYEXP = 99;

	// 未登录
	public static final int CON_ERR_NOLOGIN = 16;

	private int errCode = -1;

	private String errSource = null;

	private String errDes = null;

	public BKError(int errCode, String errSource, String errDes, boolean isSuper) {
		this.errCode = errCode;
		this.errSource = errSource;
		this.errDes = errDes;
	}

	public BKError(int errCode, String errSource, String errDes) {
		this(errCode, errSource, errDes, false);
	}

	/**
	 * When only a description is given, the code is 12345 and the source is an empty string.
	 */
	public BKError(String errDes) {
		this(12345, "", errDes, false);
	}

	/** 这个Error是不是WEB与应用服务器的中转错误<br>
	 * with a error class name(MUST be BKError as the first word)<br>
	 * new line<br>
	 * error des<br>
	 * new line<br>
	 * the source error class name<br>
	 * new line<br>
	 * the source error stackTracetrace<br>
	 * ...... */
	private boolean bridgeError = false;

	public void setBridgeError(boolean b) {
		bridgeError = b;
	}

	public boolean isBridgeError() {
		return bridgeError;
	}

	/** @return Returns the errCode. */
	public int getErrCode() {
		return errCode;
	}

	/** @param errCode The errCode to set. */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	/** @return Returns the errDes. */
	public String getErrDes() {
		return errDes;
	}

	/** @param errDes The errDes to set. */
	public void setErrDes(String errDes) {
		this.errDes = errDes;
	}

	/** @return Returns the errSource. */
	public String getErrSource() {
		return errSource;
	}

	/** @param errSource The errSource to set. */
	public void setErrSource(String errSource) {
		this.errSource = errSource;
	}

	/** @return Returns the errDes. */
	@Override
	public String getMessage() {
		// The message is errDes alone, so a null description gives a null message.
		return errDes;
	}

	@Override
	public void printStackTrace(PrintStream s) {
		// A bridge error prints its errSource text in place of its own trace, because errSource
		// holds the relayed error layout described on bridgeError.
		if (isBridgeError()) {
			try {
				// getBytes uses the platform default charset.
				s.write(errSource.getBytes());
			} catch (IOException ex) {
				// PrintStream inherits write(byte[]) from OutputStream, which declares
				// IOException, so the exception is wrapped here.
				throw new RuntimeException(ex);
			}
		} else {
			super.printStackTrace(s);
		}
	}

	@Override
	public void printStackTrace(PrintWriter s) {
		if (isBridgeError()) {
			// This mirrors the PrintStream overload; PrintWriter.write declares no IOException, so
			// no catch is needed.
			s.write(errSource);
		} else {
			super.printStackTrace(s);
		}
	}
}
