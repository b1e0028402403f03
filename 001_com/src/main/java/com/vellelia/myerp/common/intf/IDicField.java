/*
 * Describes a dictionary field that wraps a BillMetaField with a settable int index and a flag for
 * system fields. The constants give fixed indexes 1 through 6 for the built-in fields.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaField;

public interface IDicField {
	// 内置的字段在查询数据时用
	public static final int FIELD_ID_INDEX = 1;
	/**
	 * The built-in indexes run in sequence from 1 to 6, with no gaps or repeats.
	 */
	public static final int FIELD_TLEFT_INDEX = 2;
	public static final int FIELD_TRIGHT_INDEX = 3;
	public static final int FIELD_LEVEL_INDEX = 4;
	public static final int FIELD_PARENTID_INDEX = 5;
	public static final int FIELD_NODETYPE_INDEX = 6;

	public abstract BillMetaField getField();

	public abstract int getIndex();

	/**
	 * The index is mutable, so it may differ from the built-in constants for non-system fields.
	 */
	public abstract void setIndex(int index);

	public abstract boolean isSystemField();

}
