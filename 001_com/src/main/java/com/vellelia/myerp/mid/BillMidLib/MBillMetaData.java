/*
 * Builds the server-side bill metadata once per process and locates configuration files on disk.
 * getBillMetaData loads the main metadata from the server config path. It loads every additional
 * config path as its own BillMetaData marked as additional, stores them by config name and merges
 * them into the main one. The result is registered as the global BillMetaData instance.
 * ConfigFileResolver is the IFileResolver those loads use: it maps a file name and a type number
 * to a file under its config directory, picking the sub-folder from the type.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.IMetaResourceResolver;
import com.vellelia.myerp.common.io.FilePathIngoreCase;
import com.vellelia.myerp.mid.cache.SPM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 服务端的单据元数据根：首次使用时从服务配置路径读入BillMeta.xml，
 * 各附加配置读入后挂到additionalMetaMap并合并
 */
public class MBillMetaData {

	/**
	 * Cached root; it stays null until the first getBillMetaData call finishes, and nothing here
	 * resets it.
	 */
	private static BillMetaData metaData = null;

	/**
	 * Synchronized, so concurrent first calls load only once; later calls return the cached
	 * object.
	 */
	public static synchronized BillMetaData getBillMetaData() {
		if (metaData == null) {
			IFileResolver resolver = new ConfigFileResolver(SPM.getServerConfigPath());
			BillMetaData oMetaData = new BillMetaData(resolver);
			oMetaData.load(resolver);

			HashMap<String, String> additionalConfigs = SPM.getAdditionalConfigMap();
			// With no additional configs, additionalMetaMap is left as it is and no merge is done.
			if (additionalConfigs.size() > 0) {
				oMetaData.additionalMetaMap = new HashMap<String, BillMetaData>();
				for (String configName : additionalConfigs.keySet()) {
					IFileResolver subResolver = new ConfigFileResolver(additionalConfigs.get(configName));
					BillMetaData subMetaData = new BillMetaData(subResolver);
					subMetaData.isAdditionalMetaData = true;
					subMetaData.load(subResolver);
					oMetaData.additionalMetaMap.put(configName, subMetaData);
				}
				oMetaData.unionAdditionalMetaData();
			}
			// The object is registered and cached only after loading and merging end, so an
			// exception during loading leaves metaData null and the next call tries again.
			BillMetaData.setInstance(oMetaData);
			metaData = oMetaData;
		}
		return metaData;
	}

	/**
	 * 配置目录下的文件定位：文件类型(IMetaResourceResolver.BILL_CONFIG等)决定所在的子目录，
	 * 其它类型的文件名相对配置目录；不存在的文件得到null
	 */
	public static class ConfigFileResolver implements IFileResolver {

		/**
		 * Indexed by file type: type 0 uses the first postfix and type 7 the last; any other type,
		 * negatives included, gets no sub-folder.
		 */
		private static final String[] TYPE_PATHS = { IMetaResourceResolver.BILL_PATH_POSTFIX, IMetaResourceResolver.ALLMENU_PATH_POSTFIX,
				IMetaResourceResolver.SUBSYSTEM_PATH_POSTFIX, IMetaResourceResolver.SCM_PATH_POSTFIX, IMetaResourceResolver.ITEM_PATH_POSTFIX,
				IMetaResourceResolver.DS_PATH_POSTFIX, IMetaResourceResolver.MAP_PATH_POSTFIX, IMetaResourceResolver.BPM_PATH_POSTFIX };

		private String configPath;

		/**
		 * While true, a missing file gives a null stream instead of an exception.
		 */
		private boolean ignoreException = true;

		public ConfigFileResolver(String configPath) {
			this.configPath = configPath;
		}

		private File getFile(String fileName, int fileType) {
			// For example, type 0 and "A.xml" give configPath, a separator, TYPE_PATHS[0], then
			// "A.xml"; type 99 gives configPath, a separator, then "A.xml".
			String folder = fileType >= 0 && fileType < TYPE_PATHS.length ? TYPE_PATHS[fileType] : "";
			File file = new File(FilePathIngoreCase.getPath(configPath + File.separator + folder + fileName));
			// Both paths are made absolute and normalized before the prefix test, so a name such
			// as "../x.xml" that resolves outside the config directory throws
			// IllegalArgumentException; getInputStream, write and delete all pass through here.
			if (!file.toPath().toAbsolutePath().normalize().startsWith(new File(FilePathIngoreCase.getPath(configPath)).toPath().toAbsolutePath().normalize())) {
				throw new IllegalArgumentException(fileName);
			}
			return file;
		}

		public InputStream getInputStream(String fileName, int fileType) throws Throwable {
			File file = getFile(fileName, fileType);
			// A path that names a directory also counts as missing.
			if (!file.isFile()) {
				if (ignoreException) {
					return null;
				}
				throw new RuntimeException("文件不存在:" + file.getPath());
			}
			return new FileInputStream(file);
		}

		public boolean write(String fileName, byte[] bs, int fileType) throws Throwable {
			File file = getFile(fileName, fileType);
			// Parent folders are created first so writing into a new type sub-folder succeeds; the
			// stream is closed in finally even when the write throws.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bs);
			} finally {
				out.close();
			}
			return true;
		}

		public boolean delete(String fileName, int fileType) {
			// Returns File.delete's result, which is false when the file does not exist or cannot
			// be removed.
			return getFile(fileName, fileType).delete();
		}

		public void setIgnoreException(boolean b) {
			ignoreException = b;
		}

		public String getModulePath(String folder) {
			return FilePathIngoreCase.getPath(configPath + File.separator + "Module" + File.separator + folder);
		}

		public String getMapPath(String mapID) {
			return FilePathIngoreCase.getPath(configPath + File.separator + mapID);
		}
	}
}
