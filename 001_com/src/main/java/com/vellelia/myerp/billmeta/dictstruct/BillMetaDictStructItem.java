/*
 * A single mapping entry whose type is fixed at construction, while dictKey and fieldKey stay null
 * until load copies the DictKey and FieldKey attributes.
 */
package com.vellelia.myerp.billmeta.dictstruct;

import org.w3c.dom.Element;

public class BillMetaDictStructItem {

	// 映射类型
	public static final int MapProp2ID = 0;
	public static final int MapID2Prop = 1;

	private int _type = -1;

	public BillMetaDictStructItem(int type) {
		_type = type;
	}

	public int getType() {
		return _type;
	}

	private String dictKey = null;
	private String fieldKey = null;

	public String getDictKey() {
		return dictKey;
	}

	public String getFieldKey() {
		return fieldKey;
	}

	public void load(Element element) {
		// A missing attribute yields an empty string from getAttribute, not null.
		dictKey = element.getAttribute("DictKey");
		fieldKey = element.getAttribute("FieldKey");
	}
}
