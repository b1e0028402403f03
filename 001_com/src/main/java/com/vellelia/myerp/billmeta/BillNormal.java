/*
 * Static helpers for bill metadata: detecting formula text, and building a grid's combined sort
 * string from its subtotal fields and its own OrderBy.
 */
package com.vellelia.myerp.billmeta;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillNormal {
	public static boolean IsFormula(String str) {
		//公式以=号开始
		if (str == null)
			return false;
		// Requires at least one character after the equals sign, so "=" on its own is not treated
		// as a formula.
		if (str.length() > 1 && str.substring(0, 1).equals("="))
			return true;
		else
			return false;
	}

	public static String getTabelSort(BillMetaLinkedTable oTable, Integer eFieldDBLocation) {
		String sSort = "";
		Integer lGridIndex = oTable.GetGridIndexByTableIndex(eFieldDBLocation);
		// A table index with no grid yields an empty sort string.
		if (lGridIndex < 0)
			return "";

		BillMetaSubtotalCollection oSubTotals = oTable.MetaGrids.Item(lGridIndex).getSubTotals();
		if (oSubTotals != null) {
			sSort = oSubTotals.sort(oTable.MetaFields);
		}
		String sOrderBy = oTable.MetaGrids.Item(lGridIndex).OrderBy;

		if (sSort.length() == 0) {
			sSort = sOrderBy;
		} else if (sOrderBy.length() != 0) {
			String[] asSortField = sSort.split(",");
			Pattern patt = null;
			Matcher matcher = null;
			for (Integer l = 0; l < asSortField.length; l++) {
				patt = Pattern
						.compile("(^|\\,| )" + asSortField[l].toLowerCase() + "( |\\,|$)");
				matcher = patt.matcher(sOrderBy.toLowerCase());
				if (!matcher.find()) {
					sOrderBy = asSortField[l] + (sOrderBy.length() == 0 ? "" : "," + sOrderBy);
				}
			}
			sSort = sOrderBy;
		}
		
		return sSort;
	}

}
