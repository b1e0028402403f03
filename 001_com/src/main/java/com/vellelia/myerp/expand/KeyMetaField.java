/*
 * Pairs a fixed-value key with either a metadata field or a cell, and getMetaField falls back to
 * the cell's field.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;

class KeyMetaField{
	final String key;
	final BillMetaField metaField;
	final Cell cell;
	KeyMetaField(String key, BillMetaField metaField){
		this.key = key;
		this.metaField = metaField;
		cell = null;
	}
	KeyMetaField(String key, Cell cell){
		this.key = key;
		this.metaField = null;
		this.cell = cell;
	}
	BillMetaField getMetaField() {
		return metaField!=null?metaField:cell.getField();
	}
}
