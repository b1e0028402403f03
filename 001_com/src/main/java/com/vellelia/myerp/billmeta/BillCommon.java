/*
 * Static helpers for bill metadata that build a SQL equality condition for one field value by
 * field type, collect detail-row IDs from a row set, look up a named value in parallel name and
 * value lists, and decide whether a field value counts as empty. The row-set helpers move the
 * cursor, and one also changes sort and filter. Both save the row-set status first and restore it
 * before a normal return, so the caller's view is kept.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.ObjectUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.expand.DicTreeNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class BillCommon {

	public static String getFldFilter(BillMetaLinkedTable oTbl, String sFldKey, Object value, Env env) {
		return getFldFilter(oTbl, sFldKey, value, env.getDBType());
	}

	/**
	 * Looks the field up by key in the table's metadata and delegates to the two-argument builder.
	 */
	public static String getFldFilter(BillMetaLinkedTable oTbl, String sFldKey, Object value, Integer dbType) {
		BillMetaField oFld = oTbl.MetaFields.Item(sFldKey);
		return getFldFilter(oFld, value);
	}

	public static String getFldFilter(BillMetaField oFld, Object value, Env env) {
		return getFldFilter(oFld, value);
	}

	public static String getFldFilter(BillMetaField oFld, Object value) {
		// Dates and timestamps are checked before the general null test, so a null date yields
		// Col='' instead of no condition.
		if (oFld.FieldType == EBillFieldType.ebftDate || oFld.FieldType == EBillFieldType.ebftTimeStamp) {
			if (value == null)
				return oFld.DBColumnName + "=''";

			if (value instanceof java.util.Date) {
				return oFld.DBColumnName + "='" + UtilSQL.Date2Str((java.util.Date) value) + "'";
			} else {

				// A value that already contains a quote is appended as it stands; otherwise it is
				// wrapped in single quotes.
				if (value.toString().indexOf("'") == -1)
					return oFld.DBColumnName + "=" + "'" + value.toString() + "'";
				else
					return oFld.DBColumnName + "=" + value.toString();
			}
		}

		if (value == null)
			return "";

		if (oFld.FieldType == EBillFieldType.ebftVarchar) {
			// When StringUtil.isBlankOrNull accepts the value, no condition is produced.
			if (!StringUtil.isBlankOrNull(value)) {
				if (value.toString().indexOf("'") == -1)
					return oFld.DBColumnName + "=" + "'" + value.toString() + "'";
				else
					return oFld.DBColumnName + "=" + value.toString();
			} else
				return "";
		} else if (oFld.FieldType == EBillFieldType.ebftItemID || oFld.FieldType == EBillFieldType.ebftMultiItemID || oFld.FieldType == EBillFieldType.ebftDynamicItemID) {

			// A dictionary tree node contributes its value field.
			if (value instanceof DicTreeNode) {
				DicTreeNode dicTreeNode = (DicTreeNode) value;
				return oFld.DBColumnName + "=" + dicTreeNode.value;
			}

			// The texts -1, -5 and 0 produce no condition. Other non-numeric text is treated as a
			// semicolon list, so 3;7 becomes Col in (3,7).
			if (value.toString().equals("-1")||value.toString().equals("-5")||value.toString().equals("0"))
				return "";
			else if (BillHelper.isNumeric(value))
				return oFld.DBColumnName + "=" + value.toString();
			else
				return oFld.DBColumnName + " in (" + value.toString().replace(";", ",") + ")";
		} else if (oFld.FieldType == EBillFieldType.ebftDecimal) {
			// toPlainString avoids exponent notation, so 1E+3 is written as Col=1000; text that is
			// not a number throws NumberFormatException.
			BigDecimal bd = new BigDecimal(value.toString());
			return oFld.DBColumnName + "=" + bd.toPlainString();
		} else
			return oFld.DBColumnName + "=" + value.toString();
	}

	/**
	 * Appends to asBillDtlID the ID of each row in rstData that oData maps to detail table
	 * lTableIndex; a null index defaults to 2.
	 */
	public static void getBillDtlID(BKRowSet rstData, ArrayList<Integer> asBillDtlID, BillDocument oData, Integer lTableIndex) throws Throwable {
		Integer lBillDtlID;
		String sFieldName;

		if (lTableIndex == null)
			lTableIndex = 2;

		// Both flags being true means the row set has no rows, so it returns before the status is
		// touched.
		if (rstData.bkIsBeforeFirst() && rstData.bkIsAfterLast())
			return;

		String rstStatus = rstData.getRowSetStatus();

		// Tables without a BillDtlID field fall back to reading BillID.
		if (!oData.getMetaTable().hasBillDtlIDField(lTableIndex)) {
			sFieldName = "BillID";
		}
		else
			sFieldName = "BillDtlID";

		rstData.bkFirst();
		while (!rstData.bkIsAfterLast()) {
			BKBookmark bkMark = rstData.getBookMark();
			lBillDtlID = rstData.bkGetInt(sFieldName);
			if(oData.isMapDtl(bkMark, lTableIndex)) // 只收集属于对照关系的细表记录
				asBillDtlID.add(lBillDtlID);

			rstData.bkNext();
		}
		// Restores the status saved before the scan.
		rstData.setRowSetStatus(rstStatus);
	}

	/**
	 * Collects the BillDtlID of every deleted or inserted row among pending records, sorted by
	 * BillDtlID; rows that are only modified add nothing.
	 */
	public static void getDeleteNewDtlID(BKRowSet rst, ArrayList<Integer> asBillDtlID) throws Throwable {
		Object v;
		String sBackStatus;

		sBackStatus = rst.getRowSetStatus();

		rst.bkSort("BillDtlID");

		rst.setFilter("adFilterPendingRecords");

		if (rst.bkIsBeforeFirst() && rst.bkIsAfterLast()) {
			rst.setRowSetStatus(sBackStatus);
			return;
		}

		rst.bkFirst();
		while (!rst.bkIsAfterLast()) {
			// 取已删除或新增的细表ID
			v = null;
			if (rst.rowDeleted()) {
				// A deleted row's current value is not used; its original BillDtlID is read
				// instead.
				v = rst.bkGetOriginalValue("BillDtlID");
			} else if (rst.rowInserted()) {
				v = rst.bkGetObject("BillDtlID");
			}
			if (v != null)
				asBillDtlID.add((Integer) v);

			rst.bkNext();
		}

		rst.setRowSetStatus(sBackStatus);
	}

	/**
	 * Splits both strings on the DEL character U+007F and returns the value paired with the first
	 * name that matches ignoring case, or an empty string when none matches. String.split drops
	 * trailing empty entries, so names A and B paired with a values string of 1 plus a trailing
	 * delimiter give arrays of length 2 and 1 and raise the mismatch error.
	 */
	public static String getEnvValueNoError(String strEnvNames, String strEnvValues, String strEnvName) throws BKError {
		String strEnvNamesArray[] = strEnvNames.split("\u007f");
		String strEnvValuesArray[] = strEnvValues.split("\u007f");
		if (strEnvNamesArray.length != strEnvValuesArray.length)
			throw new BKError(12346, "", "Field's length compare with value's is different.");

		for (int i = 0; i < strEnvNamesArray.length; i++) {
			if (strEnvNamesArray[i].equalsIgnoreCase(strEnvName))
				return strEnvValuesArray[i];
		}

		return "";
	}

	/**
	 * Same lookup over parallel lists; the sizes must match or BKError 12346 is thrown.
	 */
	public static String getEnvValueNoError(ArrayList<String> strEnvNames, ArrayList<String> strEnvValues, String strEnvName) throws BKError {
		if (strEnvNames.size() != strEnvValues.size())
			throw new BKError(12346, "", "Field's length compare with value's is different.");

		for (int i = 0; i < strEnvNames.size(); i++) {
			if (strEnvNames.get(i).equalsIgnoreCase(strEnvName))
				return strEnvValues.get(i);
		}

		return "";
	}

	/**
	 * Decides emptiness by field type. Text and attachments count as empty only when null, so an
	 * empty string counts as filled. Multi-item IDs are empty when null or empty text, single and
	 * dynamic item IDs when null, -1 or 0, and numeric kinds when null or zero. Any other type is
	 * empty only when null.
	 */
	public static boolean isEmptyOrOther(BillMetaField metaFld, Object vValue) {
		EBillFieldType fieldType = metaFld.FieldType;

		if (fieldType == EBillFieldType.ebftVarchar || fieldType == EBillFieldType.ebftAttachment) {
			if (vValue == null) {
				return true;
			} else {
				return false;
			}
		} else if (fieldType == EBillFieldType.ebftMultiItemID) {

			if ((vValue == null) || (vValue.toString().length() == 0))
				return true;
			else
				return false;
		} else if (fieldType == EBillFieldType.ebftItemID || fieldType == EBillFieldType.ebftDynamicItemID) {

			if (!(vValue == null || (ObjectUtil.getInt(vValue) == -1) || (ObjectUtil.getInt(vValue) == 0)))
				return false;
			else
				return true;

		} else if (fieldType == EBillFieldType.ebftDecimal || fieldType == EBillFieldType.ebftInt || fieldType == EBillFieldType.ebftAmount || fieldType == EBillFieldType.ebftMoney) {
			if (!(vValue == null || isZeroNumber(vValue)))
				return false;
			else
				return true;
		} else {
			if (vValue == null) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Parsing through BigDecimal makes 0.00 and 0 both count as zero; text that BigDecimal cannot
	 * parse falls back to ObjectUtil.getInt.
	 */
	private static boolean isZeroNumber(Object vValue) {
		try {
			return new BigDecimal(vValue.toString().trim()).signum() == 0;
		} catch (NumberFormatException e) {
			return ObjectUtil.getInt(vValue) == 0;
		}
	}

}
