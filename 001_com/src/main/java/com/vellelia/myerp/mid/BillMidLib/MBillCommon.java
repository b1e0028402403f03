/*
 * Gives the client a serialized copy of a dictionary's metadata that carries the body-panel key
 * and points back to the dictionary through sourceKey.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.common.intf.IContext;

/**
 * 单据的公共服务
 */
public class MBillCommon {

	/**
	 * 字典的表体面板(客户端 DictionaryTool.getItemAlternateKey)：字典元数据的副本，键为 getItemBodyPanelKey()，
	 * 来源键为字典的键；序列化后由 SerializeUtil.readMetaTable 读回
	 */
	public static byte[] getItemBodyPanel(IContext ctx, String itemKey) throws Throwable {
		BillMetaLinkedTable item = ctx.getMetaTable(itemKey);
		// Writing the object out and reading it back makes the copy, so the keys set below change
		// only panel.
		BillMetaLinkedTable panel = SerializeUtil.readMetaTable(SerializeUtil.writeObject(item));
		panel.Key = item.getItemBodyPanelKey();
		panel.sourceKey = item.Key;
		return SerializeUtil.writeObject(panel);
	}
}
