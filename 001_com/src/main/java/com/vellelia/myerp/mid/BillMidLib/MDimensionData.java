/*
 * Serves dimension-table data requested by the client. Both methods take the key column names for
 * the table from DimensionDataLoader and read key values from the incoming row set. Detail loading
 * fetches the matching stored rows in a single query. Branch loading runs one sum query per
 * incoming row and writes the total back into that row.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.expand.DimensionDataLoader;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 维度表的数据(客户端 ExpandBill 展开维度表时，请求的行由 DimensionDataLoader 收集)
 */
public class MDimensionData {

	/**
	 * 明细维度：rst 的每行只有一组维度键的值，返回维度表中这些键的存储行(整行)，表中没有的不返回
	 */
	public static BKRowSet loadDimensionDetailData(IContext ctx, String tableName, BKRowSet rst) throws Throwable {
		String[] keys = new DimensionDataLoader(tableName, ctx.getEnv()).getKeys();
		ArrayList<Object> args = new ArrayList<Object>();
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			for (String key : keys) {
				args.add(rst.bkGetObject(key));
			}
		}
		// One bracketed group per requested row: keys {a, b} and 2 rows give "(a=? and b=?) or
		// (a=? and b=?)" with 4 arguments in row order.
		String row = "(" + String.join("=? and ", keys) + "=?)";
		// args.size() / keys.length is the number of requested rows; an empty row set gives "1=0",
		// so the query runs with no where groups and returns nothing.
		return ctx.getPrepareResultSet("select * from " + tableName + " where "
				+ (args.isEmpty() ? "1=0" : String.join(" or ", Collections.nCopies(args.size() / keys.length, row))), args.toArray());
	}

	/**
	 * 分支维度：rst 的每行为维度键的值和 dataValue，dataValue 填上维度表中合乎这些键的行的合计；
	 * 空值的键和单据中为合计字典的键不限定
	 */
	public static BKRowSet loadDimensionBranchData(IContext ctx, byte[] docBytes, String tableName, BKRowSet rst) throws Throwable {
		BillDocument doc = new BillDocument(ctx.getEnv());
		// The document is only needed so isSumDictValue can tell which key values are summary
		// entries.
		SerializeUtil.readObjectNotNull(doc, docBytes);
		String[] keys = new DimensionDataLoader(tableName, ctx.getEnv()).getKeys();
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			// Starting from "1=1" lets each kept key be added with " and "; if no key is kept, the
			// sum covers the whole table.
			StringBuilder where = new StringBuilder("1=1");
			ArrayList<Object> args = new ArrayList<Object>();
			for (String key : keys) {
				Object value = rst.bkGetObject(key);
				if (!DimensionDataLoader.isEmptyDimensionValue(value) && !DimensionDataLoader.isSumDictValue(doc, tableName, key, value)) {
					where.append(" and ").append(key).append("=?");
					args.add(value);
				}
			}
			BKRowSet sum = ctx.getPrepareResultSet("select sum(dataValue) from " + tableName + " where " + where, args.toArray());
			// An aggregate query without group by yields exactly one row, so bkFirst lands on it;
			// with no matching rows its value is SQL NULL.
			sum.bkFirst();
			rst.bkUpdateObject(DimensionDataLoader.STR_FLD_DATAVALUE, sum.bkGetObject(1));
		}
		// The incoming row set is returned, changed in place.
		return rst;
	}
}
