/*
 * Describes one physical table of a bill's metadata: its key, table name, data source type,
 * filters and flags. These are loaded from and saved to XML attributes, and also to a binary
 * Externalizable stream in a fixed field order. Both load paths end in doAfterReadProperties,
 * which replaces line markers in the table name outside the designer. At runtime the parent linked
 * table and the parent BillMetaTablePropItemCollection connect this table to its fields. The
 * table's 1-based position in the collection is matched against each field's DB location to filter
 * fields, find the row-number and Direction fields, and test for the dictionary primary table.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据元数据表及其属性的元素类 .
 *
 */
public class BillMetaTablePropItem extends KeyPairObject {

	@Override
	public String getMetaName() {
		return BillMetaTablePropItem.METANAME;
	}

	private static String METANAME = BillMetaTablePropItem.class.getSimpleName();

	private static final long serialVersionUID = 1L;

	/**
	 * 获取主键
	 */
	@Override
	public String getKey() {
		return Key;
	}

	/**
	 * 构造方法
	 */
	public BillMetaTablePropItem() {
		init();
	}

	public BillMetaTablePropItem(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Both constructors call this, so ForUpdateDB ends up true despite the false field
	 * initializer, matching the XML default of true.
	 */
	private void init() {
		// 默认对应数据库的表.
		this.ForUpdateDB = true;
	}

	/**
	 * 从Xml读取属性
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		TableKey = XMLPropertyBag.readAttribute(element, "TableKey", "");
		// 表名优先从CDATA节点读取，没有时再读属性
		String tmpTableName = XMLPropertyBag.readNamedCDATAContent(element, "TableName", null);
		if (tmpTableName == null || tmpTableName.isEmpty()) {
			tmpTableName = XMLPropertyBag.readAttribute(element, "TableName", "");
		}
		TableName = tmpTableName;
		TableNameAlias = XMLPropertyBag.readAttribute(element, "TableNameAlias", "");
		BalanceKey = XMLPropertyBag.readAttribute(element, "BalanceKey", (String) null);
		BalancePoint = XMLPropertyBag.readAttribute(element, "BalancePoint", (String) null);
		DetailSpanCount = XMLPropertyBag.readAttributeInt(element, "DetailSpanCount", 1);
		ForUpdateDB = XMLPropertyBag.readAttribute(element, "ForUpdateDB", Boolean.valueOf(true));
		DefaultFilter = XMLPropertyBag.readAttribute(element, "DefaultFilter", (String) null);
		WhereClause = XMLPropertyBag.readAttribute(element, "WhereClause", (String) null);
		LoadDataEveryTime = XMLPropertyBag.readAttribute(element, "LoadDataEveryTime", Boolean.valueOf(false));
		Alias = XMLPropertyBag.readAttribute(element, "Alias", (String) null);
		BillRightsFilter = XMLPropertyBag.readAttribute(element, "BillRightsFilter", (String) null);
		OrderBy = XMLPropertyBag.readAttribute(element, "OrderBy", (String) null);
		TableDescription = XMLPropertyBag.readAttribute(element, "TableDescription", "");
		CustomID = XMLPropertyBag.readAttributeInt(element, "CustomID", -1);
		// TableType arrives as text and goes through getDataSourceTypeInt, defaulting to "Query"
		// (0) when absent; an unrecognised value throws.
		TableType = getDataSourceTypeInt(XMLPropertyBag.readAttribute(element, "TableType", getDataSourceTypeString(Type_Query)));
		Notes = XMLPropertyBag.readAttribute(element, "Notes", "");
		RetrieveFromMid = XMLPropertyBag.readAttribute(element, "RetrieveFromMid", Boolean.valueOf(true));
		UpdateService = XMLPropertyBag.readAttribute(element, "UpdateService", "");
		Reader = XMLPropertyBag.readAttribute(element, "Reader", (String) null);
		Writer = XMLPropertyBag.readAttribute(element, "Writer", (String) null);
		// Runs after every field is set, so callers already see the table name with markers
		// replaced.
		this.doAfterReadProperties();
	}

	/**
	 * 把属性写入Xml
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Every default passed here matches the default ReadProperties uses for the same
		// attribute; changing one side alone would change what a missing attribute means.
		XMLPropertyBag.writeAttribute(element, "Key", Key, "");
		XMLPropertyBag.writeAttribute(element, "TableKey", TableKey, "");
		// TableName is written as a named CDATA child rather than as an attribute.
		XMLPropertyBag.writeNamedCDATAContent(doc, element, "TableName", TableName, null);
		XMLPropertyBag.writeAttribute(element, "TableNameAlias", TableNameAlias, "");
		XMLPropertyBag.writeAttribute(element, "BalanceKey", BalanceKey, null);
		XMLPropertyBag.writeAttribute(element, "BalancePoint", BalancePoint, null);
		XMLPropertyBag.writeAttribute(element, "DetailSpanCount", Integer.valueOf(DetailSpanCount), Integer.valueOf(1));
		XMLPropertyBag.writeAttribute(element, "ForUpdateDB", Boolean.valueOf(ForUpdateDB), Boolean.valueOf(true));
		XMLPropertyBag.writeAttribute(element, "DefaultFilter", DefaultFilter, null);
		XMLPropertyBag.writeAttribute(element, "WhereClause", WhereClause, null);
		XMLPropertyBag.writeAttribute(element, "LoadDataEveryTime", Boolean.valueOf(LoadDataEveryTime),
				Boolean.valueOf(false));
		XMLPropertyBag.writeAttribute(element, "Alias", Alias, null);
		XMLPropertyBag.writeAttribute(element, "BillRightsFilter", BillRightsFilter, null);
		XMLPropertyBag.writeAttribute(element, "OrderBy", OrderBy, null);
		XMLPropertyBag.writeAttribute(element, "TableDescription", TableDescription, "");
		XMLPropertyBag.writeAttribute(element, "CustomID", Integer.valueOf(CustomID), Integer.valueOf(-1));
		// getDataSourceTypeString throws for any TableType outside 0 to 3, so an invalid value
		// stops the write.
		XMLPropertyBag.writeAttribute(element, "TableType", getDataSourceTypeString(TableType),
				getDataSourceTypeString(Type_Query));
		XMLPropertyBag.writeAttribute(element, "Notes", Notes, "");
		XMLPropertyBag.writeAttribute(element, "RetrieveFromMid", Boolean.valueOf(RetrieveFromMid),
				Boolean.valueOf(true));
		XMLPropertyBag.writeAttribute(element, "UpdateService", UpdateService, "");
		XMLPropertyBag.writeAttribute(element, "Reader", Reader, null);
		XMLPropertyBag.writeAttribute(element, "Writer", Writer, null);
	}

	/**
	 * 获取主键字段：有Dtl字段时返回Dtl字段，否则返回单据ID字段.
	 * 
	 * @return
	 */
	public BillMetaField GetPrimaryField() {
		// A detail ID field takes precedence; without one the bill ID field is returned, which may
		// itself be null.
		if (BillDtlIDField == null) {
			return BillIDField;
		}
		return BillDtlIDField;
	}

	/**
	 * 获取外键字段.
	 * 
	 * @return
	 */
	public BillMetaField getFKField() {
		// The message names the parent linked table's Key and this table's Key.
		if (BillIDField == null) {
			throw new RuntimeException(getParentLinkedTable().Key + "的表" + Key + "没有外键");
		}
		return BillIDField;
	}

	/**
	 * 主键
	 */
	public String Key;

	/**
	 * 表实体对象的主键
	 */
	public String TableKey = "";

	/**
	 * 表名
	 */
	public String TableName = "";

	/**
	 * 表类型 0:Query 1:Service 2:ColumnRow 3:Dimension
	 */
	public int TableType = 0;

	/**
	 * 表说明
	 */
	public String TableDescription = "";

	/**
	 * 自定义ID
	 */
	public int CustomID = -1;

	/**
	 * 表别名
	 */
	public String TableNameAlias;

	/**
	 * 平衡关系对象
	 */
	private String BalanceKey;

	/**
	 * 平衡关系点
	 */
	private String BalancePoint;

	/**
	 * Defaults to 1 in the field initializer, the XML read and the XML write alike.
	 */
	public int DetailSpanCount = 1;

	/**
	 * 是否对应数据库的表
	 */
	public boolean ForUpdateDB = false;

	/**
	 * 是否从服务端刷新该表的数据.
	 */
	public boolean RetrieveFromMid = true;

	/**
	 * 是否每次需要加载数据
	 */
	public boolean LoadDataEveryTime = false;

	/**
	 * 单据过滤条件
	 */
	private String DefaultFilter;

	/**
	 * SQL的where条件.
	 */
	private String WhereClause;

	/**
	 * 单据的权限过滤
	 */
	private String BillRightsFilter;

	/**
	 * 表别名
	 */
	private String Alias;

	/**
	 * 排序
	 */
	public String OrderBy;

	/**
	 * 更新服务
	 */
	public String UpdateService = "";

	/**
	 * 数据读写（Reader、Writer节点）;
	 */
	public String Reader = "";
	public String Writer = "";

	/**
	 * 表备注
	 */
	public String Notes = "";

	public String getReader() {
		return Reader;
	}

	public void setReader(String reader) {
		Reader = reader;
	}

	public String getWriter() {
		return Writer;
	}

	public void setWriter(String writer) {
		Writer = writer;
	}

	/********
	 * 以下的BillIDField、BillDtlIDField、clusterField是辅助属性，不写入Xml和序列化数据
	 ***************/

	/**
	 * 单据ID字段
	 */
	public transient BillMetaField BillIDField;

	/**
	 * 单据Dtl字段
	 */
	public transient BillMetaField BillDtlIDField;

	/**
	 * 分发字段
	 */
	private BillMetaField clusterField;

	public BillMetaField getClusterField() {
		return clusterField;
	}

	public void setClusterField(BillMetaField clusterField) {
		// A new field is accepted when none is set yet, when it is the same object, or when its
		// DBColumnName equals the current one ignoring case: with "CorpID" set, "corpid" replaces
		// it. Any other second cluster field throws, naming the form when a parent linked table
		// exists.
		if (this.clusterField == null || this.clusterField == clusterField
				|| this.clusterField.DBColumnName.equalsIgnoreCase(clusterField.DBColumnName)) {
			this.clusterField = clusterField;
		} else {
			BillMetaLinkedTable metaTable = getParentLinkedTable();
			if (metaTable != null) {
				throw new RuntimeException("表单[" + metaTable.Key + "]配置升级错误,一张表中不应该出现两个cluster字段");
			} else {
				throw new RuntimeException("配置升级错误,一张表中不应该出现两个cluster字段");
			}
		}
	}
	
	/*
	 * 瞬态属性，不参与序列化.
	 */
	public transient boolean isRecreate = false;

	/**
	 * 方向字段（DBColumnName为Direction）的缓存
	 */
	private transient BillMetaField m_oDirectionFld;

	/**
	 * 标记是否已经查找过方向字段
	 */
	private transient boolean m_DirectionFld_Loaded;

	public String getAlias() {
		return Alias;
	}

	public void setAlias(String alias) {
		Alias = alias;
	}

	public String getBalanceKey() {
		return BalanceKey == null ? "" : BalanceKey;
	}

	public void setBalanceKey(String balanceKey) {
		BalanceKey = balanceKey;
	}

	public String getBalancePoint() {
		return BalancePoint == null ? "" : BalancePoint;
	}

	public void setBalancePoint(String balancePoint) {
		BalancePoint = balancePoint;
	}

	public String getDefaultFilter() {
		return DefaultFilter == null ? "" : DefaultFilter;
	}

	public void setDefaultFilter(String defaultFilter) {
		DefaultFilter = defaultFilter;
	}

	public String getBillRightsFilter() {
		return BillRightsFilter;
	}

	public void setBillRightsFilter(String sBillRightsFilter) {
		BillRightsFilter = sBillRightsFilter;
	}

	public String getWhereClause() {
		return WhereClause;
	}

	public void setWhereClause(String whereClause) {
		WhereClause = whereClause;
	}

	/**
	 * 获取方向字段(Direction)
	 */
	public BillMetaField directionFld() {
		// The loaded flag is kept apart from the cached field so that a table with no Direction
		// column caches null and does not rescan. Nothing in this class clears the flag, so fields
		// added after the first call are not seen.
		if (!m_DirectionFld_Loaded) {
			// 查找方向字段（如果有的话）
			BillMetaFieldCollection metaFlds = getMetaFields();
			// getMetaFields builds a fresh filtered collection on each call; the first field whose
			// DB column is "Direction", ignoring case, wins.
			for (BillMetaField oFld : metaFlds.values()) {
				if (oFld.DBColumnName.equalsIgnoreCase("Direction")) {
					m_oDirectionFld = oFld;
					break;
				}
			}
			m_DirectionFld_Loaded = true;
		}
		return m_oDirectionFld;
	}

	/**
	 * 判断该表是否存在方向字段
	 * 
	 * @return
	 */
	public boolean hasDirectionFld() {
		return (directionFld() != null);
	}

	/**
	 * 获取单据节点在XML文档中的索引.
	 * 
	 * @return
	 */
	public int getTableIndex() {
		// 没有父集合时，以Key作为索引
		BillMetaTablePropItemCollection propItems = (BillMetaTablePropItemCollection) this.getParentItem();
		// The index is indexOf plus one, lining up with the 1-based Item(int) of that collection.
		if (propItems != null) {
			return propItems.indexOf(this) + 1;
		} else {
			// Without a parent collection the Key must be a decimal integer string, or
			// Integer.parseInt throws NumberFormatException.
			return Integer.parseInt(this.Key);
		}
	}

	/**
	 * 判断该表是否是字典主表.
	 * 
	 * @return
	 */
	public boolean isDictPrimaryTable() {
		BillMetaLinkedTable metaTable = getParentLinkedTable();
		// Requires a parent linked table; compares this table's 1-based index with the index that
		// table reports for its dictionary primary table.
		if (this.getTableIndex() == metaTable.getDictPrimaryTableIndex()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 根据单据的表的物理位置，从集合中取出该表的字段.
	 * 
	 * @return
	 */
	public BillMetaFieldCollection getMetaFields() {
		// Scans all of the parent's fields and keeps those whose DB location equals this table's
		// index, so index 2 keeps fields located in table 2. A new collection is built on every
		// call.
		BillMetaLinkedTable metaTable = this.getParentLinkedTable();
		BillMetaFieldCollection metaFlds = new BillMetaFieldCollection();
		int tableIndex = this.getTableIndex();
		for (BillMetaField metaFld : metaTable.MetaFields.values()) {
			if (metaFld.getDBLocation() == tableIndex) {
				metaFlds.Add(metaFld);
			}
		}
		return metaFlds;
	}

	/**
	 * 获取字典表的ID字段
	 * 
	 * @return
	 */
	public BillMetaField getDicIDField() {
		return BillIDField;
	}

	/**
	 * 获取子表的Dtl字段.
	 * 
	 * @return
	 */
	public BillMetaField getBillDtlIDField() {
		return BillDtlIDField;
	}

	/**
	 * 获取单据表的ID字段
	 * 
	 * @return
	 */
	public BillMetaField getBillIDField() {
		return BillIDField;
	}

	/**
	 * 获取表名
	 * 
	 * @return
	 */
	public String getTableName() {
		return TableName;
	}

	/**
	 * 判定是否存在分发(cluster)字段.
	 * 
	 * @return
	 */
	public boolean hasCorpIDField() {
		// True once setClusterField has stored a field.
		if (this.clusterField != null) {
			return true;
		}
		return false;
	}

	/**
	 * 根据数据库字段名判定该表是否存在字段.
	 * 
	 * @param columnName
	 * @return
	 */
	public boolean hasFieldByDBColumnName(String columnName) {
		// Builds the filtered field collection on each call, so repeated checks rescan the
		// parent's fields.
		if (this.getMetaFields().GetFieldByDBColumn(columnName) != null) {
			return true;
		} else {
			return false;
		}
	}

	private transient boolean m_RowNoFld_Loaded = false;
	private transient BillMetaField m_RowNoFld;

	/**
	 * 获取行号字段.
	 * 
	 * @return
	 */
	public BillMetaField getRowNoFld() {
		// Same lazy pattern as directionFld, but it scans the parent's MetaFields directly and
		// requires both the DB location and the ebftRowNo field type, taking the first match.
		if (!m_RowNoFld_Loaded) {
			int lTableIndex = this.getTableIndex();
			BillMetaFieldCollection fields = this.getParentLinkedTable().MetaFields;
			for (BillMetaField metaFld : fields.values()) {
				if (metaFld.getDBLocation() == lTableIndex && metaFld.FieldType == EBillFieldType.ebftRowNo) {
					m_RowNoFld = metaFld;
					break;
				}
			}
			m_RowNoFld_Loaded = true;
		}

		return m_RowNoFld;
	}

	/**
	 * 从输入流读取数据
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Fields are read in exactly the order writeExternal writes them, twenty-two values in
		// all; a new field must be added to both methods at the same place.
		Key = StringUtil.readUTF(in);
		TableKey = StringUtil.readUTF(in);
		TableName = StringUtil.readUTF(in);
		TableNameAlias = StringUtil.readUTF(in);
		BalanceKey = StringUtil.readUTF(in);
		BalancePoint = StringUtil.readUTF(in);
		DetailSpanCount = in.readInt();
		ForUpdateDB = in.readBoolean();
		DefaultFilter = StringUtil.readUTF(in);
		WhereClause = StringUtil.readUTF(in);
		LoadDataEveryTime = in.readBoolean();
		Alias = StringUtil.readUTF(in);
		BillRightsFilter = StringUtil.readUTF(in);
		OrderBy = StringUtil.readUTF(in);
		TableDescription = StringUtil.readUTF(in);
		CustomID = in.readInt();
		// TableType travels as its int value here, so the name mapping used for XML is not
		// involved.
		TableType = in.readInt();
		Notes = StringUtil.readUTF(in);
		RetrieveFromMid = in.readBoolean();
		UpdateService = StringUtil.readUTF(in);
		Reader = StringUtil.readUTF(in);
		Writer = StringUtil.readUTF(in);
		// Runs the same post-read step as XML loading.
		this.doAfterReadProperties();
	}

	/**
	 * 写出数据
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// BillIDField, BillDtlIDField, clusterField and the cached lookups are not written, so a
		// table read from the stream has them null or unloaded until they are set.
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, TableKey);
		StringUtil.writeUTF(out, TableName);
		StringUtil.writeUTF(out, TableNameAlias);
		StringUtil.writeUTF(out, BalanceKey);
		StringUtil.writeUTF(out, BalancePoint);
		out.writeInt(DetailSpanCount);
		out.writeBoolean(ForUpdateDB);
		StringUtil.writeUTF(out, DefaultFilter);
		StringUtil.writeUTF(out, WhereClause);
		out.writeBoolean(LoadDataEveryTime);
		StringUtil.writeUTF(out, Alias);
		StringUtil.writeUTF(out, BillRightsFilter);
		StringUtil.writeUTF(out, OrderBy);
		StringUtil.writeUTF(out, TableDescription);
		out.writeInt(CustomID);
		out.writeInt(TableType);
		StringUtil.writeUTF(out, Notes);
		out.writeBoolean(RetrieveFromMid);
		StringUtil.writeUTF(out, UpdateService);
		StringUtil.writeUTF(out, Reader);
		StringUtil.writeUTF(out, Writer);
	}

	private void doAfterReadProperties() {
		// 不在设计器中使用时，才需要去掉换行符
		if (!BillMetaPreproccess.isForBillDesigner()) {
			// 去掉换行符，并替换为空格，保证SQL语句正确
			TableName = TableName.replaceAll("/\\*br\\*/", " ");
		}
	}

	/**
	 * 获取数据源类型的字符串
	 * 
	 * @param dataSourceType 数据源类型
	 * @return 数据源类型与之对应的字符串
	 */
	private String getDataSourceTypeString(int dataSourceType) {
		// Reverse of the names getDataSourceTypeInt accepts: 0 Query, 1 Service, 2 ColumnRow, 3
		// Dimension; anything else throws.
		String dataSourceTypeString = null;
		// 根据数据源类型来设置字符串常量
		switch (dataSourceType) {
		case Type_Query:
			dataSourceTypeString = "Query";
			break;
		case Type_Service:
			dataSourceTypeString = "Service";
			break;
		case Type_ColumnRow:
			dataSourceTypeString = "ColumnRow";
			break;
		case Type_Dimension:
			dataSourceTypeString = "Dimension";
			break;
		default:
			throw new RuntimeException("不应该出现的数据源类型:" + dataSourceType);
		}
		return dataSourceTypeString;
	}

	/**
	 * 获取数据源类型的整数值
	 * 
	 * @param dataSourceType 数据源类型的字符串
	 * @return 数据源类型与之对应的整数值
	 */
	private int getDataSourceTypeInt(String dataSourceType) {
		// Names match ignoring case. The digits "0" and "1" are also accepted for Query and
		// Service, but "2" and "3" are not, so "dimension" gives 3 while "3" throws.
		int dataSourceTypeInt;
		// 根据字符串来设置数据源类型
		if (dataSourceType.equalsIgnoreCase("Query") || dataSourceType.equals("0")) {
			dataSourceTypeInt = Type_Query;
		} else if (dataSourceType.equalsIgnoreCase("Service") || dataSourceType.equals("1")) {
			dataSourceTypeInt = Type_Service;
		} else if (dataSourceType.equalsIgnoreCase("ColumnRow")) {
			dataSourceTypeInt = Type_ColumnRow;
		} else if (dataSourceType.equalsIgnoreCase("Dimension")) {
			dataSourceTypeInt = Type_Dimension;
		} else {
			throw new RuntimeException("不应该出现的数据源类型:" + dataSourceType);
		}
		return dataSourceTypeInt;
	}

	/**
	 * 预定义的数据源类型常量
	 */
	public static final int Type_Query = 0;
	/**
	 * These values are what TableType holds and what the binary stream carries; XML uses the names
	 * from getDataSourceTypeString.
	 */
	public static final int Type_Service = 1;
	public static final int Type_ColumnRow = 2;
	public static final int Type_Dimension = 3;
}
