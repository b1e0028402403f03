/*
 * Holds one tag's attribute order: each attribute name maps to its position from the config, and
 * getAttrIndex yields null for names that were never added.
 */
package com.vellelia.myerp.common.domformat;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

public class AttrSortEntry {

	private HashMapKeyIgnoreCase<Integer> mapNode	= null;
	public String domTagName						= null;

	public AttrSortEntry(String tagName) {
		this.domTagName = tagName;
		this.mapNode = new HashMapKeyIgnoreCase<Integer>();
	}

	public void addAttr(String attrName, Integer index) {
		mapNode.put(attrName, index);
	}

	public Integer getAttrIndex(String attrName) {
		return mapNode.get(attrName);
	}
}
