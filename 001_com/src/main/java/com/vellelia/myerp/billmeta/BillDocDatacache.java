package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.IBillDocDatacache;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;

/**
 * 单据字典属性字段的取值: an item-property field that the document's tables do not hold shows
 * the property (ItemPropKey, a column of the dictionary) of the item its item field holds, read
 * from that item's dictionary (BKDictionarys). No item field, no item (an ID of 0 or below) or no
 * item key gives null.
 */
public class BillDocDatacache implements IBillDocDatacache {

	private static final long serialVersionUID = 1L;

	@Override
	public Object getCacheValue(BillDocument doc, BillMetaField field) throws Throwable {
		BillMetaField itemField = field.getItemField();
		if (itemField == null) {
			return null;
		}
		int id = VarUtil.toInt(doc.GetFieldValueByObject(itemField));
		String itemKey = StringUtil.isBlankOrNull(field.getItemKey()) ? itemField.getItemKey() : field.getItemKey();
		if (id <= 0 || StringUtil.isBlankOrNull(itemKey)) {
			return null;
		}
		IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance(doc.getEnv(), itemKey);
		return dic.getFieldValue(id, field.getItemPropKey());
	}
}
