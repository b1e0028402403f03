/*
 * Exception helpers that render stack traces as text, walk cause chains for the deepest BKError's
 * code and description, and gather messages for display. For transport, exception2Bytes replaces
 * any throwable with a new BKError flagged as a bridge error and Java-serialises it. That BKError
 * holds the head message, the stack-trace text and the error code, and bytes2Exception reads it
 * back. getErrDtlMessage recognises a bridge error when it is the direct cause and returns its
 * stored source text instead of rebuilding messages.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;

public class Utils {

	public static String getExceptionAllMessage(Throwable e) {
		if (e == null) {
			return null;
		}
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		// Strips the package prefix from these exception class names, e.g.
		// "com.vellelia.myerp.exception.BKError: x" becomes "Error: x".
		return stringWriter.toString().replace("com.vellelia.myerp.exception.BK", "");
	}

	private static Throwable preTransException(Throwable e) {
		if (e == null) {
			return null;
		}
		String errDes = getErrHeadMessage(e);
		String stackTrace = getExceptionStackTrace(e);
		// -1 when no BKError appears anywhere in the cause chain.
		int errorCode = getErrorCode(e);
		BKError bkError = new BKError(errorCode, stackTrace, errDes, true);
		bkError.setBridgeError(true);

		return bkError;
	}

	private static String getExceptionStackTrace(Throwable e) {
		if (e == null) {
			return null;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(os);
			e.printStackTrace(writer);
			// The PrintWriter buffers, so it must flush before the bytes are read; they are then
			// decoded with the platform default charset.
			writer.flush();
			String stackTrace = new String(os.toByteArray());
			writer.close();
			return stackTrace;
		} catch (Throwable e1) {

		} finally {
			CloseUtil.close(writer);
			CloseUtil.close(os);
		}
		// Reached only when writing the trace failed.
		return "";
	}

	private static byte[] transExption2Bytes(Throwable e) {
		if (e == null) {
			return null;
		}
		// The original throwable is swapped for the summary BKError before anything is written.
		e = preTransException(e);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(os);
			oos.writeObject(e);
			return os.toByteArray();
		} catch (Throwable e1) {
			throw BKException.dealEx(e1);
		} finally {
			CloseUtil.close(oos);
			CloseUtil.close(os);
		}

	}

	private static Throwable transBytes2Exception(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		Throwable e = null;
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(is);
			// An object that is not a Throwable fails the cast; that failure and any read error go
			// through BKException.dealEx.
			e = (Throwable) ois.readObject();
		} catch (Throwable e1) {
			throw BKException.dealEx(e1);
		} finally {
			CloseUtil.close(ois);
			CloseUtil.close(is);
		}

		return e;
	}

	public static byte[] exception2Bytes(Throwable ex) {
		return transExption2Bytes(ex);
	}

	public static boolean isNotSerializableException(Throwable ex) {
		if (ex instanceof InvocationTargetException
				|| ex.getClass().getName().equals("com.microsoft.sqlserver.jdbc.SQLServerException")) {
			return true;
		}
		return false;
	}

	public static boolean isBKThrowable(Throwable ex) {
		if ((ex instanceof BKError) || (ex instanceof BKException)) {
			return true;
		}

		return false;
	}

	public static Throwable bytes2Exception(byte[] ex) {
		return transBytes2Exception(ex);
	}

	public static int getErrNum(Throwable ex) {
		if (ex instanceof BKError) {
			return ((BKError) ex).getErrCode();
		} else if (ex instanceof BKException) {
			// For a BKException only its root cause is checked, not the links in between.
			Throwable t = ((BKException) ex).getRootCause();
			if (t instanceof BKError) {
				return ((BKError) t).getErrCode();
			}
		}
		// Fixed fallback when no BKError is found this way; getErrorCode uses -1 instead and
		// searches the whole chain.
		return 12345;
	}

	public static int getErrorCode(Throwable ex) {
		BKError bkError = getRootBKError(ex);
		if (bkError != null)
			return bkError.getErrCode();
		else
			return -1;
	}

	private static BKError getRootBKError(Throwable ex) {
		BKError result = null;
		if (ex instanceof BKError) {
			result = (BKError) ex;
		}
		// result is overwritten at each match, so the deepest BKError wins: BKException ->
		// BKError(5) -> BKError(7) -> IOException gives the code-7 error.
		while (ex.getCause() != null) {
			ex = ex.getCause();
			if (ex instanceof BKError) {
				result = (BKError) ex;
			}
		}
		return result;
	}

	public static String getErrDtlMessage(Throwable ex) {
		Throwable childEx = ex.getCause();
		boolean handled = false;
		String message = null;
		// Only the direct cause is checked for the bridge flag; a bridge error deeper in the chain
		// falls to the normal path.
		if (childEx != null && childEx instanceof BKError) {
			BKError bridgeError = (BKError) childEx;
			if (bridgeError.isBridgeError()) {
				message = bridgeError.getErrSource();
				handled = true;
			}
		}
		if (!handled) {
			message = getNormalErrDtlMessage(ex);
		}

		return message;
	}

	private static String getNormalErrDtlMessage(Throwable ex) {
		String result = isBKThrowable(ex) ? ex.getMessage() : "";
		Throwable original = ex;
		// Joins the messages of each BK throwable in the chain with newlines, then adds the full
		// trace: BKException("A") caused by BKError("B") gives A, newline, B, newline, then the
		// trace.
		while (ex.getCause() != null) {
			ex = ex.getCause();
			if (isBKThrowable(ex)) {
				if (result.length() > 0) {
					result += "\n";
				}
				result += ex.getMessage();
			}
		}
		return result + "\n" + Utils.getExceptionAllMessage(original);
	}

	public static String getErrHeadMessage(Throwable ex) {
		BKError bkError = getRootBKError(ex);
		if (bkError != null) {
			return bkError.getErrDes();
		}

		return ex.getMessage();
	}

	public static Throwable getBKErrThrowable(Throwable ex) {
		// Follows getCause down to the innermost throwable.
		while (ex.getCause() != null) {
			ex = ex.getCause();
		}
		if (ex instanceof InvocationTargetException) {
			ex = ((InvocationTargetException) ex).getTargetException();
		}
		return ex;
	}

	public static String getBKErrHeadMessage(Throwable ex) {
		Throwable err = getBKErrThrowable(ex);
		if (err != null) {
			return err.getMessage();
		}
		return ex.getMessage();
	}

}
