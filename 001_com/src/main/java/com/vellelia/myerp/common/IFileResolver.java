package com.vellelia.myerp.common;

import java.io.InputStream;

/**
 * <p>
 * Description:用于获得文件流的接口，调用者不再需要关心文件流的查询过程。类似于ClassName.getResource(xml)返回一个url
 * </p>
 */
public interface IFileResolver {

	/**
	 * 使用getInputStream的方式获取
	 * 
	 * @param fileName 文件名
	 * @param fileType 文件类型
	 * @return 文件流
	 * @throws Throwable 可能抛出异常
	 */
	public abstract InputStream getInputStream(String fileName, int fileType) throws Throwable;

	public abstract boolean write(String fileName, byte[] bs, int fileType) throws Throwable;

	public boolean delete(String fileName, int fileType);

	public abstract void setIgnoreException(boolean b);

	String getModulePath(String folder);

	String getMapPath(String mapID);

}
