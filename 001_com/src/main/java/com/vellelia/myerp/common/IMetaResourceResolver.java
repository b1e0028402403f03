/*
 * Extends the file resolver with metadata operations: creating configs and files, loading and
 * saving images, listing icon names and reporting a local-design flag. It also defines file-type
 * codes and relative folder paths for the metadata kinds.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.ui.PropListItem;

import java.awt.Image;
import java.io.File;

/**
 * 用于获得元数据资源文件流的接口。调用者不再需要关心文件流的查询过程
 */
public interface IMetaResourceResolver extends IFileResolver{

	//文件类型定义
	public static final int BILL_CONFIG = 0;
	/**
	 * File-type codes 0 to 7, one per metadata kind, in the int form that the fileType parameters
	 * take.
	 */
	public static final int ALL_MENU_DEF = 1;
	public static final int SUB_SYSTEM_DEF = 2;
	public static final int SCM_CONFIG = 3;
	public static final int ITEM_CONFIG = 4;
	public static final int DS_CONFIG = 5;
	public static final int MAP_CONFIG = 6;
	public static final int BPM_CONFIG = 7;

	/**
	 * The paths are relative and built with File.separator, so they follow the platform and end
	 * with a separator; on Unix this one is "Module/SCM/Bill/".
	 */
	public static final String BILL_PATH_POSTFIX = "Module" + File.separator + "SCM" + File.separator + "Bill" + File.separator;
	public static final String ALLMENU_PATH_POSTFIX = "System" + File.separator + "flash" + File.separator;
	public static final String SUBSYSTEM_PATH_POSTFIX = "SubSystem" + File.separator;
	public static final String SCM_PATH_POSTFIX = "Module" + File.separator + "SCM" + File.separator;
	public static final String ITEM_PATH_POSTFIX = "Module" + File.separator + "Item" + File.separator;
	/**
	 * Equals the Bill path plus "DataSource" and a separator, so data-source files sit one level
	 * under bill files.
	 */
	public static final String DS_PATH_POSTFIX = "Module" + File.separator
			+ "SCM" + File.separator
			+ "Bill" + File.separator
			+ "DataSource" + File.separator;
	public static final String MAP_PATH_POSTFIX = "Module" + File.separator + "SCM" + File.separator + "Map" + File.separator;
	public static final String BPM_PATH_POSTFIX = "Module" + File.separator + "SCM" + File.separator + "BPM" + File.separator;

	public boolean createNewConfig(String cfgPath);

	boolean createNewFile(String fileName, int fileType);

	String getConfigURL();

	Image loadImage(String name);

	boolean saveImage(String name, byte[] value);

	PropListItem[] getAllIconName() throws Throwable;

	public boolean isLocalDesign();
}
