/*
 * Builds dialect-specific SQL text for the bill metadata tables: WHERE fragments that limit rows
 * to the cluster ID held in Env, a SELECT over a dictionary group table, quoted identifiers, date
 * and number literals, column DDL types, JDBC type codes and chunked IN lists. Every method is
 * static and keeps no state, returning plain strings for the caller to splice into larger
 * statements. The dialect arrives either as an int code from the EnumDBType _V constants, matched
 * by switch, or as an EnumDBType instance matched by identity, and the two forms are not
 * interchangeable. An unknown dialect gives null from the switch-based methods and a thrown
 * Exception from the instance-based ones.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.EnumDBType;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.midproxy.Env;

import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilSQL {
	private UtilSQL() {
	}

	// ---->>>>>>构建公司ID AND Owner=...
	// 无SubBill的单据构建Where从句公司ID字段条件
	public static String pCorpID(Env args, BillMetaTablePropItem dbTable) {
		return pCorpID(args, dbTable, null, null);
	}

	/**
	 * Null sHead and sOpt default to AND and =. The fragment starts with a space and has no spaces
	 * around the operator, e.g. cluster ID 5 gives " AND <cluster column>=5", ready to append
	 * after an existing condition; a table without the cluster field yields an empty string, so
	 * callers can append the result unconditionally.
	 */
	public static String pCorpID(Env args, BillMetaTablePropItem dbTable, String sHead, String sOpt) {
		if (sHead == null) {
			sHead = "AND";
		}
		if (sOpt == null) {
			sOpt = "=";
		}
		if (!dbTable.hasCorpIDField()) {
			return "";
		} else {
			// The column name comes from the table's cluster field and the ID is appended
			// unquoted.
			return new StringBuilder(" ").append(sHead).append(" ").append(dbTable.getClusterField().DBColumnName)
					.append(sOpt).append(args.getClusterID()).toString();
		}
	}

	// 构建Where从句公司字段条件，多表构建使用
	public static String pCorpID(Env args, BillMetaLinkedTable dbTable) {
		return pCorpID(args, dbTable, null, null);
	}

	public static String pCorpID(Env args, BillMetaLinkedTable dbTable, String sHead, String sOpt) {
		// Only the dictionary primary table of the linked set is consulted, through the
		// single-table builder above, so no condition is added for other tables in the set.
		BillMetaTablePropItem pTplProp = dbTable.getTablePropItem(dbTable.getDictPrimaryTableIndex());
		return pCorpID(args, pTplProp, sHead, sOpt);
	}

	// Remark:不检查是否分配了公司的CorpID/ClusterID,根据这些字段做的条件
	public static String pCorpIDNoAssign(Env args, BillMetaLinkedTable dbTable) {
		// Head and operator are fixed here, unlike pCorpID.
		String sHead = "AND";
		String sOpt = "=";
		int nTableCount = dbTable.getDictPrimaryTableIndex();
		// A condition is produced only when the primary table has the cluster field and
		// DicHasAssign is false; either check failing returns an empty string. The column name
		// comes from getClusterColumnName rather than the field object pCorpID uses.
		if (dbTable.DicHasCorpID(nTableCount) && !dbTable.DicHasAssign()) {
			return new StringBuilder(" ").append(sHead).append(" ").append(dbTable.getClusterColumnName(nTableCount))
					.append(sOpt).append(args.getClusterID()).toString();
		} else {
			return "";
		}
	}

	/**
	 * Builds an unfiltered SELECT over the dictionary's group table with the key column first and
	 * a hierarchy column second, e.g. "SELECT
	 * <key>,ParentID,Code,Name,ForeignName,Status,UpdateTime FROM <group table>"; the other
	 * columns are fixed names the group table must have.
	 */
	public static String GetGroupSQL(BillMetaLinkedTable dbTable) {
		BillMetaTablePropItem tblpro = dbTable.getDictPrimaryTable();
		BillMetaField fldprimarykey = tblpro.GetPrimaryField();
		String sSQL = "SELECT ";
		sSQL = new StringBuilder(sSQL).append(fldprimarykey.DBColumnName).toString();
		// Prefers ParentID, then NodeType; with neither, the constant 0 is selected under the
		// alias NodeType so the result still has a second column. getDicHasParentID returns a
		// Boolean, and booleanValue on a null one throws.
		sSQL = new StringBuilder(sSQL).append(",")
				.append((dbTable.getDicHasParentID().booleanValue()) ? "ParentID"
						: dbTable.DicHasNodeType() ? "NodeType" : "0 AS NodeType")
				.toString();
		sSQL = new StringBuilder(sSQL).append(",Code,Name,ForeignName,Status,UpdateTime FROM ")
				.append(dbTable.getDicGroupTable()).toString();
		return sSQL;
	}

	// DBType: 0=DB2, 1=Oracle, 2=SQLServer, 3=MySQL, 4=Derby, 5=Sybase
	public static String SQLFormatName(Env mtlEnv, String name) {
		// Quotes an identifier for the Env's database: unchanged for DB2 and Derby, backticks for
		// MySQL, square brackets for SQL Server and Sybase, double quotes for Oracle with the name
		// upper-cased, because quoted Oracle identifiers are case-sensitive while unquoted ones
		// are stored in upper case, e.g. name becomes "NAME".
		DebugUtil.asert(mtlEnv == null);
		switch (mtlEnv.getDBType()) {
		case EnumDBType.edbtDB2_V:
			return name;
		case EnumDBType.edbtDerby_V:
			return name;
		case EnumDBType.edbtMySQL_V:
			return new StringBuilder("`").append(name).append("`").toString();
		case EnumDBType.edbtOracle_V:
			return new StringBuilder("\"").append(name.toUpperCase()).append("\"").toString();
		case EnumDBType.edbtSQLServer_V:
		case EnumDBType.edbtSybase_V:
			return new StringBuilder("[").append(name).append("]").toString();
		}
		// Reached only by an unlisted type code, which is logged and gives null; the assert halts
		// only when assertions are enabled.
		DebugUtil.error("------>DBType未指定!!");
		assert false;
		return null;
	}

	/**
	 * Same mapping with the type code passed directly and no log on an unknown code, which gives
	 * null.
	 */
	public static String SQLFormatName(String name, int DBType) {
		switch (DBType) {
		case EnumDBType.edbtDB2_V:
			return name;
		case EnumDBType.edbtDerby_V:
			return name;
		case EnumDBType.edbtSQLServer_V:
		case EnumDBType.edbtSybase_V:
			return new StringBuilder("[").append(name).append("]").toString();
		case EnumDBType.edbtOracle_V:
			return new StringBuilder("\"").append(name.toUpperCase()).append("\"").toString();
		case EnumDBType.edbtMySQL_V:
			return new StringBuilder("`").append(name).append("`").toString();
		}
		assert false;
		return null;
	}

	/**
	 * Formats d through DateUtil and wraps it in the dialect's conversion: DB2 gets its
	 * dash-and-dot timestamp form with the fraction written as a literal 000000, so sub-second
	 * time is dropped, Oracle and MySQL get an explicit format mask, SQL Server uses convert style
	 * 21, Derby a bare quoted string and Sybase convert without a style. Switching on the Integer
	 * unboxes it, so a null code throws NullPointerException; an unlisted code gives null.
	 */
	public static String DateTime2SQLstr(Integer vDBType, Date d) {
		switch (vDBType) {
		case EnumDBType.edbtDB2_V:
			return new StringBuilder("'").append(
					DateUtil.getDateFormat("yyyy-MM-dd-HH.mm.ss.000000").format(d)).append("'").toString();
		case EnumDBType.edbtOracle_V:
			return new StringBuilder("TO_DATE('").append(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(d))
					.append("', 'YYYY-MM-DD HH24:MI:SS')").toString();
		case EnumDBType.edbtSQLServer_V:
			return new StringBuilder("convert(datetime,'")
					.append(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(d)).append("',21)").toString();
		case EnumDBType.edbtMySQL_V:
			return new StringBuilder("DATE_FORMAT('").append(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(d))
					.append("','%Y-%m-%d %H:%i:%s')").toString();
		case EnumDBType.edbtDerby_V:
			return new StringBuilder("'").append(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(d))
					.append("'").toString();
		case EnumDBType.edbtSybase_V:
			return new StringBuilder("convert(datetime,'")
					.append(DateUtil.getDateFormat("yyyy-MM-dd HH:mm:ss").format(d)).append("')").toString();

		}
		assert false;
		return null;
	}

	/**
	 * Wraps str, inserted unquoted so it can be a column or expression, in a conversion to
	 * decimal; DB2 fixes the type at decimal(16,6). Derby has no case, so it returns null like any
	 * unlisted code.
	 */
	public static String String2SQLnumber(Integer DBType, String str) {
		switch (DBType) {
		case EnumDBType.edbtDB2_V:
			return new StringBuilder("cast(").append(str).append(" as decimal(16,6))").toString();
		case EnumDBType.edbtOracle_V:
			return new StringBuilder("to_number(").append(str).append(")").toString();
		case EnumDBType.edbtSQLServer_V:
			return new StringBuilder("convert(decimal,").append(str).append(")").toString();
		case EnumDBType.edbtMySQL_V:
			return new StringBuilder("convert(decimal,").append(str).append(")").toString();
		case EnumDBType.edbtSybase_V:
			return new StringBuilder("convert(decimal,").append(str).append(")").toString();
		}
		return null;
	}

	/**
	 * Parses s with the pattern yyyy-MM-dd, then hands the Date to the Date overload below for the
	 * dialect wrapping.
	 */
	public static String Date2SQLstr(Integer DBType, String s) {
		Date d = DateUtil.getDate(s, "yyyy-MM-dd");
		return Date2SQLstr(DBType, d);
	}

	/**
	 * Same two steps with the yyyy-MM-dd HH:mm:ss pattern and the date-time overload above.
	 */
	public static String DateTime2SQLstr(Integer DBType, String s) {
		Date d = DateUtil.getDate(s, "yyyy-MM-dd HH:mm:ss");
		return DateTime2SQLstr(DBType, d);
	}

	/**
	 * Date part only, with no quotes or dialect wrapping.
	 */
	public static String Date2Str(Date d) {
		return DateUtil.getDateFormat("yyyy-MM-dd").format(d);
	}

	/**
	 * Date-only counterpart of DateTime2SQLstr: the same wrapper for each dialect with yyyy-MM-dd
	 * and date-only masks, so any time of day in d is dropped. A null code throws on unboxing and
	 * an unlisted one gives null.
	 */
	public static String Date2SQLstr(Integer vDBType, Date d) {
		switch (vDBType) {
		case EnumDBType.edbtDB2_V:
			return new StringBuilder("'").append(DateUtil.getDateFormat("yyyy-MM-dd").format(d))
					.append("'").toString();
		case EnumDBType.edbtOracle_V:
			return new StringBuilder("TO_DATE('").append(DateUtil.getDateFormat("yyyy-MM-dd").format(d))
					.append("', 'YYYY-MM-DD')").toString();
		case EnumDBType.edbtSQLServer_V:
			return new StringBuilder("convert(datetime,'")
					.append(DateUtil.getDateFormat("yyyy-MM-dd").format(d)).append("',21)").toString();
		case EnumDBType.edbtMySQL_V:
			return new StringBuilder("DATE_FORMAT('").append(DateUtil.getDateFormat("yyyy-MM-dd").format(d))
					.append("','%Y-%m-%d')").toString();
		case EnumDBType.edbtDerby_V:
			return new StringBuilder("'").append(DateUtil.getDateFormat("yyyy-MM-dd").format(d))
					.append("'").toString();
		case EnumDBType.edbtSybase_V:
			return new StringBuilder("convert(datetime,'")
					.append(DateUtil.getDateFormat("yyyy-MM-dd").format(d)).append("')").toString();
		}
		assert false;
		return null;
	}

	// Return:指定类型和包含单引号
	public static String GenValueSQL(EnumDBType aDBType, Object value) throws Throwable {
		// The value is turned to text once up front; the branches below only choose its wrapping,
		// so numbers and any other type that is not a date, time or string come back as that bare
		// text.
		String sValue = VariantConvertor.toString(value);
		// Dialects are matched by identity against EnumDBType instances, unlike the int codes used
		// above.
		if (aDBType == EnumDBType.edbtDB2 || aDBType == EnumDBType.edbtDerby) {
			if (value instanceof Date) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof Time) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof Timestamp) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof String) {
				// Strings get single quotes with embedded quotes doubled, e.g. it's becomes
				// 'it''s'.
				return quoteStringLiteral(sValue, false);
			} else {
				return sValue;
			}
		} else if (aDBType == EnumDBType.edbtMySQL) {
			if (value instanceof Date) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof Time) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof Timestamp) {
				return new StringBuilder("'").append(sValue).append("'").toString();
			} else if (value instanceof String) {
				// MySQL also doubles backslashes, since it reads a backslash inside a string
				// literal as an escape.
				return quoteStringLiteral(sValue, true);
			} else {
				return sValue;
			}
		} else if (aDBType == EnumDBType.edbtOracle) {
			// java.sql.Time and java.sql.Timestamp extend java.util.Date, so they are excluded
			// here to reach the to_timestamp branches; only a plain Date gets the date-only mask.
			if (value instanceof Date && !(value instanceof Time || value instanceof Timestamp)) {
				return new StringBuilder("to_date('").append(sValue).append("','YYYY-MM-DD')").toString();
			} else if (value instanceof Time) {
				return new StringBuilder("to_timestamp('").append(sValue).append("','YYYY-MM-DD HH24:MI:SSxFF')")
						.toString();
			} else if (value instanceof Timestamp) {
				return new StringBuilder("to_timestamp('").append(sValue).append("','YYYY-MM-DD HH24:MI:SSxFF')")
						.toString();
			} else if (value instanceof String) {
				return quoteStringLiteral(sValue, false);
			} else {
				return sValue;
			}
		} else if (aDBType == EnumDBType.edbtSQLServer) {
			if (value instanceof Date) {
				return new StringBuilder("CONVERT(DATETIME,'").append(sValue).append("',21)").toString();
			} else if (value instanceof Time) {
				return new StringBuilder("CONVERT(DATETIME,'").append(sValue).append("',21)").toString();
			} else if (value instanceof Timestamp) {
				return new StringBuilder("CONVERT(DATETIME,'").append(sValue).append("',21)").toString();
			} else if (value instanceof String) {
				return quoteStringLiteral(sValue, false);
			} else {
				return sValue;
			}
		}
		// Reached by Sybase and any other dialect with no branch above.
		throw new Exception(new StringBuilder("Unknown EnumDBType=").append(aDBType).toString());
	}

	/**
	 * Null becomes the empty literal ''. With escapeBackslash each backslash is doubled first, so
	 * a\b becomes 'a\\b'; every single quote is then doubled and the whole wrapped in single
	 * quotes.
	 */
	private static String quoteStringLiteral(String s, boolean escapeBackslash) {
		String v = (s == null) ? "" : s;
		if (escapeBackslash) {
			v = v.replace("\\", "\\\\");
		}
		return new StringBuilder("'").append(v.replace("'", "''")).append("'").toString();
	}

	/**
	 * Maps a bill field type to a DDL column type for one dialect. Each dialect branch checks the
	 * same kinds in the same order: integer-like kinds such as IDs, row number, status, select and
	 * date-as-int become an integer type, text kinds a varchar of vBillFieldSize, ebftDecimal the
	 * caller's size and scale, price and money the fixed precision and scale in DataConstant, then
	 * date, timestamp, bool and attachment. A field type with no match throws inside its dialect's
	 * branch; an unknown dialect throws at the end.
	 */
	public static String GenTypeSQL(EnumDBType aDBType, EBillFieldType aBillFieldType, Integer vBillFieldSize,
			Integer vBillFieldScale) throws Throwable {
		if (aDBType == EnumDBType.edbtOracle) {
			if (aBillFieldType == EBillFieldType.ebftItemID || aBillFieldType == EBillFieldType.ebftCluster
					|| aBillFieldType == EBillFieldType.ebftInt || aBillFieldType == EBillFieldType.ebftBillID
					|| aBillFieldType == EBillFieldType.ebftBillDtlID || aBillFieldType == EBillFieldType.ebftBillType
					|| aBillFieldType == EBillFieldType.ebftRowNo || aBillFieldType == EBillFieldType.ebftStatus
					|| aBillFieldType == EBillFieldType.ebftSelect || aBillFieldType == EBillFieldType.ebftDynamicItemID
					|| aBillFieldType == EBillFieldType.ebftDateInt) {
				return "INTEGER";
			} else if (aBillFieldType == EBillFieldType.ebftVarchar || aBillFieldType == EBillFieldType.ebftMultiItemID) {
				return new StringBuilder("varchar2(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftItemProp) {
				return new StringBuilder("varchar2(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftMtlExProp) {
				return new StringBuilder("varchar2(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDecimal) {
				// E.g. size 18 and scale 4 give NUMBER(18,4); a null size or scale is appended as
				// the text null.
				return new StringBuilder("NUMBER(").append(vBillFieldSize).append(",").append(vBillFieldScale)
						.append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftPrice) {
				return new StringBuilder("NUMBER(").append(DataConstant.LNG_PRICE_PERCISION).append(",")
						.append(DataConstant.LNG_PRICE_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftAmount || aBillFieldType == EBillFieldType.ebftMoney) {
				return new StringBuilder("NUMBER(").append(DataConstant.LNG_MONEY_PERCISION).append(",")
						.append(DataConstant.LNG_MONEY_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDate) {
				return "date";
			} else if (aBillFieldType == EBillFieldType.ebftTimeStamp) {
				return "timestamp";
			} else if (aBillFieldType == EBillFieldType.ebftBool) {
				// Oracle stores bool as an unsized NUMBER, the other dialects as integer.
				return "NUMBER";
			} else if (aBillFieldType == EBillFieldType.ebftAttachment) {
				return "blob(1024K)";
			}
			throw new Exception(
					new StringBuilder("Unknown EBillFieldType=").append(aBillFieldType).toString());
		} else if (aDBType == EnumDBType.edbtDB2 || aDBType == EnumDBType.edbtDerby) {
			if (aBillFieldType == EBillFieldType.ebftItemID || aBillFieldType == EBillFieldType.ebftCluster
					|| aBillFieldType == EBillFieldType.ebftInt || aBillFieldType == EBillFieldType.ebftBillID
					|| aBillFieldType == EBillFieldType.ebftBillDtlID || aBillFieldType == EBillFieldType.ebftBillType
					|| aBillFieldType == EBillFieldType.ebftRowNo || aBillFieldType == EBillFieldType.ebftStatus
					|| aBillFieldType == EBillFieldType.ebftSelect || aBillFieldType == EBillFieldType.ebftDynamicItemID
					|| aBillFieldType == EBillFieldType.ebftDateInt) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftVarchar || aBillFieldType == EBillFieldType.ebftMultiItemID) {
				return new StringBuilder("varchar(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftItemProp) {
				return new StringBuilder("varchar(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftMtlExProp) {
				return new StringBuilder("varchar(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDecimal) {
				return new StringBuilder("decimal(").append(vBillFieldSize).append(",").append(vBillFieldScale)
						.append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftPrice) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_PRICE_PERCISION).append(",")
						.append(DataConstant.LNG_PRICE_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftAmount || aBillFieldType == EBillFieldType.ebftMoney) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_MONEY_PERCISION).append(",")
						.append(DataConstant.LNG_MONEY_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDate) {
				return "date";
			} else if (aBillFieldType == EBillFieldType.ebftTimeStamp) {
				return "timestamp";
			} else if (aBillFieldType == EBillFieldType.ebftBool) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftAttachment) {
				return "blob(1024K)";
			}
			throw new Exception(
					new StringBuilder("Unknown EBillFieldType=").append(aBillFieldType).toString());
		} else if (aDBType == EnumDBType.edbtSQLServer || aDBType == EnumDBType.edbtSybase) {
			if (aBillFieldType == EBillFieldType.ebftItemID || aBillFieldType == EBillFieldType.ebftCluster
					|| aBillFieldType == EBillFieldType.ebftInt || aBillFieldType == EBillFieldType.ebftBillID
					|| aBillFieldType == EBillFieldType.ebftBillDtlID || aBillFieldType == EBillFieldType.ebftBillType
					|| aBillFieldType == EBillFieldType.ebftRowNo || aBillFieldType == EBillFieldType.ebftStatus
					|| aBillFieldType == EBillFieldType.ebftSelect || aBillFieldType == EBillFieldType.ebftDynamicItemID
					|| aBillFieldType == EBillFieldType.ebftDateInt) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftVarchar || aBillFieldType == EBillFieldType.ebftMultiItemID) {
				return new StringBuilder("varchar(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftItemProp) {
				// SQL Server, Sybase and MySQL give an empty type for the two property kinds,
				// while Oracle, DB2 and Derby size them as varchar.
				return "";
			} else if (aBillFieldType == EBillFieldType.ebftMtlExProp) {
				return "";
			} else if (aBillFieldType == EBillFieldType.ebftDecimal) {
				return new StringBuilder("decimal(").append(vBillFieldSize).append(",").append(vBillFieldScale)
						.append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftPrice) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_PRICE_PERCISION).append(",")
						.append(DataConstant.LNG_PRICE_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftAmount || aBillFieldType == EBillFieldType.ebftMoney) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_MONEY_PERCISION).append(",")
						.append(DataConstant.LNG_MONEY_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDate) {
				// Here and for MySQL, date and timestamp fields share the datetime type.
				return "datetime";
			} else if (aBillFieldType == EBillFieldType.ebftTimeStamp) {
				return "datetime";
			} else if (aBillFieldType == EBillFieldType.ebftBool) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftAttachment) {
				// Attachments are text here, blob on MySQL and blob(1024K) on Oracle, DB2 and
				// Derby.
				return "text";
			}
			throw new Exception(
					new StringBuilder("Unknown EBillFieldType=").append(aBillFieldType).toString());
		} else if (aDBType == EnumDBType.edbtMySQL) {
			if (aBillFieldType == EBillFieldType.ebftItemID || aBillFieldType == EBillFieldType.ebftCluster
					|| aBillFieldType == EBillFieldType.ebftInt || aBillFieldType == EBillFieldType.ebftBillID
					|| aBillFieldType == EBillFieldType.ebftBillDtlID || aBillFieldType == EBillFieldType.ebftBillType
					|| aBillFieldType == EBillFieldType.ebftRowNo || aBillFieldType == EBillFieldType.ebftStatus
					|| aBillFieldType == EBillFieldType.ebftSelect || aBillFieldType == EBillFieldType.ebftDynamicItemID
					|| aBillFieldType == EBillFieldType.ebftDateInt) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftVarchar || aBillFieldType == EBillFieldType.ebftMultiItemID) {
				return new StringBuilder("varchar(").append(vBillFieldSize).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftItemProp) {
				return "";
			} else if (aBillFieldType == EBillFieldType.ebftMtlExProp) {
				return "";
			} else if (aBillFieldType == EBillFieldType.ebftDecimal) {
				return new StringBuilder("decimal(").append(vBillFieldSize).append(",").append(vBillFieldScale)
						.append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftPrice) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_PRICE_PERCISION).append(",")
						.append(DataConstant.LNG_PRICE_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftAmount || aBillFieldType == EBillFieldType.ebftMoney) {
				return new StringBuilder("decimal(").append(DataConstant.LNG_MONEY_PERCISION).append(",")
						.append(DataConstant.LNG_MONEY_SCALE).append(")").toString();
			} else if (aBillFieldType == EBillFieldType.ebftDate) {
				return "datetime";
			} else if (aBillFieldType == EBillFieldType.ebftTimeStamp) {
				return "datetime";
			} else if (aBillFieldType == EBillFieldType.ebftBool) {
				return "integer";
			} else if (aBillFieldType == EBillFieldType.ebftAttachment) {
				return "blob";
			}
			throw new Exception(
					new StringBuilder("Unknown EBillFieldType=").append(aBillFieldType).toString());
		}
		throw new Exception(new StringBuilder("Unknown EnumDBType=").append(aDBType).toString());
	}

	// 将表单字段类型转换为JDBC的字段类型
	public static int FieldType2SqlType(EBillFieldType aBillFieldType) {
		// Returns the java.sql.Types code for binding values of this field type. ebftBool maps to
		// INTEGER and attachments to VARCHAR. ebftBillType, ebftDateInt, ebftItemProp and
		// ebftMtlExProp have no branch, so they fall through to -1 with any unknown type.
		if (aBillFieldType == EBillFieldType.ebftItemID || aBillFieldType == EBillFieldType.ebftCluster
				|| aBillFieldType == EBillFieldType.ebftInt || aBillFieldType == EBillFieldType.ebftStatus
				|| aBillFieldType == EBillFieldType.ebftSelect || aBillFieldType == EBillFieldType.ebftRowNo
				|| aBillFieldType == EBillFieldType.ebftBool || aBillFieldType == EBillFieldType.ebftBillID
				|| aBillFieldType == EBillFieldType.ebftBillDtlID
				|| aBillFieldType == EBillFieldType.ebftDynamicItemID) {
			return Types.INTEGER;
		} else if (aBillFieldType == EBillFieldType.ebftVarchar || aBillFieldType == EBillFieldType.ebftAttachment
				|| aBillFieldType == EBillFieldType.ebftMultiItemID) {
			return Types.VARCHAR;
		} else if (aBillFieldType == EBillFieldType.ebftDecimal) {
			return Types.DECIMAL;
		} else if (aBillFieldType == EBillFieldType.ebftPrice) {
			return Types.DECIMAL;
		} else if (aBillFieldType == EBillFieldType.ebftAmount || aBillFieldType == EBillFieldType.ebftMoney) {
			return Types.DECIMAL;
		} else if (aBillFieldType == EBillFieldType.ebftDate) {
			return Types.DATE;
		} else if (aBillFieldType == EBillFieldType.ebftTimeStamp) {
			return Types.TIMESTAMP;
		}
		return -1;// 明确表示没有找到相对的DB类型
	}

	// -- 字符串构造 -------------------------------------------------------------------------

	public static String joinFilter(String filter1, String filter2) {
		return StringUtil.GetJoinSQL(filter1, filter2);
	}

	/**
	 * Builds a parenthesized IN condition from a comma-separated ID list. For Oracle the list is
	 * cut into IN groups of at most 700 IDs joined by OR; other dialects get one IN holding the
	 * whole list.
	 */
	public static String genWhereClause(int nDBType, String sDBColumn, String sIDs) {
		String sWhereClause = "";
		if (nDBType == EnumDBType.edbtOracle_V) {// Oracle: 每700个ID拆分为一个IN条件
			// One match is 700 consecutive digit runs each followed by a comma, that is 700 IDs
			// plus the comma after the last; IDs separated by spaces or other characters never
			// form a match and stay in the remainder.
			String sReg = "([0-9]+,){700}";
			Pattern pat = Pattern.compile(sReg);
			Matcher mt = pat.matcher(sIDs);
			int nEnd = 0;
			// find(nEnd) resets the matcher and searches from just after the previous chunk, so
			// chunks come in order without overlap. For IDs 1 to 1500 the loop takes 1-700 and
			// 701-1400, the comma after 1400 closing the second match.
			while (mt.find(nEnd)) {
				nEnd = mt.end();
				String s = mt.group(0);
				// Drops the trailing comma the pattern consumed.
				s = s.substring(0, s.length() - 1);
				sWhereClause = new StringBuilder(sWhereClause).append(" OR ").append(sDBColumn).append(" IN(")
						.append(s).append(")").toString();
			}
			// Everything after the last chunk, 1401 to 1500 above, goes into a final IN. With
			// exactly 1400 IDs only one chunk matches, since the last ID has no comma after it,
			// and IDs 701 to 1400 land here.
			String sLast = sIDs.substring(nEnd);
			if (sLast.length() > 0) {
				sWhereClause = new StringBuilder(sWhereClause).append(" OR ").append(sDBColumn).append(" IN(")
						.append(sLast).append(")").toString();
			}
			if (sWhereClause.length() > 0) {
				// Strips the leading " OR ", four characters, left by the first group. An empty
				// sIDs adds no group, so the result is "()".
				sWhereClause = sWhereClause.substring(4);
			}
		} else {
			sWhereClause = new StringBuilder(String.valueOf(sDBColumn)).append(" IN(").append(sIDs).append(")")
					.toString();
		}
		// The outer parentheses keep an OR chain grouped when the result is ANDed into a larger
		// WHERE.
		return new StringBuilder("(").append(sWhereClause).append(")").toString();
	}
}
