/*
 * Pairs a table index with a record bookmark and compares pairs by value, so list lookups and
 * removals match equal pairs.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.common.datatype.BKBookmark;

class TableIndexBookmark {
	public int tableIndex;
	public BKBookmark bookmark;

	public TableIndexBookmark(int tableIndex, BKBookmark bookmark) {
		this.tableIndex = tableIndex;
		this.bookmark = bookmark;
	}
	
	@Override
	public String toString() {
		return new StringBuilder("tableIndex:")
			.append(this.tableIndex).append(" bookmark:").append(this.bookmark).toString();
	}
	
	/**
	 * Assumes this pair's bookmark is not null, since it is dereferenced for the comparison.
	 */
	public boolean equals(TableIndexBookmark obj) {
		if (obj == null) {
			return false;
		}
		if (this.tableIndex == obj.tableIndex && this.bookmark.equals(obj.bookmark)) {
			return true;
		}
		return false;
	}
	
	// 使列表的contains/remove按值比较
	@Override
	public boolean equals(Object obj) {
		return obj instanceof TableIndexBookmark && this.equals((TableIndexBookmark) obj);
	}
	
	@Override
	public int hashCode() {
		// Hashing on tableIndex alone stays consistent with equals, because equal pairs always
		// share a table index.
		return this.tableIndex;
	}
	
	public boolean equals(int tableIndex, BKBookmark bookmark) {
		if (this.tableIndex == tableIndex && this.bookmark.equals(bookmark)) {
			return true;
		}
		return false;
	}
}
