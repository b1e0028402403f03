/*
 * Keyed collection of BillMetaSettingItem entries, built on GenericKeyCollection with a fixed XML
 * element key. It serializes as an item count followed by each item's own external form, and it
 * rebuilds that way.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

// 	元素	BillMetaGlobalSetting
// 功能：公式全局设置，表前台设置，单据服务设置。

public class BillMetaGlobalSetting extends GenericKeyCollection<BillMetaSettingItem> {
	public static final String XML_ELEMENTKEY = "BillMetaSettingItem";

	public BillMetaGlobalSetting() {
		super(BillMetaSettingItem.class, BillMetaGlobalSetting.XML_ELEMENTKEY);

	}

	public BillMetaGlobalSetting(XMLPropertyBagBaseObject parent) {
		super(BillMetaSettingItem.class, BillMetaGlobalSetting.XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count goes first so readExternal knows how many items follow. A count of 3 means
		// three item records come next.
		out.writeInt(this.Count());
		for (BillMetaSettingItem o : this.values()) {
			o.writeExternal(out);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each item is created with this collection as its parent before it reads its fields.
			// It is then added, and existing entries are not cleared first.
			BillMetaSettingItem o = new BillMetaSettingItem(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	public static final String META_NAME = "BillMetaGlobalSetting";
	@Override
	public String getMetaName() {
		return META_NAME;
	}
}
