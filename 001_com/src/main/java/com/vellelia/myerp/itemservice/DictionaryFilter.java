package com.vellelia.myerp.itemservice;

import java.util.HashSet;

/**
 * A SQL condition on a dictionary's table; an item passes when its row matches it. The matching ids
 * are read from the middle tier on the first check and kept until releaseData.
 */
public class DictionaryFilter extends AbstractDictionaryFilter<ItemDictionary> {

	private HashSet<Integer> ids = null;

	DictionaryFilter(ItemDictionary dic, String filter) {
		super(dic, filter);
	}

	@Override
	public synchronized boolean checkByID(int checkID) {
		if (this.ids == null) {
			this.ids = new HashSet<Integer>(this.dic.queryIDs(this.filter));
		}
		return this.ids.contains(checkID);
	}

	@Override
	public synchronized void releaseData() {
		this.ids = null;
	}
}
