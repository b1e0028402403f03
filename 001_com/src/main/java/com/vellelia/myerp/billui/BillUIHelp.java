package com.vellelia.myerp.billui;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.layer.LayerMetaData;
import com.vellelia.myerp.billmeta.layer.LayerMetaLinkedRelation;
import com.vellelia.myerp.common.SharedBundle;

/**
 * 客户端元数据的静态访问: 元数据根, 单据的表元数据, 多层关系, 以及单据所在的配置名和配置路径
 */
public class BillUIHelp {

	/**
	 * The loaded root; it throws while none is loaded.
	 */
	public static BillMetaData getBillMetaData() {
		return BillMetaData.getInstanceNoCheck();
	}

	/**
	 * An unknown key throws.
	 */
	public static BillMetaLinkedTable getMetaTable(String billKey) {
		return getBillMetaData().MetaTables.ItemNotNull(billKey).getLinkedTable();
	}

	/**
	 * The relation is loaded through the root's resolver on first use; an unknown key throws.
	 */
	public static LayerMetaLinkedRelation getLayerRelation(String key) {
		BillMetaData metaData = getBillMetaData();
		LayerMetaData layerMetaData = metaData.layerMetaData != null ? metaData.layerMetaData : LayerMetaData.getInstance();
		return layerMetaData.getLayerRelations().ItemNotNull(key).getLinkedRelationEx(metaData.getFileResolver());
	}

	/**
	 * "" for a bill of the main config.
	 */
	public static String getConfigNameByBillKey(String billKey) {
		return getBillMetaData().getConfigNameByBillKey(billKey);
	}

	/**
	 * A blank name gives the main config path, a name not configured gives null.
	 */
	public static String getConfigPathByConfigName(String configName) {
		return SharedBundle.getConfigPath(configName);
	}

	public static String getConfigPathByBillKey(String billKey) {
		return getConfigPathByConfigName(getConfigNameByBillKey(billKey));
	}
}
