package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.common.intf.IFilterData;

import java.util.Collection;
import java.util.HashSet;

/**
 * A SQL condition on a dictionary's table; an item passes when its row matches it. The matching ids
 * are read from the middle tier on the first check and kept until releaseData.
 */
public class DictionaryFilter implements IFilterData {

	private final ItemDictionary dic;

	private final String filter;

	private HashSet<Integer> ids = null;

	private int refCount = 0;

	DictionaryFilter(ItemDictionary dic, String filter) {
		this.dic = dic;
		this.filter = filter;
	}

	@Override
	public synchronized boolean checkByID(int checkID) {
		if (this.ids == null) {
			this.ids = new HashSet<Integer>(this.dic.queryIDs(this.filter));
		}
		return this.ids.contains(checkID);
	}

	/**
	 * Whether one id of the list (a collection of Integer ids) passes; the listener is not used.
	 */
	@Override
	public boolean checkByTree(Object tList, Object rsListener) {
		if (tList instanceof Collection) {
			for (Object id : (Collection<?>) tList) {
				if (id instanceof Integer && checkByID((Integer) id)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Item key and condition
	 */
	@Override
	public String getIdentity() {
		return this.dic.getItemKey() + ":" + this.filter;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DictionaryFilter && ((DictionaryFilter) obj).getIdentity().equals(getIdentity());
	}

	@Override
	public int hashCode() {
		return getIdentity().hashCode();
	}

	@Override
	public String toString() {
		return this.filter;
	}

	@Override
	public String getFilterString() {
		return this.filter;
	}

	@Override
	public String getSQLFilter() {
		return this.filter;
	}

	@Override
	public synchronized void releaseData() {
		this.ids = null;
	}

	@Override
	public synchronized void increaseRefCount() {
		if (this.refCount < MAX_REF_COUNT) {
			this.refCount++;
		}
	}

	@Override
	public synchronized void resetRefCount() {
		this.refCount = 0;
	}

	@Override
	public synchronized int getRefCount() {
		return this.refCount;
	}
}
