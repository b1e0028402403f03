/*
 * Wraps rows of a bill document's rowsets as YIGOBean objects, addressing each rowset by its
 * dbLocation index. All three methods first find the key column: the detail ID field, else the
 * bill ID field, else a BKError. newBean appends a row and stamps it with an ID from the
 * subclass's requestID, while the finders narrow the rowset with a filter and wrap the matching
 * rows. Every bean from one rowset shares that rowset object and keeps its own bookmark to find
 * its row again.
 */
package com.vellelia.myerp.om.dao;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;

import java.util.ArrayList;

public abstract class AbstractYIGODao {

	protected BillDocument doc;

	/**
	 * Supplies the key value for each new row; newBean calls it once, after the row is inserted.
	 */
	protected abstract int requestID() throws Throwable;

	public YIGOBean newBean(int dbLocation) throws Throwable {

		// 主键
		BillMetaField dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillDtlIDField();

		if (dtlIDField == null) {
			dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillIDField();
		}
		if (dtlIDField == null) {
			throw new BKError(12345, "YIGODao.findBeanByID",
					"表:" + doc.getMetaTable().Key + ",DBL:" + dbLocation + " 缺少主键");
		}

		String dtlIDName = dtlIDField.DBColumnName;

		BKRowSet rowSet = doc.getRst(dbLocation);
		// The ID write and the bookmark taken below rely on the cursor being on the row just
		// inserted.
		rowSet.bkInsertRow();

		// auto id
		int dtlID = this.requestID();

		rowSet.bkUpdateObject(dtlIDName, dtlID);

		return new YIGOBean(this.doc, rowSet, dbLocation, dtlID, rowSet.getBookMark());

	}

	public YIGOBean findBeanByID(int dbLocation, int dtlID) throws Throwable {

		// 主键
		BillMetaField dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillDtlIDField();

		if (dtlIDField == null) {
			dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillIDField();
		}
		if (dtlIDField == null) {
			throw new BKError(12345, "YIGODao.findBeanByID",
					"表:" + doc.getMetaTable().Key + ",DBL:" + dbLocation + " 缺少主键");
		}

		String dtlIDName = dtlIDField.DBColumnName;

		BKRowSet rowSet = doc.getRst(dbLocation);
		rowSet.bkBeforeFirst();

		// 将rst过滤指定记录
		String sFilter = dtlIDName + "=" + dtlID;
		rowSet.setFilter(sFilter);

		if (rowSet.bkFirst()) {
			return new YIGOBean(this.doc, rowSet, dbLocation, dtlID, rowSet.getBookMark());
		}

		return null;
	}

	public ArrayList<YIGOBean> findBeanByFilter(int dbLocation, String sFilter) throws Throwable {

		// 主键
		BillMetaField dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillDtlIDField();

		if (dtlIDField == null) {
			dtlIDField = doc.getMetaTable().PropItems.Item(dbLocation).getBillIDField();
		}
		if (dtlIDField == null) {
			throw new BKError(12345, "YIGODao.findBeanByID",
					"表:" + doc.getMetaTable().Key + ",DBL:" + dbLocation + " 缺少主键");
		}

		String dtlIDName = dtlIDField.DBColumnName;

		BKRowSet rowSet = doc.getRst(dbLocation);

		// A blank or null sFilter clears any filter left on the rowset.
		if (!StringUtil.isBlankOrNull(sFilter)) {
			rowSet.setFilter(sFilter);
		} else {
			rowSet.setFilter("");
		}
		rowSet.bkBeforeFirst();

		ArrayList<YIGOBean> list = new ArrayList<YIGOBean>();

		// Each bean stores the bookmark that is current at its step of the loop.
		while (rowSet.bkNext()) {
			int dtlID = rowSet.bkGetInt(dtlIDName);
			YIGOBean bean = new YIGOBean(this.doc, rowSet, dbLocation, dtlID, rowSet.getBookMark());
			list.add(bean);
		}
		return list;
	}

}
