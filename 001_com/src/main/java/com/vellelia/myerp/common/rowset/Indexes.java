/*
 * Caches Index objects for one BKRowSet, keyed by a lowercase comma-separated field list, and
 * answers filter and group-value queries through them. getFilterBookmark and getGroupValue choose
 * a key, and getIndex then reuses a cached index whose key begins with those fields or builds a
 * new one. getIndexFields prefers any cached key that already holds every filter field.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Indexes {
	/**
	 * Null until the first getIndex call; every key put into it is lowercased.
	 */
	private HashMap<String, Index> indexes;
	private BKRowSet rst;

	public Indexes(BKRowSet rst) {
		this.rst = rst;
	}

	public BKBookmark[] getFilterBookmark(IndexFilter[] filters, String indexFields) throws Throwable {
		//先找出最后的hashindex
		if (filters.length == 0) {
			// With no filters no index is needed, and every bookmark of the row set is returned.
			return rst.getAllBookmark().toArray(new BKBookmark[0]);
		} else {
			if (indexFields == null) {
				// With no explicit key, one is derived from the filter fields, reusing a cached
				// key when one covers them.
				indexFields = getIndexFields(filters);
			}
			return getIndex(indexFields).filter(filters);
		}
	}

	public List<Object> getGroupValue(IndexFilter[] filters, String columnName, String indexFields) throws Throwable {

		// The group column is placed after the given fields, so the index used is keyed by those
		// fields plus that column.
		String newIndexFields = StringUtil.join(indexFields, columnName, ",");
		return getIndex(newIndexFields).getGroupValue(filters, columnName);
	}

	public Index getIndex(String indexFields) {
		if (indexes == null) {
			indexes = new HashMap<String, Index>();
		}
		indexFields = indexFields.toLowerCase();
		// A cached key that extends the request is reused; a key the request extends is removed,
		// since the new index covers it. Example: cached "name,code" serves "name", while a
		// request for "name,code,date" drops it.
		Iterator<String> it = indexes.keySet().iterator();
		while (it.hasNext()) {
			String index = it.next();
			// Field lists match only on whole fields, so "name" does not take the index "nameen".
			if ((index + ",").startsWith(indexFields + ",")) {
				return indexes.get(index);
			} else if ((indexFields + ",").startsWith(index + ",")) {
				// 如果indexFields以index开头，就删除index本身,并且创建新的
				it.remove();
			}
		}
		// Reached only when no cached key extends the request.
		Index newIndex = new Index(rst, indexFields);
		indexes.put(indexFields, newIndex);
		return newIndex;
	}

	private String getIndexFields(IndexFilter[] filters) {
		int filterLength = filters.length;
		// 先查找已有的
		if (indexes != null) {
			Iterator<String> it = indexes.keySet().iterator();
			while (it.hasNext()) {
				String index = it.next();
				// 用在indexFields中查找每个filter的字段，如果都找到了，就用这个indexFields
				int i = 0;
				for (; i < filterLength; i++) {
					if (!StringUtil.instr(index, filters[i].field.toLowerCase(), ",")) {
						break;
					}
				}
				// i reaches filterLength only when every filter field was found in this key, which
				// may hold extra fields or a different order.
				if (i == filterLength) {
					return index;
				}
			}
		}

		// Example: filters on Code then Name give "code,name".
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < filterLength; i++) {
			if (i > 0)
				result.append(",");
			result.append(filters[i].field.toLowerCase());
		}
		return result.toString();

	}

	public void clear() {
		if (indexes == null) {
			return;
		}
		// Index contents are cleared but the map keeps its entries, so later lookups reuse the
		// same Index objects.
		for (Index i : indexes.values()) {
			i.clear();
		}
	}
}
