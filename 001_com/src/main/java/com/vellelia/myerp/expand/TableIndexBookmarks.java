/*
 * Keeps a duplicate-free collection of table-index/bookmark pairs for one value cell. A lone pair
 * sits in a single field, and the collection switches to a list once a second distinct pair
 * arrives. The add methods never leave both fields set, and exist and remove check both. Items are
 * read by position through size and get, and getOnlyOneBookmark serves the single-source case.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.common.datatype.BKBookmark;

import java.util.ArrayList;

/**
 * 数值格子对应的数据源所在的多个表:TableIndex
 * 可能具有多个TableIndex,也可能只有一个TableIndex
 * 而一个TableIndex下面又可能有多行记录:Bookmark
 */
public class TableIndexBookmarks {

	/**
	 * Set only while exactly one pair has been added and no list exists yet.
	 */
	private TableIndexBookmark onlyOneTblIdxBkmk;
	private ArrayList<TableIndexBookmark> tblIdxBkmks;

	public TableIndexBookmarks() {
	}

	public TableIndexBookmarks(int tableIndex, BKBookmark bookmark) {
		this.onlyOneTblIdxBkmk = new TableIndexBookmark(tableIndex, bookmark);
	}

	public boolean exist(int tableIndex, BKBookmark bookmark) {
		if (this.onlyOneTblIdxBkmk != null && this.onlyOneTblIdxBkmk.equals(tableIndex, bookmark)) {
			return true;
		}
		if (this.tblIdxBkmks != null && this.tblIdxBkmks.contains(new TableIndexBookmark(tableIndex, bookmark))) {
			return true;
		}
		return false;
	}

	public boolean exist(TableIndexBookmark tableIndexBookmark) {
		if (this.onlyOneTblIdxBkmk != null && this.onlyOneTblIdxBkmk.equals(tableIndexBookmark)) {
			return true;
		}
		if (this.tblIdxBkmks != null && this.tblIdxBkmks.contains(tableIndexBookmark)) {
			return true;
		}
		return false;
	}

	public void add(int tableIndex, BKBookmark bookmark) {
		TableIndexBookmark newTblIdxBkmk = new TableIndexBookmark(tableIndex, bookmark);
		this.add(newTblIdxBkmk);
	}

	/**
	 * Example: adding (1,a) fills the single slot; adding (2,b) moves both into a new list
	 * [(1,a),(2,b)] and clears the slot; adding (1,a) again does nothing, because exist finds it.
	 */
	public void add(TableIndexBookmark newTblIdxBkmk) {
		if (this.exist(newTblIdxBkmk)==false) {
			if (this.onlyOneTblIdxBkmk != null && this.tblIdxBkmks == null) {
				this.tblIdxBkmks = new ArrayList<TableIndexBookmark>();
				this.tblIdxBkmks.add(this.onlyOneTblIdxBkmk);
				this.tblIdxBkmks.add(newTblIdxBkmk);
				this.onlyOneTblIdxBkmk = null;
			} else if (this.onlyOneTblIdxBkmk == null && this.tblIdxBkmks == null) {
				this.onlyOneTblIdxBkmk = newTblIdxBkmk;
			} else if (this.onlyOneTblIdxBkmk == null && this.tblIdxBkmks != null) {
				this.tblIdxBkmks.add(newTblIdxBkmk);
			}
		}
	}

 	/**
 	 * A null argument is ignored; the pairs are added in order and duplicates are skipped.
 	 */
 	public void add(TableIndexBookmarks tblIdxBkmks) {
		if (tblIdxBkmks == null) {
			return;
		}
		int size = tblIdxBkmks.size();
		for (int i = 0; i < size; i++) {
			TableIndexBookmark tblIdxBkmk = tblIdxBkmks.get(i);
			this.add(tblIdxBkmk);
		}
	}
	
	/**
	 * Removal never moves a pair back to the single slot: a list shrunk to one pair stays a list,
	 * and an emptied list is set to null so size reports zero.
	 */
	public void remove(int tableIndex, BKBookmark bookmark) {
		TableIndexBookmark newTblIdxBkmk = new TableIndexBookmark(tableIndex, bookmark);
		if (this.onlyOneTblIdxBkmk != null && this.onlyOneTblIdxBkmk.equals(newTblIdxBkmk)) {
			this.onlyOneTblIdxBkmk = null;
		} else if (this.tblIdxBkmks != null) {
			this.tblIdxBkmks.remove(newTblIdxBkmk);
			if (this.tblIdxBkmks.size() == 0) {
				this.tblIdxBkmks = null;
			}
		}
	}

	public int size() {
		int result = 0;
		if (this.onlyOneTblIdxBkmk != null) {
			result++;
		}
		if (this.tblIdxBkmks != null) {
			result += this.tblIdxBkmks.size();
		}
		return result;
	}

	/**
	 * Index 0 goes to the single slot when it is set; otherwise the index is looked up in the
	 * list.
	 */
	public TableIndexBookmark get(int index) {
		if (index==0 && this.onlyOneTblIdxBkmk != null) {
			return this.onlyOneTblIdxBkmk;
		}
		return this.tblIdxBkmks.get(index);
	}

	public int getTableIndex(int index) {
		return this.get(index).tableIndex;
	}

	public BKBookmark getBookmark(int index) {
		return this.get(index).bookmark;
	}

	/**
	 * Throws when the count is zero as well as when it is above one.
	 */
	public BKBookmark getOnlyOneBookmark() {
		if(this.size()!=1){
			throw new RuntimeException("有多个Bookmark,取不到唯一的Bookmark.");
		}
		return this.get(0).bookmark;
	}
	
	
	public boolean hasOnlyOneBookmark() {
		if(this.size()==1){
			return true;
		}
		return false;
	}

	@Override
	public String toString(){
		return this.onlyOneTblIdxBkmk != null ? this.onlyOneTblIdxBkmk.toString() : String.valueOf(this.tblIdxBkmks);
	}
}
