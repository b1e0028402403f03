package com.vellelia.myerp.core;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * 客户端的系统调用: files of the server's file bank and the database date, through the middle tier's
 * BKMSysBase classes (SYSFILEBANK, SYSDBQUERY).
 */
public class BKMSysBase {

	/**
	 * The local copy of the server file path (a path in the server's file bank), kept under the
	 * client's local folder (App.getLocalPath()/files). The file is fetched with
	 * SYSFILEBANK.FileDownload(path), which returns its bytes; an existing copy is fetched again
	 * only when redownload. The third argument is not used (callers pass null).
	 */
	public static File getFileDownloadPath(String path, Env env, Object unused, boolean redownload) {
		String relative = path.replace('\\', '/');
		while (relative.startsWith("/")) {
			relative = relative.substring(1);
		}
		File local = new File(App.getLocalPath() + File.separator + "files" + File.separator
				+ relative.replace('/', File.separatorChar));
		if (local.exists() && !redownload) {
			return local;
		}

		Request request = new Request(MidClassName.BKMSYSBASE_SYSFILEBANK, MidMethodName.FileDownload, env);
		request.addPara(0, path);
		request.addReturnObject();
		request.request();
		byte[] data = (byte[]) request.getReturnValue();
		if (data == null) {
			throw new BKError("服务器上不存在文件:" + path);
		}

		try {
			local.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(local);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
		return local;
	}

	/**
	 * Stores data as the file path of the server's file bank: SYSFILEBANK.FileUpload(path, data).
	 * server is the address to send to (App.getServer()); blank means the env's server.
	 */
	public static void SysFileBank_FileUpload(String path, byte[] data, Object server, Env env) {
		Request request = new Request(MidClassName.BKMSYSBASE_SYSFILEBANK, MidMethodName.FileUpload, env);
		if (server != null && !StringUtil.isBlankOrNull(server.toString())) {
			request.setServer(server.toString());
		}
		request.addPara(0, path);
		request.addPara(1, data);
		request.request();
	}

	/**
	 * The current date and time of the database of dsn ("" for the env's DSN):
	 * SYSDBQUERY.DBDate(dsn).
	 */
	public static Timestamp getDBDate(String dsn, Env env) {
		Request request = new Request(MidClassName.BKMSYSBASE_SYSDBQUERY, MidMethodName.DBDate, env);
		request.addPara(0, dsn == null ? "" : dsn);
		request.addReturnObject();
		request.request();
		Object value = request.getReturnValue();
		if (value == null || value instanceof Timestamp) {
			return (Timestamp) value;
		}
		return new Timestamp(((Date) value).getTime());
	}
}
