package com.vellelia.myerp.core;

import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 从服务器取某个配置的配置文件的定位器(只读).
 * A file is fetched with one middle-tier call SYSFILEBANK.ConfigDownLoad(configName, fileName,
 * fileType), which returns the file's bytes, or null when the config has no such file.
 */
public class BillMetaRemoteResolver implements IFileResolver {

	/**
	 * 配置名称; "" is the main config
	 */
	private String configName;

	/**
	 * 调用中间层的环境; null uses the client's global environment
	 */
	private Env env;

	private boolean ignoreException = false;

	public BillMetaRemoteResolver(String configName, Env env) {
		this.configName = configName == null ? "" : configName;
		this.env = env;
	}

	/**
	 * While exceptions are ignored, a failed call gives null like a missing file.
	 */
	@Override
	public InputStream getInputStream(String fileName, int fileType) throws Throwable {
		byte[] data;
		try {
			Request request = new Request(MidClassName.BKMSYSBASE_SYSFILEBANK, MidMethodName.ConfigDownLoad,
					this.env != null ? this.env : App.getGlobalEnv());
			request.addPara(0, this.configName);
			request.addPara(1, fileName);
			request.addPara(2, Integer.valueOf(fileType));
			request.addReturnObject();
			request.request();
			data = (byte[]) request.getReturnValue();
		} catch (Throwable e) {
			if (this.ignoreException) {
				return null;
			}
			throw e;
		}
		if (data == null) {
			return null;
		}
		return new ByteArrayInputStream(data);
	}

	/**
	 * Read only: nothing is written to the server.
	 */
	@Override
	public boolean write(String fileName, byte[] bs, int fileType) throws Throwable {
		return false;
	}

	/**
	 * Read only: nothing is deleted on the server.
	 */
	@Override
	public boolean delete(String fileName, int fileType) {
		return false;
	}

	@Override
	public void setIgnoreException(boolean b) {
		this.ignoreException = b;
	}

	/**
	 * The files are on the server, so there is no local module path.
	 */
	@Override
	public String getModulePath(String folder) {
		return null;
	}

	/**
	 * The files are on the server, so there is no local map path.
	 */
	@Override
	public String getMapPath(String mapID) {
		return null;
	}
}
