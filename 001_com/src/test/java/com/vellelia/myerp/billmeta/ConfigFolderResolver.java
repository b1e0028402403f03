package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.IMetaResourceResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;

/**
 * The file resolver a caller hands the library: a configuration folder laid out as
 * IMetaResourceResolver names it (Module/SCM/Bill, Module/SCM/Map, ...). A file type below 0 means
 * a path from the folder itself. Names match ignoring case, part by part: loading asks for
 * bill_purorder.xml, saving writes Bill_PurOrder.xml.
 */
public class ConfigFolderResolver implements IFileResolver {

	private static final String[] POSTFIX = { IMetaResourceResolver.BILL_PATH_POSTFIX,
			IMetaResourceResolver.ALLMENU_PATH_POSTFIX, IMetaResourceResolver.SUBSYSTEM_PATH_POSTFIX,
			IMetaResourceResolver.SCM_PATH_POSTFIX, IMetaResourceResolver.ITEM_PATH_POSTFIX,
			IMetaResourceResolver.DS_PATH_POSTFIX, IMetaResourceResolver.MAP_PATH_POSTFIX,
			IMetaResourceResolver.BPM_PATH_POSTFIX };

	private final File root;

	public ConfigFolderResolver(File root) {
		this.root = root;
	}

	/** The configuration shipped with the tests (src/test/resources/config). */
	public static File testConfig() {
		try {
			return new File(ConfigFolderResolver.class.getResource("/config").toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The file for a name and type: each part is the existing entry whose name matches ignoring
	 * case, or the name as given when there is none.
	 */
	public File file(String fileName, int fileType) {
		String path = (fileType < 0 ? "" : POSTFIX[fileType]) + fileName;
		File cur = root;
		for (String part : path.split("[/\\\\]")) {
			if (part.isEmpty()) {
				continue;
			}
			File next = new File(cur, part);
			String[] names = cur.list();
			if (names != null) {
				for (String name : names) {
					if (name.equalsIgnoreCase(part)) {
						next = new File(cur, name);
						break;
					}
				}
			}
			cur = next;
		}
		return cur;
	}

	@Override
	public InputStream getInputStream(String fileName, int fileType) throws Throwable {
		File f = file(fileName, fileType);
		return f.isFile() ? new FileInputStream(f) : null;
	}

	@Override
	public boolean write(String fileName, byte[] bs, int fileType) throws Throwable {
		File f = file(fileName, fileType);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), bs);
		return true;
	}

	@Override
	public boolean delete(String fileName, int fileType) {
		return file(fileName, fileType).delete();
	}

	@Override
	public void setIgnoreException(boolean b) {
	}

	@Override
	public String getModulePath(String folder) {
		return file(folder, IMetaResourceResolver.SCM_CONFIG).getPath();
	}

	@Override
	public String getMapPath(String mapID) {
		return file(mapID, IMetaResourceResolver.MAP_CONFIG).getPath();
	}
}
