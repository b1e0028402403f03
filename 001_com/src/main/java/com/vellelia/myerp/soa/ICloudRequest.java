/*
 * One exchange over some transport: set the send bytes, call request, read the return value, then
 * close to drop the buffers. The array upload reads its arrays in parallel by index.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.midproxy.Env;

import java.io.Closeable;
import java.io.InputStream;

public interface ICloudRequest extends Closeable{ 
	 
	void saveLargeFile(Env env,String[] dfsPaths,InputStream[] inputs,long[] sizes) throws Throwable ;
	void saveLargeFile(Env env,String dfsPath,InputStream input,long size) throws Throwable ;
	void setSendValue(byte[] s) throws Throwable ;
	void request() throws Throwable ;
	byte[] getReturnValue() throws Throwable ;
	@Override
	void close() ;
}
