/*
 * Copies bill data in both directions between BKRowSet tables and the MRfc transfer structures.
 * Tables are keyed by their index as a string, and every value travels as text. Going out, columns
 * map to field keys through the bill metadata; coming in, field keys map back to DB column names.
 * Tables bound to a grid count as detail tables: they are emptied and rebuilt row by row, while
 * other tables write onto their first row. rfcDataToXML wraps a single table into a bill list for
 * XML.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaFieldCollection;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.rfc.MRfcBill;
import com.vellelia.myerp.billmeta.rfc.MRfcBills;
import com.vellelia.myerp.billmeta.rfc.MRfcData;
import com.vellelia.myerp.billmeta.rfc.MRfcRow;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.util.LinkedHashMap;

public class RfcDataUtil {

	/**
	 * Only tables named in rfcBill are touched. A table with no row set yet gets a fresh one from
	 * the metadata, and the result is stored back into doc.
	 */
	public static void setDocByRfcBill(BillDocument doc, MRfcBill rfcBill) throws Throwable {
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		LinkedHashMap<String, MRfcData> datas = rfcBill.getDatas();
		int nTableIndex = 0;
		for (String sKey : datas.keySet()) {
			MRfcData rfcData = datas.get(sKey);
			nTableIndex = VariantConvertor.toInt(sKey);

			BKRowSet rst = doc.getRst(nTableIndex);
			boolean bDtl = isDtlRowSet(nTableIndex, metaTable);

			if (rst == null) {
				rst = metaTable.adoRst(nTableIndex);
			}
			if (bDtl) {
				clearRowSetData(rst);
			}

			setRowSetByRfcData(rst, rfcData, metaTable, bDtl);

			doc.setRst(nTableIndex, rst);
		}
	}

	public static MRfcBill getRfcBillByDoc(BillDocument doc) throws Throwable {
		MRfcBill rfcBill = new MRfcBill();
		BillMetaLinkedTable metaTable = doc.getMetaTable();
		int nCount = metaTable.GetTableCount();
		// Table indexes run from 1 to the table count inclusive.
		for (int i = 1; i <= nCount; i++) {
			MRfcData rfcData = getRfcDataByRowSet(doc.getRst(i), i, metaTable);
			String filter = doc.getTableFilter(i);
			if (!StringUtil.isBlankOrNull(filter)) {
				rfcData.setTableFilter(filter);
			}
			rfcBill.addRfcData(rfcData);
		}

		// The first table's filter also becomes the bill-level filter.
		String filter = doc.getTableFilter(1);
		if (!StringUtil.isBlankOrNull(filter)) {
			rfcBill.setFilter(doc.getTableFilter(1));
		}

		return rfcBill;
	}

	public static MRfcData getRfcDataByRowSet(BKRowSet rst, int nTableIndex, BillMetaLinkedTable metaTable) throws Throwable {
		MRfcData rfcData = new MRfcData();
		rfcData.setTableKey(nTableIndex + "");

		if (rst != null) {

			// Reads from the first row and leaves the cursor after the last one. Columns are
			// 1-based, values are converted with "" as the fallback, and a column with no metadata
			// field for this table is skipped.
			rst.bkFirst();
			while (!rst.bkIsAfterLast()) {
				MRfcRow rfcRow = new MRfcRow();

				for (int i = 1; i <= rst.getColumnCount(); i++) {
					String sValue = VariantConvertor.toString(rst.bkGetObject(i), "");
					String sColumnName = rst.getColumnName(i);
					BillMetaField oField = metaTable.MetaFields.GetFieldByDBColumn(sColumnName, nTableIndex);
					if (oField != null) {
						String sKey = oField.getKey();
						rfcRow.setValue(sKey, sValue);
					}
				}
				rst.bkNext();
				rfcData.addRow(rfcRow);
			}

			return rfcData;
		} else {
			return rfcData;
		}
	}

	public static void setRowSetByRfcData(BKRowSet rowSet, MRfcData rfcData, BillMetaLinkedTable metaTable, boolean bDtl) throws Throwable {
		BillMetaFieldCollection metaFields = metaTable.MetaFields;
		rowSet.bkFirst();
		for (MRfcRow row : rfcData.getRows()) {
			// A detail table gets a new row for every RFC row. A header table gets one only when
			// it is empty; otherwise each RFC row writes onto the current row, so with several
			// rows the last value per field wins.
			if (bDtl || (!bDtl && rowSet.bkSize() == 0)) {
				rowSet.bkInsertRow();
			}

			for (String sFieldKey : row.getValues().keySet()) {
				// Each field key is resolved to its DB column name through the metadata.
				String sDBColumn = metaFields.Item(sFieldKey).DBColumnName;
				String sValue = row.getValue(sFieldKey);

				rowSet.bkUpdateObject(sDBColumn, sValue);
			}
		}
	}

	public static void setRowSetsByRfcDatas(BKRowSet[] rsts, LinkedHashMap<String, MRfcData> datas, BillMetaLinkedTable metaTable)
			throws Throwable {
		int nTableIndex = 0;
		for (String sKey : datas.keySet()) {
			MRfcData rfcData = datas.get(sKey);
			nTableIndex = VariantConvertor.toInt(sKey);

			boolean bDtl = isDtlRowSet(nTableIndex, metaTable);

			if (bDtl) {
				// Here rsts is indexed by the table index itself, so table key 2 uses rsts[2];
				// setRowSetsForDic subtracts 1 instead.
				clearRowSetData(rsts[nTableIndex]);
			}

			setRowSetByRfcData(rsts[nTableIndex], rfcData, metaTable, bDtl);

		}
	}

	public static void setRowSetsForDic(RefParameter<BKRowSet[]> rsts, LinkedHashMap<String, MRfcData> datas, BillMetaLinkedTable metaTable)
			throws Throwable {
		int nTableIndex = 0;
		for (String sKey : datas.keySet()) {
			MRfcData rfcData = datas.get(sKey);
			nTableIndex = VariantConvertor.toInt(sKey);

			boolean bDtl = isDtlRowSet(nTableIndex, metaTable);

			if (bDtl) {
				// This array is 0-based: table key 1 maps to rsts.refValue[0].
				clearRowSetData(rsts.refValue[nTableIndex - 1]);
			}

			setRowSetByRfcData(rsts.refValue[nTableIndex - 1], rfcData, metaTable, bDtl);

		}
	}

	private static void clearRowSetData(BKRowSet rst) throws Throwable {
		// Walks from the first row, deleting each one until the cursor passes the last.
		rst.bkFirst();
		while (!rst.bkIsAfterLast()) {
			rst.bkDeleteRow();
			rst.bkNext();
		}
	}

	private static boolean isDtlRowSet(int nTableIndex, BillMetaLinkedTable metaTable) {
		// A table counts as detail when it is bound to a grid; -1 means it has none.
		int nGridIndex = metaTable.GetGridIndexByTableIndex(nTableIndex);
		if (nGridIndex != -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike the overload above, keys are raw column names and no table key is set, so no metadata
	 * is needed.
	 */
	public static MRfcData getRfcDataByRowSet(BKRowSet rst) throws Throwable {
		MRfcData rfcData = new MRfcData();

		if (rst != null) {

			rst.bkFirst();
			while (!rst.bkIsAfterLast()) {
				MRfcRow rfcRow = new MRfcRow();

				for (int i = 1; i <= rst.getColumnCount(); i++) {
					String sValue = VariantConvertor.toString(rst.bkGetObject(i), "");
					String sColumnName = rst.getColumnName(i);
					rfcRow.setValue(sColumnName, sValue);
				}
				rst.bkNext();
				rfcData.addRow(rfcRow);
			}

			return rfcData;
		} else {
			return rfcData;
		}
	}

	public static String rfcDataToXML(BKRowSet rst) {
		try {
			MRfcData rfcData = getRfcDataByRowSet(rst);
			MRfcBill rfcBill = new MRfcBill();
			rfcBill.addRfcData(rfcData);

			MRfcBills bills = new MRfcBills();
			bills.addBill(rfcBill);
			return bills.toXml();
		} catch (Throwable e) {
			e.printStackTrace();
			return "";
		}

	}
}
