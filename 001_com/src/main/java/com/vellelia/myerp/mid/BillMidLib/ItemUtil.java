/*
 * Rewrites SQL so that each dictionary table it reads from is wrapped in a subquery carrying that
 * dictionary's data-rights filter. getRightsFilters gathers the filters from the bill metadata
 * once per metadata object. convertDBRightsSQL then scans the SQL with TABLE_REF and uses KEYWORDS
 * to tell an alias from the next clause.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.billmeta.EBillTableType;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字典(Item)的服务端工具
 */
public class ItemUtil {

	/**
	 * 表引用：from/join 后的表名及其后的一个词(别名或关键字)
	 */
	private static final Pattern TABLE_REF = Pattern.compile("\\b(from|join)(\\s+)([A-Za-z_][A-Za-z0-9_]*)(\\s+(?:as\\s+)?([A-Za-z_][A-Za-z0-9_]*))?",
			Pattern.CASE_INSENSITIVE);

	/**
	 * Commas around each word allow an exact lookup: ",where," matches, but a longer word that
	 * only contains where does not.
	 */
	private static final String KEYWORDS = ",where,on,inner,left,right,full,cross,natural,join,group,order,having,union,limit,for,";

	/**
	 * The metadata object that rightsFilters was built from; a different object causes a rebuild.
	 */
	private static BillMetaData rightsMetaData = null;

	/**
	 * 字典主表名 -> 字典的数据权限过滤(DBRightsFilter)
	 */
	private static HashMapKeyIgnoreCase<String> rightsFilters = null;

	private static synchronized HashMapKeyIgnoreCase<String> getRightsFilters(BillMetaData metaData) {
		if (rightsFilters == null || rightsMetaData != metaData) {
			HashMapKeyIgnoreCase<String> filters = new HashMapKeyIgnoreCase<String>();
			if (metaData.MetaTables != null) {
				for (BillMetaTable metaTable : metaData.MetaTables) {
					// Only dictionary tables with a non-blank DBRightsFilter are kept, keyed by
					// the dictionary's primary table name.
					if (metaTable.TableType != EBillTableType.ebttDictionary) {
						continue;
					}
					BillMetaLinkedTable linkedTable = metaTable.getLinkedTable();
					String filter = linkedTable.getDBRightsFilter();
					if (!StringUtil.isBlankOrNull(filter)) {
						filters.put(linkedTable.getDictPrimaryTable().TableName, filter);
					}
				}
			}
			rightsFilters = filters;
			rightsMetaData = metaData;
		}
		return rightsFilters;
	}

	/**
	 * 查询中引用的字典表换成按该字典数据权限过滤后的子查询，例如
	 * "select * from gp_dept d" 成为 "select * from (select * from gp_dept where (过滤)) d"；
	 * 以=开头的过滤是公式，在上下文中求值。没有数据权限的表不变。
	 */
	public static String convertDBRightsSQL(MBillContext ctx, String sql) throws Throwable {
		HashMapKeyIgnoreCase<String> filters = getRightsFilters(ctx.getBillMetaData());
		if (filters.isEmpty() || sql == null) {
			return sql;
		}
		Matcher m = TABLE_REF.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String table = m.group(3);
			String filter = filters.get(table);
			// A formula filter is evaluated again at each match, so a table read twice has its
			// formula evaluated twice.
			if (filter != null && BillNormal.IsFormula(filter)) {
				filter = VariantConvertor.toString(ctx.evaluate(filter.substring(1), "计算字典" + table + "的数据权限"));
			}
			if (StringUtil.isBlankOrNull(filter)) {
				m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
				continue;
			}
			// Group 5 is the word after the table name. An alias such as d keeps its place after
			// the subquery. A keyword such as where means there is no alias, so the table name
			// becomes the alias and the keyword follows it: "from gp_dept where x" gives "from
			// (select * from gp_dept where (f)) gp_dept where x".
			String next = m.group(5);
			boolean hasAlias = next != null && KEYWORDS.indexOf("," + next.toLowerCase() + ",") < 0;
			StringBuilder replace = new StringBuilder(m.group(1)).append(m.group(2)).append("(select * from ").append(table)
					.append(" where (").append(filter).append("))");
			if (hasAlias) {
				replace.append(m.group(4));
			} else {
				replace.append(" ").append(table).append(m.group(4) == null ? "" : m.group(4));
			}
			// quoteReplacement keeps $ and \ in the filter from being read as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(replace.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
