package com.vellelia.myerp.billmeta;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream access by path. Both methods declare Throwable, so callers must handle any failure.
 */
public interface IBillMetaResolver {
    
	/**
	 * 获取某个文件的输入流。
	 * @param path 获取路径。
	 * @return 输入流。
	 * @throws Throwable 
	 */
	InputStream getInputStream(String path) throws Throwable;
	/**
	 * 写文件。
	 * @param path 文件名。
	 * @param out 输出流。
	 * @throws Throwable 
	 */
	void write(String path,OutputStream out) throws Throwable;
}
