/*
 * Saves a bill document to the database inside the caller's context. saveObject first settles the
 * bill ID, drawing a new one from the shared generator when the document has none. It then walks
 * the tables of the document's metadata, stamps missing bill and detail IDs into each table's row
 * set, and queues its insert, update and delete SQL into one DBCommands batch, keyed on the
 * table's primary field. The batch runs once, after all tables are queued, and only then is the
 * document's change status cleared.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBCommands;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.exception.BKError;

/**
 * 服务端单据存取
 */
public class MBillDoc {

	/**
	 * 保存单据：新单据先分配单据ID，没有单据ID的行填上单据ID，没有明细ID的行申请新的明细ID；
	 * 每个存库的表按主键把新增、修改、删除的行写入数据库(在上下文的事务中，提交由调用方决定)，
	 * 之后各表的修改状态清除
	 */
	public static void saveObject(MBillContext ctx, BillDocument doc) throws Throwable {
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		DBManager dbm = ctx.getDBM();
		DBCommands cmds = new DBCommands(dbm);
		int billID = doc.getBillID();
		if (billID == 0) {
			billID = VariantConvertor.toInt(BillDocument.getGenNewID().genNewID(doc.getEnv()));
		}
		for (int l = 1; l <= metaTable.GetTableCount(); l++) {
			BillMetaTablePropItem table = metaTable.getTablePropItem(l);
			BKRowSet rst = doc.getRst(l);
			// A table is skipped when it is not stored, has no row set or has no table name, so no
			// SQL is generated for it.
			if (!table.ForUpdateDB || rst == null || StringUtil.isBlankOrNull(table.TableName)) {
				continue;
			}
			BillMetaField keyField = table.GetPrimaryField();
			if (keyField == null) {
				throw new BKError(12345, "MBillDoc.saveObject", metaTable.Key + "的表" + table.TableName + "没有主键字段");
			}
			// The status is taken before the ID writes and put back after the loop, so genSQLsEx
			// works from the state the rows had before IDs were stamped.
			String rstStatus = rst.getRowSetStatus();
			rst.bkBeforeFirst();
			while (rst.bkNext()) {
				// Only rows whose ID column converts to 0 are filled: a row with bill ID 0
				// receives the document's bill ID, while a row already holding 57 keeps it.
				if (table.getBillIDField() != null && VariantConvertor.toInt(rst.bkGetObject(table.getBillIDField().DBColumnName)) == 0) {
					rst.bkUpdateObject(table.getBillIDField().DBColumnName, billID);
				}
				if (table.getBillDtlIDField() != null && VariantConvertor.toInt(rst.bkGetObject(table.getBillDtlIDField().DBColumnName)) == 0) {
					// Each row without a detail ID draws its own new value from the generator.
					rst.bkUpdateObject(table.getBillDtlIDField().DBColumnName, BillDocument.getGenNewID().genNewID(doc.getEnv()));
				}
			}
			rst.setRowSetStatus(rstStatus);
			dbm.genSQLsEx(rst, table.TableName, new String[] { keyField.DBColumnName }, 1, cmds, false);
		}
		// The SQL for all tables runs in this single call; if it throws, updateStatus is not
		// reached and the document keeps its change flags.
		cmds.executeUpdate();
		doc.updateStatus();
	}
}
