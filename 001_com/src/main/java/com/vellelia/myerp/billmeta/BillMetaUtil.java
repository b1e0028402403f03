/*
 * Static helpers that walk up the parent chain of a property-bag object to find the nearest
 * enclosing bill definition or linked table.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

public final class BillMetaUtil {
	/**
	 * 查找对象所属的 BillMetaData,找不到时返回默认实例
	 */
	public static BillMetaData getParentMetaData(XMLPropertyBagBaseObject item) {
		XMLPropertyBagBaseObject p = item.getParentItem();
		XMLPropertyBagBaseObject pp = item;
		// The search starts at the parent, so item itself is never returned; if no ancestor is a
		// BillMetaData, the default instance is used.
		for (; p != null; p = p.getParentItem()) {
			if (p instanceof BillMetaData) {
				break;
			}
			pp = p;
		}

		if (p == null) {
			p = BillMetaData.getInstanceNoCheck();
		}
		return (BillMetaData) p;
	}

	/**
	 * 查找某个对象的父亲
	 */
	public static BillMetaLinkedTable getParentLinkedTable(XMLPropertyBagBaseObject item) {
		XMLPropertyBagBaseObject p = item.getParentItem();
		for (; p != null; p = p.getParentItem()) {
			if (p instanceof BillMetaLinkedTable) {
				break;
			}
		}

		if (p == null) {
			return null;
		}
		return (BillMetaLinkedTable) p;
	}
}
