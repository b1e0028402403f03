/*
 * Holds every table row, filter and side record of one bill in memory while it is edited, pushed
 * down, saved or sent between tiers. initByMetaTable sizes all per-table arrays from the linked
 * table metadata, with slot 0 of vFilter as the bill-level filter and slots 1..n for the tables.
 * Field reads and writes go through GetFieldValueByObject and SetFieldValueByObject. These route
 * to a single-row table, the current line of a detail table, an expanded grid's virtual rowset, or
 * the headValue string cache. rstMapData and rstMapFixedFld record which source details feed which
 * target details and which pushed values must stay fixed. State round-trips in two mirrored
 * formats, XML (WriteProperties/ReadProperties) and Externalizable streams, whose read order must
 * match their write order exactly.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.DoubleUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBillDocDatacache;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.common.intf.IGenNewID;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.common.rowset.IndexFilter;
import com.vellelia.myerp.common.rowset.RowSet2XML;
import com.vellelia.myerp.common.ui.MultiDictIDFactory;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.expand.DimensionDataLoader;
import com.vellelia.myerp.expand.ExpandBill;
import com.vellelia.myerp.expand.FieldMatrix;
import com.vellelia.myerp.expand.FixValue;
import com.vellelia.myerp.expand.Row;
import com.vellelia.myerp.expand.TableIndexBookmarks;
import com.vellelia.myerp.om.BillOmLib.CSort;
import com.vellelia.myerp.om.BillOmLib.CSubTotals;
import com.vellelia.myerp.om.CommonExpContext;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.sql.Date;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.Vector;

import javax.sql.RowSetMetaData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * BillDocument.java
 * </p>
 * <p>
 * <b>功能说明</b>：单据数据对象,单据数据的容器存放所有单据数据
 * </p>
 */
public class BillDocument extends XMLPropertyBagObject implements Externalizable {

	private static final long serialVersionUID = 1L;

	//meta name
	private static String METANAME = "BillDocument";

	/**
	 * When true, getOneDtlForSave, getOneDtlForSaveTableName and getOneDtlTableIndexForSave pick
	 * the first multi-row table that holds rows; when false they answer null or -1.
	 */
	public boolean IsSaveOneDtl = false;

	/**
	 * Created on first use by pGetItemValue to answer item-property field values; clear() drops it
	 * so the next lookup builds a new one.
	 */
	public IBillDocDatacache dataCache = null;

	/**
	 * One converter shared by all documents, used both for rowset-to-XML conversion and for
	 * turning default or string values into objects of a column's SQL type.
	 */
	private static final RowSet2XML convertor = new RowSet2XML();

	/**
	 * Current table index; addNewDtl with no grid, getBillID4View, getDetailStream and
	 * setDetailStream all work on this table.
	 */
	private int m_lTableIndex = 0;

	/**
	 * One filter per table. Slot 0 holds the bill-level filter that getTableFilter ANDs onto every
	 * table; slots 1..n belong to the tables. The array has GetTableExCount()+1 entries.
	 */
	private String[] vFilter = null;
	/**
	 * Rowsets indexed by table number. Loops start at 1, and the array reaches GetTableExCount()
	 * so extended (virtual) tables after GetTableCount() also have a slot.
	 */
	private BKRowSet[] vRst = null;
	/**
	 * One subtotal rowset per grid, read elsewhere as rstSD with "row" and "level" columns;
	 * entries are null when a grid has no subtotals.
	 */
	private ArrayList<BKRowSet> vSubRst = null;

	private BillMetaLinkedTable metaTable;
	private IBillDocWorkFlow billDocWorkFlow;

	/**
	 * Per-table flag that is true only for tables that are neither written to the database nor
	 * reloaded every time, once their rowset has been serialized. isUnUpdateDB() is true if any
	 * flag is set, and the read and write paths then skip those rowsets.
	 */
	private boolean[] unUpdateDBHasSerialed = null;

	public int LockNum;
	public int DtlLockNum;
	/**
	 * Lock counters are zeroed by reset and clearData and travel with both serialization formats.
	 */
	public HashMap<Integer, Integer> LockNumMap = new HashMap<Integer, Integer>();

	/**
	 * Both dimension maps are written and read by WriteProperties/ReadProperties and
	 * writeExternal/readExternal.
	 */
	public HashMapKeyIgnoreCase<Integer> DimensionDictMap = new HashMapKeyIgnoreCase<Integer>();
	public HashMapKeyIgnoreCase<String> DimensionTableMap = new HashMapKeyIgnoreCase<String>();

	/**
	 * Page count per table slot; XML reading defaults a missing entry to 1.
	 */
	private int[] pageCount = null;

	/**
	 * Public no-argument constructor required by Externalizable; arrays stay null until
	 * readExternal, ReadProperties or loadFromStr runs initByMetaTable.
	 */
	public BillDocument() {
	}

	/**
	 * Arrays stay null here too, so the metadata must be applied through ReadProperties,
	 * loadFromStr or readExternal before any table access.
	 */
	public BillDocument(Env env) {
		vFilter = null;
		vRst = null;
		vSubRst = null;
		this.env = env;
	}
	
	/**
	 * 根据元数据（BillMetaLinkedTable ）初始化，动态从数据库查询生成rowset，
	 * 因为此类型的所有表都是数据库表，所以构造函数中要数据库连接对象。
	 * @param env		 
	 * @param metaTable  元数据
	 */
	public BillDocument(Env env, BillMetaLinkedTable metaTable) {
		this.env = env;
		initByMetaTable(metaTable);
	}

	/**
	 * Every per-table array is sized GetTableExCount()+1 so table indexes index them directly.
	 * Filters become "" and NeedSortSQL takes each table's OrderBy. LoadSortSQL and rowsets start
	 * null, and headValue starts empty. Reading code calls this again on each load, which clears
	 * these arrays before the stream fills them.
	 */
	private void initByMetaTable(BillMetaLinkedTable metaTable) {
		if (metaTable == null) {
			throw new RuntimeException("表配置对象为空，请检查该表配置文件是否存在");
		}
		
		DebugUtil.debug(">BillDocument.initByMetaTable. " + metaTable.Key);

		_metaKey = metaTable.Key;

		int tableCount = metaTable.GetTableExCount();
		int gridCount = metaTable.GetGridCount();
		this.metaTable = metaTable;

		// 初始化所有信息
		vFilter = new String[tableCount + 1];
		// Filters start as "" rather than null, so getFilter and getTableFilter can concatenate
		// them without null checks.
		for (int lIndex = 0; lIndex <= tableCount; lIndex++) {
			vFilter[lIndex] = "";
		}
		vRst = new BKRowSet[tableCount + 1];
		pageCount = new int[tableCount + 1];
		unUpdateDBHasSerialed = new boolean[tableCount + 1];

		if (gridCount > 0) {
			// The subtotal list is reused when it already exists. It is only padded with nulls up
			// to the grid count, so entries from an earlier init survive and a longer list is not
			// trimmed.
			if (vSubRst == null) {
				vSubRst = new ArrayList<BKRowSet>();
			}

			for (int i = vSubRst.size(); i < gridCount; i++) {
				vSubRst.add(null);
			}
		}

		// Slot 0 is the bill level and has no sort SQL; only tables 1..n receive their configured
		// OrderBy.
		m_asNeedSortSQL = new String[tableCount + 1];
		for (int lIndex = 1; lIndex <= tableCount; lIndex++) {
			m_asNeedSortSQL[lIndex] = metaTable.getTablePropItemEx(lIndex).OrderBy;
		}

		m_asLoadSortSQL = new String[tableCount + 1];
		headValue = new ParaCollection();

		msMapFocusKeys = "";

		this.setParentItem(metaTable.getParentMetaData());
	}

	/**
	 * 关键字索引(可选) <br>
	 * 负责关键字的索引
	 */
	public BKRowSet GridTblBkmks;
    
	// 用于存放本次BillDocument的所有可以扩展的参数

	public ParaCollection paraDictionary = new ParaCollection();

	/**
	 * String cache of head-level field values keyed by field key. SetFieldValueByObject and
	 * GetFieldValueByObject fill it, addNewDtl copies it into new detail rows, and
	 * GetFieldValueByObject reads it back when a detail table is empty.
	 */
	private ParaCollection headValue;
	/**
	 * Cleared by updateStatus once all table rowsets have been committed.
	 */
	public boolean ToUpdateStatus = false;

	/**
	 * 自定义日志信息
	 */
	public String Log;

	/**
	 * Grid的分组字段关键字
	 */
	public String GroupSortFldKeys;

	/**
	 * Grid的分组排序字段关键字
	 */
	public String Sorts;

	/**
	 * Web端的更新反馈标志
	 */
	public int WebResultCode = 0;

	
	public int ResultCode = 0;

	/**
	 * m_tableIndex is only stored and restored by serialization here; getTableIndex works on
	 * m_lTableIndex. m_gridIndex is the grid getAllBkmkByTableIndex, getDetailStream and
	 * setDetailStream work on.
	 */
	private int m_tableIndex = 0;
	private int m_gridIndex = 0;

	private boolean m_bHookBaseBill;

	private String m_sLeftBillKeys;
	private String m_sRightBillKeys;
	private String m_sLeftBillKeysFilters;
	private String m_sRightBillKeysFilters;

	/**
	 * While true, writing a head field that lives in a detail table also refreshes headValue.
	 * reset and setTableFilter set it back to true.
	 */
	private boolean m_IsSingleBill = true;

	/**
	 * When true, WriteProperties and writeExternalRst leave out every table and subtotal rowset.
	 */
	public Boolean SwitchOff = false;
	private HashMapKeyIgnoreCase<Object> switchObject = null;

	/**
	 * rstMapData holds push-down link rows (EdgeKey, source BillDtlID, TgtBillDtlID, TableIndex,
	 * Amount). rstMapTree is recreated empty on reset and after loading when absent.
	 */
	public BKRowSet rstMapData;
	public BKRowSet rstMapTree;
	
	private MapData mapRelationData = null; // 本对象的关系数据

	/**
	 * 表格和行表Grid的数据表地址索引<br>
	 * 负责行ID和行表达式索引<br>
	 * 负责展开状态和展开值的的索引
	 */
	public BKRowSet rstGridTblBkmks;
	/**
	 * Built on demand by pGetMapFixedFld; setting it to null makes the next mapping check rebuild
	 * it from rstMapData.
	 */
	public BKRowSet rstMapFixedFld;

	/**
	 * Workflow state; the attached-workflow getters read InstanceID, WorkFlowID and MetaKey from
	 * its first row.
	 */
	public BKRowSet rstWorkflowData;


	private int workitemID = -1;
	public BillExternalWorkflowEntry workflowEntry;
	public BillMetaWFSplitVar WFSplitVar; // 工作流上拆分的变量

	/**
	 * Null means unknown; getIsNewBill recomputes it from the filters on every call.
	 */
	private Boolean isNewBill = null;

	/**
	 * 0 means not yet determined; getBillID fills it on demand and reset/clearData put it back to
	 * 0.
	 */
	private int billID = 0; // 单据编号
	/**
	 * Static, so one id generator serves every document; it must be set through setGenNewID before
	 * insertRow or getBillID needs a new id.
	 */
	private static IGenNewID genNewID = null;

	private Env env ;

	private String m_SaveAgain;
	private Integer m_ExcuteNum;

	/**
	 * Defaults to true on construction, but an XML load without the element sets it to false.
	 */
	private Boolean m_SqlUpdate = true;
	private boolean m_ReverseValue = false;	

	/**
	 * List of ";key;" segments naming the first target field of each push-down edge in use;
	 * isMapFocusFld searches it.
	 */
	private String msMapFocusKeys;
	private boolean mbInitedMapFocus = false;

	/**
	 * MapPushedValueDic caches pushed amounts keyed by the link filter string used in
	 * updateMapData. colVFld2TableFld is built on demand for virtual-detail writes. vFindBkmk is
	 * the row used for "@" cross fields.
	 */
	public HashMap<String,Object> MapCanPushValueDic;
	public HashMap<String,Object> MapPushedValueDic;
	public HashMap<String,String> colVFld2TableFld;
	public BKBookmark vFindBkmk = null;

	public TreeMap<BillMetaField, BKRowSet> ExpandFldSourceData = new TreeMap<BillMetaField, BKRowSet>();

	private int workflowDocType = 0;
	private int workflowEntityID = -1;

	private String []m_asNeedSortSQL;
	private String []m_asLoadSortSQL;

	private boolean isWriteAll = false;

	/**
	 * 元数据关键字
	 */
	private String _metaKey = null;

	/**
	 * 子流程单据当前的业务主键
	 */
	private String _subWorkFlowBillKey = null;
	/**
	 * 子流程对应的流程定义的key
	 */
	private String _subWorkFlowKey = null;
	/**
	 * 父流程实例id
	 */
	private int _parentInstanceID = -1;

	/**
	 * 提交action之后自动提交工作项 -1 不自动提交 大于零自动提交
	 */
	private int _commitWorkItem = -1;

	/**
	 * 工作流节点前模版提交的工作项，其目的是：如果工作流配置中间有提交之后的工作项，可能和提交之前的工作项重复。 -1 没有自动提交
	 */
	private int _committedWorkItem = -1;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * 移除某一参数
	 * 
	 * @param key
	 */
	public void removePara(String key) {
		paraDictionary.remove(key);
	}

	/**
	 * 将某一参数保存到数据包内
	 * 
	 * @param key
	 * @param value
	 */
	public void setPara(String key, Object value) {
		paraDictionary.set(key, value);
	}

	/**
	 * 获取某一参数
	 * 
	 * @param key
	 * @return
	 */
	public Object getPara(String key) {
		return paraDictionary.getObject(key);
	}

	public Boolean getBooleanPara(String key) {
		return paraDictionary.getBooleanPara(key);
	}

	public String getStringPara(String key) {
		return paraDictionary.get(key);
	}

	
	/**
	 * Returns the array itself, not a copy, so callers writing into it change this document's
	 * filters.
	 */
	public String [] getFilters() {
        return this.vFilter;
	}

	/**
	 * True when there is no filter array or every slot is empty as StringUtil.isEmpty judges it.
	 */
	public boolean isEmptyFilter() {
		boolean result = true;
		if (vFilter != null) {
			for (int i = 0; i < vFilter.length; i++) {
				if (!StringUtil.isEmpty(vFilter[i])) {
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * 将srcDocument的过滤汇总保存到当前document内
	 * 
	 * @param srcDocument
	 */
	public void cloneFilter(BillDocument srcDocument) {
		// Copies element by element into a new array of the source's length. When the source has
		// no filters, this document keeps the ones it had.
		String[] vTmpFilter = srcDocument.getFilters();
		if (vTmpFilter != null) { // 如果不空的话
			int length = vTmpFilter.length;

			this.vFilter = new String[length];
			for (int i = 0; i < length; i++) {
				this.vFilter[i] = vTmpFilter[i];
			}
		}
	}

	/**
	 * Clears slots 0..GetTableCount(); slots of extended tables beyond that keep their filters.
	 */
	public void clearFilters() {

		int tableCount = metaTable.GetTableCount();
		vFilter[0] = "";
		for (int l = 1; l <= tableCount; l++) {
			vFilter[l] = "";
		}
	}
	
	/**
	 * Brings the document back to an empty new bill while keeping the data of tables that are not
	 * written to the database and are already serialized. It clears filters and rowsets, rebuilds
	 * empty map rowsets, drops subtotal rowsets, zeroes locks and clears workflow items. Default
	 * rows are added where pReset_AddNewTableDtl allows.
	 */
	public void reset() throws Throwable {
		
		int tableCount = metaTable.GetTableCount();
		boolean ForUpdateDB = false;
		boolean bLoadDataEveryTime = false;
		// 03重置billID
		this.billID = 0;

		// 02重置所有Table的filter，单据表以外和持久化到数据库的表的filter要清空
		vFilter[0] = "";
		// A table's filter is cleared when it is written to the database or reloaded every time;
		// other local tables keep theirs so their cached data stays selectable.
		for (int l = 1; l <= tableCount; l++) {
			ForUpdateDB = metaTable.PropItems.Item(l).ForUpdateDB;
			bLoadDataEveryTime = metaTable.PropItems.Item(l).LoadDataEveryTime;
			if (ForUpdateDB || (!ForUpdateDB && bLoadDataEveryTime)) {
				vFilter[l] = "";
			}
		}

		// Neither table 1 nor table 2 has a rowset, which is taken as the first reset: every table
		// gets a fresh empty rowset plus its default row.
		if ((this.getRst(2) == null) && (this.getRst(1) == null)) { // 单据表无数据，表示从没有重置过
			// 01重置所有Table的rowset
			for (int l = 1; l <= tableCount; l++) {
				vRst[l] = genEmptyRst(l);
				pReset_AddNewTableDtl(l);
			}
			this.headValue = new ParaCollection();
		} else { // 单据表有数据，需要重置
			// 01重置所有Table的rowset
			for (int l = 1; l <= tableCount; l++) {
				ForUpdateDB = metaTable.PropItems.Item(l).ForUpdateDB;
				bLoadDataEveryTime = metaTable.PropItems.Item(l).LoadDataEveryTime;
				// A table is emptied when it is written to the database, has not been serialized
				// yet, or reloads every time. A local table whose data was already serialized
				// keeps its rows.
				if (ForUpdateDB || (!ForUpdateDB && ((!this.getUnUpdateDBHasSerialed(l)) || bLoadDataEveryTime))) {
					if (vRst[l] == null) {
					   vRst[l] = metaTable.adoRst(l);
					} else if (vRst[l].bkSize() > 0) {
						// 删除不持久化主信息和不持久化明细信息
						Boolean bHasNext = true;
						// Rows are marked deleted one by one, and bkUpdateBatch then commits the
						// deletions so the rowset ends empty with the same structure.
						vRst[l].bkFirst();
						while (bHasNext) {
							vRst[l].bkDeleteRow();
							bHasNext = vRst[l].bkNext();
						}
						vRst[l].bkUpdateBatch();
					}
					pReset_AddNewTableDtl(l);
				}
			} // for

			// 需要将所有不存在的表的rst置为null
			int tableExCount = metaTable.GetTableExCount();
			// Extended tables above the ordinary table count hold derived data and are simply
			// dropped.
			for (int l = tableCount + 1; l <= tableExCount; l++) {
				vRst[l] = null;
			}

			headValue.clear();
		}

		/* For MapData Setting */
		/** 清空关系表 **/
		rstMapData = ModCommon.createMapDataRst();
		rstMapTree = ModCommon.createMapTreeRst();

		/* Clear Grid Data */
		rstMapFixedFld = null;

		/** 设置清空表格 **/
		int lFrom = metaTable.TableType == EBillTableType.ebttDictionary ? 1 : 0;
		int nTableIndex;
		// Dictionary bills start at grid 1, so grid 0's subtotal rowset survives. A grid whose
		// table index lies outside 1..tableCount is treated like a database table and is cleared.
		for (int l = lFrom; l < metaTable.GetGridCount(); l++) {
			nTableIndex = metaTable.GetTableIndexByGridIndex(l);
			
			if (1 <= nTableIndex && nTableIndex <= tableCount) {
				ForUpdateDB = metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
				bLoadDataEveryTime = metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
			} else {
				ForUpdateDB = true;
			}

			if (ForUpdateDB || !isUnUpdateDB() || bLoadDataEveryTime) {
				vSubRst.set(l, null);
			}
		}

		// 处理是否为多页查询，将之复位
		if(paraDictionary.exists("ChangeMode")){
			// The multi-page mode key is blanked only if it was set before, so reset adds no new
			// parameter.
			paraDictionary.set("ChangeMode", "");
		}

		// 记锁量
		LockNum = 0;
		LockNumMap = new HashMap<Integer, Integer>();

		// Marks map focus as built while rstMapData is empty, so isMapFocusFld does not rescan it.
		mbInitedMapFocus = true;

		m_IsSingleBill = true;

		this.isNewBill = null;
		
		if(null != this.billDocWorkFlow) {
			this.billDocWorkFlow.clear();
		}
		
	}

	/**
	 * 生成空的结果集，当表为字典表时特殊处理
	 * 
	 * @param tableIndex
	 * @return
	 * @throws Throwable 
	 */
	private BKRowSet genEmptyRst(int tableIndex) throws Throwable {
		// Dimension tables take their structure from DimensionDataLoader by table name and are
		// made writable; every other table gets an empty rowset from the metadata.
		if (metaTable.isDimensionTable(tableIndex)) {
			BKRowSet rst = new BKRowSet();
			rst.setMetaData((RowSetMetaData) DimensionDataLoader.getTableStructure(metaTable.TableName(tableIndex), env).getMetaData());
			rst.setReadOnly(false);
			return rst;
		} else {
			return metaTable.adoRst(tableIndex);
		}
	}
	
	/**
	 * 重置时某明细表中增加缺省行
	 * 
	 * @param lTableIndex
	 */
	private void pReset_AddNewTableDtl(int lTableIndex) throws Throwable{

		// Only multi-row tables get a default row, and only when they have no grid, or their grid
		// has neither data or expand rows nor fix rows with bookmarks. Column-row and dimension
		// tables never get one.
		if (!metaTable.IsSingleTable(lTableIndex)) { // 可由其它地方增加明细, 不需要在这里增加
			int lGridIndex = metaTable.GetGridIndexByTableIndex(lTableIndex);
			boolean bAddDtl = (lGridIndex == -1);
			if (!bAddDtl) {
				BillMetaUIGrid grid = metaTable.MetaGrids.Item(lGridIndex);
				bAddDtl = (!grid.existDataRowORExpandRow() && !grid
						.isFixRowHasBookmark());
			}
			
			if (bAddDtl && !metaTable.isColumnRowTable(lTableIndex) && !metaTable.isDimensionTable(lTableIndex)) { // 字典表不能缺省增加行
				addNewRowWithDefaultValue(lTableIndex);
			}
		}
	}
	
	/**
	 * 向指定表增加新行，如果有默认值填充默认值
	 * @param lTblIndex
	 * @throws Throwable 
	 */
	public BKBookmark addNewRowWithDefaultValue(int lTblIndex) throws Throwable {
		// insertRow creates the entry's lines with BillID, BillDtlID and Direction filled.
		// Configured defaults are then written to whichever row insertRow leaves current, and the
		// bookmark insertRow returned is handed back.
		BKBookmark result = insertRow(lTblIndex);
		BKRowSet rst = getRst(lTblIndex);
		pSetDefaultValue(rst, lTblIndex);
		return result;
	}
	
	/**
	 * 向指定结果集增加新行，和上面的函数区别是必须手动设置结果集的当前行，主要用于在表格行表中插入
	 * 
	 * @param rst
	 * @param lTblIndex
	 * @throws Throwable
	 */
	public void addNewRowWithDefaultValue(BKRowSet rst, int lTblIndex) throws Throwable {
		// Unlike the overload above, no ids are generated here; the caller picks the rowset and
		// the row is inserted at its position before defaults are applied.
		rst.bkInsertRow();
		pSetDefaultValue(rst, lTblIndex);
	}
	
	/**
	 * 为结果集当前行设置默认值
	 * 
	 * @param rst
	 * @param lTableIndex
	 * @throws Throwable
	 */
	private void pSetDefaultValue(BKRowSet rst, int lTableIndex) throws Throwable {
        
		// Goes through every metadata field stored in this table. A field with a non-empty
		// DefaultValue gets it converted to the column's SQL type and scale; for example "0" on a
		// decimal column of scale 2 becomes a decimal zero. An item-ID field without a default
		// gets -1. An empty DefaultValue leaves the column as it is.
		for(BillMetaField oFld : metaTable.MetaFields.values()) {
			if (oFld.getDBLocation() != lTableIndex) {
				continue;
			}
			
			if (oFld.HasDefaultValue || (oFld.FieldType == EBillFieldType.ebftItemID)) {
				int lColumnIndex = rst.findColumn(oFld.DBColumnName);
                int Type = rst.getMetaData().getColumnType(lColumnIndex);
				int scale = rst.getMetaData().getScale(lColumnIndex);
				if (oFld.HasDefaultValue) { 
					if (oFld.DefaultValue.length() > 0) {
						Object o = convertor.value2Object(oFld.DefaultValue, Type, scale);
						rst.bkUpdateObject(lColumnIndex, o);
					}
				} else { // ebftItemID
					 rst.bkUpdateObject(lColumnIndex, Integer.valueOf(-1));
				}
			}
		} 
		
		 
	}

	/**
	 * 利用XML数据读出某个rowSet的数据,仅限多行表,接口保持不变
	 * 
	 * @param doc
	 * @param element
	 * @param flag
	 * @param rstName
	 *            XML里面存放多行数据时的属性名称 "rst" "vSubRstXXX" 最后一个为固定行表使用
	 * @throws SQLException 
	 */
	public BKRowSet readRst(Document doc, Element element, int flag,
			String rstName) throws SQLException {

		// Reads the rowset XML stored under rstName and its status under rstName+"rowSetStatus".
		// The "Nothing" marker that writeRst uses for a null rowset gives null, and any other
		// content is rebuilt and gets the saved status.
		BKRowSet rst = null;
 
		String rowSetStatus = XMLPropertyBag.readElementNoCache(element,
				rstName + "rowSetStatus", "");
  
		String rstContent = XMLPropertyBag.readElementNoCache(element, rstName,"");

		if (null != rstContent && !rstContent.equalsIgnoreCase("Nothing")) {
			rst = convertor.XML2BKRowSet(rstContent);
			if (rst != null) {
				rst.setRowSetStatus(rowSetStatus);
			}
		}

		return rst;
	}

	/**
	 * MapDataIsNull defaults to "True", so a stream without map data leaves mapRelationData null.
	 */
	public void readMapData(Document doc, Element element, int flag) throws SQLException {
		
		String result = XMLPropertyBag.readElementNoCache(element, "MapDataIsNull", "True");
	
		boolean bResult =  VariantConvertor.toBoolean(result); 
		
		if (!bResult) {
			mapRelationData = new MapData();
			mapRelationData.ReadProperties(doc, element, flag); // 非空时读取
		} else {
			mapRelationData = null; // 表示为空
		}
 
	}

	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		ReadProperties(doc, element, flag, false);
	}
		
	/**
	 * Mirror of the private WriteProperties. Metadata is chosen first and re-initialises all
	 * arrays; then ids and locks, serialized flags, page counts, filters and sort SQL, rowsets,
	 * bill-only map rowsets, scalar state and workflow data follow. The serialized flags must be
	 * read before the rowsets because the rowset branches call isUnUpdateDB().
	 */
	private void ReadProperties(Document doc, Element element, int flag, boolean serializeAlways) {
		try {
			String sMetaName = XMLPropertyBag.readElementNoCache(element, "m_sObjectKey", "");
			// 是否是同一份配置
			if ((this.metaTable != null) && ((sMetaName == null) || sMetaName.isEmpty() || this.metaTable.Key.equals(sMetaName))) {
				// 维持metatable不变
				initByMetaTable(this.metaTable);
			} else {
				// 加载指定配置
				BillMetaTable oTable = this.getParentMetaData().MetaTables.Item(sMetaName);
				if (oTable == null) {
					throw new BKError(12345, "Doc.ReadProp", "配置读取错误 key=" + sMetaName);
				}
				initByMetaTable(oTable.getLinkedTable());
			}
			this.billID = XMLPropertyBag.readElement(element, "BillID", 0);
			this.LockNum = XMLPropertyBag.readElement(element, "LockNum", 0);
			this.DtlLockNum = XMLPropertyBag.readElement(element, "DtlLockNum", 0);
			this.LockNumMap = SerializeUtil.loadFromString(XMLPropertyBag.readElement(element, "LockNumMap", ""));
			
			int nTableCount = this. metaTable.GetTableCount();
			for (int index = 1; index <= nTableCount; index++) {
				// Read before any rowset, so isUnUpdateDB() below gives the same answer it gave
				// when the stream was written.
				this.unUpdateDBHasSerialed[index] = XMLPropertyBag.readAttribute(element, "UnUpdateDBHasSerialed" + String.valueOf(index),
						Boolean.valueOf(false)).booleanValue();
			}
			String sFilter = "";
			for (int index = 0; index <= nTableCount; index++) {
				// Slot 0 gets page count and filter but no sort SQL, matching what WriteProperties
				// writes.
				this.pageCount[index] = XMLPropertyBag.readAttributeInt(element, "pageCount" + String.valueOf(index), 1);
				sFilter = XMLPropertyBag.readAttributeNoCache(element, "Filter" + String.valueOf(index), "");
				this.vFilter[index] = sFilter;
				if (index != 0){
					this.m_asNeedSortSQL[index] = XMLPropertyBag.readAttributeNoCache(element, "NeedSortSQL" + String.valueOf(index), "");
					this.m_asLoadSortSQL[index]	= XMLPropertyBag.readAttributeNoCache(element, "LoadSortSQL" + String.valueOf(index), "");					
				}
			}
			boolean bUpdateDB = Boolean.valueOf(false);
			boolean bLoadDataEveryTime = Boolean.valueOf(false);
			for (int index = 1; index <= nTableCount; index++) {
				// Same three-way rule as the writer. Database tables and serializeAlways loads
				// always read. A local table is set to null when some table is already serialized
				// and this one is not reloaded every time, because the writer left it out.
				// Otherwise it is read.
				if (serializeAlways || this. metaTable.PropItems.Item(index).ForUpdateDB) {
					this.vRst[index] = readRst(doc, element, flag, "rstData" + String.valueOf(index));
				} else if (isUnUpdateDB() && !this. metaTable.PropItems.Item(index).LoadDataEveryTime) {
					this.vRst[index] = null;
				} else {
					this.vRst[index] = readRst(doc, element, flag, "rstData" + String.valueOf(index));
				}
			}
			int i;
			int nGridCount = this. metaTable.GetGridCount();
			// Subtotal rowsets follow the same rule per grid. When neither branch applies, the
			// entry is left as initByMetaTable left it.
			for (i = 0; i < nGridCount; i++) {
				int nTableIndex = this. metaTable.MetaGrids.Item(i).TableIndex;
				if ((1 <= nTableIndex) && (nTableIndex <= nTableCount)) {
					bUpdateDB = this. metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
					bLoadDataEveryTime = this. metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
				} else {
					bUpdateDB = true;
				}
				if (serializeAlways || bUpdateDB) {
					vSubRst.set(i, readRst(doc, element, flag, "rstSubData" + String.valueOf(i)));
				} else if (!isUnUpdateDB() || bLoadDataEveryTime) {
					vSubRst.set(i, readRst(doc, element, flag, "rstSubData" + String.valueOf(i)));
				}
			}
			// 遍历全部表，标记不保存的表已被序列化

			for (int index = 1; index <= nTableCount; index++) {
				// Local, non-reloading tables that came back with data are flagged as serialized,
				// so later writes can leave them out.
				if (!this. metaTable.PropItems.Item(index).ForUpdateDB) {
					if (!this. metaTable.PropItems.Item(index).LoadDataEveryTime) {
						if (this.vRst[index] != null) {
							setUnUpdateDBHasSerialed(index, true);
						}
					}
				}
			}
			// Only bills carry the grid bookmark table and map rowsets; a missing map tree is
			// replaced with an empty one so map code never sees null.
			if (this. metaTable.TableType == EBillTableType.ebttBill) {
				// 取网格标记关系的内容
				this.rstGridTblBkmks = readRst(doc, element, flag, "rstGridTblBkmks");

				// 取map相关数据
				this.rstMapData = readRst(doc, element, flag, "rstMapData");
				
				this.rstMapTree = readRst(doc, element, flag, "rstMapTree") ;
				if(rstMapTree==null)
					rstMapTree = ModCommon.createMapTreeRst() ;
			}

			this.paraDictionary = ParaCollection.loadFromString(XMLPropertyBag.readElementNoCache(element, "paraDictionary", ""));
			
			this.ToUpdateStatus = XMLPropertyBag.readElement(element, "ToUpdateStatus", Boolean.valueOf(false)).booleanValue();
			this.Log = XMLPropertyBag.readElementNoCache(element, "Log", "");
			this.ResultCode = XMLPropertyBag.readElement(element, "ResultCode", 0);
			this.GroupSortFldKeys = XMLPropertyBag.readElementNoCache(element, "GroupSortFldKeys", "");
			this.Sorts = XMLPropertyBag.readElementNoCache(element, "Sorts", "");

			this.headValue = ParaCollection.loadFromString(XMLPropertyBag.readElementNoCache(element, "m_dHeadValue", ""));
			this.m_tableIndex = XMLPropertyBag.readElement(element, "TableIndex", 0);
			this.m_gridIndex = XMLPropertyBag.readElement(element, "GridIndex", 0);
			this.m_bHookBaseBill = XMLPropertyBag.readElement(element, "m_bHookBaseBill", Boolean.valueOf(false)).booleanValue();
			this.m_sLeftBillKeys = XMLPropertyBag.readElementNoCache(element, "m_sLeftBillKeys", "");
			this.m_sRightBillKeys = XMLPropertyBag.readElementNoCache(element, "m_sRightBillKeys", "");
			this.m_sLeftBillKeysFilters = XMLPropertyBag.readElementNoCache(element, "m_sLeftBillKeysFilters", "");
			this.m_sRightBillKeysFilters = XMLPropertyBag.readElementNoCache(element, "m_sRightBillKeysFilters", "");

			this.m_SqlUpdate = XMLPropertyBag.readElement(element, "m_SqlUpdate", Boolean.valueOf(false));

			// Map focus and the new-bill state are recomputed on demand after a load, not
			// restored.
			this.mbInitedMapFocus = false;
			this.isNewBill = null;

			// 仅负责取工作流相关数据到内存中
			this.rstWorkflowData = readRst(doc, element, flag, "rstWorkflowData");

			this.workitemID = XMLPropertyBag.readElement(element, "WorkItemID", -1);

			this._metaKey = XMLPropertyBag.readElementNoCache(element, "MetaKey", "");

			
            this._subWorkFlowBillKey = XMLPropertyBag.readElementNoCache(element, "SubWorkFlowBillKey", "");
			
            this._subWorkFlowKey =  XMLPropertyBag.readElementNoCache(element, "SubWorkFlowKey", "") ; 
            
            this._parentInstanceID = XMLPropertyBag.readElement(element, "ParentInstanceID", -1) ;
        	
            this._commitWorkItem = XMLPropertyBag.readElement(element, "CommitWorkItem", -1) ;

            this._committedWorkItem =  XMLPropertyBag.readElement(element, "CommittedWorkItem", -1) ;
            
            // A fresh entry is always created and read, since WriteProperties writes one whenever
            // it exists.
            this.workflowEntry =   new BillExternalWorkflowEntry();
			
			this.workflowEntry.ReadProperties(doc, element, flag);

			//进行流程数据读取
		    boolean isWFSplitVarValid = XMLPropertyBag.readAttribute(element, "IsWFSplitVarValid", Boolean.valueOf(false));
			if (isWFSplitVarValid) {
			    this.WFSplitVar = new BillMetaWFSplitVar();
                WFSplitVar.ReadProperties(doc, element, flag);
			}
			this.workflowDocType = XMLPropertyBag.readAttributeInt(element, "workflowDocType", 0);
			this.workflowEntityID = XMLPropertyBag.readAttributeInt(element, "workflowEntityID", -1);
			// createBillDocWorkFlow returns null when construction fails, so the helper is checked
			// again before reading its work items.
			if(billDocWorkFlow == null){
				billDocWorkFlow = createBillDocWorkFlow();
			}
			if(billDocWorkFlow != null){
				billDocWorkFlow.readAttribute(doc, element,"WorkItem",flag);
			}
			this.DimensionDictMap = SerializeUtil.loadFromString4HashMapIgnoreCaseI(XMLPropertyBag.readElement(element, "DimensionDictMap", ""));
			this.DimensionTableMap = SerializeUtil.loadFromString4HashMapIgnoreCaseS(XMLPropertyBag.readElement(element, "DimensionTableMap", ""));
			
			this.readMapData(doc, element, flag);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Construction errors are logged and give null; every caller checks for null before using the
	 * result.
	 */
	private static IBillDocWorkFlow createBillDocWorkFlow() {
		IBillDocWorkFlow billDocWorkFlow = null;
		try{
			billDocWorkFlow = new BillDocWorkFlow();
		}catch(Throwable e){
			DebugUtil.error(e);
		}
		return billDocWorkFlow;
	}

    
	/**
	 * A null rowset, or one without metadata, is written as "Nothing". Otherwise its status is
	 * written, its filter is cleared so all rows are converted, and the filter is put back in
	 * finally even when conversion fails.
	 */
	public void writeRst(Document doc, Element element, int flag, String rstName, BKRowSet rst) {

		String rstContent = "";
		try {
			if (rst == null || rst.getMetaData() == null) {
				XMLPropertyBag.writeElement(doc, element, rstName, "Nothing");
			} else {
				String filter = rst.getStrFilter();
				
				String rowSetStatus = rst.getRowSetStatus(); 
				
				try {
					XMLPropertyBag.writeElement(doc, element, rstName+"rowSetStatus", rowSetStatus);
					rst.setFilter(null);
					rstContent = convertor.BKRowSet2XML(rst);
					XMLPropertyBag.writeElement(doc, element, rstName, rstContent);
				} finally {
					rst.setFilter(filter);
				}
			}
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}

	
	
	/**
	 * The "MapDataIsNull" flag comes first so readMapData knows whether to read map data at all.
	 */
	public void writeMapData(Document doc, Element element, int flag) {
		if (this.mapRelationData == null) {
			XMLPropertyBag.writeElement(doc, element, "MapDataIsNull", "True");
		} else {
			XMLPropertyBag.writeElement(doc, element, "MapDataIsNull", "False");
			this.mapRelationData.WriteProperties(doc, element, flag);
		}
	}

	/**
	 * Writes everything the private ReadProperties expects. serializeAlways forces every table and
	 * grid rowset out regardless of database flags; SwitchOff leaves all of them out.
	 */
	private void WriteProperties(Document doc, Element element, int flag, boolean serializeAlways) {
		XMLPropertyBag.writeElement(doc, element, "m_sObjectKey", this. metaTable.Key, "");
		int nTableCount = this. metaTable.GetTableCount();
		for (int index = 0; index < nTableCount + 1; index++) {
			XMLPropertyBag.writeAttribute(element, "pageCount" + String.valueOf(index), Integer.valueOf(this.pageCount[index]), Integer.valueOf(1));
			XMLPropertyBag.writeAttribute(element, "Filter" + String.valueOf(index), this.vFilter[index]);
			if (index != 0){
				XMLPropertyBag.writeAttribute(element, "NeedSortSQL" + String.valueOf(index), this.m_asNeedSortSQL[index]);
				XMLPropertyBag.writeAttribute(element, "LoadSortSQL" + String.valueOf(index), this.m_asLoadSortSQL[index]);
			}
		}
		XMLPropertyBag.writeElement(doc, element, "BillID", this.billID);
		XMLPropertyBag.writeElement(doc, element, "LockNum", this.LockNum);
		XMLPropertyBag.writeElement(doc, element, "DtlLockNum", this.DtlLockNum);
		XMLPropertyBag.writeElement(doc, element, "LockNumMap", SerializeUtil.saveToString(this.LockNumMap));
		for (int index = 1; index < nTableCount + 1; index++) {
			XMLPropertyBag.writeAttribute(element, "UnUpdateDBHasSerialed" + String.valueOf(index), Boolean.valueOf(this.unUpdateDBHasSerialed[index]), Boolean.valueOf(false));
		}
		if (!this.SwitchOff) {
			for (int index = 1; index < nTableCount + 1; index++) {
				// A database table is always written; a local table only when nothing is yet
				// marked serialized or it reloads every time. This is the exact complement of the
				// reader's null branch.
				if (serializeAlways || this. metaTable.PropItems.Item(index).ForUpdateDB) {
					this.writeRst(doc, element, flag, "rstData" + String.valueOf(index), this.getRst(index));
				} else if (!isUnUpdateDB() || this. metaTable.PropItems.Item(index).LoadDataEveryTime) {
					this.writeRst(doc, element, flag, "rstData" + String.valueOf(index), this.getRst(index));
				}
			}
			int i;
			int nGridCount = this. metaTable.GetGridCount();
			int nTableIndex = 0;
			boolean bUpdateDB = false;
			boolean bLoadDataEveryTime = false;
			for (i = 0; i < nGridCount; i++) {
				nTableIndex = this. metaTable.MetaGrids.Item(i).TableIndex;
				if ((1 <= nTableIndex) && (nTableIndex <= nTableCount)) {
					bUpdateDB = this. metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
					bLoadDataEveryTime = this. metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
				} else {
					// A grid mapped to no ordinary table counts as a database table, as in
					// ReadProperties.
					bUpdateDB = true;
				}
				
				if (serializeAlways || bUpdateDB) {
					this.writeRst(doc, element, flag, "rstSubData" + String.valueOf(i), this.getSubRst(i));
				} else if (!isUnUpdateDB() || bLoadDataEveryTime) {
					this.writeRst(doc, element, flag, "rstSubData" + String.valueOf(i), this.getSubRst(i));
				}

			}
			// Map data and the grid bookmark table are first saved to XML, then written, with
			// pSyncGridTblBkmks renumbering bookmarks just before the grid bookmark table goes
			// out. Both fields are then rebuilt from the saved XML, so the renumbering only
			// appears in the written stream and not in memory.
			if (this. metaTable.TableType == EBillTableType.ebttBill) {
				try {
					// 做一次克隆
					RowSet2XML convert = new RowSet2XML();
					String sMapData = convert.BKRowSet2XML(this.rstMapData);
					if (rstGridTblBkmks != null) {
						// The filter is cleared before the snapshot so the saved copy holds every
						// bookmark row.
						rstGridTblBkmks.setFilter("");
					}
					String sGridTblBkmks = convert.BKRowSet2XML(this.rstGridTblBkmks);

					// 序列化
					this.writeRst(doc, element, flag, "rstMapData", this.rstMapData);

					this.pSyncGridTblBkmks();
					this.writeRst(doc, element, flag, "rstGridTblBkmks", this.rstGridTblBkmks);

					// 反序列化
					this.rstMapData = convert.XML2BKRowSet(sMapData);
					this.rstGridTblBkmks = convert.XML2BKRowSet(sGridTblBkmks);
					
					// An empty map tree is not written; ReadProperties then replaces what it reads
					// back with an empty map tree.
					if (this.rstMapTree != null && this.rstMapTree.bkSize() > 0) 
	                    this.writeRst(doc, element, flag, "rstMapTree", this.rstMapTree);

				} catch (Throwable e1) {
					throw BKException.dealEx(e1);
				}
			}
		}
		
		XMLPropertyBag.writeElement(doc, element, "paraDictionary",ParaCollection.saveToString(this.paraDictionary));
		XMLPropertyBag.writeElement(doc, element, "ToUpdateStatus", this.ToUpdateStatus);
		XMLPropertyBag.writeElement(doc, element, "Log", this.Log);
		XMLPropertyBag.writeElement(doc, element, "ResultCode", this.ResultCode);
		XMLPropertyBag.writeElement(doc, element, "GroupSortFldKeys", this.GroupSortFldKeys);
		XMLPropertyBag.writeElement(doc, element, "Sorts", this.Sorts);
		XMLPropertyBag.writeElement(doc, element, "m_dHeadValue", ParaCollection.saveToString(this.headValue));
		XMLPropertyBag.writeElement(doc, element, "TableIndex", this.m_tableIndex);
		XMLPropertyBag.writeElement(doc, element, "GridIndex", this.m_gridIndex);

		XMLPropertyBag.writeElement(doc, element, "m_bHookBaseBill", this.m_bHookBaseBill);
		XMLPropertyBag.writeElement(doc, element, "m_sLeftBillKeys", this.m_sLeftBillKeys);
		XMLPropertyBag.writeElement(doc, element, "m_sRightBillKeys", this.m_sRightBillKeys);
		XMLPropertyBag.writeElement(doc, element, "m_sLeftBillKeysFilters", this.m_sLeftBillKeysFilters);
		XMLPropertyBag.writeElement(doc, element, "m_sRightBillKeysFilters", this.m_sRightBillKeysFilters);

		XMLPropertyBag.writeElement(doc, element, "m_SqlUpdate", this.m_SqlUpdate.booleanValue());

		// 仅序列化工作流的数据
		this.writeRst(doc, element, flag, "rstWorkflowData", this.rstWorkflowData);

		XMLPropertyBag.writeElement(doc, element, "WorkItemID", this.workitemID);
		XMLPropertyBag.writeElement(doc, element, "MetaKey", this._metaKey);
        XMLPropertyBag.writeElement(doc, element, "SubWorkFlowBillKey", this._subWorkFlowBillKey);
        XMLPropertyBag.writeElement(doc, element, "SubWorkFlowKey", this._subWorkFlowKey);
        XMLPropertyBag.writeElement(doc, element, "ParentInstanceID", this._parentInstanceID);
        XMLPropertyBag.writeElement(doc, element, "CommitWorkItem", this._commitWorkItem);
        XMLPropertyBag.writeElement(doc, element, "CommittedWorkItem", this._committedWorkItem);
		
		// The entry is optional on write, while ReadProperties always reads one into a new object.
		if (this.workflowEntry != null) {
			this.workflowEntry.WriteProperties(doc, element, flag);
		}
		// 序列化工作流分拆变量
		if (this.WFSplitVar != null) {
            // The flag is always written, so the reader knows whether split-variable data follows.
            XMLPropertyBag.writeAttribute(element, "IsWFSplitVarValid", Boolean.valueOf(true), Boolean.valueOf(false));
		    this.WFSplitVar.WriteProperties(doc, element, flag);
		}
		else
            XMLPropertyBag.writeAttribute(element, "IsWFSplitVarValid", Boolean.valueOf(false), Boolean.valueOf(false));
		
		XMLPropertyBag.writeAttribute(element, "workflowDocType", Integer.valueOf(workflowDocType), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "workflowEntityID", Integer.valueOf(workflowEntityID), Integer.valueOf(-1));
		if(billDocWorkFlow != null){
			this.billDocWorkFlow.writeAttribute(doc, element,"WorkItem",flag);
		}
		XMLPropertyBag.writeElement(doc, element, "DimensionDictMap", SerializeUtil.saveToString4HashMapIgnoreCaseO(this.DimensionDictMap));
		XMLPropertyBag.writeElement(doc, element, "DimensionTableMap", SerializeUtil.saveToString4HashMapIgnoreCaseO(this.DimensionTableMap));
		this.writeMapData(doc, element, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		this.WriteProperties(doc, element, flag, false);
	}
	
	/**
	 * Joins the bill-level filter with the filters of database tables through UtilSQL.joinFilter;
	 * local tables are ignored. getIsNewBill treats an empty result as a new bill.
	 */
	public String getAllTableFilter(){
		String sAllTableFilter = "";
		for(int i=0;i<this.vFilter.length;i++){
			if( i==0 || this.getMetaTable().PropItems.Item(i).ForUpdateDB){
				String sFilter = VariantConvertor.toString( this.vFilter[i]);
				sAllTableFilter = UtilSQL.joinFilter(sAllTableFilter, sFilter) ;				
			}
		}
		return sAllTableFilter;
	}

    // Assert flag
    private static final boolean $assertionsOff = !BillDocument.class.desiredAssertionStatus();

    // Filter 相关方法
    public void setFilter(String s) {
        // Picks the slot from the table type. For bill-like types a filter that starts with
        // "billdtlid" (case-insensitive, after trimming) goes to table 2, for example
        // "BillDtlID=12", while "BillID=5" goes to slot 0. Hook and detail types always use table
        // 2, dictionaries slot 0, and other types are ignored.
        EBillTableType eTableType = getMetaTable().TableType;
        if (eTableType == EBillTableType.ebttBill
                || eTableType == EBillTableType.ebttReport
                || eTableType == EBillTableType.ebttView
                || eTableType == EBillTableType.ebttAna
                || eTableType == EBillTableType.ebttMultiBill) {
            if (s.toLowerCase().trim().startsWith("billdtlid")) {
                setTableFilter(2, s);
            } else {
                setTableFilter(0, s);
            }

        } else if (eTableType == EBillTableType.ebttHook) {
            setTableFilter(2, s);
        } else if (eTableType == EBillTableType.ebttDictionary) {
            setTableFilter(0, s);
        } else if (eTableType == EBillTableType.ebttDetail) {
            setTableFilter(2, s);
        }
    }

    public void setTableFilter(int tableIndex, String sFilter) {
        // Indexes past the array are ignored. Any accepted filter switches the document back to
        // single-bill mode.
        if (tableIndex >= vFilter.length){
            return;
        }
        vFilter[tableIndex] = sFilter;
        m_IsSingleBill = true;
    }

    /**
     * For bills, slot 0 is returned; because slots start as "", the fallback to a "BillDtlID..."
     * filter in table 2 only happens when slot 0 was set to null. View, hook, report, analysis,
     * multi-bill and detail types return table 2; dictionaries return table 1; other types give
     * null.
     */
    public String getFilter() {
        String sFilter = null;
        if (metaTable.TableType == EBillTableType.ebttBill) {
            if (vFilter.length > 0) {
                sFilter = vFilter[0];
            }
            if ((sFilter == null) && (metaTable.GetTableCount() > 1)) {
                if (vFilter.length > 2) {
                    if (vFilter[2] != null) {
                        if (vFilter[2].regionMatches(true, 0, "BillDtlID", 0, 9)) {
                            sFilter = vFilter[2];
                        }
                    }
                }
            }
        } else if (metaTable.TableType == EBillTableType.ebttView
                || metaTable.TableType == EBillTableType.ebttHook
                || metaTable.TableType == EBillTableType.ebttReport
                || metaTable.TableType == EBillTableType.ebttAna
                || metaTable.TableType == EBillTableType.ebttMultiBill
                || metaTable.TableType == EBillTableType.ebttDetail) {
            if (vFilter.length > 2) {
                sFilter = vFilter[2];
            }
        } else if (metaTable.TableType == EBillTableType.ebttDictionary) {
            if (vFilter.length > 1) {
                sFilter = vFilter[1];
            }
        }
        return sFilter;
    }

    public String getTableFilter(int tableIndex, boolean append) throws Throwable {
        // With append false the raw slot comes back without the bill-level filter; an index
        // outside the array gives null.
        if (append) {
            return getTableFilter(tableIndex);
        } else {
            if (vFilter.length < tableIndex + 1) {
                return null;
            }
            return vFilter[tableIndex];
        }
    }

    /**
     * Table 0 returns its own filter. Any other table gets its filter ANDed with slot 0; for
     * example "Qty>0" and "BillID=5" give "Qty>0 And BillID=5". Null slots are replaced by "" in
     * place first.
     */
    public String getTableFilter(int tableIndex) throws Throwable {
        if (vFilter.length < tableIndex + 1){
            return null;
        }
        String sTbleFilter = vFilter[tableIndex];
        if (tableIndex == 0) {
            return sTbleFilter;
        }
        if (sTbleFilter == null) {
            sTbleFilter = "";
        }
        for (int i = 0; i < vFilter.length; i++) {
            if (vFilter[i] == null) {
                vFilter[i] = "";
            }
        }
        sTbleFilter = sTbleFilter + (sTbleFilter.length() > 0 && vFilter[0].length() > 0 ? " And " : "") + vFilter[0];
        // When both are empty, a filter is borrowed from the tables: a "BillID..." filter is used
        // as it is, and a "BillDtlID..." filter becomes a sub-select. For example table T with
        // "BillDtlID=7" gives "BillID in ( select T.BillID from T where BillDtlID=7)". Hook bills
        // skip the sub-select, and the last matching table wins.
        if (sTbleFilter.length() == 0) {
            for (int l = 1; l <= metaTable.GetTableCount(); l++) {
                if (vFilter[l].length() > 0) {
                    if (vFilter[l].toLowerCase().startsWith("BillID".toLowerCase())) {
                        sTbleFilter = vFilter[l];
                    } else if (vFilter[l].toLowerCase().startsWith("BillDtlID".toLowerCase()) &&
                            metaTable.TableType != EBillTableType.ebttHook) {
                        sTbleFilter = "BillID in ( "
                                + "select " + metaTable.getTableName(l) + "." + "BillID" + " from " + metaTable.getTableName(l) + " where " + vFilter[l]
                                + ")";
                    }
                }
            }
            return sTbleFilter;
        }
        return sTbleFilter;
    }

    // Table index相关方法
    public int getTableIndex() {
        return m_lTableIndex;
    }

    public void setTableIndex(int l) {
        if (m_lTableIndex != l) {
            m_lTableIndex = l;
        }
    }

    //由GridIndex对应的表来设置表索引
    public void setTableIndexByGridIndex(int gridIndex) {
        // Also records the grid, which getAllBkmkByTableIndex and the detail stream methods read
        // later.
        m_gridIndex = gridIndex;
        int tableIndex = metaTable.GetTableIndexByGridIndex(gridIndex);
        setTableIndex(tableIndex);
    }

    //由GridIndex指向的表格来设置行指针BkMk
    public void setBookmarkAndGridIndex(int gridIndex, BKBookmark bookmark) throws SQLException {
        setBookmark(metaTable.GetTableIndexByGridIndex(gridIndex), bookmark);
    }
    /**
     * Null bookmarks, fix-row and subtotal bookmarks, and missing or empty rowsets leave
     * everything unchanged; otherwise the table becomes current and its cursor moves to the
     * bookmark.
     */
    public void setBookmark(int tableIndex, BKBookmark bookmark) throws SQLException {
        if (bookmark == null) {
            return;
        }
        if (bookmark.isFixRow() || bookmark.isSubTotal()) {
            return;
        }
        if ((getRst(tableIndex)) == null || (getRst(tableIndex).bkSize() == 0)) {
            return;
        }
        setTableIndex(tableIndex);
        getRst(tableIndex).setBookMark(bookmark);
    }

    // 数据相关方法
    public BKRowSet setRst(int index, BKRowSet rst) {
        // A rowset that lacks default values gets them from the metadata through BKRowSetUtil
        // before it is stored in the slot.
        if ((rst != null) && (!rst.hasDefaultValues())) {
            BKRowSetUtil.setDefaultValue(rst, getMetaTable(), index);
        }
        vRst[index] = rst;
        return rst;
    }

    public BKRowSet getRst(int index) {
        // Indexes at or beyond the array length give null rather than an error.
        if (index >= vRst.length) {
            return null;
        }
        if (index == -1){
            System.out.println();
        }
        return vRst[index];
    }

    public BKRowSet getRstNotNull(int index) {
        if (index < vRst.length && vRst[index] != null) {
            return vRst[index];
        }
        throw new RuntimeException("数据集中不存在TableKey为"+index+"的数据。");
    }

    /**
     * Creates the table's rowset from the metadata on first access. A creation failure is printed
     * and null is returned.
     */
    public BKRowSet getRst(int index, boolean bNoNull) {
        if (index >= vRst.length) {
            return null;
        }

        if (vRst[index] == null) {
            //首次访问这个表格的时候，才创建行集对象
            try {
                vRst[index] = metaTable.adoRst(index);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return vRst[index];
    }

    public void setSubRst(int index, BKRowSet rstSub) {
        vSubRst.set(index, rstSub);
    }

    public BKRowSet getSubRst(int index) {
        if (vSubRst == null) {
            return null;
        }
        return vSubRst.get(index);
    }

    public void setRowCount(int nTableIndex, int count) {
        // Stored in paraDictionary under a key such as "__nRowCount_2", so the count travels with
        // the parameters when the document is serialized.
        paraDictionary.set("__nRowCount_" + nTableIndex, count);
    }

    public int getRowCount(int nTableIndex, int count) {
        return VarUtil.toInt(paraDictionary.get("__nRowCount_" + nTableIndex));
    }

    public void setPageCount(int nTableIndex, int count) {
        pageCount[nTableIndex] = count;
    }

    public Integer getPageCount(int nTableIndex) {
        if (nTableIndex >= pageCount.length) {
            return null;
        }
        return pageCount[nTableIndex];
    }

    /**
     * Only swaps the reference; arrays keep the sizes the previous metadata gave them.
     */
    public void setMetaTable(BillMetaLinkedTable newMetaTable) {
        metaTable = newMetaTable;
    }

    public BillMetaLinkedTable getMetaTable() {
        return metaTable;
    }

    @Deprecated
    public String getObjectKey() {
        if (!$assertionsOff && metaTable == null) {
            throw new AssertionError();
        }
        return metaTable.Key;
    }

    public String saveToStr() {
        return saveToStr(false);
    }

    /**
     * Wraps the state in PropertyBag/BillDocument elements. searialAlways=true writes every table
     * and grid rowset whatever their database flags say.
     */
    public String saveToStr(boolean searialAlways) {
        Document doc = UtilXml.createDocument();
        Element root = doc.createElement("PropertyBag");
        doc.appendChild(root);

        Element data = doc.createElement("BillDocument");
        root.appendChild(data);

        WriteProperties(doc, data, 0, searialAlways);

        return UtilXml.node2str(root);
    }

    public void loadFromStr(BillMetaData metaData, String content)
            throws Throwable {
        this.loadFromStr(metaData, content, false);
    }

    /**
     * The parent metadata is set first because ReadProperties may have to look up a different
     * table there. Every element child of the root is read, which for saveToStr output is just the
     * BillDocument element.
     */
    public void loadFromStr(BillMetaData metaData, String content, boolean searialAlways)
            throws Throwable {
        setParentItem(metaData);
        Document doc = UtilXml.XmlByte2Document(content.getBytes("utf-8"));
        Element root = doc.getDocumentElement();
        NodeList children = root.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                Element data = (Element) node;
                ReadProperties(doc, data, 0, searialAlways);
            }
        }
    }

    public Object GetFieldValueByKey(String sKey) throws Throwable {
        return GetFieldValueByKey(sKey, false);
    }

    public Object GetFieldValueByKey(String sKey, boolean bOriginal) throws Throwable {
        // Virtual detail bills read from their virtual rowset; original values are refused there
        // with a BKError.
        if (metaTable.TableType == EBillTableType.ebttDetailVirtual) {
            if (bOriginal){
                throw new BKError(12345, "", "虚拟迁移表不支持取原值,因为目前没有这样的需求.如果你现在需要,请联系开发组.");
            }
            return GetFieldValueByKey_DetailVirtual(sKey);
        }
        return GetFieldValueByObject(metaTable.MetaFields.Item(sKey), bOriginal);
    }

    /**
     * The virtual rowset sits at index GetTableCount(). A key ending in "@" names a cross field,
     * for example "Qty@" reads column "Qty" at vFindBkmk with the filter cleared, and the rowset
     * status is restored afterwards.
     */
    private Object GetFieldValueByKey_DetailVirtual(String sKey) throws Throwable {
        BKRowSet rstV = getRst(metaTable.GetTableCount());
        Object oRet = null;

        if (StringUtil.right(sKey, 1).equalsIgnoreCase("@")) //传入的sKey是两表交叉的虚拟字段
        {
            sKey = StringUtil.left(sKey, sKey.length() - 1);
            String sRstStatus = rstV.getRowSetStatus();
            rstV.setFilter("");
            rstV.setBookMark(vFindBkmk);
            oRet = rstV.bkGetObject(sKey);
            rstV.setRowSetStatus(sRstStatus);
        } else {
            oRet = rstV.bkGetObject(sKey);
        }
        return oRet;
    }

    private Object pGetItemValue(BillMetaField oFld) throws Throwable {
        if (dataCache == null) dataCache = new BillDocDatacache();
        return dataCache.getCacheValue(this, oFld);
    }

    public Object GetFieldValueByObject(BillMetaField oFld) throws Throwable {
        return GetFieldValueByObject(oFld, false);
    }

    /**
     * Picks the value source from where the field lives: an expanded grid, a single-row table, a
     * detail table at its current line, an item-property lookup, or the head cache. bOriginal asks
     * for the row's original value, and a null original leaves the result null.
     */
    public Object GetFieldValueByObject(BillMetaField oFld, boolean bOriginal) throws Throwable {
        if (oFld == null) {
            return null;
        }
        if (oFld.GridIndex >= 0) {
            if (getMetaTable().getUIGrid(oFld.GridIndex).isExpand()) {
                return getFieldValueInExpandedGrid(oFld, bOriginal);
            }
        }
        Object ret = null;

        //字段所在的表
        BKRowSet rstNeedData = null;
        if (oFld.getDBLocation() != 0) {
            rstNeedData = getRst(oFld.getDBLocation());
        }
        //字段oFld，DB所在的字段
        BillMetaField oDBFld = oFld;

        //去掉列名中的表名前缀
        String sDBColumnName = oDBFld.DBColumnName;
        // A qualified column such as "T.Qty" is reduced to "Qty" before the rowset is read.
        if (sDBColumnName != null) {
            int lPos = sDBColumnName.indexOf(".");
            if (lPos != -1) {
                sDBColumnName = sDBColumnName.substring(lPos + 1);
            }
        }

        boolean bSingleTable = metaTable.IsSingleTable(oDBFld.getDBLocation());
        // Single-row tables give null when empty; a cursor outside the rows is moved to the first
        // row before reading.
        if (bSingleTable) {
            if ((rstNeedData == null) || (rstNeedData.bkSize() == 0)) {
                return null;
            }
            //指针不在有效行时定位到第一行
            if (rstNeedData.bkIsAfterLast() || rstNeedData.bkIsBeforeFirst()) {
                rstNeedData.bkFirst();
            }
            if (bOriginal) {
                Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                if(original != null){
                    ret = original;
                }
            } else {
                ret = rstNeedData.bkGetObject(sDBColumnName);
            }
        } else if (oFld.getDBLocation() != 0) {
            if (rstNeedData == null) {
                return null;
            }
            if (rstNeedData.bkSize() == 0) {
                // An empty detail table falls back to the head cache. Date fields are parsed with
                // Date.valueOf, which matches the "yyyy-MM-dd" text getStringValue stores for
                // dates.
                if (headValue.exists(oFld.Key)) {//明细为空时取头字段缓存值
                    if (oFld.FieldType == EBillFieldType.ebftDate){
                        ret = Date.valueOf(headValue.get(oFld.Key));
                    }else {
                        ret = headValue.get(oFld.Key);
                    }
                    return ret;
                }
                return null;//明细表格为空
            }
            //指针不在有效行时定位到第一行
            if ((rstNeedData.bkIsBeforeFirst()) || (rstNeedData.bkIsAfterLast())) {
                rstNeedData.bkFirst();
            }
            // Material extension properties are not read from the row, so they come back as null
            // here.
            if (oDBFld.FieldType != EBillFieldType.ebftMtlExProp) {
                int lGridIndex = oFld.GridIndex;
                //跨两行显示时，第二行的字段取下一行的值
                if ((metaTable.GetDetailSpanCount(oFld.getDBLocation()) == 2) && (oFld.SpanIndex == 2)) {
                    rstNeedData.bkNext();
                    if (bOriginal) {
                        Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                        if(original != null){
                            ret = original;
                        }
                    } else {
                        ret = rstNeedData.bkGetObject(sDBColumnName);
                    }
                    rstNeedData.bkPrevious();
                } else {
                    if (bOriginal) {
                        Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                        if(original != null){
                            ret = original;
                        }
                    } else {
                        ret = rstNeedData.bkGetObject(sDBColumnName);
                    }
                }

                if (ret != null){
                    // The first non-null value read for a head field (grid index below 0) is
                    // cached in headValue and is not overwritten by later reads.
                    if(lGridIndex < 0){//单独列headFld
                        if (!headValue.exists(oFld.Key)){
                            headValue.put(oFld.Key, getStringValue(ret, oFld.FieldType));
                        }
                    }
                }
            }
        } else if (oFld.getItemPropKey() != null
                && oFld.getItemPropKey().length() > 0
                && oFld.FieldType != EBillFieldType.ebftItemID
                && oFld.FieldType != EBillFieldType.ebftCluster
                && oFld.FieldType != EBillFieldType.ebftMultiItemID
                && oFld.FieldType != EBillFieldType.ebftDynamicItemID) {
            // Dependent item-property fields read a sortable column from the item field's table
            // when the column exists and has rows; all other cases ask dataCache.
            if (sDBColumnName != null && sDBColumnName.length() > 0 && oFld.CanSort) {
                rstNeedData = getRst(oFld.getItemField().getDBLocation());
                if (rstNeedData == null) {
                    return null;
                }
                if (rstNeedData.findColumn(sDBColumnName) > 0 && rstNeedData.bkSize() > 0) {
                    ret = rstNeedData.bkGetObject(sDBColumnName);
                } else {
                    ret = pGetItemValue(oFld);
                }
            } else {
                ret = pGetItemValue(oFld);
            }
        } else if (oFld.getDBLocation() == 0 && (oFld.GridIndex == -1 || oFld.getUILocation() == EBillFieldLocation.ebflUIFixRow)) {
            // 不在数据表中的头字段，取缓存值
            if (headValue.exists(oFld.Key)){
                // Fields with no table that sit in the head or a fixed row only exist in the head
                // cache.
                ret = headValue.get(oFld.Key);
            }
        }
        return ret;
    }

    public void SetFieldValueByKey(String sKey, Object Value) throws Throwable {
        if (metaTable.TableType == EBillTableType.ebttDetailVirtual) {
            SetFieldValueByKey_DetailVirtual(sKey, Value);
        } else {
            SetFieldValueByObject(metaTable.MetaFields.Item(sKey), Value);
        }
    }

    private void SetFieldValueByKey_DetailVirtual(String sKey, Object Value) throws Throwable {
        BKRowSet rstV = getRst(metaTable.GetTableCount());
        if (StringUtil.right(sKey, 1).equalsIgnoreCase("@")) { //传入的sKey是两表交叉的虚拟字段
            sKey = StringUtil.left(sKey, sKey.length() - 1);
            String sRstStatus = rstV.getRowSetStatus();
            rstV.setFilter("");
            rstV.setBookMark(vFindBkmk);
            SetFieldValueByKey_DetailVirtual_rst(rstV, sKey, Value);
            rstV.setRowSetStatus(sRstStatus);
        } else {
            SetFieldValueByKey_DetailVirtual_rst(rstV, sKey, Value);
        }

    }

    /**
     * An unchanged value returns early. Otherwise the virtual row is updated and the value is
     * copied to the source row found through TblExIdx and BkmkEx. The map key is the table index
     * plus the upper-cased key, such as "3QTY"; a field with no mapping raises a BKError.
     */
    private void SetFieldValueByKey_DetailVirtual_rst(BKRowSet rstV, String sKey, Object Value) throws Throwable {
        if (CommonUtils.compare(rstV.bkGetObject(sKey), Value) == 0) {
            return;
        }
        rstV.bkUpdateObject(sKey, Value);
        String sColKey = String.valueOf(rstV.bkGetInt("TblExIdx")) + sKey.toUpperCase();
        if (colVFld2TableFld == null) colVFld2TableFld = pGenVFld2TableFld();
        if (colVFld2TableFld.containsKey(sColKey)) {
            BKRowSet rstTable = getRst(rstV.bkGetInt("TblExIdx"));
            rstTable.setBookMark(rstV.bkGetBookmark("BkmkEx"));
            rstTable.bkUpdateObject(colVFld2TableFld.get(sColKey), Value);
        } else {
            throw new BKError(12345, "", "字段" + sKey + "目前不支持赋值不赋到源表上,如果现在有这样的需求,请联系开发组.");
        }
    }

    /**
     * 虚拟迁移表字段到来源表列的对应. Each migration of the table reads its source rows into the
     * extended table GetTableCount() + its position (as NewVirtualData numbers them); the key is that
     * index followed by the upper-cased virtual field key, the value the column of the source field.
     * A source key naming no field of the source bill (a constant) gives no entry.
     */
    private HashMap<String, String> pGenVFld2TableFld() {
        HashMap<String, String> result = new HashMap<String, String>();
        int tableIndex = metaTable.GetTableCount();
        for (BillMetaBillMgt billMgt : metaTable.MetaBillMgts.values()) {
            tableIndex++;
            ArrayList<BillMetaField> srcFlds = billMgt.getSrcFld();
            ArrayList<BillMetaField> tgtFlds = billMgt.getTgtFld();
            for (int l = 0; l < srcFlds.size(); l++) {
                // Pairs where either side is null are skipped. With two ordinary tables the first
                // migration maps to table 3, so target key "qty" becomes "3QTY".
                if (srcFlds.get(l) != null && tgtFlds.get(l) != null) {
                    result.put(tableIndex + tgtFlds.get(l).Key.toUpperCase(), srcFlds.get(l).DBColumnName);
                }
            }
        }
        return result;
    }

    public void SetFieldValueByObject(BillMetaField oFld, Object Value) throws Throwable {
        // Null fields and material extension properties are ignored.
        if ((oFld == null) || (oFld.FieldType == EBillFieldType.ebftMtlExProp)) {//TODO:更新物料扩展属性
            return;
        }
        BKRowSet rstNeedData = null;
        if (oFld.GridIndex >= 0) {
            if (getMetaTable().getUIGrid(oFld.GridIndex).isExpand()){
                setFieldValueInExpandedGrid(oFld, Value);
                return;
            }
        }
        if (oFld.getDBLocation() != 0){
            rstNeedData = getRst(oFld.getDBLocation());
        }
        BillMetaField oDBFld = oFld;
        // A single-row table that is still empty gets its first row with default values before the
        // write.
        if (metaTable.IsSingleTable(oDBFld.getDBLocation())) {
            if (rstNeedData == null) {
                return;
            }
            if (rstNeedData.bkSize() == 0) {
                rstNeedData.bkInsertRow();
                pSetDefaultValue(rstNeedData, oDBFld.getDBLocation());
            }
            // Multi-dictionary item ids are mapped to their real ids before storing.
            Value = dealMultiDictValue(oFld, Value);

            setRSTValue(rstNeedData, oDBFld.DBColumnName, Value, oDBFld.DecScale, oDBFld.FieldType);
        } else if (oDBFld.getDBLocation() != 0) {
            // A head-level field stored in a detail table is written to every entry, and the row
            // bookmark is restored afterwards. In single-bill mode the head cache is refreshed as
            // well, and null removes the cached value.
            if (oFld.GridIndex == -1) {
                boolean bSameHeadValue = false;
                if (m_IsSingleBill
                        && oFld.getUILocation() != EBillFieldLocation.ebflNone
                        && headValue.exists(oFld.Key)) {
                    bSameHeadValue = headValue.get(oFld.Key).equals(Value);
                }
                DebugUtil.asert(rstNeedData == null);

                if (rstNeedData != null && rstNeedData.bkSize() != 0) {
                    BKBookmark oldBkmk = rstNeedData.getBookMark();
                    rstNeedData.bkBeforeFirst();
                    //循环方式，赋值所有行
                    int detailSpanCount = metaTable.GetDetailSpanCount(oFld.getDBLocation());
                    // For two-line entries the inner loop skips the second line. With rows r1a r1b
                    // r2a r2b, writes go to r1a and r2a, and pSetDtlValue itself decides which
                    // line of the entry each write reaches.
                    while (rstNeedData.bkNext()) {
                        pSetDtlValue(oDBFld, rstNeedData, Value);
                        for (int i = 1; i < detailSpanCount; i++) {
                            if (!rstNeedData.bkIsAfterLast()) {
                                rstNeedData.bkNext();
                            }
                        }
                    }
                    rstNeedData.setBookMark(oldBkmk);
                }
                if (m_IsSingleBill) { //处于单张模式时 设置Head侧值
                    if (headValue.exists(oFld.Key)) {
                        headValue.remove(oFld.Key);
                    }
                    if (Value != null) {//当值为null时，不设置进去
                        headValue.put(oFld.Key, getStringValue(Value, oFld.FieldType));
                    }
                }
            } else {
                // Grid fields write only the current line of their table.
                pSetDtlValue(oDBFld, rstNeedData, Value);
            }
        } else if (oFld.getDBLocation() == 0) {
            //更新头字段缓存值
            if (headValue.exists(oFld.Key)){
                headValue.remove(oFld.Key);
            }
            // Fields with no table live only in the head cache; expand fields and null values are
            // not cached.
            if ((Value != null) && (!oFld.Expand)) {//当值为null时，不设置进去
                headValue.put(oFld.Key, getStringValue(Value, oFld.FieldType));
            }
        }
    }

		/**
		 * 将值转换后写入结果集的指定字段
		 * 
		 * @param rst
		 * @param field
		 * @param vValue
		 * @throws Throwable
		 */
		private void setRSTValue(BKRowSet rst, String field, Object vValue,
				int lDecScale, EBillFieldType fieldType) throws Throwable {
			ResultSetMetaData rstMeta = rst.getMetaData();
			int lColumnIndex = rst.findColumn(field);
			int scale = lDecScale;
			if (fieldType != EBillFieldType.ebftDecimal)
				scale = rstMeta.getScale(lColumnIndex);
			int precision = rstMeta.getPrecision(lColumnIndex);
			try {
				String sValue = getStringValue(vValue,fieldType);
				if(sValue != null){
					Object o = convertor.value2Object(sValue, UtilSQL.FieldType2SqlType(fieldType), scale, precision);
					rst.bkUpdateObject(lColumnIndex, o);
				}else{
					if (fieldType == EBillFieldType.ebftDate|| fieldType == EBillFieldType.ebftTimeStamp){
						rst.bkUpdateObject(lColumnIndex, "null");
					}
				}
				
			} catch (Throwable e) {
				DebugUtil.error("数据字段[" + field + "]赋值", e);
				throw new RuntimeException("数据字段[" + field + "]赋值时发生异常：\n"+e.getCause());
			}
		}
		/**
		 * Arrays, which come from multi-dictionaries, are joined with commas. Dates become
		 * "yyyy-MM-dd", and timestamps "yyyy-MM-dd HH:mm:ss". Int and row-number fields drop
		 * fractions, so "3.7" gives "3". Null stays null.
		 */
		private String getStringValue (Object vValue,EBillFieldType fieldType){
			String sValue = null;
			if (vValue instanceof Object[]) {
				return StringUtil.toString((Object[]) vValue, ",");// 如果是多字典，进行拼接
			}else if( vValue instanceof Integer){
				return ((Integer)vValue).toString();
			}else if (vValue instanceof Timestamp || vValue instanceof java.util.Date) {
				if(fieldType == EBillFieldType.ebftDate){
					return DateUtil.format(vValue, "yyyy-MM-dd");
				}else{
					return DateUtil.format(vValue,"yyyy-MM-dd HH:mm:ss");
				}
			} else {
				if (!StringUtil.isBlankOrNull(vValue)
						&& (fieldType == EBillFieldType.ebftInt || fieldType == EBillFieldType.ebftRowNo)) {
					Double d = Double.parseDouble(String.valueOf(vValue));
					Integer i = d.intValue();
					return i.toString();
				}
				return vValue == null ? sValue: String.valueOf(vValue);
				
			}
		}

		
		//读取单据中的billid序列,主要用于实现分页显示.
		//			 IN: 排序
		//OUT: billid(id主键)的Vector序列,存储顺序代表显示顺序
		public Vector<Integer> getBillID4View(CSort sort) throws Throwable {
			Vector<Integer> ret =new Vector<Integer>() ;
			BKRowSet rstData2 = getRst(2);
			if (rstData2 == null || rstData2.bkSize() == 0)
				return ret;
			String rstStatus = rstData2.getRowSetStatus();
			sort.SetRstSort(getEnv(),rstData2, GetLoadSortSQL(m_lTableIndex));
			int count = 0;
			//1.检查小计
			int lRow = 0;
			BKRowSet rstSD = getSubRst(0);
			if (rstSD != null) {
				rstSD.bkFirst();
				// Slot count is entries, not lines: 6 lines in two-line entries with 2 subtotal
				// rows give 6/2+2 = 5 slots.
				count = rstData2.bkSize() / metaTable.GetDetailSpanCount(2)
						+ rstSD.bkSize();
			} else {
				count = rstData2.bkSize() / metaTable.GetDetailSpanCount(2);
			}
			 ret = new Vector<Integer>();
			ret.setSize(count);
			rstData2.bkBeforeFirst();
			int lSub = 0;
			while (rstData2.bkNext()) {
				if (rstSD != null) {
					do {
						if (lRow != rstSD.bkGetInt("row"))
							break;
						lSub++;
						rstSD.bkNext();
					} while (!rstSD.bkIsAfterLast());
					
				}
				if(lRow+lSub >= ret.size()){
					ret.add(rstData2.bkGetInt("BillID"));
				}else{
					ret.set(lRow+lSub, rstData2.bkGetInt("BillID"));
				}
				lRow++;
				if(metaTable.GetDetailSpanCount()==2)
			       rstData2.bkNext();
			}
			rstData2.setRowSetStatus(rstStatus);
			return ret;
		}
		public Vector<BKBookmark> getAllBkmk(int gridIndex, boolean bIncludeSubtotal,
				boolean bIncludeFixRow) throws Throwable {
			return getAllBkmk(gridIndex,bIncludeSubtotal,bIncludeFixRow,null,null,null);
		}
		/**
		 * 根据表索引获取所有书签
		 * @param nTableIndex
		 * @param bIncludeSubtotal
		 * @param bIncludeFixRow
		 * @return
		 * @throws Throwable
		 */
		public Vector<BKBookmark> getAllBkmkByTableIndex(int nTableIndex,
				boolean bIncludeSubtotal, boolean bIncludeFixRow) throws Throwable {
			return getAllBkmkByTableIndex(nTableIndex,bIncludeSubtotal,bIncludeFixRow,null,null,null);
		}
		/**
		 * Returns one bookmark per entry, the first line of each, in the grid's order. The rows
		 * are filtered by the grid's Direction joined with the extra filter and sorted when a sort
		 * is given. Subtotal bookmarks are then merged in, and fix-row placeholders added when
		 * asked. The grid comes from m_gridIndex, which getAllBkmk sets.
		 */
		public Vector<BKBookmark> getAllBkmkByTableIndex(int tableIndex, boolean bIncludeSubtotal,
				boolean bIncludeFixRow,String filter, CSubTotals subTotals, CSort sort) throws Throwable {
			int gridIndex = m_gridIndex;
			Vector<BKBookmark> ret = new Vector<BKBookmark>();
			//如果表里有固定行，则全部取出来后根据逻辑回位固定行
			com.vellelia.myerp.billmeta.BillMetaUIGrid uiGrid = metaTable.MetaGrids
					.Item(gridIndex);
			// Grids whose fixed rows hold bookmarks skip this block; the fix-row branch below
			// returns their rows directly.
			if(tableIndex > 0  &&(uiGrid == null || !uiGrid.isFixRowHasBookmark())){
				BKRowSet rstNeedData = getRst(tableIndex);
				if (rstNeedData != null) {
					String rstStatus = rstNeedData.getRowSetStatus();
					if (metaTable.GetGridCount() > 0 && gridIndex >= 0) {
						EBillTransDirection direction = uiGrid.DtlDirection;
						String gridFilter = null;
						if ((direction != EBillTransDirection.ebtdAll)&& rstNeedData.existColumn("Direction")) {
							gridFilter = "Direction=" + direction.get();
						}
						//如果filter有值，则需要拼接
						gridFilter = UtilSQL.joinFilter(gridFilter,filter);
						rstNeedData.setFilter(gridFilter);
					}
					if( sort!=null)
						sort.SetRstSort(getEnv(),rstNeedData, GetLoadSortSQL(tableIndex));
					rstNeedData.bkFirst();
					int lDetailSpanCount = metaTable.GetDetailSpanCount(tableIndex);
					// With two-line entries the cursor moves two lines per bookmark, so 4 lines
					// yield 2 bookmarks.
					int count = rstNeedData.bkSize() / lDetailSpanCount;
					if (count > 0) {
						ret = new Vector<BKBookmark>();
						while (!rstNeedData.bkIsAfterLast()) {
							ret.add(rstNeedData.getBookMark());
							for (int l = 0; l < lDetailSpanCount; l++) {
								rstNeedData.bkNext();
							}
						}
					}
	
					boolean bIsSubTotal = true;
					// The "IsSubTotal" parameter can switch subtotals off for the document; it
					// defaults to on.
					if (paraDictionary.exists("IsSubTotal")) {
						bIsSubTotal = Boolean.parseBoolean(paraDictionary
								.get("IsSubTotal"));
					}
					if (bIncludeSubtotal && bIsSubTotal) {
						BillDocSubTotalCalculate oSubTotalCal = new BillDocSubTotalCalculate(this);
						oSubTotalCal.countSubTotal(rstNeedData, subTotals, sort,
								gridIndex);
					}
					if (rstNeedData.bkSize() > 0 && bIncludeSubtotal && bIsSubTotal) {
						BKRowSet rstSD = getSubRst(gridIndex);
						if (rstSD != null && rstSD.bkSize() > 0) {
							ret = pGetSubbedBkmk(ret, gridIndex);
						}
					}
					rstNeedData.setRowSetStatus(rstStatus);
				}	
	        }
			
			if (bIncludeFixRow) {
				if(uiGrid.isFixRowHasBookmark()){
					//固定行将多次刷新的结果全部取出
					BKRowSet rst = getRst(tableIndex);
					String rstStatus = rst.getRowSetStatus();
					rst.bkBeforeFirst();
					while(rst.bkNext()){
						ret.add(rst.getBookMark());
					}
					rst.setRowSetStatus(rstStatus);
					return ret;
				} else{
					ret = processFixRowBkmk(getMetaTable().MetaGrids.Item(gridIndex).rows, ret);
				}
				
			}
	
			return ret;
		}

		/**
		 * Grid -1 means the current table. The grid is stored in m_gridIndex before delegating,
		 * because getAllBkmkByTableIndex reads it from there.
		 */
		public Vector<BKBookmark> getAllBkmk(int gridIndex, boolean bIncludeSubtotal,
				boolean bIncludeFixRow,String filter, CSubTotals subTotals, CSort sort) throws Throwable {
			int tableIndex = -1;
			m_gridIndex = gridIndex;
			if(gridIndex == -1)
				tableIndex = getTableIndex();
			else {
				tableIndex = metaTable.GetTableIndexByGridIndex(gridIndex);
			}

			return getAllBkmkByTableIndex(tableIndex, bIncludeSubtotal, bIncludeFixRow, filter, subTotals, sort);

		}

		// 处理固定行书签
		public Vector<BKBookmark> processFixRowBkmk(BillMetaUIGridRows rows,
				Vector<BKBookmark> ret) {
			int retCount = 0;
			if(ret == null ){
				retCount = 0;
			}else{
				retCount = ret.size();
			}
			
			int fixRowIndex = 0;
			for (BillMetaUIGridRow row : rows.values()) {
				if (row.isFixedRow()) {
					BillMetaUIGridFixRow fixRow = (BillMetaUIGridFixRow) row;
					int arrayIndex = fixRowIndex;
					if (fixRow.getRowIndex() < 0) {
						arrayIndex = retCount + fixRowIndex;
					}
					if(ret.size() > arrayIndex && (ret.get(arrayIndex).getI() == 0 && !ret.get(arrayIndex).isFixRow())){
						ret.set(arrayIndex, BKBookmark.FIXROW_BOOKMARK);
					}else{
						ret.insertElementAt(BKBookmark.FIXROW_BOOKMARK, arrayIndex);
					}
					fixRowIndex++;
				}
			}

			return ret;
		}

		/**
		 * Merges subtotal bookmarks into the entry list by their "row" column. For example entries
		 * [a,b,c] with subtotals at rows 1 and 3 give [a,S1,b,c,S2]; subtotals past the last entry
		 * are appended. The GroupUp flag of the last subtotal definition decides whether rows are
		 * sorted by row and level first.
		 */
		private Vector<BKBookmark> pGetSubbedBkmk(Vector<BKBookmark> ret,
				Integer gridIndex) throws Throwable {
			BKRowSet rstSD = getSubRst(gridIndex);
			Boolean bGroupUp = false;
			for (BillMetaSubtotal oSubTotal : getMetaTable().MetaGrids
					.Item(gridIndex.intValue()).getSubTotals().values()) {
				bGroupUp = oSubTotal.GroupUp;
			}
			if (bGroupUp)
				rstSD.bkSort("row,level");
			Vector<BKBookmark> newRet = new Vector<BKBookmark>();
			newRet.setSize(rstSD.bkSize() + ret.size());

			rstSD.bkFirst();
			// Needs at least one subtotal row; the only caller checks the size first.
			int lRow = (Integer) rstSD.bkGetObject("row");
			int lSubCount = 0;
			int l = 0;
			for (l = 0; l < ret.size(); l++) {
				if (lRow == l) {
					newRet.set(l + lSubCount, rstSD.getBookMark()
							.getSubTotalBookmark());

					rstSD.bkNext();
					if (!rstSD.bkIsAfterLast()) {
						lRow = (Integer) rstSD.bkGetObject("row");
						lSubCount++;
						l--;
					} else {
						lRow = -1;
						lSubCount++;
						l--;
					}
				} else
					newRet.set(l + lSubCount, ret.get(l));
			}
			while (!rstSD.bkIsAfterLast()) {
				newRet.set(l + lSubCount, rstSD.getBookMark()
						.getSubTotalBookmark());
				lSubCount++;
				rstSD.bkNext();
			}

			return newRet;

		}

		/**
		 * Returns the bookmark of the row the cursor sits on after the filter is applied, or null
		 * when no row matches. The old filter and bookmark are always restored.
		 */
		public BKBookmark getBookMarkByFilter(int nTableIndex, String sFilter) throws SQLException {
			BKBookmark bkmk = null;
			BKRowSet rstNeedData = getRst(nTableIndex);
			if (rstNeedData.bkSize() == 0) // 如果该表中没有记录，则不作以下操作
				return null;
			BKBookmark oldBkmk = rstNeedData.getBookMark();
			String vOldFilter = rstNeedData.getStrFilter();
			try {
				rstNeedData.setFilter(sFilter);
				if (rstNeedData.bkSize() != 0) {
					bkmk = rstNeedData.getBookMark();
				}
			} finally {
				rstNeedData.setFilter(vOldFilter);
				rstNeedData.setBookMark(oldBkmk);
			}
			return bkmk;
		}
		/**
		 * Collects the bookmarks of all matching rows and optionally marks them deleted;
		 * bkUpdateBatch then commits. The old filter is restored in finally, and no match gives
		 * null.
		 */
		public BKBookmark[] getBookMarkSetByFilter(BKRowSet rst, String sFilter, boolean bRemove) throws SQLException {
			BKBookmark[] vBkmk = null;
			String sOldFilter = rst.getStrFilter();
			try {
				rst.setFilter(sFilter);
				int size = rst.bkSize();
				if (size > 0) {
					vBkmk = new BKBookmark[size];
					int index = 0;
					while (!rst.bkIsAfterLast()) {
						vBkmk[index++] = rst.getBookMark();
						if (bRemove) {
							rst.bkDeleteRow();
						}
						rst.bkNext();
					}
				}
				rst.bkUpdateBatch();
			} finally {
				rst.setFilter(sOldFilter);
			}
			return vBkmk;
		}

		/**
		 * 获取单据指定字段的最大值
		 * 
		 * @param sFldKey
		 *            字段名
		 * @return 最大值
		 * @throws Throwable
		 */
		public Object getMaxValue(String sFldKey) throws Throwable {
			BillMetaField oFld = metaTable.MetaFields.Item(sFldKey);
			BKRowSet rst = getRst(oFld.getDBLocation());
			Object maxValue = -999999999;
			if (rst == null)
				return null;
			if (rst.bkSize() == 0)
				return 0;
			boolean bLast = false;
			BKBookmark bookMark = null;
			if (rst.bkIsAfterLast())
				bLast = true;
			else
				bookMark = rst.getBookMark();
			rst.bkFirst();
			Object vRet = null;
			while (true) {
				if (rst.bkIsAfterLast()) {
					if (!bLast)
						rst.setBookMark(bookMark);
					if(CommonUtils.compare(Integer.valueOf(-999999999),maxValue)==0){
                        maxValue = 0;
                    }
					return maxValue;
				}
					
				vRet = rst.bkGetObject(oFld.DBColumnName);
				if (vRet != null && CommonUtils.compare(vRet,maxValue)> 0) {
					maxValue = vRet;
				}
				rst.bkNext();
			}
		}
		

		/**
		 * 添加一个分录
		 * 
		 * @param gridIndex
		 *            Grid表排索引号
		 * @return 新增分录的书签
		 * @throws Throwable
		 */
		public BKBookmark addNewDtl(Integer gridIndex) throws Throwable {
			int tableIndex;
			if (gridIndex == null || gridIndex.intValue()==-1) {
				gridIndex = -1 ;
				tableIndex = getTableIndex();
			} else {
				// Expanded bills map grids to tables through the metadata; otherwise the grid's
				// own TableIndex is used.
				if(metaTable.BeExpanded){
					tableIndex = metaTable.GetTableIndexByGridIndex(gridIndex);
				}else{
					tableIndex = metaTable.getUIGrid(gridIndex).TableIndex;
				}
				setTableIndex(tableIndex);
			} 
			
			insertRow(tableIndex);

			BKRowSet rstNeedData = getRst(tableIndex);
			// The Direction value is read from the grid given by the gridIndex argument.
			if (gridIndex.intValue() != -1 && metaTable.getUIGrid(gridIndex).DtlDirection != EBillTransDirection.ebtdAll && metaTable.getTablePropItemEx(tableIndex).hasDirectionFld()) {

				rstNeedData.bkUpdateObject("Direction", metaTable.getUIGrid(
						gridIndex).DtlDirection.get());
			}
			
			for (BillMetaField oFld : metaTable.MetaFields.values()) {
				if (oFld.GridIndex == -1
						&& oFld.getDBLocation() == getTableIndex()) {
					if(headValue.exists(oFld.Key)){
						// Wrapping the column in commas keeps partial names from matching, so
						// "Bill" does not match inside ",BILLID,".
						if(",BillDtlID,Direction,BillID,".toUpperCase().indexOf((","+oFld.DBColumnName+",").toUpperCase())<0 && oFld.FieldType != EBillFieldType.ebftBillDtlID && oFld.FieldType != EBillFieldType.ebftBillID)
							pSetDtlValue(oFld, rstNeedData, headValue.get(oFld.Key));
					}
				}
			}
			if (rstNeedData != null)
				return rstNeedData.getBookMark();
			else
				return null;
		}

		/**
		 * Inserts one line per DetailSpanCount, or one when the table has no property item. Each
		 * line gets the document's BillID (getBillID may allocate it) and a new BillDtlID, and
		 * table type 3 also gets a new "id". In two-line entries the second line becomes "In" and
		 * the first "Out", and the cursor ends on the first line.
		 */
		private BKBookmark insertRow(int tableIndex) throws Throwable {
			BKRowSet rst = getRst(tableIndex);
			BillMetaTablePropItem table = this.getMetaTable().getTablePropItem(tableIndex);
			int lDBRowNum = table != null?table.DetailSpanCount:1;
			for (int i = 1; i <= lDBRowNum; i++) {
				rst.bkInsertRow();
				if(table != null && table.getBillIDField()!=null)
					rst.bkUpdateInt(table.getBillIDField().DBColumnName, this.getBillID());

				if(table != null){
					if(table.getBillDtlIDField() != null )
						rst.bkUpdateInt(table.getBillDtlIDField().DBColumnName, getGenNewID().genNewID(env));
					if( table.TableType == 3)
						rst.bkUpdateInt("id", getGenNewID().genNewID(env));
				}
	
			}
			if (lDBRowNum == 2) { // 双行分录：后一行方向为输入，前一行方向为输出

				rst.bkUpdateInt("Direction", EBillTransDirection.ebtdIn.get());

				rst.bkPrevious();
				rst.bkUpdateInt("Direction", EBillTransDirection.ebtdOut.get());
			}
			return rst.getBookMark();
		}

		/**
		 * 填充单据字段值
		 * 
		 * @param oFld
		 *            单据字段对象
		 * @param rstNeedData
		 *            设置值的消息RST
		 * @param value
		 * @throws Throwable
		 */
		private void pSetDtlValue(BillMetaField oFld,
				BKRowSet rstNeedData, Object value) throws Throwable {

			// 处理多字典返回值
			value = dealMultiDictValue(oFld, value);

			if (metaTable.GetDetailSpanCount(oFld.getDBLocation()) == 2) {
				switch (oFld.SpanIndex) {
				case 0:
					if (rstNeedData.bkSize() > 1) {
						// 有排序时先取消排序，使下一行为同一分录的另一行
						String sSort = rstNeedData.bkGetSort();
						BKBookmark curBkmk = rstNeedData.getBookMark();

						if (sSort != null && !sSort.isEmpty()) {
							rstNeedData.bkSort("");
							rstNeedData.setBookMark(curBkmk);
						}

						rstNeedData.bkNext();
						setRSTValue(rstNeedData, oFld.DBColumnName, value,
								oFld.DecScale, oFld.FieldType);

						rstNeedData.bkPrevious();
						setRSTValue(rstNeedData, oFld.DBColumnName, value,
								oFld.DecScale, oFld.FieldType);
						// 恢复原排序
						if (sSort != null && !sSort.isEmpty()) {
							rstNeedData.bkSort(sSort);
							rstNeedData.setBookMark(curBkmk);
						}
					} else if (rstNeedData.bkSize() > 0) {
						setRSTValue(rstNeedData, oFld.DBColumnName, value,
								oFld.DecScale, oFld.FieldType);
					}

					break;
				case 1:
					setRSTValue(rstNeedData, oFld.DBColumnName, value,
							oFld.DecScale, oFld.FieldType);
					break;
				case 2:
					rstNeedData.bkNext();
					setRSTValue(rstNeedData, oFld.DBColumnName, value,
							oFld.DecScale, oFld.FieldType);
					rstNeedData.bkPrevious();
					break;
				}
				
			} else {
				if (!rstNeedData.bkIsAfterLast()
						&& !rstNeedData.bkIsBeforeFirst()) {
					setRSTValue(rstNeedData, oFld.DBColumnName, value,
							oFld.DecScale, oFld.FieldType);
				}
			}

		}
		/**
		 * Commits every table rowset; a failing table is logged and the rest still commit. The
		 * update flag is then cleared and the new-bill state reset.
		 */
		public void updateStatus()
		{
			for (int l = 1; l <= metaTable.GetTableCount(); l++) {
				if (vRst[l] != null) {
					// 批量更新失败时只记录错误，继续处理其余表
					try{
						vRst[l].bkUpdateBatch();
					}catch(Throwable e){
						DebugUtil.error(e);
					}
				}	
			}
			ToUpdateStatus = false;
			isNewBill = null;
		}

		
		@Override
		public String toString(){
			// Serializes the whole document to XML on each call.
			return saveToStr();
		}

	
		/**
		 * Link rows are removed first, while the row's primary id can still be read. Then every
		 * line of the entry is deleted, along with linked data rows for expanded grids. The
		 * previous cursor is restored, or the cursor moves to the first row when the deleted row
		 * was current. Returns false for an empty table.
		 */
		public boolean deleteDtl(Integer tblIndex,BKBookmark vBkmk) throws Throwable {
			BKRowSet rstDtl =  getRst(tblIndex);

			deleteMap(vBkmk, tblIndex);
			if (rstDtl.bkSize() == 0)
				return false;
			BKBookmark vOldBkmk;
			if (rstDtl.bkIsAfterLast()) {
				vOldBkmk = vBkmk;
			} else {
				vOldBkmk = rstDtl.getBookMark();
			}
			int lDBRowNum = metaTable.GetDetailSpanCount(tblIndex);
			rstDtl.setBookMark(vBkmk);
			int gridIndex = metaTable.GetGridIndexByTableIndex(tblIndex);
			for (int i = 1; i <= lDBRowNum; i++) {
				if (metaTable.BeExpanded && metaTable.getUIGrid(gridIndex).isExpand()) {
					pDealVirTualRstDataForDelDtl(gridIndex, rstDtl);
				}
				rstDtl.bkDeleteRow();
				rstDtl.bkNext();
			}
	
			if (!vBkmk.equals(vOldBkmk)) {
				rstDtl.setBookMark(vOldBkmk);
			} else {
				if (rstDtl.bkSize() > 0) {
					rstDtl.bkFirst();
				}
			}

			return true;
		}

	/**
	 * Removes the link rows that target this detail. When a source detail has no link left under
	 * that edge, its fixed-field rows are deleted too, releasing the values it locked. Bookmarks
	 * are collected before any deletion so the filtered walk is not disturbed, and the filter is
	 * restored in finally.
	 */
	private void deleteMap(BKBookmark vBkmk, int nTableIndex) throws Throwable
	{
		//获取当前删除的明细的编号 BillDtlID
		if(vBkmk.isFixRow())
			return;
		
		if (this.rstMapData == null || this.rstMapData.bkSize() == 0)
			return;
		
		String oldFilter = this.rstMapData.getStrFilter();
		
		try
		{
			int nDtlID = this.getPrimaryID(nTableIndex, vBkmk);
			String sFilter = "TgtBillDtlID=" + nDtlID + " and " + "TableIndex" + "=" + nTableIndex;
			this.rstMapData.setFilter(sFilter);
			ArrayList<BKBookmark> avBkmk = new ArrayList<BKBookmark>();
			while(!rstMapData.bkIsAfterLast())
			{
				avBkmk.add(rstMapData.getBookMark());
				rstMapData.bkNext();
			}
			
			this.rstMapData.setFilter(oldFilter);
			for(int i=0; i<avBkmk.size(); i++)
			{
				this.rstMapData.setFilter(oldFilter);
				this.rstMapData.setBookMark(avBkmk.get(i));
				String sEdgeKey = rstMapData.bkGetString("EdgeKey");
				int nSrcDtlID = rstMapData.bkGetInt("BillDtlID");
	
				rstMapData.bkDeleteRow();
				
				sFilter = "EdgeKey" + "='" + sEdgeKey
						+ "' and " + "BillDtlID" + "=" + nSrcDtlID;	
				rstMapData.setFilter(sFilter);
				//该源明细已没有关联记录
				if (rstMapData.bkSize() == 0 && this.rstMapFixedFld != null)
				{
					//解除绑定，清除带出的字段
					sFilter = "EdgeKey" + "='" + sEdgeKey
							+ "' and " + "SrcBillDtlID" + "=" + nSrcDtlID;
					rstMapFixedFld.setFilter(sFilter);
					while(!rstMapFixedFld.bkIsAfterLast())
					{
						rstMapFixedFld.bkDeleteRow();
						rstMapFixedFld.bkNext();
					}
					rstMapFixedFld.setFilter("");
				}
			}
		}
		finally
		{
			this.rstMapData.setFilter(oldFilter);
		}
		
	}
	/**
	 * 返回这个编辑表的汇总的分组层次，如果返回值是null，就表示这个编辑表数据不需要分组，否则就是分组层次
	 * @param gridIndex
	 * @return 如果返回值是null，就表示这个编辑表数据不需要分组，汇总，否则就是需要分组，汇总的层次
	 * @throws Throwable
	 */
	public Integer getSubtotalLevel(int gridIndex) throws Throwable
	{
		// Level is 0-based, so a current subtotal row at level 1 reports 2 levels; no subtotal
		// rowset, or a cursor off the rows, gives null.
		BKRowSet rstSD = getSubRst(gridIndex);
		if (rstSD == null)
			return null;
		if (!rstSD.bkIsAfterLast() && !rstSD.bkIsBeforeFirst())
		{
			//这里描述的第一层是0，所以层数 =已经分组，汇总的层数 + 1
			return (Integer)rstSD.bkGetObject("level") + 1;
		}
		else
			return null;		
	}

	//让这个编辑表的汇总显示到某一行（选择的行）
	public void setSubtotalBkmk(int gridIndex, BKBookmark lBkmk)
	{	
		//移动汇总表的指针到指定的数据行
		getSubRst(gridIndex).setBookMark(lBkmk);
	}
	//只在分组、汇总的时候用（返回对应的汇总字段的值）
	public Object getSubTotalFieldValue(BillMetaField oFld) throws Throwable
	{
		// Reads the aggregate column at the subtotal cursor; null when the grid has no subtotals
		// or the cursor is off the rows.
		BKRowSet rstSD = getSubRst(oFld.GridIndex);
		//如果这个编辑表没有汇总的数据，就返回
		if (rstSD == null)
			return null;
		if (!rstSD.bkIsAfterLast() && !rstSD.bkIsBeforeFirst())
		{	//取得对应的汇总出来的值（比如明细的金额的合计值）
			return rstSD.bkGetObject(oFld.DBColumnName);
		}
		else
			return null;		
	}
	/**
	 * 在插入新分组值的时候,这个函数同时插入新的分组值和它上面一行的分组值的下面一行
	 * @param gridIndex  在哪个编辑表的哪个直接汇总字段的上面插入分组层次
	 * @param lLevel  第几个分组上插入新的分组
	 * @param oGroupFld  在哪个字段上插入直接汇总
	 * @param vGroupFldValue  插入的分组值是什么
	 * @param env
	 * @return
	 * @throws Throwable
	 */
	public BKBookmark addNewSubTotal(int gridIndex, Integer lLevel, BillMetaField oGroupFld,
			Object vGroupFldValue, Env env) throws Throwable
	{
		BKRowSet rstSD = getSubRst(gridIndex);
		if (rstSD == null)
			throw new RuntimeException("这个表格没有汇总数据");
		//对指定编辑表的汇总数据进行排序（首先按照第一个排序，在第一个相同的情况下，再按照第二个排序）
		rstSD.bkSort("row,level");
		
		int nPreRow = 0;
		Object vPreValue = null;
		//如果存在这个编辑表的汇总数据，就遍历这些数据
		if (rstSD.bkSize() > 0)
		{
			rstSD.bkBeforeFirst();
			nPreRow = 0;
			vPreValue = null;
			while (rstSD.bkNext())
			{		
				//当前分组值大于要插入的新分组值时停止
				if (rstSD.bkGetObject(oGroupFld.DBColumnName) != null
						&& rstSD.bkGetObject(oGroupFld.DBColumnName).toString().compareToIgnoreCase(vGroupFldValue.toString()) > 0)
				{
					//指针向下移动
					if (rstSD.bkNext())
					{
						//row列代表的是数据中单据数据行的滚动条的位置，往前移动一位，说明它上面多了一行，因为添加了这个分组行
						rstSD.bkUpdateInt("Row", rstSD.bkGetInt("Row") + 1);
						//指针向下移动
						rstSD.bkNext();
					}
					break;
				}
				//记录循环到现在的row的值
				nPreRow = rstSD.bkGetInt("Row");
				vPreValue = rstSD.bkGetObject(oGroupFld.DBColumnName);
			}
		}
		//插入一条数据的情况
		rstSD.bkInsertRow();
		rstSD.bkUpdateObject(oGroupFld.DBColumnName, vGroupFldValue);
		rstSD.bkUpdateInt("Level", lLevel);
		BKRowSet rst = getRst(this.getMetaTable().MetaGrids.Item(gridIndex).TableIndex, true);//真实的数据编辑表
		String oldFilter = rst.getStrFilter();
		try
		{
			//如果之前的数据是有值的
			if (vPreValue != null)
			{
				//按前一个分组值过滤明细数据
				rst.setFilter(BillCommon.getFldFilter(this.getMetaTable(), oGroupFld.Key, vPreValue, env));
				//新分组行的位置 = 前一分组的行号 + 该分组的明细行数
				rstSD.bkUpdateInt("Row", nPreRow + rst.bkSize());
			}
			else
				rstSD.bkUpdateInt("Row", nPreRow);	
		}
		finally
		{
			rst.setFilter(oldFilter);
		}
		return rstSD.getBookMark();
	}
	//初始化了每一个表格，然后整体删除表格里面的数据，就初始化只剩下表头的单据，这就相当于初始化的单据实体的数据了
	//也是销毁了汇总表
    public void clearData()
    {
    	this.billID=0;
    	if (metaTable == null)
		{
    		rstMapData = null;
    		rstMapTree = null;
    		mapRelationData = null;
    		headValue  = new ParaCollection();
    		rstMapFixedFld = null;
			LockNum = 0;
			DtlLockNum = 0;
			LockNumMap = new HashMap<Integer,Integer>();
			return;
		}
    	//回收表格
		int tableCount = this.metaTable.GetTableCount();
		BillMetaTablePropItem tablePropItem = null;
		for(int l=1; l <= tableCount; l++)
		{
			//存放所有数据总表及其下面的编辑表的数组
			tablePropItem = this.metaTable.PropItems.Item(l);
			// Same keep rule as reset: a local, non-reloading table survives once any table has
			// been serialized.
			if (tablePropItem.ForUpdateDB || !isUnUpdateDB() || tablePropItem.LoadDataEveryTime)
				vRst[l] = null;
		}
		rstMapData =null;
		rstMapTree =null;
		mapRelationData =null;
		headValue  = new ParaCollection();
		rstMapFixedFld = null;
		int lFrom = this.metaTable.TableType == EBillTableType.ebttDictionary ? 1 : 0 ;
		int gridCount = metaTable.GetGridCount();
		boolean bUpdateDB = false;
		boolean bLoadDataEveryTime = false;
		//删除汇总表
		for(int l=lFrom; l < gridCount; l++)
		{
			int nTableIndex = metaTable.GetTableIndexByGridIndex(l);
			if (1 <= nTableIndex && nTableIndex <= tableCount)
			{
				bUpdateDB = metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
				bLoadDataEveryTime = metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
			}
			else
			{
				bUpdateDB = true;
			}
			//对非本地单据或者本地单据中不需要持久化的数据进行清除
			if (bUpdateDB || !isUnUpdateDB() || bLoadDataEveryTime)
				vSubRst.set(l, null);
		}
		
		LockNum = 0;
		DtlLockNum = 0;
		isNewBill = null;
	}
	public void setSaveAgain(String sSaveAgain){
		this.m_SaveAgain = sSaveAgain;
	}
	public String getSaveAgain(){
		return this.m_SaveAgain;
	}
	
	public void setExcuteNum(Integer ExcuteNum)
	{
		this.m_ExcuteNum =  ExcuteNum;
	}
	
	public Integer getExcuteNum()
	{
		return this.m_ExcuteNum;
	}
	
    public Boolean getSqlUpdate()
    {
    	return this.m_SqlUpdate;
    }

	public void setSqlUpdate(Boolean bSqlUpdate) 
	{
		this.m_SqlUpdate = bSqlUpdate;
	}
    /**
     * 判断明细行是否有关联数据
     * @param vBkmk
     * @return
     * @throws Throwable
     */
	public boolean isMapDtl(BKBookmark vBkmk, Integer nTblIndex) throws Throwable
	{
		//如果没有关联的单据，就马上返回
		if(rstMapData == null)
			return false;
		String status = rstMapData.getRowSetStatus();
		//表示游标到数据开头
		rstMapData.bkBeforeFirst();
		int primaryID;
		if(vBkmk != null)
		{
			//用户选的该数据行,nTblIndex是单据数据的表索引
			 primaryID = getPrimaryID(nTblIndex, vBkmk);
			//过滤出TgtBillDtlID为该明细ID的关联数据
			rstMapData.setFilter("TgtBillDtlID" + 
					"=" + primaryID + " and " + "TableIndex" + 
					"=" + nTblIndex);
			if(rstMapData.bkSize() > 0)
			{
				rstMapData.setRowSetStatus(status);
				return true;
			}
		}
		//执行到这里说明过滤后取到关联数据表中的数据为0
		rstMapData.setRowSetStatus(status);
		return false;
	}

	/**
	 * Same question answered from mapRelationData by primary id, without touching rstMapData.
	 */
	public boolean isMapDtl_N(BKBookmark vBkmk, Integer nTblIndex) throws Throwable
	{
		//如果没有关联的单据，就马上返回
		if(mapRelationData == null || mapRelationData.size() == 0)
			return false;
		int primaryID;
		if(vBkmk != null)
		{
			//用户选的该数据行,nTblIndex是单据数据的表索引
			 primaryID = getPrimaryID(nTblIndex, vBkmk);
			if(mapRelationData.containsKey("",primaryID))
			{
				return true;
			}
		}
		//执行到这里说明没有找到关联数据
		return false;
	}
    /**
     * 明细行与t_CM_BillBookMarks中同步
     */
    private void pSyncGridTblBkmks()
    {
    	if (rstGridTblBkmks == null)
			return;
    	BKRowSet rst;
		String sRstBack;
		BKBookmark lNewBkmk = null;
		try 
		{
			for(int lTable = 1; lTable <= metaTable.GetTableCount(); lTable++)
			{
				lNewBkmk = BKBookmark.valueOf(0);
				rst = vRst[lTable];
				if (rst != null )
				{
					sRstBack = rst.getRowSetStatus();
					rst.setFilter("");
					if (rst.bkSize() > 0)
						rst.bkFirst();//滚针放到第一条记录
					while(!rst.bkIsAfterLast())
					{
						lNewBkmk = lNewBkmk.getNextBookmark();
						//若新书签与原书签不同
						if (lNewBkmk != rst.getBookMark())
						{
							rstGridTblBkmks.setFilter("TableIndex" +
									"=" + lTable + " and " +
									"TableBookmark" + "=" + rst.getBookMark());
							//若t_CM_BillBookMarks中能找到tableBookMark该行
							if (rstGridTblBkmks.bkSize() == 1)
								rstGridTblBkmks.bkUpdateObject("TableNewBookmark", lNewBkmk);
							else
							{
								rstGridTblBkmks.bkInsertRow();
								rstGridTblBkmks.bkUpdateObject("GridBookmark", rst.getBookMark());
								rstGridTblBkmks.bkUpdateObject("TableIndex", lTable);
								rstGridTblBkmks.bkUpdateObject("TableBookmark", lNewBkmk);
							}
						}
						rst.bkNext();
					}
					rst.setRowSetStatus(sRstBack);
				}
			}
			rstGridTblBkmks.setFilter("");
			//用新书签替换原书签
			if (rstGridTblBkmks.bkSize() > 0)
			{
				rstGridTblBkmks.bkFirst();
				while(!rstGridTblBkmks.bkIsAfterLast())
				{
					if (rstGridTblBkmks.bkGetInt("TableNewBookmark") != 0)
					{
						rstGridTblBkmks.bkUpdateObject("TableBookmark", rstGridTblBkmks.bkGetInt("TableNewBookmark"));
						rstGridTblBkmks.bkUpdateObject("TableNewBookmark", 0);
					}
					rstGridTblBkmks.bkNext();
				}
			}
		}
		catch (Throwable e) 
		{
			DebugUtil.error(e);
		}
    }
	public void setReverseValue(Boolean bReverseValue) {
		m_ReverseValue = bReverseValue;
	}

	public Boolean getReverseValue() {
		return m_ReverseValue;
	}
	public String getLeftBillKeys()
	{
		return this.m_sLeftBillKeys;
	}
    public void setLeftBillKeys(String sLeftBillKeys)
    {
    	this.m_sLeftBillKeys = sLeftBillKeys; 
    }
    
	public String getRightBillKeys()
	{
		return this.m_sRightBillKeys;
	}
    public void setRightBillKeys(String sRightBillKeys)
    {
    	this.m_sRightBillKeys = sRightBillKeys; 
    }
	public String getLeftBillKeysFilters() {
		return m_sLeftBillKeysFilters;
	}
	public void setLeftBillKeysFilters(String sLeftBillKeysFilters) {
		m_sLeftBillKeysFilters = sLeftBillKeysFilters;
	}
	public String getRightBillKeysFilters() {
		return m_sRightBillKeysFilters;
	}
	public void setRightBillKeysFilters(String sRightBillKeysFilters) {
		m_sRightBillKeysFilters = sRightBillKeysFilters;
	}
	/**
	 * Table 1 when it is written to the database, else table 2 when there are at least two tables,
	 * else null.
	 */
	public BKRowSet rstHead()
	{
		//如果表1参与数据库更新，则返回表1
        if (this.metaTable.PropItems.Item(1).ForUpdateDB)
            return vRst[1];
        
        if (this.metaTable.GetTableCount() > 1)
            return vRst[2];

        return null;
	}
	
	//如果有表头与数据，则返回数据表
	public BKRowSet rstData()
    {
        if (this.metaTable.GetTableCount() > 1)
        {
            if (!this.metaTable.PropItems.Item(1).ForUpdateDB)
            {
                    if (this.metaTable.GetTableCount() > 2)
                        //三张表，取第3张表
                        return vRst[3];
                    else
                    	//如果总共两张表，则返回第2张表
                        return vRst[2];
            }
            //表格2即是 数据表
            return vRst[2];
        }
        return vRst[1];
    }
	/**
	 * Links the source document's current detail in lTableIndex (default 2) to this document's
	 * detail vDtlBkmk under the given edge. Edge fields that may not change have the source value
	 * stored in rstMapFixedFld. Then the link row is added and the edge's first target field is
	 * marked as a focus field.
	 */
	public boolean addMap(String sEdgeKey, BKBookmark vDtlBkmk,  BillDocument oSrcDoc,
            Integer lTableIndex ) throws Throwable
	{		
		if(lTableIndex == null)
			lTableIndex = 2;	//默认表索引为2
		this.rstMapFixedFld = pGetMapFixedFld();
		Integer lSrcDtlID = oSrcDoc.getPrimaryID(lTableIndex);
		//根据edgeKey取得下推边
		BillMetaEdge oEdge = this.getParentMetaData().MetaEdgeCollection.Item(sEdgeKey);
		//原单据标题
		String sSrcBillCaption = oSrcDoc.getMetaTable().Caption;
		String sTgtBillCaption = "";//目标单据标题
		if(this.getParentMetaData().MetaTables.exists(oEdge.TgtBillKey))
		{
			sTgtBillCaption = this.getParentMetaData().MetaTables.Item(oEdge.TgtBillKey).Caption;
		}
		//源字段Key
		ArrayList<String> aSrcFldKey = new ArrayList<String>();
		//目标字段Key
		ArrayList<String> aTgtFldKey = new ArrayList<String>();
		int lCount = oEdge.getFieldKeys(aSrcFldKey, aTgtFldKey);
		ArrayList<Boolean> aCanBeChange = new ArrayList<Boolean>();
		oEdge.getFieldCanBeChange(aCanBeChange);	//选单字段是否可以修改
		//不可修改的下推字段的值记录在固定字段中
		BillMetaField oFld;
		Object vValue;
		String sValue;
		for (int l = 0; l < lCount; l++ )
		{
			//如果选单字段不可更改
			if (aCanBeChange.get(l) == false)
			{
				// fixed field
				//获取 aTgtFldKey 中字段信息,即metaField
				oFld = metaTable.MetaFields.Item(aTgtFldKey.get(l));
				if(oFld != null)
				{
					//非DataRow级字段，先在固定字段关联中定位
					if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow && rstMapFixedFld.bkSize() > 0)
					{
						rstMapFixedFld.bkFirst();
						rstMapFixedFld.bkFind( "FixedIndex='" + aTgtFldKey.get(l) + "'", null, null, null);
					}
					//取得字段名对应的相关值
					vValue = this.evaluate(oSrcDoc, aSrcFldKey.get(l), "计算 " + sSrcBillCaption + "下推" + sTgtBillCaption + "边中第" + l   +"个　下推字段值　");

					sValue = vValue == null ? "" : vValue.toString();
					//如果是DataRow级字段 或者固定字段关联中没有找到 就插入到rst中,否则核对数据
					if(rstMapFixedFld.bkIsAfterLast() || oFld.getUILocation() == EBillFieldLocation.ebflUIDataRow )
					{
						rstMapFixedFld.bkInsertRow();
						rstMapFixedFld.bkUpdateObject("EdgeKey", sEdgeKey);
						rstMapFixedFld.bkUpdateObject("SrcBillDtlID", lSrcDtlID);
						rstMapFixedFld.bkUpdateObject("FixedFld", aTgtFldKey.get(l));//目标单据相应字段名
						rstMapFixedFld.bkUpdateObject("FixedValue", sValue);
						//如果是DATAROW级别字段，索引加上边与源明细ID
						if(oFld.getUILocation() == EBillFieldLocation.ebflUIDataRow)
						{
							rstMapFixedFld.bkUpdateObject("FixedIndex", sEdgeKey + lSrcDtlID + aTgtFldKey.get(l));
						}						
						else
							rstMapFixedFld.bkUpdateObject("FixedIndex", aTgtFldKey.get(l));
					}
					else if(!rstMapFixedFld.bkGetString("FixedValue").equalsIgnoreCase(sValue))
					{
						//非DataRow级字段则比较以下值
						if(!$assertionsOff)
							throw new AssertionError();
					}
				}
			}
		}
		rstMapData.bkInsertRow();
		rstMapData.bkUpdateObject("EdgeKey", sEdgeKey);
		rstMapData.bkUpdateObject("BillType", oSrcDoc.getMetaTable().Key2ID);
		rstMapData.bkUpdateObject("BillID", oSrcDoc.getRst(lTableIndex).bkGetObject("BillID"));
		rstMapData.bkUpdateObject("BillDtlID", lSrcDtlID);//当前表中的ID
		int tgtTableIndex = oEdge.getTgtTableIndex();
		// The target id comes from getPrimaryID, which may assign the BillID when the primary
		// column is BillID and still 0.
		rstMapData.bkUpdateInt("TgtBillDtlID", this.getPrimaryID(tgtTableIndex, vDtlBkmk));
		rstMapData.bkUpdateInt("TableIndex", tgtTableIndex);

		if (!isMapFocusFld(aTgtFldKey.get(0)))//对照下推字段
			msMapFocusKeys += ";" + aTgtFldKey.get(0) + ";";
		return true;
	}

	/**
	 * On first use, collects the first target field of each edge in rstMapData into ";key;"
	 * segments, resolving an edge only when EdgeKey changes from the previous row. The list counts
	 * as built only once it is non-empty. For example ";Qty;;Price;" finds "Price" by searching
	 * for ";Price;".
	 */
	public boolean isMapFocusFld(String sFldKey) throws Throwable
	{
		if (!mbInitedMapFocus)
		{
			if(rstMapData != null && rstMapData.bkSize() > 0)
			{
				BKBookmark vOldBkmk = rstMapData.getBookMark();
				rstMapData.bkFirst();
				String sEdgeKey = "";
				ArrayList<String> aSrcFldKey = new ArrayList<String>();
				ArrayList<String> aTgtFldKey = new ArrayList<String>();
				while (!rstMapData.bkIsAfterLast())
				{
                    if (!sEdgeKey.equalsIgnoreCase(rstMapData.bkGetString("EdgeKey")))
                    {
                        sEdgeKey = rstMapData.bkGetString("EdgeKey");
                        BillMetaEdge oEdge = this.getParentMetaData().MetaEdgeCollection.Item(sEdgeKey);
                        //将选单各项字段 分源与目标字段存储到  ArrayList  中。
                        oEdge.getFieldKeys(aSrcFldKey, aTgtFldKey);
						if (msMapFocusKeys.indexOf(";" + aTgtFldKey.get(0) + ";") == -1)
							msMapFocusKeys += ";" + aTgtFldKey.get(0) + ";";
					}
					rstMapData.bkNext();
				}
				//恢复调用这个函数之前的滚针位置
				rstMapData.setBookMark(vOldBkmk);
			}
			if (msMapFocusKeys.length() > 0)
				mbInitedMapFocus = true;
		}
		if (msMapFocusKeys.indexOf(";" + sFldKey + ";") >= 0)
			return true;
		else
			return false;
	}

	public boolean getUnUpdateDBHasSerialed(int nTableIndex) {
		return unUpdateDBHasSerialed[nTableIndex];
	}

	/**
	 * Only local, non-reloading tables take the flag; every other table is forced to false.
	 */
	public void setUnUpdateDBHasSerialed(boolean bUpdate) {
		for (int nTableIndex = 1; nTableIndex <= metaTable.GetTableCount(); nTableIndex++) {
			if (!metaTable.PropItems.Item(nTableIndex).ForUpdateDB
					&& !metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime) {
				unUpdateDBHasSerialed[nTableIndex] = bUpdate;
			} else {
				unUpdateDBHasSerialed[nTableIndex] = false;
			}
		}
	}

	public void setUnUpdateDBHasSerialed(int nTableIndex, boolean bUpdate) {
		if (!metaTable.PropItems.Item(nTableIndex).ForUpdateDB
				&& !metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime) {
			unUpdateDBHasSerialed[nTableIndex] = bUpdate;
		} else {
			unUpdateDBHasSerialed[nTableIndex] = false;
		}
	}

	/**
	 * Scans the whole array, including slot 0, which nothing sets.
	 */
	public boolean isUnUpdateDB() {
		for (int i = 0; i < unUpdateDBHasSerialed.length; i++) {
			if (unUpdateDBHasSerialed[i]) {
				return true;
			}
		}
		return false;
	}

	public HashMapKeyIgnoreCase<Object> getSwitchObject() {
		return switchObject;
	}

	public void setSwitchObject(HashMapKeyIgnoreCase<Object> switchObject) {
		this.switchObject = switchObject;
	}

	public boolean getIsNewBill() {
		// A bill is new when no bill-level or database-table filter is set.
		isNewBill = this.getAllTableFilter().length() == 0;
		return isNewBill;
	}

	public static IGenNewID getGenNewID() {
		return genNewID;
	}

	public static void setGenNewID(IGenNewID genNewID) {
		BillDocument.genNewID = genNewID;
	}

	public Env getEnv() {
		return env;
	}

	public void setEnv(Env e) {
		this.env = e;
	}

	/**
	 * 是否是基础数据单据
	 */

	public boolean isHookBaseBill() {
		return m_bHookBaseBill;
	}

	public void setHookBaseBill(boolean isHook) {
		m_bHookBaseBill = isHook;
	}

	/**
	 * Moves the source table to vBkmk and the target table to its first row with the same BillID.
	 * Null or non-positive bookmarks, an empty source, a source without a BillID field, or a
	 * missing target change nothing. The target's rowset status is restored before moving to the
	 * found row.
	 */
	public void setBkmkByTblIndex4Bills(int nSrcTblIndex, int nTgtTblIndex,
			BKBookmark vBkmk) throws SQLException {
		if (vBkmk == null || vBkmk.getI() <= 0) {
			return;
		}
		if (vRst[nSrcTblIndex].bkSize() < 1) {
			return;
		}
		if (metaTable.MetaFields.GetFieldByDBColumn("BillID", nSrcTblIndex) == null) {
			return;
		}
		if (vRst[nTgtTblIndex] == null) {
			return;
		}
		vRst[nSrcTblIndex].setBookMark(vBkmk);
		if (nTgtTblIndex != nSrcTblIndex && nTgtTblIndex != 0) {
			if (vRst[nTgtTblIndex].bkSize() > 0) {
				vRst[nTgtTblIndex].bkFirst();
			}
			String sBackRst = vRst[nTgtTblIndex].getRowSetStatus();
			String vFilter = "BillID="
					+ vRst[nSrcTblIndex].bkGetString("BillID");
			vRst[nTgtTblIndex].setFilter(vFilter);
			BKBookmark vTgtBook = null;
			if (vRst[nTgtTblIndex].bkSize() > 0) {
				vTgtBook = vRst[nTgtTblIndex].getBookMark();
			}
			vRst[nTgtTblIndex].setRowSetStatus(sBackRst);
			if (vTgtBook != null) {
				vRst[nTgtTblIndex].setBookMark(vTgtBook);
			}
		}

	}


	/**
	 * Returns null when nothing is fixed, "" when the value may be used, and a message with the
	 * original value when it differs from a fixed one. Expand fields are checked through their
	 * linked data field. Head fields are matched by field key; data-row fields by every link row
	 * targeting the current detail, with the edge-source-field key.
	 */
	public String checkMapFld(BillMetaField oFld, Object vValue,
			BKBookmark vBkmk) throws Throwable {
		rstMapFixedFld = pGetMapFixedFld();
		if (rstMapFixedFld.bkSize() == 0) {
			return null;
		}
		if (oFld.Expand) {
			oFld = oFld.getLinkDataFld();
		}
		if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
			rstMapFixedFld.bkFirst();
			String sFilter = "FixedIndex='" + oFld.Key + "'";
			rstMapFixedFld.bkFind(sFilter);
			if (rstMapFixedFld.bkIsAfterLast()) {
				return "";
			}
			if (!VariantConvertor.isEquals(
					BillHelper.ConvertValue(vValue, oFld),
					rstMapFixedFld.bkGetObject("FixedValue"))) {
				return oFld.Caption + "不能修改,其原值是"
						+ pGetValueForUser(oFld,rstMapFixedFld.bkGetObject("FixedValue"));
			}
		} else {
			if (oFld.getUILocation() != EBillFieldLocation.ebflNone) {
				if (rstMapData == null) {
					return "";
				}

				if (oFld.getDBLocation() == 0) {
					return "";
				}
				int tblIndex = oFld.getDBLocation();
				int primaryID = this.getPrimaryID(tblIndex, vBkmk);
				String sFilter = "TgtBillDtlID=" + primaryID + " and "
						+ "TableIndex" + "=" + tblIndex;
				rstMapData.setFilter(sFilter);
				if (rstMapData.bkSize() > 0) {
					rstMapData.bkBeforeFirst();
				}
				while (rstMapData.bkNext()) {
					if (rstMapFixedFld.bkSize() > 0) {
						rstMapFixedFld.bkFirst();
						sFilter = "FixedIndex='"
								+ rstMapData.bkGetString("EdgeKey")
								+ rstMapData.bkGetString("BillDtlID")
								+ oFld.Key + "'";
						rstMapFixedFld.bkFind(sFilter);
					}
					if (rstMapFixedFld.bkIsAfterLast()) {
						continue;
					}
					if (!VariantConvertor.isEquals(
							BillHelper.ConvertValue(vValue, oFld),
							rstMapFixedFld.bkGetObject("FixedValue"))) {
						// The link filter is reset to "" on every exit from the data-row branch,
						// including the early return.
						rstMapData.setFilter("");
						return oFld.Caption
								+ "不能修改,其原值是"
								+ pGetValueForUser(oFld,rstMapFixedFld.bkGetObject("FixedValue"));
					}
				}
				rstMapData.setFilter("");

			}
		}
		return "";
	}

	private String pGetValueForUser(BillMetaField oFld, Object value) {
		return VariantConvertor.toString(value, "");
	}
	
	/**
	 * Performs the same checks as isMapFixedFld.
	 */
	public boolean isMapFixedFld2(BillMetaField oFld) throws Throwable {
		rstMapFixedFld = pGetMapFixedFld();
		if (rstMapFixedFld.bkSize() == 0) {
			return false;
		}
		if (oFld.Expand) {
			oFld = oFld.getLinkDataFld();
		}

		if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
			// 单头字段
			rstMapFixedFld.bkFirst();
			String sFilter = "FixedIndex='" + oFld.Key + "'";
			rstMapFixedFld.bkFind(sFilter);
			if (rstMapFixedFld.bkIsAfterLast()) {
				return false;
			} 
				return true;

		} else {
			// 明细字段：逐条查找当前行映射数据对应的固定字段
			int tblIndex = oFld.getDBLocation();
			if (tblIndex == 0) {
				return false;
			}
			BKRowSet rst = getRst(tblIndex);
			if (rst.bkSize() == 0) {
				return false;
			}
			if (rstMapData == null || rstMapData.bkSize() == 0) {
				return false;
			}

			String sStatus = rstMapData.getRowSetStatus();
			int  primaryID = this.getPrimaryID(tblIndex);
			String sFilter = "TgtBillDtlID=" + primaryID
					+ " and " + "TableIndex" + "=" + tblIndex;
			rstMapData.setFilter(sFilter);
			if (rstMapData.bkSize() > 0) {
				rstMapData.bkFirst();
			}
			while (rstMapData.bkIsAfterLast() == false) {
				if (rstMapFixedFld.bkSize() > 0) {
					rstMapFixedFld.bkFirst();
					sFilter = "FixedIndex='"
							+ rstMapData.bkGetString("EdgeKey")
							+ rstMapData.bkGetString("BillDtlID")
							+ oFld.Key + "'";
					rstMapFixedFld.bkFind(sFilter);
				}

				if (rstMapFixedFld.bkIsAfterLast() == false) {
					rstMapData.setRowSetStatus(sStatus);
					return true;
				}
				rstMapData.bkNext();
			}
			rstMapData.setRowSetStatus(sStatus);
			return false;
		}
	}
	
	/**
	 * True when the field has a fixed value: head fields by their key, data-row fields through any
	 * link row targeting the current row.
	 */
	public boolean isMapFixedFld(BillMetaField oFld) throws Throwable {
		rstMapFixedFld = pGetMapFixedFld();
		if (rstMapFixedFld.bkSize() == 0) {
			return false;
		}
		if (oFld.Expand) {
			oFld = oFld.getLinkDataFld();
		}

		if (oFld.getUILocation() != EBillFieldLocation.ebflUIDataRow) {
			// 单头字段
			rstMapFixedFld.bkFirst();
			String sFilter = "FixedIndex='" + oFld.Key + "'";
			rstMapFixedFld.bkFind(sFilter);
			if (rstMapFixedFld.bkIsAfterLast()) {
				return false;
			}
			return true;

		} else {
			// 明细字段：逐条查找当前行映射数据对应的固定字段
			int tblIndex = oFld.getDBLocation();
			if (tblIndex == 0) {
				return false;
			}
			BKRowSet rst = getRst(tblIndex);
			if (rst.bkSize() == 0) {
				return false;
			}
			if (rstMapData == null || rstMapData.bkSize() == 0) {
				return false;
			}

			String sStatus = rstMapData.getRowSetStatus();
			int  primaryID = this.getPrimaryID(tblIndex);
			String sFilter = "TgtBillDtlID=" + primaryID
					+ " and " + "TableIndex" + "=" + tblIndex;
			rstMapData.setFilter(sFilter);
			if (rstMapData.bkSize() > 0) {
				rstMapData.bkFirst();
			}
			while (rstMapData.bkIsAfterLast() == false) {
				if (rstMapFixedFld.bkSize() > 0) {
					rstMapFixedFld.bkFirst();
					sFilter = "FixedIndex='"
							+ rstMapData.bkGetString("EdgeKey")
							+ rstMapData.bkGetString("BillDtlID")
							+ oFld.Key + "'";
					rstMapFixedFld.bkFind(sFilter);
				}

				if (rstMapFixedFld.bkIsAfterLast() == false) {
					rstMapData.setRowSetStatus(sStatus);
					return true;
				}
				rstMapData.bkNext();
			}
			rstMapData.setRowSetStatus(sStatus);
			return false;
		}
	}

	/**
	 * Builds the fixed-field rowset the first time it is needed by walking every table's entries.
	 * This also changes the current table and grid index, through setTableIndex and getAllBkmk.
	 * The shared set makes each edge and source detail pair contribute only once across all
	 * tables.
	 */
	private BKRowSet pGetMapFixedFld() throws Throwable {
		if (rstMapFixedFld == null) {
			rstMapFixedFld = ModCommon.createMapFixedFldRst();

			Vector<BKBookmark> avBkmk = null;
			int lTblIdx, lGridIndex;
			HashSet<String> srcBillDtlID = new HashSet<String>();
			// 为每个表的每一行生成固定字段记录
			for (lTblIdx = 1; lTblIdx <= this.metaTable.GetTableCount(); lTblIdx++) {
				lGridIndex = this.getMetaTable().GetGridIndexByTableIndex(
						lTblIdx);
				this.setTableIndex(lTblIdx);
				avBkmk = this.getAllBkmk(lGridIndex, false, false);
				for (int l = 0; l < avBkmk.size(); l++) {
					pGenMapFixedFld(avBkmk.get(l), lTblIdx,srcBillDtlID);
				}
			}
		}

		return this.rstMapFixedFld;
	}

	/**
	 * For each link row targeting the detail at vBkmk, adds one row per unchangeable field of its
	 * edge. FixedValue is this document's current value of the field, whereas addMap stores the
	 * source's value. The cursor is put back on the detail for each link row; a field missing from
	 * the metadata raises an exception.
	 */
	private void pGenMapFixedFld(BKBookmark vBkmk, Integer lTblIdx,HashSet<String> srcBillDtlID)
			throws Throwable {
		if (vBkmk == null) {
			return;
		}
		if (rstMapData == null || rstMapData.bkSize() == 0) {
			return;
		}

		String sOldRstStatus = rstMapData.getRowSetStatus();

		int  primaryID = this.getPrimaryID(lTblIdx, vBkmk);
		String sFilter = "TgtBillDtlID=" +primaryID + " and "
				+ "TableIndex" + "=" + lTblIdx;
		rstMapData.setFilter(sFilter);
		if (rstMapData.bkSize() > 0) {
			rstMapData.bkFirst();
		}

		ArrayList<Boolean> aCanBeChange = new ArrayList<Boolean>();
		ArrayList<String> aSrcFldKey = new ArrayList<String>();
		ArrayList<String> aTgtFldKey = new ArrayList<String>();

		String sRstBack = getRst(lTblIdx).getRowSetStatus();
		while (rstMapData.bkIsAfterLast() == false) {
			setBookmark(lTblIdx, vBkmk);

			BillMetaEdge oEdge;
			String sEdgeKey = rstMapData.bkGetString("EdgeKey");
			String key;
			Integer lSrcDtlID = rstMapData.bkGetInt("BillDtlID");
			key = sEdgeKey + lSrcDtlID;
			if( srcBillDtlID.contains(key) == false)
			{
				// 同一下推关系的同一源明细只处理一次
				srcBillDtlID.add(key);
								
				oEdge = this.getParentMetaData().MetaEdgeCollection.ItemNotNull(sEdgeKey);
				oEdge.getFieldCanBeChange(aCanBeChange);
				int lCount = oEdge.getFieldKeys(aSrcFldKey, aTgtFldKey);
				for (int l = 0; l < lCount; l++) {
					if (aCanBeChange.get(l) == false) {
						// 字段需要固定
						String sFldKey = aTgtFldKey.get(l);
						BillMetaField oFld = this.metaTable.MetaFields.Item(sFldKey);
						if (oFld == null) {
							throw new RuntimeException("下推关系["+sEdgeKey+"]中不存在字段["+sFldKey+"].");
						}
	
						rstMapFixedFld.bkInsertRow();
						rstMapFixedFld.bkUpdateObject("EdgeKey", sEdgeKey);
						rstMapFixedFld.bkUpdateObject("SrcBillDtlID", lSrcDtlID);
						rstMapFixedFld.bkUpdateObject("FixedFld",sFldKey);
						if (GetFieldValueByObject(oFld) != null) {
							rstMapFixedFld.bkUpdateObject("FixedValue", GetFieldValueByObject(oFld));
						}
						// 对于单头字段, FixedIndex 就是FixedFld
						if (oFld.getUILocation() == EBillFieldLocation.ebflUIDataRow) {
							rstMapFixedFld.bkUpdateObject("FixedIndex",sEdgeKey + lSrcDtlID + sFldKey);
						} else {
							rstMapFixedFld.bkUpdateObject("FixedIndex",sFldKey);
						}
	
					}
	
				}
			}
		
			rstMapData.bkNext();
		}
		getRst(lTblIdx).setRowSetStatus(sRstBack);

		rstMapData.setRowSetStatus(sOldRstStatus);
	}


	public ParaCollection getHeadValue() {
		return headValue;
	}

	/**
	 * Spreads a change in pushed quantity over the link rows of one target detail. For example an
	 * old total of 10 and a new one of 15 give a change of 5. Each link row gets a new Amount from
	 * ModCommon within its min and max, taking the remaining change by reference. Any remainder
	 * goes to the first link row whose edge allows over-pushing, and both rowset statuses are
	 * restored.
	 */
	public void updateMapData(double cNewPushed, BKBookmark vBkmk, int nTblIndex)
			throws Throwable {
		String sMapDataStatus = rstMapData.getRowSetStatus();
		String sMapTreeStatus = rstMapTree.getRowSetStatus();

		double cOldPushed = 0;
		int  primaryID = this.getPrimaryID(nTblIndex, vBkmk);
		String sFilter = "TgtBillDtlID=" + primaryID + " and "
				+ "TableIndex" + "=" + nTblIndex;

		boolean bHasPushedDic = false;
		boolean bShouldGetPushedDate = true;
		// MapPushedValueDic, when present, caches the pushed total per filter so repeated updates
		// skip recomputing it from rstMapData.
		if (this.MapPushedValueDic != null) {
			bHasPushedDic = true;
			if (this.MapPushedValueDic.containsKey(sFilter)) {
				bShouldGetPushedDate = false;
			}
		}
		if (bShouldGetPushedDate) {
			cOldPushed = ModCommon.getMapDataPushed(rstMapData, sFilter);
			if (bHasPushedDic) {
				MapPushedValueDic.put(sFilter, cOldPushed);
			}
		} else {
			cOldPushed = Double.parseDouble(MapPushedValueDic.get(sFilter)
					.toString());
		}

		RefParameter<Double> cChangePushed = new RefParameter<Double>();
		cChangePushed.refValue = cNewPushed - cOldPushed;

		BillMetaEdge oEdge = null;
		BillMetaEdgeCollection oEdges = this.getParentMetaData().MetaEdgeCollection;
		rstMapData.setFilter(sFilter);

		ArrayList<String> asSrcFldKeys = new ArrayList<String>();
		ArrayList<String> asTgtFldKeys = new ArrayList<String>();
		oEdge = oEdges.Item(rstMapData.bkGetString("EdgeKey"));
		oEdge.getFieldKeys(asSrcFldKeys, asTgtFldKeys);
		// 用指定的栏位来 更改被下推数量
		String sFocus = asSrcFldKeys.get(DataConstant.LNG_IDX_AMOUNT);

		RefParameter<Double> cDtlMinPush = new RefParameter<Double>();
		RefParameter<Double> cDtlMaxPush = new RefParameter<Double>();

		double cDtlOldPushed, cDtlNewPushed;
		oEdge = oEdges.Item(rstMapData.bkGetString("EdgeKey"));

		while (rstMapData.bkIsAfterLast() == false) {
			ModCommon.getDtlCanPush(oEdge, this,
					rstMapData.bkGetInt("BillDtlID"), vBkmk, -1,
					cDtlMinPush, cDtlMaxPush, sFocus);

			cDtlOldPushed = rstMapData.bkGetDouble("Amount");

			cDtlNewPushed = ModCommon.getDtlNewPushed(cDtlOldPushed,
					cChangePushed, cDtlMinPush.getValue(),
					cDtlMaxPush.getValue());

			rstMapData.bkUpdateDouble("Amount", cDtlNewPushed);
			rstMapData.bkNext();
		}

		// 明细行改不完
		if (cChangePushed.getValue() != 0) {
			if (rstMapData.bkSize() > 0) {
				rstMapData.bkFirst();
			}
			while (!rstMapData.bkIsAfterLast()) {
				oEdge = oEdges.Item(rstMapData.bkGetString("EdgeKey"));
				boolean value = Boolean
						.parseBoolean(this
								.evaluate(this,
										oEdge.CanBeOverFormula,
										"计算下推边为 #" + oEdge.Key
												+ "# 的是否可超量下推")
								.toString());
				if (value) {
					// 剩余超量加到可超量下推的映射行上
					rstMapData.bkUpdateDouble("Amount", rstMapData.bkGetDouble("Amount")
									+ cChangePushed.getValue());
					cChangePushed.refValue = 0.0;

					// With a cache present, the new Amount is stored under the filter and the
					// search stops at the first over-pushable row.
					if (MapPushedValueDic != null) {
						if (MapPushedValueDic.containsKey(sFilter)) {
							MapPushedValueDic.remove(sFilter);
							MapPushedValueDic.put(sFilter,
									rstMapData.bkGetDouble("Amount"));
						} else {
							MapPushedValueDic.put(sFilter,
									rstMapData.bkGetDouble("Amount"));
						}
						break;
					}

				}
				rstMapData.bkNext();
			}
		}

		rstMapData.setRowSetStatus(sMapDataStatus);
		rstMapTree.setRowSetStatus(sMapTreeStatus);

	}

	/**
	 * Returns the live array, so changes through it affect the document.
	 */
	public BKRowSet[] getVRst() {
		return vRst;
	}

	/**
	 * Builds "Key=<meta key>\0" followed by each database table's stream and a "\0"; local tables
	 * are left out. setStream reads this format back.
	 */
	public String getStream() throws Throwable {
		String sStream = "Key=" + this.metaTable.Key + "\0";
		for (int tableIndex = 1; tableIndex <= metaTable.GetTableCount(); tableIndex++) {
			boolean bUpdateDB = metaTable
					.getTablePropItem(tableIndex).ForUpdateDB;
			if (bUpdateDB) {
				sStream += getTableStream(tableIndex) + "\0";
			}
		}
		return sStream;
	}

    //===============================================================================
    // store workspace data to text stream
    //===============================================================================
    public String getTableStream(int tableIndex) throws Throwable {
    	StringBuffer stream = new StringBuffer();
    	BKRowSet rstNeedData = getRst(tableIndex);
    	if (rstNeedData == null) {
    		throw new BKError(12345, "BillDocument.getTableStream", "RowSet不存在:" + tableIndex);
    	}
    	int columnCount = rstNeedData.getColumnCount();
    	String fieldName = "";
    	boolean hasFieldKey = false;
    	for (int i = 1; i <= columnCount; i++) {
    		fieldName = rstNeedData.getColumnName(i);
    		hasFieldKey = hasFieldKey(fieldName, tableIndex);
    		// 以列关键字列表
    		if (hasFieldKey) {
    			if (stream.length() == 0)
    				stream.append(rstNeedData.getColumnName(i)); // 列0，FieldKey
    			else
    				stream.append("|" + rstNeedData.getColumnName(i)); // 列1,FieldKey
    		}
    	}
    	rstNeedData.bkFirst();
    	// 先取列的关键字列表，以方便取值
    	String[] columnNames = StringUtil.split(stream.toString(), "|"); // 0..i-1列
    	if (columnNames.length > 0) {
	    	while (!rstNeedData.bkIsAfterLast()) {
	    		String sValues = "";
	    		for (int j = 0; j < columnNames.length; j++) {
	    			Object vRet = rstNeedData.bkGetObject(columnNames[j]);
	    			String sValue;
	    			if (vRet == null)
	    				sValue = "";
	    			else
	    				sValue = VariantConvertor.toString(vRet);
	    			sValues += "|" + sValue.replace("|", ";");
	    		}
	    		stream.append("\0" + sValues.toString().substring(1));
	    		rstNeedData.bkNext();
	    	}
    	}
    	// 添加标识
    	return "Table=" + tableIndex + "\0" + stream.toString();
    }

    /**
     * A column qualifies when a head field of this table uses it, or it is a dynamic item field's
     * "_ItemKey" companion, or a grid field other than a material property uses it; names compare
     * case-insensitively.
     */
    private boolean hasFieldKey(String columnName, int tableIndex) {
    	for (BillMetaField oFld : this.metaTable.HeadFields.values()) {
	    	if (oFld.getDBColumnName().equalsIgnoreCase(columnName) && (oFld.getDBLocation() == tableIndex)) {
	    		return true;
	    	}
	    	else if ((oFld.FieldType == EBillFieldType.ebftDynamicItemID) && (oFld.getDBLocation() == tableIndex) && (oFld.getDBColumnName() + "_ItemKey").equalsIgnoreCase(columnName)) {
	    		return true;
	    	}
    	}
    	for (BillMetaField oFldHook : this.metaTable.MetaFields.values()) {
	    	if ((oFldHook.getDBLocation() == tableIndex) && (oFldHook.FieldType != EBillFieldType.ebftMtlExProp) && (oFldHook.getDBColumnName().toUpperCase().equalsIgnoreCase(columnName.toUpperCase())) && ( oFldHook.GridIndex >= 0 )) {
	    		return true;
	    	}
    	}
		return false;
    }
    
    private Collection<BillMetaField> getDtlFields() {
    	return this.metaTable.getDtlFields(this.m_gridIndex).values();
    }
    
    /**
     * First line lists field keys of the current grid: no material properties, and expand fields
     * only when they have a linked data field. Then there is one "\n" line per bookmark with
     * values in that order, with "|" replaced by ";". Blank item ids are written as "-1".
     */
    public String getDetailStream(Vector <BKBookmark> avBkmk) throws Throwable {
    	if (avBkmk.size() == 0) {
    	    return "";
    	}
    	String sValues = "";
    	for (BillMetaField oFld : this.getDtlFields()) {
    	    if (oFld.FieldType != EBillFieldType.ebftMtlExProp && (!oFld.Expand || oFld.getLinkDataFldKey().length() != 0)) {
    			sValues += "|" + oFld.Key;
    	    }
    	}
    	String sStream = sValues.substring(1);
    	for (int i = 0; i < avBkmk.size(); i++) {
    	    this.setBookmark(this.m_lTableIndex, avBkmk.get(i));
    	    sValues = "";
    	    for (BillMetaField oFld : this.getDtlFields()) {
    	   		if (oFld.FieldType != EBillFieldType.ebftMtlExProp) {
    				if (!oFld.Expand || !StringUtil.isBlankOrNull(oFld.getLinkDataFldKey())) {
    				    Object vRet = this.GetFieldValueByObject(oFld);
    					String sValue;
    					if (vRet == null) {
    					    sValue = "";
    					} else if (StringUtil.isBlankOrNull(vRet) && ((oFld.FieldType == EBillFieldType.ebftItemID) || (oFld.FieldType == EBillFieldType.ebftDynamicItemID))) {
    					    sValue = "-1";
    					} else {
    						sValue = VariantConvertor.toString(vRet);
    					}
    					sValues += "|" + sValue.replace("|", ";");
    				}
    	   		}
    	    }
    	    sStream += "\n" + sValues.substring(1);
    	}
    	return sStream;
    }
    
    /**
     * Two lines, each starting with "|": field keys and values. Empty values become a single
     * space, "|" becomes ";" and newlines become "€". Keys A and B with values "x" and null give
     * "|A|B\n|x| ".
     */
    public String getHeadStream() throws Throwable {
    	String sKeys = "", sValues = "";
    	String sValue = "";
    	for (BillMetaField oFld : this.metaTable.HeadFields.values()) {
	    	sKeys += "|" + oFld.Key;
	    	
			String vRet = VariantConvertor.toString(this.GetFieldValueByObject(oFld));
			sValue = " ";
			if (vRet != null && vRet.length() > 0) {
			    sValue = vRet;
			}
			sValue = sValue.replace("|", ";");
	    	sValue = sValue.replace("\n","€");
	    	sValues += "|" + sValue;
    		
    	}
    	return sKeys + "\n" + sValues;
    }
    //===============================================================================
    // restore workspace data from text stream
    //===============================================================================
    private String sTakeLine(RefParameter<String> sData) {
	 	String sStream;

	 	sStream = sData.getValue();
	 	int i = sData.refValue.indexOf("\0");
	 	if (i == -1) {
	 	    sData.refValue = "";
	 	    return sStream;
	 	} else {
	 	    sData.refValue = sStream.substring(i + 1);
	 	    return sStream.substring(0, i);
	 	}
    }

	/**
	 * The first line must be "Key=" followed by this document's key, compared case-insensitively.
	 * A mismatch returns before anything changes. Otherwise the document is reset and each
	 * database table is parsed from just after its "Table=<i>\0" marker.
	 */
	public void setStream(String sValue) throws Throwable {
		if (sValue.length() == 0) {
			return; // error
		}
		String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = sTakeLine(sStream);
	
		// 判断单据是否正确
		if (!this.metaTable.Key.equalsIgnoreCase(sLine.substring(4))) {
			return; // error
		}
	
		this.reset();
	
		// 读所有有效表
		for (int i = 1; i <= this.metaTable.GetTableCount(); i++) {
			boolean bUpdateDB = this.metaTable.getTablePropItem(i).ForUpdateDB;
			if (!bUpdateDB) { // 不更新的也不读
			    continue;
			}
	
			String sTable = "Table=" + i + "\0";
		    int m = sStream.refValue.indexOf(sTable);
		    if (m != -1) {
				this.setTableStream(sStream.refValue.substring(m + sTable.length()), i);
		    }
		}
	}

    /**
     * The header holds database column names with spaces removed. Rows stop at the next "Table="
     * line, and rows whose value count differs are skipped. Pasteable fields take the trimmed
     * text. Others take their default, or their default formula, unless they are head fields.
     * Values go through SetFieldValueByObject onto the newly inserted row.
     */
    public void setTableStream(String sValue, int tableIndex) throws Throwable {
    	if (sValue.length() == 0) {
    		return; // error
    	}
    	
    	String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = sTakeLine(sStream);
		// 取字段号
		sLine = sLine.replace(" ", "");
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
			return; // error
		}
		// 获取行集
		BKRowSet rstNeedData = null;
		rstNeedData = getRst(tableIndex);
	
		// 取字段值
		BillMetaField oFld = null;
		Object vValue = null;
		boolean bHasValue = false;
		String[] asValues = null;
		while (sStream.refValue.length() != 0) {
		    sLine = sTakeLine(sStream);
		    // 取字段值
		    asValues = sLine.split("[|]", -1);
		    if ((sLine.length() > 6) && (sLine.subSequence(0, 6).equals("Table="))) {
		    	break;
		    }
		    if (asValues.length != asKeys.length) {
		    	continue;
		    }
	
	    	rstNeedData.bkInsertRow();
	    	for (int i = 0; i < asKeys.length; i++) {
	    		oFld = this.metaTable.MetaFields.GetFieldByDBColumn(asKeys[i], tableIndex);
	    		bHasValue = false;
	    		vValue = null;
	    		if (oFld != null) {
	    			if (oFld.CanPaste) {
	    				vValue = asValues[i].trim();
	    				bHasValue = true;
	    			} else if (oFld.HasDefaultValue && !this.metaTable.HeadFields.exists(oFld.Key)) {
	    				vValue = oFld.DefaultValue;
	    				bHasValue = true;
	    			} else if ((oFld.DefaultFormulaValue.length() > 0) && !this.metaTable.HeadFields.exists(oFld.Key)) {					
	    				vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
	    				bHasValue = true;
	    			}
	    			if (bHasValue) {
	    				SetFieldValueByObject(oFld, vValue);
	    			}
	    	    }
	    	}
	    }
    }
    
	private Object evaluate(BillDocument doc, String exp, String des) throws Throwable {
		return new CommonExpContext(doc).evaluate(exp, des);
	}

	/**
	 * Parses getDetailStream output: field keys, then "\n" lines. bReplace first deletes every
	 * entry of the current grid. Each line becomes a new entry via addNewDtl, so ids and head
	 * values are filled, and reading stops at a "Dtl=" line. Every key must name a metadata field.
	 */
	public void setDetailStream(boolean bReplace, String sValue) throws Throwable {
	    if (sValue.length() == 0) {
	    	return; // error
	    }
		String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = pTakeLine(sStream);
		sLine = sLine.replace(" ", "");
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
		    return; // error
		}
		if (bReplace) {
		    Vector<BKBookmark> vDtlCount = getAllBkmk(m_gridIndex, false, false);
		    if (vDtlCount.size() > 0) {
				for (int i = 0; i < vDtlCount.size(); i++) {
				    deleteDtl(m_lTableIndex, vDtlCount.get(i));
				}
			}
		}
		// 新建行
		Vector<BKBookmark> avBkmk = new Vector<BKBookmark>();
		int nBkmks = 0;
		BKBookmark nNum = null;
	
		// 取字段值
		BillMetaField oFld = null;
		Object vValue = null;
		boolean bHasValue = false;
		String[] asValues = null;
		while (sStream.refValue.length() != 0) {
		    sLine = pTakeLine(sStream);
	
		    asValues = sLine.split("[|]", -1);
		    if ((sLine.length() > 4) && (sLine.subSequence(0, 4).equals("Dtl="))) {
		    	break;
		    }
		    if (asValues.length != asKeys.length) {
		    	continue;
		    }
		    nNum = addNewDtl(m_gridIndex);
		    avBkmk.add(nBkmks, nNum);
		    for (int i = 0; i < asKeys.length; i++) {
		    	oFld = this.metaTable.MetaFields.Item(asKeys[i]);
		    	bHasValue = false;
		    	vValue = null;
		    	if (oFld.CanPaste) {
		    		vValue = asValues[i].trim();
		    		bHasValue = true;
		    	} else if (oFld.HasDefaultValue) {
		    		vValue = oFld.DefaultValue;
		    		bHasValue = true;
		    	} else if (oFld.DefaultFormulaValue.length() > 0) {
		    		vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
		    		bHasValue = true;
		    	}
		    	if (bHasValue) {
		    		SetFieldValueByObject(oFld, vValue);
		    	}
		    }
		}
    }
    
    /**
     * Same parsing as setDetailStream. Each new bookmark is inserted at position 0, so rows r1,
     * r2, r3 come back as [b3, b2, b1].
     */
    public Vector<BKBookmark> setDetailStreamForCopy(boolean bReplace, String sValue) throws Throwable {
    	if (sValue.length() == 0) {
    		return null; // error
    	}
    	String sLine;
    	RefParameter<String> sStream = new RefParameter<String>();
    	sStream.refValue = sValue;
    
    	sLine = pTakeLine(sStream);
    	// 取字段号
    	sLine = sLine.replace(" ", "");
    	String[] asKeys = sLine.split("[|]", -1);
    	if (asKeys.length == 0) {
    		return null; // error
    	}
    	if (bReplace) {
    		Vector<BKBookmark> vDtlCount = getAllBkmk(m_gridIndex, false, false);
    		if (vDtlCount.size() > 0) {
    			for (int i = 0; i < vDtlCount.size(); i++) {
    				deleteDtl(m_lTableIndex, vDtlCount.get(i));
    			}
    		}
    	}
    
    	// 新建行
    	Vector<BKBookmark> avBkmk = new Vector<BKBookmark>();
    	int nBkmks = 0;
    	BKBookmark nNum = null;
    
    	// 取字段值
    	BillMetaField oFld = null;
    	Object vValue = null;
    	boolean bHasValue = false;
    	String[] asValues = null;
    	while (sStream.refValue.length() != 0) {
    		sLine = pTakeLine(sStream);
    		// 取字段值
    		asValues = sLine.split("[|]", -1);
    		if ((sLine.length() > 4) && sLine.subSequence(0, 4).equals("Dtl=")) {
    			break;
   	    	}
    		if (asValues.length != asKeys.length) {
    			continue;
    		}
    		nNum = addNewDtl(m_gridIndex);
    		avBkmk.add(nBkmks, nNum);
    		for (int i = 0; i < asKeys.length; i++) {
    			oFld = this.metaTable.MetaFields.Item(asKeys[i]);
    			bHasValue = false;
    			vValue = null;
    		        if (oFld.CanPaste) {
    		                vValue = asValues[i].trim();
    		                bHasValue = true;
    		        } else if (oFld.HasDefaultValue) {
    		        	vValue = oFld.DefaultValue;
    		        	bHasValue = true;
    		        } else if (oFld.DefaultFormulaValue.length() > 0) {
    		        	vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
    		        	bHasValue = true;
    		        }
    		        if (bHasValue) {
    		        	SetFieldValueByObject(oFld, vValue);
    		        }
    		}
    	}
    	return avBkmk;
    }

	/**
	 * Reverses getHeadStream: strips a leading "|" from both lines and turns "€" back into
	 * newlines, and stops when the counts differ. Only pasteable head fields with non-empty
	 * trimmed text are written, so the single space used for empty values is skipped.
	 */
	public void setHeadStream(RefParameter<String> sStream) throws Throwable {
		if (sStream.refValue.length() == 0) {
			return; // error
		}
		String sLine = pTakeLine(sStream);

		sLine = sLine.replace(" ", "");
		sLine = sLine.substring(0, 1).equalsIgnoreCase("|") ? sLine.substring(1): sLine;
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
			return; // error
		}
	
		sLine = pTakeLine(sStream);
		sLine = sLine.replace("€","\n");
		sLine = sLine.substring(0, 1).equalsIgnoreCase("|") ? sLine.substring(1): sLine;
		String[] asValues = sLine.split("[|]", -1);
	
		if (asValues.length != asKeys.length) {
			return; // error
		}
	
		BillMetaField oFld = null;
		Object vValue = null;
	
		for (int i = 0; i < asKeys.length; i++) {
			oFld = this.metaTable.MetaFields.Item(asKeys[i]);
			if (oFld.getUILocation() == EBillFieldLocation.ebflHead) {
				vValue = null;
				if (oFld.CanPaste) {
					vValue = asValues[i].trim();
				}		
				if (vValue != null && !vValue.equals("")) {
					SetFieldValueByObject(oFld, vValue);
				}
			}
		}
	}

    /**
     * Same as sTakeLine but splits on "\n".
     */
    private String pTakeLine(RefParameter<String> sData) {
	    String sStream;
	
	    sStream = sData.getValue();
	    int i = sData.refValue.indexOf("\n");
	    if (i == -1) {
	        sData.refValue = "";
	        return sStream;
	    } else {
	        sData.refValue = sStream.substring(i + 1);
	        return sStream.substring(0, i);
	    }
    }
    
	/**
	 * Sums the field's column over its table, limited to the grid's Direction when the grid is
	 * one-directional and the table has a Direction field, plus the extra filter. Zero values are
	 * skipped since they add nothing. The rowset status is restored; a missing or empty table
	 * gives 0.
	 */
	public double getSumValue(String fldKey, String filter) throws Throwable{
  		BillMetaField oFld = getMetaTable().MetaFields.Item(fldKey); 
  		  		
  		int tblIdx = oFld.getDBLocation();
  		double sum = 0;
  		BKRowSet rst = getRst(tblIdx);
  		if (rst == null || rst.bkSize() == 0) {
  			return sum;
  		}
  		String rstStatus = rst.getRowSetStatus();
  		
  		String dbColumn = oFld.DBColumnName;
  		String allFilter = "";

  		if (getMetaTable().getTablePropItemEx(tblIdx).hasDirectionFld() && getMetaTable().getUIGrid(oFld.GridIndex) != null
  				&& getMetaTable().getUIGrid(oFld.GridIndex).DtlDirection != EBillTransDirection.ebtdAll) {
  			allFilter = "Direction=" + getMetaTable().getUIGrid(oFld.GridIndex).DtlDirection.get();
  		}
  		allFilter = UtilSQL.joinFilter(allFilter, filter);
  		
  		rst.setFilter(allFilter);
  		rst.bkFirst();
  		while (!rst.bkIsAfterLast()) {  			
  			double totalFieldValue = rst.bkGetDouble(dbColumn);
  			if( totalFieldValue == 0) {  	
  				rst.bkNext();
  				continue;
  			}
  			sum = DoubleUtil.add(sum, totalFieldValue);  			
  			rst.bkNext();
  		}
  		rst.setRowSetStatus(rstStatus);
  		
  		return sum;
  	}
    
    public String GetNeedSortSQL(int lTableIndex){
    	return this.m_asNeedSortSQL[lTableIndex];
    }
    /**
     * Slot 0 and indexes past the array are ignored; SetLoadSortSQL below has no such checks.
     */
    public void SetNeedSortSQL(int lTableIndex, String sSortSQL){
		if (lTableIndex <= 0) {
			return; // 第0个表不能排序
        }
		if (this.m_asNeedSortSQL.length <= lTableIndex) {
		    return;
		}
	
		this.m_asNeedSortSQL[lTableIndex] = sSortSQL;
    }
    
    public String GetLoadSortSQL(int lTableIndex) {
    	return this.m_asLoadSortSQL[lTableIndex];
    }
    public void SetLoadSortSQL(int lTableIndex, String sSortSQL) {
		this.m_asLoadSortSQL[lTableIndex] = sSortSQL;
    }
    
    /**
     * Returns the column value of every row in cursor order, nulls included, and restores the
     * cursor when one was set.
     */
    public ArrayList<Object> enumFieldValues(String fieldName) throws SQLException {
    	ArrayList<Object> values = new ArrayList<Object>();
    	
    	BillMetaLinkedTable metaTable = getMetaTable();
    	BillMetaField oFld = metaTable.MetaFields.Item(fieldName);
    	int tableIndex = oFld.getDBLocation();
    	BKRowSet rst = getRst(tableIndex);
    	
    	if (rst.bkSize() > 0) {
    		BKBookmark oldBkmk = rst.getBookMark();
    		int columnIndex = rst.getColumIndexByColumnName(oFld.DBColumnName);
    		
    		rst.bkFirst();
    		while (!rst.bkIsAfterLast()) {
    			values.add(rst.bkGetObject(columnIndex));
    			rst.bkNext();
    		}
    		if (oldBkmk != null) {
    			rst.setBookMark(oldBkmk);
    		}
    	}
    	
    	return values;
    }
    
	/**
	 * Reads the cell at column colIndex+1 of the virtual row. A stored plain value is returned
	 * directly. For fields that can expand, the linked data rows are read from last to first:
	 * numeric types are summed, for example 2 and 3 give 5; item ids take the first row's value;
	 * text is concatenated. Each data rowset's filter is restored in finally.
	 */
	private Object getFieldValueInExpandedGrid(BillMetaField metaFld, boolean bOriginal) throws Throwable {
		int gridIndex = metaFld.GridIndex;
		BillMetaUIGrid oUIGrid = metaTable.MetaGrids.Item(gridIndex);
		int fldTableIndex = metaFld.getDBLocation();
		if ((fldTableIndex == 0) && !oUIGrid.isFixRowHasBookmark()) {
			return null;
		}
		int lVirtualTblIndex = oUIGrid.ExpandTblIndex;
    	BKRowSet virtualRst = this.getRst(lVirtualTblIndex);    	
    	if (virtualRst == null || virtualRst.bkSize() == 0) {
    		return null;
    	}
		Object result = virtualRst.bkGetObject(metaFld.getColIndexInExpandedGrid()+1);

    	if ((result != null) && !(result instanceof TableIndexBookmarks)) {
    		// 拓展字段值已经存好了
    		return result;
	    }

	    if (!(metaFld.Expand
		    	|| metaTable.isColumnRowTable(fldTableIndex)
		    	|| metaTable.isDimensionTable(fldTableIndex))) {
		    	// 根本不可能是拓展字段
	    	return result;
	    }

	    if (metaFld.getMtlExPropFld() != null) {
		    // 属性字段不管是否拓展都不用算拓展字段
	    	return result;
	    }
    	
	    int i;
	    BillMetaField oLinkDataFld;
	    BKRowSet dataRst;
	    Object oValue, ret = null;
	    TableIndexBookmarks tblIdxBkmks = getTblIdxBkmks(virtualRst, oUIGrid, metaFld);
	    if (metaFld.Expand) {
			// Expand字段的值取自其关联的数据字段
			oLinkDataFld = metaFld.getLinkDataFld();
	    } else {
	    	oLinkDataFld = metaFld;
	    }

    	for (i = ((tblIdxBkmks != null ? tblIdxBkmks.size() : 0)-1); i >= 0; i--) {
    		if (ret == null) {
    			ret = BillHelper.ConvertValue(null, oLinkDataFld, true);
    		}

    		dataRst = getRst(tblIdxBkmks.getTableIndex(i));
    		String sOldFilter = dataRst.getStrFilter(); /* 用来做保存 */
    		try {
				dataRst.setFilter("");
				dataRst.setBookMark(tblIdxBkmks.getBookmark(i));
    			oValue = dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			if (oLinkDataFld.FieldType.isNumericType()) {
    				ret = DoubleUtil.add(VariantConvertor.toDouble(oValue), VariantConvertor.toDouble(ret));
    			} else if (oLinkDataFld.FieldType == EBillFieldType.ebftItemID) {
    				ret = dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			} else {
    				ret = ret + "" + dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			}
    		} finally {
    			// 不论怎么样都要重置筛选
    			dataRst.setFilter(sOldFilter);
    		}
    	}

    	return ret;
	}

	/**
	 * Leaf rows keep their data bookmarks in the cell. Other rows select the data rows with
	 * fastFilter by the row's and column's fix values, returning null when the field has no table
	 * or nothing matches.
	 */
	private TableIndexBookmarks getTblIdxBkmks(BKRowSet virtualRst,BillMetaUIGrid metaGrid,BillMetaField expandDataField)throws Throwable{
		FixValue rowFixValue = ((Row)virtualRst.bkGetObject("fieldMatrixRow__")).fixValue;
		boolean isLeaf = rowFixValue.isLeafInExpandDicTree();
		if(isLeaf){
			return (TableIndexBookmarks)virtualRst.bkGetObject(expandDataField.getColIndexInExpandedGrid() + 1);
		}else{
			int tableIndex = expandDataField.getLinkDataFld()!=null?expandDataField.getLinkDataFld().getDBLocation():expandDataField.getDBLocation();
			if(tableIndex==0) return null;
			FixValue colFixValue = metaGrid.getMatrixCol(expandDataField.getColIndexInExpandedGrid()).fixValue;
			IndexFilter[] filters = FixValue.getFastFilter(rowFixValue,colFixValue);
			BKRowSet rstData = getRst((tableIndex));
			BKBookmark[] bkmks = rstData.fastFilter(filters, null);
			if(bkmks==null)return null;
			TableIndexBookmarks result = new TableIndexBookmarks();
			for(BKBookmark bkmk:bkmks){
				result.add(tableIndex, bkmk);
			}
			return result;
		}
	}
	
	/**
	 * by design tree expand row,col
	 * @param gridIndex
	 * @param colIndex
	 * @param tableIndex
	 * @param dbColumnName
	 * @return
	 * @throws Throwable
	 */
	public double getExpandDataFieldValue(int gridIndex,int colIndex,int tableIndex,String dbColumnName)throws Throwable{
		BillMetaUIGrid metaGrid = getMetaTable().getUIGrid((gridIndex));
		BKRowSet virtualRst = getRst(metaGrid.ExpandTblIndex);
		BKRowSet dataRst = getRst(tableIndex);
		
		FixValue rowFixValue = ((Row)virtualRst.bkGetObject("fieldMatrixRow__")).fixValue;
		FixValue colFixValue = metaGrid.getMatrixCol(colIndex).fixValue;
		
		IndexFilter[] filters = FixValue.getFastFilter(rowFixValue,colFixValue);
		
		BKBookmark[] bkmks = dataRst.fastFilter(filters,StringUtil.join(rowFixValue.getFieldKeys(), colFixValue.getFieldKeys(),","));
		if(bkmks==null||bkmks.length==0) return 0;
		double result = 0;
		String rstStatus = dataRst.getRowSetStatus();
		for(BKBookmark bkmk : bkmks){
			dataRst.setBookMark(bkmk);
			result +=dataRst.bkGetDouble(dbColumnName);
		}
		dataRst.setRowSetStatus(rstStatus);  

		return result;
	}
	

	/**
	 * by part expand
	 * @param metaFld
	 * @param value
	 * @throws Throwable
	 */
	private void setFieldValueInExpandedGrid(BillMetaField metaFld,Object value) throws Throwable{
		if(metaFld.getDBLocation()==0) return;
		int gridIndex = metaFld.GridIndex;
		BillMetaUIGrid oUIGrid = metaTable.MetaGrids.Item((gridIndex));
		int lVirtualTblIndex = oUIGrid.ExpandTblIndex;
		BKRowSet virtualRst = getRst(lVirtualTblIndex);
		// An empty virtual rowset holds no row to attach the value to, so nothing is written.
		if(virtualRst.bkSize()==0)return;//for expand virtualrst is an empty undeleteable rstset

		int colIndex = metaFld.getColIndexInExpandedGrid();
		int dataTableIndex = metaFld.getLinkDataFld()!=null?metaFld.getLinkDataFld().getDBLocation():metaFld.getDBLocation();
		String dbColName;
		if(metaTable.isDimensionOrColumnRowTable(dataTableIndex)){
			TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks)virtualRst.bkGetObject(colIndex + 1);
			int bkmkCount = tblIdxBkmks!=null?tblIdxBkmks.size():0;
			BKBookmark vDataBkmk;
			BKRowSet dataRst = getRst(dataTableIndex);;
			if(bkmkCount==0){
				setTableIndex((dataTableIndex));
				vDataBkmk = addNewDtl(null);
				pSetExpandCellValues(virtualRst, oUIGrid.getMatrix(), metaFld, dataRst);
				virtualRst.bkUpdateObject((colIndex + 1), new TableIndexBookmarks(dataTableIndex,vDataBkmk));
			}else if(bkmkCount == 1){
				dataRst.setBookMark(tblIdxBkmks.getOnlyOneBookmark());//update
			}else{
				throw new RuntimeException("有多个Bookmark,无法更新.");
			}
			dbColName = metaFld.getLinkDataFld()!=null?metaFld.getLinkDataFld().DBColumnName:metaFld.DBColumnName;
			dataRst.bkUpdateObject(dbColName, value);
		}else if(!metaFld.Expand||metaFld.getMtlExPropFld()!=null){
			dbColName = metaFld.DBColumnName;
			virtualRst.bkUpdateObject((colIndex + 1), value);
			
			TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks)virtualRst.bkGetObject("fieldMatrixTableIndexBookmarks__");
			int count = tblIdxBkmks==null?0: tblIdxBkmks.size();
			
			//如果是空行,要生成新Bookmark
			Row row = (Row)virtualRst.bkGetObject("fieldMatrixRow__");
			// A blank virtual row without column expansion has no data row yet; a multi-row table
			// gets a new entry recorded on the row, while a single-row table is written at its
			// current row.
			if(count==0&&!row.hasColumnExpand()){
				BKRowSet dataRst = getRst(dataTableIndex);
				setTableIndex((dataTableIndex));
				if(!metaTable.IsSingleTable(dataTableIndex)){
					BKBookmark vDataBkmk = addNewDtl(null);
					pSetExpandCellValues(virtualRst, oUIGrid.getMatrix(), metaFld, dataRst);
					ExpandBill.addTableIndexBookmark(virtualRst, "fieldMatrixTableIndexBookmarks__", dataTableIndex, vDataBkmk);
				}
				dataRst.bkUpdateObject(dbColName, value);
			}
			for(int i = 0 ;i < count;i++){
				BKRowSet dataRst = getRst(tblIdxBkmks.getTableIndex(i));
				if(dataRst.existColumn(dbColName)){
					dataRst.setBookMark(tblIdxBkmks.getBookmark(i));
					dataRst.bkUpdateObject(dbColName, value);
				}
			}
		}else{
			TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks)virtualRst.bkGetObject((colIndex + 1));
			FieldMatrix matrix = oUIGrid.getMatrix();
			FixValue orgFixValue = matrix.getCol(colIndex).fixValue;
			int bkmkCount = tblIdxBkmks!=null?tblIdxBkmks.size():0;
			BillMetaField oLinkDataFld = metaFld.getLinkDataFld();
			BKBookmark vDataBkmk;
			BKRowSet dataRst = getRst(dataTableIndex);;
			if(bkmkCount==0){
				Row row = (Row)virtualRst.bkGetObject("fieldMatrixRow__");
				setTableIndex((dataTableIndex));
				vDataBkmk = addNewDtl(null);
				pSetExpandCellValues(virtualRst, matrix, metaFld, dataRst);
				
				for(int nCol = 0;nCol<matrix.getColCount(); nCol++){
					FixValue fv = matrix.getCol(nCol).fixValue;
					BillMetaField tmpFld = row.get(nCol)==null?null:row.get(nCol).getField();
					if(fv==null||!fv.equalsMapValue(orgFixValue)||tmpFld==null||tmpFld.getDBLocation() <= 0)continue;
					virtualRst.bkUpdateObject((nCol + 1), new TableIndexBookmarks(dataTableIndex,vDataBkmk));
				}
				
				ExpandBill.addTableIndexBookmark(virtualRst, "fieldMatrixTableIndexBookmarks__", dataTableIndex, vDataBkmk);
			}else if(bkmkCount == 1){
				dataRst.setBookMark(tblIdxBkmks.getOnlyOneBookmark());//update
			}else{
				throw new RuntimeException("有多个Bookmark,无法更新.");
			}
			dataRst.bkUpdateObject(oLinkDataFld.DBColumnName, value);
		}
	}
	
	/**
	 * A line added for an expanded cell gets what places it in that cell, each into the columns its
	 * table has: in a data row the row's bound cells that are not expanded (its group, as the
	 * expansion filled them), then the cell's fix values (expand values and dimensions) as
	 * FieldMatrix.getFixValue gives them to the dimension loader.
	 */
	private void pSetExpandCellValues(BKRowSet virtualRst, FieldMatrix matrix, BillMetaField metaFld, BKRowSet dataRst) throws Throwable {
		Row row = (Row)virtualRst.bkGetObject("fieldMatrixRow__");
		for(int nCol = 0; row.isDataRow() && nCol < matrix.getColCount(); nCol++){
			BillMetaField fld = row.get(nCol)==null?null:row.get(nCol).getField();
			if(fld==null||fld.Expand||fld.getDBLocation() <= 0)continue;
			String dbColName = fld.getLinkDataFld()!=null?fld.getLinkDataFld().DBColumnName:fld.DBColumnName;
			if(dataRst.existColumn(dbColName))dataRst.bkUpdateObject(dbColName, virtualRst.bkGetObject(nCol + 1));
		}
		// Finds the row's position in the matrix by identity; the row read from the virtual rowset
		// is expected to be one of the matrix rows.
		int rowIndex = 0;
		while(matrix.getRow(rowIndex) != row)rowIndex++;
		FixValue fixValue = matrix.getFixValue(rowIndex, metaFld);
		if(fixValue.getAllKeys()==null)return;
		for(String key : fixValue.getAllKeys()){
			if(dataRst.existColumn(key))dataRst.bkUpdateObject(key, fixValue.getValue(key));
		}
	}

	/**
	 * Called for each line deleteDtl removes from an expanded grid. Row-expanded grids keep their
	 * data; otherwise every data row recorded for the virtual row is deleted.
	 */
	private void pDealVirTualRstDataForDelDtl(int gridIndex,BKRowSet VirtualRst)throws Throwable{
		//当表格展开时，删除本行，需要遍历本行所有bookmark，具备bookmark的表格将被删除本行
		BillMetaUIGrid uiGrid = metaTable.getUIGrid((gridIndex));
		if(uiGrid.getExpandRow()!=null) return;//行展开，则实际表格不可删
		TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks)VirtualRst.bkGetObject("fieldMatrixTableIndexBookmarks__");
		int count = tblIdxBkmks== null?0:tblIdxBkmks.size();
		for(int i = 0; i< count; i++){
			BKRowSet dataRst = getRst(tblIdxBkmks.getTableIndex(i));
			dataRst.setBookMark(tblIdxBkmks.getBookmark(i));
			dataRst.bkDeleteRow();
		}
	}
	
	
	/**
	 * 获得新单据号码。暂时按单据第一张表的第一行的单据号
	 * @return
	 * @throws Throwable
	 */
	public int getBillID() throws Throwable {
		if (DataConstant.isNewDesigner && !getMetaTable().hasUpdateTable()) {
			return 1;
		}
		
		if (billID == 0) {
			if (!getIsNewBill()) {
				BillMetaTablePropItem metaTableProp = null;
				int cntItemTable = getMetaTable().GetTableCount();

				for (int l = 1; l <= cntItemTable; l++) {
					metaTableProp = getMetaTable().getTablePropItem((l));
					if (metaTableProp.ForUpdateDB) {
						BKRowSet rst = getRst((l));
						
						if (rst!=null) {
							String rstStatus = rst.getRowSetStatus();
							if (metaTableProp.getBillIDField() != null) {
								String billIDCol = metaTableProp.getBillIDField().DBColumnName;
								rst.bkSetShowDeleted(false);
								if (rst.bkFirst()) {
									billID = rst.bkGetInt(billIDCol);
								} else {
									rst.bkSetShowDeleted(true);
									if (rst.bkFirst())
										billID = rst.bkGetOriginalInt(billIDCol);
								}
							}
							rst.setRowSetStatus(rstStatus);
							if (billID > 0)
								break;
						}
					}
				}
			} else {
				billID = getGenNewID().genNewID(env);
			}
		}
		return billID;
	}

	/**
	 * Returns the cached id without looking it up or allocating one.
	 */
	public int getBillIDNewAllocate() {
		return billID;
	}

	/**
	 * 获得所有的单据号
	 * 
	 * @return
	 * @throws Throwable
	 */
	public Vector<Integer> getBillIDVector() throws Throwable {
		Vector<Integer> result = new Vector<Integer>();
		BillMetaTablePropItem metaTableProp = null;
		int cntItemTable = getMetaTable().GetTableCount();
		BKRowSet rst = null;
		for (int tableIndex = 1; tableIndex <= cntItemTable && result.size() <= 0; tableIndex++) {
			metaTableProp = getMetaTable().getTablePropItem((tableIndex));
			if (metaTableProp.ForUpdateDB&&getRst(tableIndex) != null) {
				rst = getRst(tableIndex);
				String rstStatus = rst.getRowSetStatus();
				if (metaTableProp.getBillIDField() != null) {
					String billIDField = metaTableProp.getBillIDField().DBColumnName;
					rst.bkBeforeFirst();
					while (rst.bkNext()) {
						Integer billID = rst.bkGetInt(billIDField);
						if (!result.contains(billID) && billID != 0) {// 去除单据号等零的情况
							result.add(billID);
						}
					}
				}
				rst.setRowSetStatus(rstStatus);
			}
		}
		return result;
	}

	/**
	 * 获得指定表当前行的主键
	 * @param tableIndex
	 * @return
	 * @throws Throwable
	 */
	public int getPrimaryID(int tableIndex) throws Throwable {
		BKRowSet rst = getRst((tableIndex));
		return rst.bkGetInt(metaTable.getTablePropItemEx(tableIndex).GetPrimaryField().DBColumnName);
	}

	/**
	 * 获得指定bookmark行的主键
	 * @param tableIndex
	 * @param bookmark
	 * @return
	 * @throws Throwable
	 */
	public int getPrimaryID(int tableIndex, BKBookmark bookmark) throws Throwable {
		if (tableIndex == 0)
			return 0;
		BKRowSet rst = getRst((tableIndex));
		String rstStatus = rst.getRowSetStatus();
		DebugUtil.asert(bookmark == null);
		if (!rst.checkBkmk((bookmark))) {
			rst.setRowSetStatus(rstStatus);
			return 0;
		}
		if (metaTable.getTablePropItemEx(tableIndex).GetPrimaryField() == null) {
			rst.setRowSetStatus(rstStatus);
			return 0;
		}

		rst.setBookMark(bookmark);
		String sPrimaryColumn = metaTable.getTablePropItemEx(tableIndex).GetPrimaryField().DBColumnName;
		int id = rst.bkGetInt(sPrimaryColumn);

		if (id == 0 && sPrimaryColumn.equalsIgnoreCase(metaTable.getTablePropItemEx(tableIndex).getBillIDField().DBColumnName)) {
			id = getBillID();
			rst.bkUpdateObject(sPrimaryColumn, id);
		}
		rst.setRowSetStatus(rstStatus);
		return id;
	}

	/**
	 * 根据 指定表分页index 和 标识值（主键）获得bookmark
	 * @param tableIndex
	 * @param primaryID
	 * @return
	 * @throws Throwable
	 */
	public BKBookmark getBookmark(int tableIndex, int primaryID) throws Throwable {
		BKRowSet rst = getRst(tableIndex);
		String rstStatus = rst.getRowSetStatus();
		rst.bkFirst();
		rst.bkFind((metaTable.getTablePropItemEx(tableIndex).GetPrimaryField().DBColumnName) + "="
				+ primaryID);
		BKBookmark bookmark = rst.getBookMark();
		rst.setRowSetStatus(rstStatus);
		return bookmark;
	}

	public boolean getSubtotalShown(int nGrid) {
		return getSubRst(nGrid) != null ? true : false;
	}

	/**
	 * Must read in exactly the order writeExternal writes. First come the metadata key (a
	 * different table is loaded and its template processed), ids and locks, serialized flags, page
	 * counts, and filters interleaved with sort SQL. Then the two flags, rowsets, scalar state and
	 * workflow data follow, and last the dimension maps and map relation data.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
			// Meta对象
			String key = StringUtil.readUTF(in);
			if (this.metaTable != null && this.metaTable.Key.equals(key)) {
				initByMetaTable(this.metaTable);
			} else {
				BillMetaData metaData = this.getParentMetaData(); // 获取MetaData引用
				DebugUtil.asert(metaData.MetaTables.Item(key) == null);
				BillMetaLinkedTable metaTable = metaData.MetaTables.Item(key).getLinkedTable();
				BillMetaTableTemplateProcess process = new BillMetaTableTemplateProcess(metaData, metaTable); //处理模板表
				process.doProccess();
				this.initByMetaTable(metaTable);
			}
			// vector对象
			this.billID = in.readInt(); // billID
			this.LockNum = in.readInt(); // lockNum
			this.DtlLockNum = in.readInt(); // dtlLockNum
			this.LockNumMap = SerializeUtil.readObjectHashMapInt(in); // lockNumMap
			
			final int tableCount = this.metaTable.GetTableCount();
			int i = 0;
			for (i= 1; i <=tableCount;i++) {
				this.unUpdateDBHasSerialed[i] = in.readBoolean();
			}
			
			//序列化pageCount
			for (i = 0; i <=tableCount; i++) {
				// Page counts travel as strings, one per slot 0..tableCount.
				this.pageCount[i] = VariantConvertor.toInt(StringUtil.readUTF(in));
			}

			//序列化表格过滤条件
			String filter = "";
			// For each slot the filter comes first, followed by NeedSortSQL and LoadSortSQL for
			// every slot except 0.
			for (i = 0; i <=tableCount; i++) {
				filter = StringUtil.readUTF(in);
				vFilter[i] = filter;
				if (i!= 0){
					this.m_asNeedSortSQL[i] = StringUtil.readUTF(in);
					m_asLoadSortSQL[i] = StringUtil.readUTF(in);
				}
			}
			
			// The stored SwitchOff flag is only passed to the rowset readers; this document's own
			// SwitchOff field is not changed.
			boolean isSwitchOff = in.readBoolean();
			boolean isWriteAll = in.readBoolean();
			if (!isWriteAll) {
				this.readExternalRst(in, tableCount,isSwitchOff);
			} else {
				this.readAllRst(in, tableCount,isSwitchOff);
			}
			//Dictionary对象
			this.paraDictionary = ParaCollection.loadFromString(StringUtil.readUTF(in)); // ParaCollection
			this.ToUpdateStatus = in.readBoolean(); // ToUpdateStatus
			this.Log = StringUtil.readUTF(in); // Log
			this.ResultCode = in.readInt(); // ResultCode
			this.GroupSortFldKeys = StringUtil.readUTF(in); // GroupSortFldKeys
			this.Sorts = StringUtil.readUTF(in); // Sorts
			// 复合复杂对象
			this.headValue = ParaCollection.loadFromString(StringUtil.readUTF(in)); //
			this.m_tableIndex = in.readInt(); // this.m_tableIndex
			this.m_gridIndex = in.readInt(); //this.m_gridIndex
			this.m_bHookBaseBill = in.readBoolean(); //this.m_bHookBaseBill
			this.m_sLeftBillKeys = StringUtil.readUTF(in); // this.m_sLeftBillKeys
			this.m_sRightBillKeys = StringUtil.readUTF(in); // this.m_sRightBillKeys
			this.m_sLeftBillKeysFilters = StringUtil.readUTF(in);
			this.m_sRightBillKeysFilters = StringUtil.readUTF(in);
			this.m_SqlUpdate = in.readBoolean();
			this.mbInitedMapFocus = false;
			this.isNewBill = null;//重置

			this.rstWorkflowData = SerializeUtil.readRowSet(in); //this.rstWorkflowData
			this.workitemID = in.readInt();//workitemID
			
			this._metaKey = StringUtil.readUTF(in);//_metaKey
			
			//工作流属性
			this._subWorkFlowBillKey = StringUtil.readUTF(in);//_subWorkFlowBillKey
			this._subWorkFlowKey = StringUtil.readUTF(in);//_subWorkFlowKey
			this._parentInstanceID = in.readInt();//_parentInstanceID
			this._commitWorkItem = in.readInt();//_commitWorkItem
			this._committedWorkItem = in.readInt();//_committedWorkItem
			
			this.workflowEntry = new BillExternalWorkflowEntry();
			this.workflowEntry.readExternal(in);

			if (in.readBoolean()) {
				WFSplitVar = new BillMetaWFSplitVar();
				WFSplitVar.readExternal(in);
			}
			this.workflowDocType = in.readInt();
			this.workflowEntityID = in.readInt();

			// 1 means the writer had a workflow helper whose work items follow; 0 means nothing
			// follows.
			int t = in.readInt();
			//t = 0没有
			if (t == 1) {
				if (this.billDocWorkFlow == null)
					this.billDocWorkFlow = createBillDocWorkFlow();
				billDocWorkFlow.readExternal(in);
			}
			
			DimensionDictMap = SerializeUtil.readObjectHashMapIgnoreCaseI(in);
			DimensionTableMap = SerializeUtil.readObjectHashMapIgnoreCaseS(in);
			mapRelationData = SerializeUtil.readMapRelationData(in);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
	}

	/**
	 * Mirrors writeExternalRst: nothing was written when switched off. isUnUpdateDB() here uses
	 * the flags just read, so it matches the writer's decision for each table and grid.
	 */
	private void readExternalRst(ObjectInput in ,final int nTableCount,final boolean isSwitchOff) throws IOException,ClassNotFoundException 
	{
		if (!isSwitchOff) {
			//先序列化所有保存到数据库的主表记录
			for (int i = 1; i <= nTableCount; i++)
			{
				if(this.metaTable.PropItems.Item(i).ForUpdateDB)//需要保存到数据库
				{
					vRst[i] = SerializeUtil.readRowSet(in);					
				}
				else if(isUnUpdateDB() && !this.metaTable.PropItems.Item(i).LoadDataEveryTime)//不使用临时数据集
				{
					vRst[i] = null;					
				}else//不需要保存到数据库
				{
					vRst[i] = SerializeUtil.readRowSet(in);					
				}				
			}
			//再序列化所有保存到数据库的子表记录
			Boolean bUpdateDB = false;
			Boolean bLoadDataEveryTime = false;
			int nGridCount = this.metaTable.GetGridCount();
			for (int i = 0; i < nGridCount; i++)
			{
				int nTableIdx = this.metaTable.MetaGrids.Item(i).TableIndex;
				if (1 <= nTableIdx && nTableIdx <= nTableCount)
				{
					bUpdateDB = this.metaTable.PropItems.Item(nTableIdx).ForUpdateDB;
					bLoadDataEveryTime = this.metaTable.PropItems.Item(nTableIdx).LoadDataEveryTime;
				}
				else
				{
					bUpdateDB = true;
				}
				if(bUpdateDB)//需要保存到数据库
				{
					vSubRst.set(i, SerializeUtil.readRowSet(in));					
				}
				else if(isUnUpdateDB() && !bLoadDataEveryTime)//不使用临时数据集，且不需要每次都加载数据。
				{
				}else//不需要保存到数据库
				{
					vSubRst.set(i, SerializeUtil.readRowSet(in));					
				}				
			}
			
			// 若有不需要更新到数据库的单据，则标识其已经被序列化过
			for (int i = 1; i <= nTableCount; i++) 
			{
				if (this.metaTable.PropItems.Item(i).ForUpdateDB == false && this.metaTable.PropItems.Item(i).LoadDataEveryTime == false && vRst[i] != null)
				{
					setUnUpdateDBHasSerialed(i, true);
				}
			}
						
			//若为单据类型需额外序列化下列记录集
			if (this.metaTable.TableType == EBillTableType.ebttBill)
			{
				rstMapData = SerializeUtil.readRowSet(in);
				rstGridTblBkmks = SerializeUtil.readRowSet(in);
				rstMapTree = SerializeUtil.readRowSet(in);
				if (rstMapTree == null)
				{
					try 
					{
						rstMapTree = ModCommon.createMapTreeRst();
					} catch (Throwable e) {
						throw BKException.dealEx(e);
					}
				}
			}
		}
	}
	
	/**
	 * 将全部表都当作需要更新到数据库的表处理。
	 * @param in 输入流
	 * @param nTableCount 表的个数。
	 * @param isSwitchOff 未使用
	 * @throws IOException
	 * @throws ClassNotFoundException 
	 */
	private void readAllRst(ObjectInput in ,final int nTableCount,final boolean isSwitchOff) throws IOException,ClassNotFoundException 
	{
			for (int i = 1; i <= nTableCount; i++)
			{
				vRst[i] = SerializeUtil.readRowSet(in);				
			}
			int nGridCount = this.metaTable.GetGridCount();
			for (int i = 0; i < nGridCount; i++)
			{
				vSubRst.set(i, SerializeUtil.readRowSet(in));			
			}
			// 若有不需要更新到数据库的单据，则标识其已经被序列化过
			for (int i = 1; i <= nTableCount; i++) 
			{
				if (this.metaTable.PropItems.Item(i).ForUpdateDB == false && this.metaTable.PropItems.Item(i).LoadDataEveryTime == false && vRst[i] != null)
				{
					setUnUpdateDBHasSerialed(i, true);
				}
			}
						
			//若为单据类型需额外序列化下列记录集
			if (this.metaTable.TableType == EBillTableType.ebttBill)
			{
				rstMapData = SerializeUtil.readRowSet(in);
				rstGridTblBkmks = SerializeUtil.readRowSet(in);
				rstMapTree = SerializeUtil.readRowSet(in);
				if (rstMapTree == null)
				{
					try 
					{
						rstMapTree = ModCommon.createMapTreeRst();
					} catch (Throwable e) {
						throw BKException.dealEx(e);
					}
				}
			}
	}
	
	/**
	 * 供其他模块查看是否需要把所有的数据都序列化(写到XML, 这样当调试时才可以看到所有的数据)
	 * @return
	 */
	public boolean isWriteAll()
	{
		return isWriteAll;
	}
	/**
	 * 设置把所有的数据序列化(写到XML)
	 * @param isWriteAll
	 */
	public void setWriteAll(boolean isWriteAll)
	{
		this.isWriteAll = isWriteAll;
	}
	/**
	 * Field order here defines the stream format that readExternal reads back; any addition must
	 * be made at the same position in both methods.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException 
	{	
		StringUtil.writeUTF(out, metaTable.Key);
		out.writeInt(billID);
		//写锁
		out.writeInt(LockNum);
		out.writeInt(DtlLockNum);
		SerializeUtil.writeObjectHashMapInt(out, LockNumMap);
		
		int nTableCount = this.metaTable.GetTableCount();
		//是否序列化到数据库标记
		for (int i = 1; i <= nTableCount; i++) {
			out.writeBoolean(this.unUpdateDBHasSerialed[i]);
		}
		
		//序列化页数变量
		for (int i = 0; i <= nTableCount; i++) {
			Integer c = (Integer)this.pageCount[i];
			StringUtil.writeUTF(out, c.toString());
		}
		
		//序列化filter
		for (int i = 0; i <= nTableCount; i++) {
			StringUtil.writeUTF(out, vFilter[i]);
			if(i != 0){//表头不需要序列化排序字段, 因为肯定是整个表体都序列化, 只有表格才需要
				StringUtil.writeUTF(out, m_asNeedSortSQL[i]);
				StringUtil.writeUTF(out, m_asLoadSortSQL[i]);
			}
		}
		
		//标识对象是否需要序列化
		out.writeBoolean(SwitchOff);
		//是否将全部数据序列化
		out.writeBoolean(isWriteAll);
		
		//序列化记录集
		if(!isWriteAll())
		{
			// isWriteAll chooses between conditional and full rowset writing; the flag itself was
			// written just before so the reader picks the same path.
			writeExternalRst(out, nTableCount);
		}else
		{
			writeAllRst(out, nTableCount);
		}
		
		// ParaCollection
		StringUtil.writeUTF(out, ParaCollection.saveToString(this.paraDictionary));
		out.writeBoolean(this.ToUpdateStatus);
		StringUtil.writeUTF(out, this.Log);
		
		out.writeInt(ResultCode);
		
		/*
		 * 通用列表分组，多行标题排序
		 * */
		StringUtil.writeUTF(out, this.GroupSortFldKeys);
		StringUtil.writeUTF(out, this.Sorts);

		//表头值
		StringUtil.writeUTF(out, ParaCollection.saveToString(this.headValue));
		
		//负责联查和下推的业务实体
		out.writeInt(m_tableIndex);
		out.writeInt(m_gridIndex);

		
		//序列化左右联查的基准单据FormKey
		out.writeBoolean(this.m_bHookBaseBill);
		StringUtil.writeUTF(out, this.m_sLeftBillKeys);
		StringUtil.writeUTF(out, this.m_sRightBillKeys);
		
		StringUtil.writeUTF(out, this.m_sLeftBillKeysFilters);
		StringUtil.writeUTF(out, this.m_sRightBillKeysFilters);
		
		out.writeBoolean(this.m_SqlUpdate);
		
		SerializeUtil.writeObject(out, this.rstWorkflowData);
		out.writeInt(this.workitemID);
		StringUtil.writeUTF(out, this._metaKey);
		StringUtil.writeUTF(out, this._subWorkFlowBillKey);
		StringUtil.writeUTF(out, this._subWorkFlowKey);
		out.writeInt(this._parentInstanceID);
		out.writeInt(this._commitWorkItem);
		out.writeInt(this._committedWorkItem);
		
		//写入workflowEntry对象
		if(workflowEntry != null)
			this.workflowEntry.writeExternal(out);
		else
		{
			BillExternalWorkflowEntry workflowEntry = new BillExternalWorkflowEntry();
			workflowEntry.writeExternal(out);
		}
		
		//写入WFSplitVar是否存在的判断
		boolean nExistWFSplitVar = this.WFSplitVar!=null;
		out.writeBoolean(nExistWFSplitVar);
		if(nExistWFSplitVar)
		{
			this.WFSplitVar.writeExternal(out);
		}
		
		out.writeInt(workflowDocType);
		out.writeInt(workflowEntityID);
		out.writeInt(billDocWorkFlow == null ? 0 : 1);
		if(billDocWorkFlow != null)
			billDocWorkFlow.writeExternal(out);
		/**序列化码表与DicID的映射关系**/
		SerializeUtil.writeObjectHashMapIgnoreCaseI(out, DimensionDictMap);
		SerializeUtil.writeObjectHashMapIgnoreCaseS(out, DimensionTableMap);
		
		//序列化映射信息
		SerializeUtil.writeObject(out, mapRelationData);

	}

	/**
	 * 有条件序列化，当 SwitchOff 为false的时候才对数据表序列化。
	 * @param out 输出流
	 * @param nTableCount 表的个数
	 * @throws IOException
	 */
	private void writeExternalRst(ObjectOutput out ,final int nTableCount) throws IOException
	{
		if (!SwitchOff) {
			//先序列化所有保存到数据库的主表记录
			for (int i = 1; i <= nTableCount; i++)
			{
				if(this.metaTable.PropItems.Item(i).ForUpdateDB)//需要保存到数据库
				{
					BKRowSet rs = this.SwitchOff? null : vRst[i];
					SerializeUtil.writeObject(out, rs);					
				}
				else if(isUnUpdateDB() && !this.metaTable.PropItems.Item(i).LoadDataEveryTime)//不使用临时数据集
				{
				}else//不需要保存到数据库
				{
					BKRowSet rs = this.SwitchOff? null : vRst[i];
					SerializeUtil.writeObject(out, rs);				
				}			
			}
			//  再序列化所有保存到数据库的子表记录
			Boolean bUpdateDB = false;
			Boolean bLoadDataEveryTime = false;
			int nGridCount = this.metaTable.GetGridCount();
			for (int i = 0; i < nGridCount; i++)
			{
				int nTableIdx = this.metaTable.MetaGrids.Item(i).TableIndex;
				if (1 <= nTableIdx && nTableIdx <= nTableCount)
				{
					bUpdateDB = this.metaTable.PropItems.Item(nTableIdx).ForUpdateDB;
					bLoadDataEveryTime = this.metaTable.PropItems.Item(nTableIdx).LoadDataEveryTime;
				}
				else
				{
					bUpdateDB = true;
				}
				if(bUpdateDB)                                //需要保存到数据库
				{
					BKRowSet rs = this.SwitchOff? null : vSubRst.get(i);
					SerializeUtil.writeObject(out, rs);					
				}
				else if(isUnUpdateDB() && !bLoadDataEveryTime)//不使用临时数据集且不要每次重新加载数据。
				{
				}else//不需要保存到数据库
				{
					BKRowSet rs = this.SwitchOff? null : vSubRst.get(i);
					SerializeUtil.writeObject(out, rs);					
				}	
			}
			
			//若为单据类型需额外序列化下列记录集
			if (this.metaTable.TableType == EBillTableType.ebttBill)
			{
					// 先对值类型序列化
					byte[] aMapData = null;
					byte[] aGridTblBkmks = null;
					try
					{
						aMapData = SerializeUtil.writeObject(this.rstMapData);
						if (this.rstGridTblBkmks != null)
						{
							this.rstGridTblBkmks.setFilter("");
						}
						aGridTblBkmks = SerializeUtil.writeObject(this.rstGridTblBkmks);
						
						// 序列化rstMapData
						SerializeUtil.writeObject(out, this.rstMapData);
						// 序列化rstGridTblBkmks
						this.pSyncGridTblBkmks();
						SerializeUtil.writeObject(out, this.rstGridTblBkmks);
						// 还原
						this.rstMapData = SerializeUtil.readRowSet(aMapData);
						this.rstGridTblBkmks = SerializeUtil.readRowSet(aGridTblBkmks);

						BKRowSet rs = this.rstMapTree;
						//空的_Maptree记录集按null序列化
						if(rs != null && rs.bkSize() == 0){
							rs = null;
						}
						SerializeUtil.writeObject(out, rs);	
					}
					catch (Throwable e) {
						throw BKException.dealEx(e);
					}	
			}
		}
	}
	
	/**
	 * 将全部表都当作需要更新到数据库的表处理。
	 * @param out 输出流
	 * @param nTableCount 表的个数
	 * @throws IOException
	 */
	private void writeAllRst(ObjectOutput out ,final int nTableCount) throws IOException
	{
			//先序列化所有保存到数据库的主表记录
			for (int i = 1; i <= nTableCount; i++)
			{
				BKRowSet rs = this.SwitchOff? null : vRst[i];
				SerializeUtil.writeObject(out, rs);	
			}
			//  再序列化所有保存到数据库的子表记录
			int nGridCount = this.metaTable.GetGridCount();
			for (int i = 0; i < nGridCount; i++)
			{
				BKRowSet rs = this.SwitchOff? null : vSubRst.get(i);
				SerializeUtil.writeObject(out, rs);					
			}
			
			//需额外序列化下列记录集
			if (this.metaTable.TableType == EBillTableType.ebttBill)
			{
					// 先对值类型序列化
					byte[] aMapData = null;
					byte[] aGridTblBkmks = null;
					try
					{
						aMapData = SerializeUtil.writeObject(this.rstMapData);
						if (this.rstGridTblBkmks != null)
						{
							this.rstGridTblBkmks.setFilter("");
						}
						aGridTblBkmks = SerializeUtil.writeObject(this.rstGridTblBkmks);
						
						// 序列化rstMapData
						SerializeUtil.writeObject(out, this.rstMapData);
						// 序列化rstGridTblBkmks
						this.pSyncGridTblBkmks();
						SerializeUtil.writeObject(out, this.rstGridTblBkmks);
						// 还原
						this.rstMapData = SerializeUtil.readRowSet(aMapData);
						this.rstGridTblBkmks = SerializeUtil.readRowSet(aGridTblBkmks);

						BKRowSet rs = this.rstMapTree;
						//空的_Maptree记录集按null序列化
						if(rs != null && rs.bkSize() == 0){
							rs = null;
						}
						SerializeUtil.writeObject(out, rs);	
					}
					catch (Throwable e) {
						throw BKException.dealEx(e);
					}	
			}
	}

	public void setBillID(int billID)
	{
		this.billID = billID;
	}
	public void setWorkItemID(int id)
	{
		this.workitemID = id;
	}
	
	public int getWorkItemID()
	{
		return this.workitemID;
	}
	
	/**
	 * 判断工作流是否已经附着在单据上
	 * @return
	 */
	public boolean isWorkflowAttached()
	{
		// Attached means the workflow rowset has any row; an SQLException is taken as attached.
		try {
			if (this.rstWorkflowData != null){
				return this.rstWorkflowData.bkSize() != 0 ? true : false;
			}
		} catch (SQLException e) {
            return true;
		}				
		return false;
	}
	
	/**
	 * 判断工作流是否已经启动
	 * @return
	 */
	public boolean isWorkflowStarted()
	{
		// Started when the InstanceState of the current workflow row is not -1; an empty rowset is
		// not started and an SQLException counts as started.
		try {
			if (this.rstWorkflowData != null)
			{
				if ( this.rstWorkflowData.bkSize() == 0) return false;
				int en = this.rstWorkflowData.bkGetInt("InstanceState");
				
				return (en != -1) ? true : false;
			}
		} catch (SQLException e) {
			return true; // 出错时按工作流已启动处理
		}
				
		return false;
	}
	
	/**
	 * 获得附着的工作流实例
	 * @return 附着的工作流实例号；无数据或出错时返回-1
	 */
	public int getAttachedWorkflowInstance()
	{
		// Reads InstanceID from the first workflow row; no rowset, no rows or an SQLException give
		// -1.
		if (this.rstWorkflowData != null)
		{
			try {
				if  ( this.rstWorkflowData.bkSize() <= 0) return -1;
				
				this.rstWorkflowData.bkFirst();
				return this.rstWorkflowData.bkGetInt("InstanceID");
			} catch (SQLException e) {
				return -1;
			}						
		}		
		
		return -1;
	}
	
	/**
	 * 获得当前附着的工作流工作流ID
	 * @return
	 */
	public int getAttachedWorkflowID()
	{
		if (this.rstWorkflowData != null)
		{
			try {
				if ( this.rstWorkflowData.bkSize() <= 0) return -1;
							
				this.rstWorkflowData.bkFirst();
				return this.rstWorkflowData.bkGetInt("WorkFlowID");		
				
			} catch (SQLException e) {
				return -1;
			}								
		}		
		
		return -1;
	}
	
	
	public String getAttachedWorkflowKey()
	{
		// Reads MetaKey from the first workflow row; no rows or an error give "".
		if(this.rstWorkflowData != null)
		{
			try {
				if ( this.rstWorkflowData.bkSize() <= 0) return "";
							
				this.rstWorkflowData.bkFirst();
				return this.rstWorkflowData.bkGetString("MetaKey");		
				
			} catch (SQLException e) {
				return "";
			}								
		}
		
		return "";
	}
	
	public void setMetaKey(String strMetaKey)
	{
		this._metaKey = strMetaKey;
	}
	
	public String getMetaKey()
	{
		return this._metaKey;
	}
	/**
	 * 设置与工作流关联的单据信息
	 */
	public void setSubWorkFlowBillKey(String billKey)
	{
		this._subWorkFlowBillKey = billKey;
	}
	
	/**
	 * 获取与工作流关联的单据信息
	 */
	public String getSubWorkFlowBillKey()
	{
		return this._subWorkFlowBillKey;
	}
	
	/**
	 * 设置与工作流关联的订单流程信息
	 */
	public void setSubWorkFlowKey(String subWorkFlowKey)
	{
		this._subWorkFlowKey = subWorkFlowKey;
	}
	
	/**
	 * 获取与工作流关联的订单流程信息
	 */
	
	public String getSubWorkFlowKey()
	{
		return this._subWorkFlowKey;
	}
	
	/**
	 * 设置当前流程的父流程实例
	 */
	public void setParentInstanceID(int parentInstanceID)
	{
		this._parentInstanceID = parentInstanceID;
	}
	
	/**
	 * 获取当前流程的父流程实例，不存在返回-1
	 */
	public int getParentInstanceID()
	{
		return this._parentInstanceID;
	}
	
	
	/**
	 * 设置工作流结束的工作项的ID
	 * @param workItemID
	 */
	public void setCommitWorkItem(int workItemID)
	{
		this._commitWorkItem = workItemID;
	}
	
	/**
	 * 获取结束的工作流的工作项ID，如果未结束或没有该值返回-1
	 * @return
	 */
	public int getCommitWorkItem()
	{
		return this._commitWorkItem;
	}
	
	/**
	 * 设置子流程提交的工作项ID
	 * @param workItemID
	 */
	public void setCommittedWorkItem(int workItemID)
	{
		this._committedWorkItem = workItemID;
	}
		
	/**
	 * 获取子流程提交的工作项ID，如果未结束或没有该值返回-1
	 * @return
	 */
	public int getCommittedWorkItem()
	{
		return this._committedWorkItem;
	}
	
	/**
	 * Runs clearData, then drops the data cache and the push and expand caches.
	 * ExpandFldSourceData becomes null, so code using it afterwards must check for null.
	 */
	public void clear() 
	{
		clearData();
		this.dataCache = null;
		
		if(this.ExpandFldSourceData != null) {
			this.ExpandFldSourceData.clear();
		}
		this.ExpandFldSourceData = null;
		
		if(this.MapCanPushValueDic != null){
			this.MapCanPushValueDic.clear();
		}
		this.MapCanPushValueDic = null;
		
		if(this.MapPushedValueDic != null){
			this.MapPushedValueDic.clear();
		}
		this.MapPushedValueDic = null;
		
		if(this.colVFld2TableFld != null){
			this.colVFld2TableFld.clear();
		}
		this.colVFld2TableFld = null;
		
	}

	//字典类型跟其他类型区别对待,需要二次判断是否多版本
	private Object dealMultiDictValue(BillMetaField oFld,Object value){
		// Only item-ID fields whose item table is a multi-dictionary are mapped to their real id;
		// all other values pass through.
		if(oFld.FieldType == EBillFieldType.ebftItemID){	
			BillMetaTable table = this.getParentMetaData().MetaTables.Item(oFld.getItemKey());
			if(table != null && table.TableType == EBillTableType.ebttMultiDictionary){
				return MultiDictIDFactory.getRealIDbyNewID(VariantConvertor.toInt(value));
			}
		}
		return value;
	}
	

	
	
	/**
	 * @return 仅当IsSaveOneDtl为true时返回要保存的那个Dtl记录集，否则返回null
	 */
	public BKRowSet getOneDtlForSave()
	{
		if(!IsSaveOneDtl) return null;
		else {
			int nTableIndex = getOneDtlTableIndexForSave();
			return nTableIndex == -1 ? null : getRst(nTableIndex);//取第一个有数据的表体
		}
	}
	
	
	public String getOneDtlForSaveTableName()
	{
		//默认保存第一个Dtl
		if(!IsSaveOneDtl) return null;
		else {
			int nTableIndex = getOneDtlTableIndexForSave();
			return nTableIndex == -1 ? null : this.getMetaTable().PropItems.Item(nTableIndex).TableName;
		}
	}

	/**
	 * Returns the first multi-row table that currently has rows; an SQLException is printed and
	 * gives -1.
	 */
	public int getOneDtlTableIndexForSave()
	{
		if(!IsSaveOneDtl) return -1;
		else
		{
			try 
			{
				for (int i = 1; i <= this.getMetaTable().GetTableCount(); i++)
				{
					if (!this.getMetaTable().IsSingleTable(i))
					{
						if (this.getRst(i)!=null&&this.getRst(i).bkSize()>0)
						{
							return i;
						}
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return -1;
		}
	}

	public void setWorkflowDocType(int newWorkflowDocType) 
	{
		this.workflowDocType = newWorkflowDocType;
	}

	public int getWorkflowDocType() 
	{
		return workflowDocType;
	}

	public void setWorkflowEntityID(int newWorkflowEntityID) 
	{
		this.workflowEntityID = newWorkflowEntityID;
	}

	public int getWorkflowEntityID() 
	{
		return workflowEntityID;
	}

	
	public void addWorkItem(Serializable workItem)
	{
		// Without a workflow helper, adding and removing work items does nothing and the count is
		// 0.
		if (billDocWorkFlow == null) {
		} else {
			billDocWorkFlow.addWorkItem(workItem);
		}
	}
	
	public void removeWorkItem(Serializable workItem)
	{
		if (billDocWorkFlow == null) {
		} else {
			billDocWorkFlow.removeWorkItem(workItem);
		}
	}
	
	public int getWorkItemCount()
	{
		if (billDocWorkFlow == null) {
			return 0;
		} else {
			return billDocWorkFlow.getWorkItemCount();
		}
	}
	
	public Serializable getWorkItem(int index)
	{
		return billDocWorkFlow.getWorkItem(index);
	}

	public void clearWorkItem()
	{
		if (billDocWorkFlow == null) {
			
		} else {
			billDocWorkFlow.clear();
		}
	}
	
	public MapData getMapData() {
		return mapRelationData;
	}

	public void setMapData(MapData mapdata) {
		this.mapRelationData = mapdata;
	}
	/**
	 * 是否有记录集需要处理web序列化
	 * @return
	 */
	public boolean isNeedDealWebSerailize() {
		// True when any table or grid rowset reports that it needs web serialization handling.
		if (vRst != null) {
			for (int i = 0; i < vRst.length; i++) {
				BKRowSet r = vRst[i];
				if (r != null && r.isNeedDealWebSerailize()) {
					return true;
				}
			}
		}
		if (vSubRst != null) {
			for (BKRowSet r : vSubRst) {
				if (r != null && r.isNeedDealWebSerailize()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setNeedDealWebSerailize(boolean b) {
		// Applies the flag to every existing table and grid rowset; null slots are skipped.
		if (vRst != null) {
			for (int i = 0; i < vRst.length; i++) {
				BKRowSet r = vRst[i];
				if (r != null ) {
					r.setNeedDealWebSerailize(b); 
				}
			}
		}
		if (vSubRst != null) {
			for (BKRowSet r : vSubRst) {
				if (r != null) {
					r.setNeedDealWebSerailize(b);
				}
			}
		}
	}
}
