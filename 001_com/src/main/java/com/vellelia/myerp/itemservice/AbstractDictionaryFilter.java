package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.common.intf.IFilterData;

import java.util.Collection;

/**
 * What the filters of a SQL condition on a dictionary share: the condition, the identity (item key
 * and condition), the check of a list of ids and the reference count.
 */
abstract class AbstractDictionaryFilter<D extends IDictionary> implements IFilterData {

	protected final D dic;

	protected final String filter;

	private int refCount = 0;

	AbstractDictionaryFilter(D dic, String filter) {
		this.dic = dic;
		this.filter = filter;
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

	/**
	 * A filter of the same class with the same identity
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && ((AbstractDictionaryFilter<?>) obj).getIdentity().equals(getIdentity());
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
