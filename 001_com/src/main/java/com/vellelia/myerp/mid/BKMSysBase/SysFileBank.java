/*
 * Reads configuration files through ConfigFileResolver, and reads and writes files under the files
 * folder of the server path. FileDownload and FileUpload pass their path through getFile, which
 * resolves it and keeps it inside that folder.
 */
package com.vellelia.myerp.mid.BKMSysBase;

import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData.ConfigFileResolver;
import com.vellelia.myerp.mid.cache.SPM;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * 服务端文件库：配置目录(server.config及附加配置)中的配置文件，服务路径下files目录中的文件
 */
public class SysFileBank {

	/**
	 * 配置configName(""为主配置)中fileType类型(IMetaResourceResolver.BILL_CONFIG等)的文件内容，没有该文件时为null
	 */
	public static byte[] ConfigDownLoad(String configName, String fileName, int fileType) throws Throwable {
		InputStream in = new ConfigFileResolver(SharedBundle.getConfigPath(configName)).getInputStream(fileName, fileType);
		if (in == null) {
			return null;
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * 文件库中文件path的内容，不存在时为null
	 */
	public static byte[] FileDownload(String path) throws Throwable {
		File file = getFile(path);
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	/**
	 * 把data存为文件库中的文件path
	 */
	public static void FileUpload(String path, byte[] data) throws Throwable {
		File file = getFile(path);
		// Missing folders on the way are created first, and Files.write replaces an existing
		// file's content.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	private static File getFile(String path) {
		File root = new File(SPM.getServerPath() + File.separator + "files");
		File file = new File(root, path.replace('\\', '/'));
		// A path that normalizes to outside the folder, such as ../x, is rejected with
		// IllegalArgumentException.
		if (!file.toPath().toAbsolutePath().normalize().startsWith(root.toPath().toAbsolutePath().normalize())) {
			throw new IllegalArgumentException(path);
		}
		return file;
	}
}
