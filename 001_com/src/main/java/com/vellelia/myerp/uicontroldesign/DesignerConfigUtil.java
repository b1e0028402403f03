package com.vellelia.myerp.uicontroldesign;

import com.vellelia.myerp.billdesign.base.BillDesignSetting;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.common.StringUtil;

/**
 * 设计器的配置工具
 */
public class DesignerConfigUtil {

	/**
	 * The metadata to save for a config: "" gives the designed root, a name its additional
	 * config. Gives null when the root has no config of that name.
	 */
	public static BillMetaData getMetaDataForSave(String configName) {
		BillMetaData metaData = BillDesignSetting.getMetaData();
		if (!StringUtil.isBlankOrNull(configName) && metaData.additionalMetaMap == null) {
			return null;
		}
		return metaData.getMetaDataByConfigName(configName);
	}
}
