/*
 * Loads and classifies dimension data for one dimension table. The constructor reads the table's
 * column metadata, cached statically per table and data source, and treats each column other than
 * id, dataValue, makeDate, editDate, version_Number and custom_ columns as a dimension key.
 * addDimensionValues and findDimensionValues use isDetailData to route a key/value map: to the
 * detail rowset when every key holds a non-empty, non-summary value, otherwise to the branch
 * rowset. Both rowsets start empty, are created on first use and are dropped by reset.
 * Summary-dictionary checks query the database and cache their answers on the bill document.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.RttiUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.IndexFilter;
import com.vellelia.myerp.core.BillMidLib;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * <p>
 * 字段属性是维度字段时,维度数据的装载器. 假成数据与维度字段的名称完全一致.
 * </p>
 */
public class DimensionDataLoader {
	/**
	 * Fixed column names of a dimension table; id, dataValue, makeDate, editDate, version_Number
	 * and the custom_ prefix are the ones isDimensionKey excludes from the keys.
	 */
	public static final String STR_FLD_ID = "id";
	public static final String STR_FLD_DATAVALUE = "dataValue";
	public static final String STR_FLD_MAKEDATE = "makeDate";
	public static final String STR_FLD_EDITDATE = "editDate";
	public static final String STR_FLD_VERSIONNUMBER = "version_Number";
	public static final String STR_FLD_PREFIX_CUSTOM_ = "custom_";
	public static final String STR_FLD_ROWINDEX = "rowIndex";
	public static final String STR_FLD_COLUMNINDEX = "columnIndex";
	public static final String STR_FLD_FIELDKEY = "fieldKey";
	public static final String STR_FLD_STRINGVALUE = "stringValue";
	public static final String STR_FLD_INTVALUE = "intValue";
	/**
	 * Sentinel for an empty dimension value; isEmptyDimensionValue matches it as Integer, Double
	 * or its decimal text, and any key holding it makes a combination branch data.
	 */
	public static final int INT_DIMENSION_EMPTYVALUE = -2147483646;
	public static final String STR_DIMENSION_EMPTYVALUE = new Integer(DimensionDataLoader.INT_DIMENSION_EMPTYVALUE)
			.toString();

	/**
	 * Appended to a dimension table name to get the table that maps DimensionFldkey to item keys
	 * and dictionary tables, e.g. sales gives sales_info.
	 */
	public static final String DEMISIONTABLESUFFIX = "_info";

	// 输入参数
	private final String tableName;

	// 中间过程
	private final String[] keys;
	/**
	 * Parallel to keys, which are in table column order; true only for VARCHAR columns, and
	 * decides whether a key value is compared as String or as Integer.
	 */
	private final boolean[] isStringTypeKeys;
	/**
	 * Null until first needed and again after reset: detail has the full table layout, branch only
	 * the keys plus dataValue.
	 */
	private BKRowSet rstDetailData, rstBranchData;
	private Env env;
	// 静态
	private static HashMapKeyIgnoreCase<BKRowSet> tableStructure;

	/**
	 * <p>
	 * 构建.
	 * </p>
	 * 
	 * @param tableName
	 *            维度表名
	 * @param env
	 *            运行环境
	 * @throws Throwable
	 */
	public DimensionDataLoader(String tableName, Env env) throws Throwable {
		this.tableName = tableName;

		this.env = env;

		BKRowSet tableStructure = DimensionDataLoader.getTableStructure(tableName, env);
		// The count here and the fill loop below use the same isDimensionKey test, so the arrays
		// are filled exactly to their length.
		int dimensionKeyCount = this.getDimensionKeyCount(tableStructure);
		this.keys = new String[dimensionKeyCount];
		this.isStringTypeKeys = new boolean[dimensionKeyCount];

		// 该方法适用于INT和VARCHAR类型
		int colIndex = 0;
		ResultSetMetaData mdTable = tableStructure.getMetaData();
		int columnCount = tableStructure.getColumnCount();
		for (int i = 1; i <= columnCount; i++) {
			String colName = mdTable.getColumnName(i);
			if (this.isDimensionKey(colName)) {
				this.keys[colIndex] = colName;
				// Only VARCHAR counts as a string key; values of any other key type go through
				// VariantConvertor.toInt during lookup and insert.
				this.isStringTypeKeys[colIndex] = (mdTable.getColumnType(i) == Types.VARCHAR);
				colIndex++;
			}
		}
	}

	public String[] getKeys() {
		return this.keys;
	}

	public boolean[] isStringTypeKeys() {
		return this.isStringTypeKeys;
	}

	/**
	 * <p>
	 * 重置.
	 * </p>
	 */
	public void reset() {
		// The next add or find then starts from fresh empty rowsets; the static table structure
		// cache is kept.
		this.rstDetailData = null;
		this.rstBranchData = null;
	}

	/**
	 * <p>
	 * 获得全部维度数据,即表有记录行的维度数据.
	 * </p>
	 * 
	 * @return BKRowSet
	 */
	public BKRowSet getDetailData() {
		return this.rstDetailData;
	}

	/**
	 * <p>
	 * 获得分支维度数据,即表没有记录行,可计算得到的维度数据.
	 * </p>
	 * 
	 * @return BKRowSet
	 */
	public BKRowSet getBranchData() {
		return this.rstBranchData;
	}

	private BKRowSet getDetailDataAutoCreate() throws Throwable {
		// Built from the cached structure, so it has the table's columns and no rows; read-only is
		// turned off so rows can be inserted.
		if (this.rstDetailData == null) {
			BKRowSet tableStructure = DimensionDataLoader.getTableStructure(this.tableName, this.env);
			this.rstDetailData = new BKRowSet();
			this.rstDetailData.setMetaData((RowSetMetaData) tableStructure.getMetaData());
			this.rstDetailData.setReadOnly(false);
		}
		return this.rstDetailData;
	}

	private BKRowSet getBranchDataAutoCreate() throws Throwable {
		if (this.rstBranchData == null) {
			BKRowSet tableStructure = DimensionDataLoader.getTableStructure(this.tableName, this.env);
			ResultSetMetaData mdTable;
			int columnCount;
			RowSetMetaData mdBranch = new RowSetMetaDataImpl();
			// Branch layout is each key column in table order, then dataValue last: for columns
			// id, dept, product, dataValue, makeDate it is 1 dept, 2 product, 3 dataValue.
			mdBranch.setColumnCount(this.keys.length + 1);

			// mdTable长于mdBranch,取部分keys即可.
			int colIndex = 0;
			mdTable = tableStructure.getMetaData();
			columnCount = tableStructure.getColumnCount();
			for (int i = 1; i <= columnCount; i++) {
				String colName = mdTable.getColumnName(i);
				if (this.isDimensionKey(colName)) {
					colIndex++;
					mdBranch.setColumnName(colIndex, colName);

					int colType = mdTable.getColumnType(i);
					mdBranch.setColumnType(colIndex, colType);
					if (colType == Types.VARCHAR) {
						mdBranch.setColumnDisplaySize(colIndex, mdTable.getColumnDisplaySize(i));
					}
				}
			}
			// After the loop colIndex equals keys.length, so this makes dataValue the extra column
			// counted in setColumnCount; its type, precision and scale are taken from the table's
			// dataValue column.
			colIndex++;
			mdBranch.setColumnName(colIndex, DimensionDataLoader.STR_FLD_DATAVALUE);
			int valueColIndex = tableStructure
					.getColumIndexByColumnName(DimensionDataLoader.STR_FLD_DATAVALUE);
			mdBranch.setColumnType(colIndex, mdTable.getColumnType(valueColIndex));
			mdBranch.setPrecision(colIndex, mdTable.getPrecision(valueColIndex));
			mdBranch.setScale(colIndex, mdTable.getScale(valueColIndex));

			this.rstBranchData = new BKRowSet();
			this.rstBranchData.setMetaData(mdBranch);
			this.rstBranchData.setReadOnly(false);
		}
		return this.rstBranchData;
	}

	private int getDimensionKeyCount(BKRowSet tableStructure) throws Throwable {
		ResultSetMetaData mdTable = tableStructure.getMetaData();
		int columnCount = mdTable.getColumnCount();
		int dimensionKeyCount = 0;
		for (int i = 1; i <= columnCount; i++) {
			String colName = mdTable.getColumnName(i);
			if (this.isDimensionKey(colName)) {
				dimensionKeyCount++;
			}
		}
		return dimensionKeyCount;
	}

	/**
	 * Case-insensitive; any column not excluded here, rowIndex or fieldKey included if a table has
	 * them, becomes a dimension key.
	 */
	private boolean isDimensionKey(String columnName) {
		return !columnName.equalsIgnoreCase(DimensionDataLoader.STR_FLD_ID)
				&& !columnName.equalsIgnoreCase(DimensionDataLoader.STR_FLD_DATAVALUE)
				&& !columnName.equalsIgnoreCase(DimensionDataLoader.STR_FLD_MAKEDATE)
				&& !columnName.equalsIgnoreCase(DimensionDataLoader.STR_FLD_EDITDATE)
				&& !columnName.equalsIgnoreCase(DimensionDataLoader.STR_FLD_VERSIONNUMBER)
				&& !columnName.toLowerCase().startsWith(DimensionDataLoader.STR_FLD_PREFIX_CUSTOM_);
	}

	/**
	 * <p>
	 * 检查所给的维度数据(维度字段的值)是属于全部维度还是分支维度,查找到该数据则返回,否则返回为null.
	 * </p>
	 * 
	 * @param doc
	 *            文档对象
	 * @param tableName
	 *            当前表
	 * @param values
	 *            要检查的维度数据,非空
	 * @return 查找到的Bookmark或null
	 */
	public BKBookmark findDimensionValues(BillDocument doc, String tableName, KeyValueMap values) throws Throwable {
		// Classifies first so the search runs only in the rowset the combination would be added
		// to; metaField is null, which only affects the error text.
		final boolean isDetail = this.isDetailData(doc, tableName, values, null);

		return this.findDimensionValues(values, isDetail);
	}

	private BKBookmark findDimensionValues(KeyValueMap values, boolean isDetail) throws Throwable {
		BKRowSet rst = isDetail ? this.getDetailDataAutoCreate() : this.getBranchDataAutoCreate();
		return this.findDimensionValues(rst, values);
	}

	/**
	 * Builds one equality filter per key, converting the value to String for VARCHAR keys and to
	 * Integer otherwise so it matches the column type; keys are read from values without an
	 * existence check here.
	 */
	public BKBookmark findDimensionValues(BKRowSet rst, KeyValueMap values) throws Throwable {
		final int length = this.keys.length;
		IndexFilter[] filters = new IndexFilter[length];
		for (int i = 0; i < length; i++) {
			String key = this.keys[i];
			Object value = values.getValue(key);
			value = this.isStringTypeKeys[i] ? VariantConvertor.toString(value)
					: Integer.valueOf(VariantConvertor.toInt(value));
			filters[i] = new IndexFilter(key, (Comparable) value);
		}

		BKBookmark[] bkmks = rst.fastFilter(filters, null);
		// 应该有唯一性的作用
		if (bkmks != null && bkmks.length > 1) {
			// addDimensionValues inserts only when no match exists, so more than one match in a
			// rowset means duplicated key combinations.
			throw new RuntimeException("找到的维度数据有多条,不应该出现的程序错误.");
		}
		return (bkmks == null) || (bkmks.length == 0) ? null : bkmks[0];
	}

	/**
	 * <p>
	 * 检查所给的维度数据(维度字段的值)是属于全部维度还是分支维度,查找不到该数据,则保存到分支维度中,返回是否属于全部维度.
	 * </p>
	 * 
	 * @param tableName
	 *            当前表
	 * @param values
	 *            维度数据
	 * @return 是否为全部维度(即是否存在detail表中)
	 * @throws Throwable
	 */
	public boolean addDimensionValues(BillDocument doc, String tableName, KeyValueMap values, BillMetaField metaField)
			throws Throwable {
		final boolean isDetail = this.isDetailData(doc, tableName, values, metaField);

		// 称为隐形主键(非数据库主键),同时在两个表中保持唯一性
		if (this.findDimensionValues(values, isDetail) == null) {
			// Reached only when the combination is absent from the chosen rowset; only the key
			// columns of the new row are set, leaving dataValue and the rest unset.
			BKRowSet rst = isDetail ? this.getDetailDataAutoCreate() : this.getBranchDataAutoCreate();
			rst.bkInsertRow();
			final int length = this.keys.length;
			for (int i = 0; i < length; i++) {
				String key = this.keys[i];
				Object value = values.getValue(key);
				value = this.isStringTypeKeys[i] ? VariantConvertor.toString(value)
						: Integer.valueOf(VariantConvertor.toInt(value));
				rst.bkUpdateObject(key, value);
			}
		}
		return isDetail;
	}

	/**
	 * <p>
	 * 检查所给的维度数据(维度字段的值)是属于全部维度还是分支维度.
	 * </p>
	 * 
	 * @param doc
	 *            文档对象
	 * @param tableName
	 *            当前表
	 * @param values
	 *            维度数据
	 * @return 是否为全部维度
	 */
	public boolean isDetailData(BillDocument doc, String tableName, KeyValueMap values, BillMetaField metaField)
			throws Throwable {
		// 确保 values 包含了全部键
		for (String key : this.keys) {
			// Keys are checked in order and the method returns at the first empty or summary
			// value, so a key missing after that point raises no error.
			if (!values.existKey(key)) {
				throw new RuntimeException(new StringBuilder(String.valueOf(metaField == null ? "" : metaField.toString()))
						.append("维度定义不充分,缺少").append(key).append(",[").append(values).append("].").toString());
			}
			// 如果存在空值则肯定是分支维度
			if (DimensionDataLoader.isEmptyDimensionValue(values.getValue(key))) {
				return false;
			}
			// 合计字典的值也属于分支维度
			if(DimensionDataLoader.isSumDictValue(doc,tableName, key, values.getValue(key))){
				// Each key reaching here gets a summary-dictionary check, which may query the
				// database on a cache miss.
				return false;
			}
		}
		// True only when every key is present with a non-empty, non-summary value.
		return true;
	}
	
	/**
	 * 判断是否合计字典
	 */
	public static boolean isSumDictValue(BillDocument oBillDoc,String sDimensionTableName,String sDimensionFldkey,Object sDimensionFldvalue) throws Throwable{
		//合计字典
		boolean isSumDict = false;
		// A blank key or value is never a summary dictionary and triggers no lookup.
		if (!StringUtil.isBlankOrNull(sDimensionFldkey)
				&& !StringUtil.isBlankOrNull(sDimensionFldvalue)) {
		//查询作为维度的字典
		//维度Map集合 用于维度过滤
		HashMapKeyIgnoreCase<Integer> dimensionDictMap = oBillDoc.DimensionDictMap;		
		
		if (dimensionDictMap == null) {
			dimensionDictMap = new HashMapKeyIgnoreCase<Integer>();
		}
		isSumDict = DimensionDataLoader.isSumDict(oBillDoc, sDimensionTableName, sDimensionFldkey, sDimensionFldvalue);
		}
		return isSumDict;
	}
	
	/**
	 * Reads itemkey from the first row of the table's _info table whose DimensionFldkey matches
	 * case-insensitively, with single quotes doubled; returns null for a blank table name or no
	 * match.
	 */
	public static String getItemKey4Demision(Env env,String sDimensionTable,String sDimensionFld) throws Throwable{
		String sItemKey = null; 
		if (!StringUtil.isBlankOrNull(sDimensionTable)) {
			String sql = new StringBuilder("select itemkey from ")
					.append(sDimensionTable).append(DimensionDataLoader.DEMISIONTABLESUFFIX)
					.append(" where upper(DimensionFldkey) = '").append(sDimensionFld.toUpperCase().replace("'", "''"))
					.append("'").toString();
			BKRowSet rst = DimensionDataLoader.executeSQL(env, UtilXml.runInUI, sql);
			if (rst != null && rst.bkSize() > 0) {
				rst.bkFirst();
				sItemKey = rst.bkGetObject("itemkey").toString();
			}
		}
		return sItemKey;
	}
	
	public static boolean isSumDict(BillDocument oBillDoc, String sDimensionTableName, String sDimensionFldkey, Object sDimensionFldvalue)
			throws Throwable {
		boolean isSumDict = false;
		Env env = oBillDoc.getEnv();
		// 构造合计字典key
		String sKey = DimensionDataLoader.getDictSumKey(sDimensionTableName, sDimensionFldvalue);
		// 判断字典map中是否存在和前字典表示一致的字典
		HashMapKeyIgnoreCase<Integer> dimensionDictMap = oBillDoc.DimensionDictMap;
		String sTableName = null;
		// Cache keys have the form table@value, e.g. sales@12; a cached AggregateType of 1 means
		// summary and any other value not. On a miss the field's dictionary table is resolved and
		// queried, which fills the cache.
		if (dimensionDictMap.exists(sKey)) {
			// 取相同字典合计类型
			isSumDict = dimensionDictMap.get(sKey) == 1 ? true : false;
		} else {
			// 生成表名
			sTableName = DimensionDataLoader.genTableName(oBillDoc, sDimensionTableName, sDimensionFldkey);
			// Without a dictionary table the result is false and nothing is cached, so later calls
			// repeat the lookup.
			if (!StringUtil.isBlankOrNull(sTableName)) {
				// 生成字典合计类型SQL
				isSumDict = DimensionDataLoader.genDimensionSumInfo(env, sKey, sTableName, sDimensionFldvalue, dimensionDictMap);
			}
		}
		return isSumDict;
	}

	/**
	 * 获取数据
	 *
	 * @param sSQL
	 *            执行sql;
	 * @throws Throwable
	 */
	private static BKRowSet executeSQL(Env env, boolean isRunInUI, String sSQL) throws Throwable {
		BKRowSet rst = null;
		// In the UI the query runs through BillMidLib directly; otherwise a context is created by
		// reflection for the Env and closed in finally even if the query throws.
		if (isRunInUI) {
			rst = BillMidLib.MBillContext_DBQuery(sSQL, env);
		} else {
			IContext context = null;
			try {
				context = (IContext) RttiUtil.instance("com.vellelia.myerp.mid.BillMidLib.MBillContext",
						new Class[] { Env.class }, new Object[] { env }, IContext.class.getClassLoader());
				rst = context.executeSQL(sSQL);
			} finally {
				CloseUtil.close(context);
			}
		}
		return rst;
	}

	/**
	 * 获取数据字典标识;
	 *
	 * @param sTableName
	 *            表名;
	 * @param value
	 *            字典标识;
	 */
	private static String getDictSumKey(String sTableName, Object value) {
		return new StringBuilder(String.valueOf(sTableName)).append("@").append(VariantConvertor.toString(value))
				.toString();
	}

	/**
	 * 生成维度合计标识
	 * 
	 * @throws Throwable
	 */
	private static boolean genDimensionSumInfo(Env env, String sKey, String sTableName, Object value,
			HashMapKeyIgnoreCase<Integer> map) throws Throwable {
		boolean isDictSum = false;
		// 获取字典状态表
		String sSQL = new StringBuilder("select AggregateType from ").append(sTableName).append(" where id=")
				.append(DimensionDataLoader.toNumericLiteral(value)).toString();
		BKRowSet rst = null;
		rst = DimensionDataLoader.executeSQL(env, UtilXml.runInUI, sSQL);
		// Only the first row is read; with no row 0 is cached, so later checks for the same key
		// answer false without a query.
		if (rst != null && rst.bkSize() > 0) {
			rst.bkFirst();
			int AggregateType = rst.bkGetInt("AggregateType");
			// 合计字典标识:1-合计字典
			isDictSum = AggregateType == 1 ? true : false;
			// The raw AggregateType is cached, and isSumDict compares it with 1 again on later
			// hits.
			map.put(sKey, AggregateType);
		} else {
			map.put(sKey, 0);
			isDictSum = false;
		}
		return isDictSum;
	}

	/**
	 * 将字典标识转换为数值形式的SQL常量
	 */
	private static String toNumericLiteral(Object value) {
		// Parsing through BigDecimal puts only a number into the SQL: " 12 " becomes 12 and 3.50
		// stays 3.50, while non-numeric text throws NumberFormatException.
		return new BigDecimal(VariantConvertor.toString(value).trim()).toPlainString();
	}

	/**
	 * 生成字典维度定义表
	 * 
	 * @param oBillDoc
	 *            单据文档对象;
	 * @param sDimensionTableName
	 *            维度表名称
	 * @throws SQLException
	 */
	public static String genTableName(BillDocument oBillDoc, String sDimensionTableName, String sDimensionFldkey)
			throws SQLException {
		// 构建字典表-维度定义表名
		Env env = oBillDoc.getEnv();
		HashMapKeyIgnoreCase<String> sTableMap = oBillDoc.DimensionTableMap;
		if (sTableMap == null) {
			sTableMap = new HashMapKeyIgnoreCase<String>();
		}
		String sDictTableName = null;
		// 如果已经存在维度定义表
		if (sTableMap.exists(sDimensionFldkey)) {
			sDictTableName = sTableMap.get(sDimensionFldkey);
		} else {
			// 生成维度定义表SQL
			String sSQL = new StringBuilder("select DictTableName from ").append(sDimensionTableName)
					.append(DimensionDataLoader.DEMISIONTABLESUFFIX).append(" where upper(DimensionFldkey)='")
					.append(sDimensionFldkey.toUpperCase().replace("'", "''")).append("'").toString();
			// 获取维度定义表
			BKRowSet rst = null;
			// A query failure is printed and then handled like no matching row.
			try {
				rst = DimensionDataLoader.executeSQL(env, UtilXml.runInUI, sSQL);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (rst != null && rst.bkSize() > 0) {
				rst.bkFirst();
				sDictTableName = rst.bkGetString("DictTableName");
				// 缓存字典表与维度字段关系表名
				sTableMap.put(sDimensionFldkey, sDictTableName);
			} else {
				// On a miss an empty name is cached while this call returns null; a later hit on
				// that entry returns the empty string, and isSumDict treats both as blank.
				sTableMap.put(sDimensionFldkey, "");
			}
		}
		return sDictTableName;
	}

	/**
	 * <p>
	 * 维度定义中,是否为空值(Integer).
	 * </p>
	 * 
	 * @return boolean
	 */
	public static boolean isEmptyDimensionValue(Object value) {
		if (value == null) {
			return false;
		}
		if (value instanceof Integer) {
			return (((Integer) value).equals(DimensionDataLoader.INT_DIMENSION_EMPTYVALUE));
		}
		if (value instanceof Double) {
			// Double is truncated with intValue before comparing, so a fractional value such as
			// the sentinel minus 0.5 also matches.
			if (((Double) value).intValue() == DimensionDataLoader.INT_DIMENSION_EMPTYVALUE) {
				return true;
			}
			return false;
		}
		// Any other type, such as a String, matches only the sentinel's exact decimal text.
		return DimensionDataLoader.STR_DIMENSION_EMPTYVALUE.equals(value);
	}

	/**
	 * <p>
	 * 获得指定表结构,带记录数为0.
	 * </p>
	 * 
	 * @return BKRowSet
	 */
	public static BKRowSet getTableStructure(String tableName, Env env) throws Throwable {
		if (DimensionDataLoader.tableStructure == null) {
			DimensionDataLoader.tableStructure = new HashMapKeyIgnoreCase<BKRowSet>();
		}
		// Combining table and data source name makes the same table in different data sources
		// cached separately.
		String key = new StringBuilder(String.valueOf(tableName)).append(":").append(env.getDSNWithNoPrefix())
				.toString();

		if (!DimensionDataLoader.tableStructure.containsKey(key)) {
			BKRowSet rst = null;
			// where 1=2 returns no rows, only column metadata.
			String sql = new StringBuilder("select * from ").append(tableName).append(" where 1=2").toString();
			if (UtilXml.runInUI) {
				rst = BillMidLib.MBillContext_DBQuery(sql, env);
			} else {
				IContext context = null;
				try {
					context = (IContext) RttiUtil.instance("com.vellelia.myerp.mid.BillMidLib.MBillContext",
							new Class[] { Env.class }, new Object[] { env }, IContext.class.getClassLoader());
					rst = context.executeSQL(sql);
				} finally {
					CloseUtil.close(context);
				}
			}
			// The result is cached even if null, and nothing in this class ever removes an entry.
			DimensionDataLoader.tableStructure.put(key, rst);
		}
		return DimensionDataLoader.tableStructure.get(key);
	}

	/**
	 * <p>
	 * 合并两个明细维度表,两个表的字段数量及名称必须一致,主键只有一个.
	 * </p>
	 * 
	 * @param rst1
	 *            主
	 * @param rst2
	 *            从
	 * @return BKRowSet 非新创建的与主构造时相同
	 */
	public static BKRowSet combineDetailRst(BKRowSet rst1, BKRowSet rst2) throws Throwable {
		// Either side null returns the other unchanged; otherwise each rst2 row is merged into
		// rst1 by id and rst1 is returned.
		if (rst2 == null) {
			return rst1;
		}
		if (rst1 == null) {
			return rst2;
		}

		rst2.bkBeforeFirst();
		// One filter object serves every row; only its equalValue changes per id.
		IndexFilter[] filters = { new IndexFilter(DimensionDataLoader.STR_FLD_ID, Integer.valueOf(-1)) };

		// 显示删除的数据,用于恢复
		rst1.bkSetShowDeleted(true);

		// Deleted rows of rst1 are visible to fastFilter here, so a deleted row with the same id
		// is found and restored instead of inserted again.
		while (rst2.bkNext()) {
			final int id = rst2.bkGetInt(DimensionDataLoader.STR_FLD_ID);
			filters[0].equalValue = id;
			BKBookmark[] bkmks = rst1.fastFilter(filters, null);
			if (bkmks != null && bkmks.length == 1) { // 应该只有一条
				rst1.setBookMark(bkmks[0]);

				// 先更新
				if (!rst2.bkGetObject(DimensionDataLoader.STR_FLD_DATAVALUE).equals(
						rst1.bkGetObject(DimensionDataLoader.STR_FLD_DATAVALUE))) {
					// Only dataValue is taken from rst2; the other columns of a matched row keep
					// rst1's values.
					rst1.bkUpdateObject(DimensionDataLoader.STR_FLD_DATAVALUE,
							rst2.bkGetObject(DimensionDataLoader.STR_FLD_DATAVALUE));
				}

				// 再恢复
				if (rst1.isDelete(bkmks[0])) {
					rst1.clearRowDeleteFlag();
				}

				// 最后原始状态
				if (rst1.isUpdated(bkmks[0])) {
					rst1.moveCurrentToOrig();
				}
			} else if (bkmks != null && bkmks.length > 1) {
				throw new RuntimeException(new StringBuilder("维度数据中ID值为").append(id).append("的数据重复.").toString());
			} else {
				// Ids missing from rst1 are copied by column position, which relies on both
				// rowsets having the same columns; null values are skipped.
				rst1.bkInsertRow();
				final int columnCount = rst2.getColumnCount();
				for (int i = 1; i <= columnCount; i++) {
					if (rst2.bkGetObject(i) != null) {
						rst1.bkUpdateObject(i, rst2.bkGetObject(i));
					}
				}
				// 设置为原始状态的插入,因原始状态是插入处理
				rst1.clearRowInsertFlag();
			}
		}
		return rst1;
	}
}
