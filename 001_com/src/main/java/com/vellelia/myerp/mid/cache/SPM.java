/*
 * Static accessors that forward to SharedBundle for the main server config path, the map from
 * additional config names to their paths, and the server install path.
 */
package com.vellelia.myerp.mid.cache;

import com.vellelia.myerp.common.SharedBundle;

import java.util.HashMap;

/**
 * 服务端路径：主配置路径、附加配置(名称 -> 路径)、服务安装路径，均取自core属性组
 */
public class SPM {

	public static String getServerConfigPath() {
		return SharedBundle.getServerConfigPath();
	}

	public static HashMap<String, String> getAdditionalConfigMap() {
		return SharedBundle.getAdditionalConfigMap();
	}

	public static String getServerPath() {
		return SharedBundle.getServerPath();
	}
}
