/*
 * Loads, saves and deletes bill documents for server-side extension code. loadObject fills each
 * stored table of a document from the database, using the document's filter for that table and the
 * table's order. saveObject hands off to MBillDoc, and deleteObject removes rows by bill ID.
 * loadObjectByID builds a new document, sets an ID filter on the table holding the bill ID, then
 * calls loadObject.
 */
package com.vellelia.myerp.mid.dev;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.EBillTableType;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.BillMidLib.MBillDoc;

/**
 * 二次开发接口的服务端单据加载、保存、删除
 */
public class MapMidHelper {

	/**
	 * 按单据的过滤条件从数据库读入各存库表；不存库的表给空结果集
	 */
	public static void loadObject(MBillContext ctx, BillDocument doc) throws Throwable {
		// A new bill has no stored rows to load, so it is rejected before any table is touched.
		if (doc.getIsNewBill()) {
			throw new BKError(12345, "MapMidHelper.loadObject", "单据" + doc.getMetaTable().Key + "没有加载条件");
		}
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		for (int l = 1; l <= metaTable.GetTableCount(); l++) {
			BillMetaTablePropItem table = metaTable.getTablePropItem(l);
			if (!table.ForUpdateDB || StringUtil.isBlankOrNull(table.TableName)) {
				// Tables that are not stored keep any row set they already have; only a missing
				// one gets the metadata's empty row set.
				if (doc.getRst(l) == null) {
					doc.setRst(l, metaTable.adoRst(l));
				}
				continue;
			}
			String sSQL = "select * from " + table.TableName;
			// For example, filter "BillID=5" and OrderBy "Seq" on table T give "select * from T
			// where BillID=5 order by Seq"; a blank filter reads the whole table.
			String sFilter = doc.getTableFilter(l);
			if (!StringUtil.isBlankOrNull(sFilter)) {
				sSQL += " where " + sFilter;
			}
			if (!StringUtil.isBlankOrNull(table.OrderBy)) {
				sSQL += " order by " + table.OrderBy;
			}
			BKRowSet rst = ctx.getDBM().getResultSet(sSQL);
			// Made writable so the loaded rows can be edited and later saved through saveObject.
			rst.setReadOnly(false);
			doc.setRst(l, rst);
		}
	}

	public static void saveObject(MBillContext ctx, BillDocument doc) throws Throwable {
		MBillDoc.saveObject(ctx, doc);
	}

	/**
	 * 按单据ID删除各存库表的数据
	 */
	public static void deleteObject(MBillContext ctx, BillDocument doc) throws Throwable {
		if (doc.getIsNewBill()) {
			throw new BKError(12345, "MapMidHelper.deleteObject", "新单据" + doc.getMetaTable().Key + "不能删除");
		}
		int billID = doc.getBillID();
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		for (int l = 1; l <= metaTable.GetTableCount(); l++) {
			BillMetaTablePropItem table = metaTable.getTablePropItem(l);
			// Tables without a bill ID column are skipped, so their rows are not deleted here.
			if (!table.ForUpdateDB || StringUtil.isBlankOrNull(table.TableName) || table.getBillIDField() == null) {
				continue;
			}
			// One statement per table with the bill ID bound as a parameter; nothing is committed
			// in this method.
			ctx.getDBM().executePrepareUpdate(
					"delete from " + table.TableName + " where " + table.getBillIDField().DBColumnName + "=?", new Object[] { billID });
		}
	}

	/**
	 * 新建单据并按ID加载：过滤条件为主表(字典为字典主表)的单据ID字段等于ID
	 */
	public static BillDocument loadObjectByID(MBillContext ctx, String billKey, int id) throws Throwable {
		BillMetaLinkedTable metaTable = ctx.getMetaTable(billKey);
		BillDocument doc = new BillDocument(ctx.getEnv(), metaTable);
		// Dictionaries take the ID column from their dictionary primary table, other bill types
		// from table 1; id 42 gives the filter "<that column>=42".
		int tableIndex = metaTable.TableType == EBillTableType.ebttDictionary ? metaTable.getDictPrimaryTableIndex() : 1;
		doc.setFilter(metaTable.getTablePropItem(tableIndex).getBillIDField().DBColumnName + "=" + id);
		loadObject(ctx, doc);
		return doc;
	}
}
