/*
 * Holds one row of a bill document's rowset by remembering its bookmark, and reads or writes
 * fields of that row through the shared rowset, moving the cursor back to the row first when it is
 * elsewhere.
 */
package com.vellelia.myerp.om.dao;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;

public class YIGOBean {
	private BillDocument doc;
	private BKRowSet rowSet;
	private int dbLoaction;
	private int ID;
	private BKBookmark bookMark;

	public YIGOBean(BillDocument doc, BKRowSet rowSet, int dbLoaction, int ID, BKBookmark bookMark) {
		this.doc = doc;
		this.rowSet = rowSet;
		this.dbLoaction = dbLoaction;
		this.ID = ID;
		this.bookMark = bookMark;
	}

	// 先将rowSet定位到本记录,定位失败则不写入
	public void set(String k, Object v) throws Throwable {
		// Skips the move when the rowset's bookmark is this same object; if bkAbsolute fails the
		// value is dropped without any error.
		if (rowSet.getBookMark() == bookMark || rowSet.bkAbsolute(bookMark.getI())) {
			rowSet.bkUpdateObject(k, v);
		}
	}

	public Object get(String k) throws Throwable {
		// A null result can mean either an empty field or a row that could not be reached.
		if (rowSet.getBookMark() != bookMark && !rowSet.bkAbsolute(bookMark.getI())) {
			return null;
		}
		return rowSet.bkGetObject(k);
	}

	public int getDbLoaction() {
		return dbLoaction;
	}

	public int getID() {
		return ID;
	}

	public BKBookmark getBookMark() {
		return bookMark;
	}

	public BKRowSet getRowSet() {
		return rowSet;
	}

	public BillDocument getDoc() {
		return doc;
	}

}
