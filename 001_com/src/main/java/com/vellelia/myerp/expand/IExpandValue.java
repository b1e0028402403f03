/*
 * Supplies the values for a field being expanded, either as a flat list or as a dictionary tree.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;

import java.util.List;

public interface IExpandValue {
	/**
	 * 获取扩展列值列表
	 * 
	 * @param expandField
	 *            需要进行展开的字段
	 * @return
	 */
	List<ExpandValue> getExpandValue(BillMetaField expandField) throws Throwable;
	Tree getExpandDicTreeValue(BillMetaField expandField) throws Throwable;
}
