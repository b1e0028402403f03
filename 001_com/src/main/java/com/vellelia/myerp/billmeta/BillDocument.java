package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBillDocDatacache;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.common.intf.IGenNewID;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.RowSet2XML;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.expand.DimensionDataLoader;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.sql.RowSetMetaData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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

	public boolean IsSaveOneDtl = false;

	public IBillDocDatacache dataCache = null;

	private static final RowSet2XML convertor = new RowSet2XML();

	private int m_lTableIndex = 0;

	private String[] vFilter = null;
	private BKRowSet[] vRst = null;
	private ArrayList<BKRowSet> vSubRst = null;

	private BillMetaLinkedTable metaTable;
	private IBillDocWorkFlow billDocWorkFlow;

	private boolean[] unUpdateDBHasSerialed = null;

	public int LockNum;
	public int DtlLockNum;
	public HashMap<Integer, Integer> LockNumMap = new HashMap<Integer, Integer>();

	public HashMapKeyIgnoreCase<Integer> DimensionDictMap = new HashMapKeyIgnoreCase<Integer>();
	public HashMapKeyIgnoreCase<String> DimensionTableMap = new HashMapKeyIgnoreCase<String>();

	private int[] pageCount = null;

	public BillDocument() {
	}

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
	 * Table indexes are 1-based, so every per-table array below is sized tableCount + 1 and slot 0
	 * is not tied to a table. With 3 tables, vFilter has length 4 and indexes 1 to 3 are the
	 * tables.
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
		for (int lIndex = 0; lIndex <= tableCount; lIndex++) {
			vFilter[lIndex] = "";
		}
		vRst = new BKRowSet[tableCount + 1];
		pageCount = new int[tableCount + 1];
		unUpdateDBHasSerialed = new boolean[tableCount + 1];

		if (gridCount > 0) {
			if (vSubRst == null) {
				vSubRst = new ArrayList<BKRowSet>();
			}

			// Pads with nulls up to gridCount and keeps any existing entries, so reset() can call
			// vSubRst.set(l, null) for every l below gridCount without going out of range.
			for (int i = vSubRst.size(); i < gridCount; i++) {
				vSubRst.add(null);
			}
		}

		m_asNeedSortSQL = new String[tableCount + 1];
		// Starts at 1 because slot 0 has no table; m_asNeedSortSQL[0] stays null.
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

	private ParaCollection headValue;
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

	private int m_tableIndex = 0;
	private int m_gridIndex = 0;

	private boolean m_bHookBaseBill;

	private String m_sLeftBillKeys;
	private String m_sRightBillKeys;
	private String m_sLeftBillKeysFilters;
	private String m_sRightBillKeysFilters;

	private boolean m_IsSingleBill = true;

	public Boolean SwitchOff = false;
	private HashMapKeyIgnoreCase<Object> switchObject = null;

	public BKRowSet rstMapData;
	public BKRowSet rstMapTree;
	
	private MapData mapRelationData = null; // 本对象的关系数据

	/**
	 * 表格和行表Grid的数据表地址索引<br>
	 * 负责行ID和行表达式索引<br>
	 * 负责展开状态和展开值的的索引
	 */
	public BKRowSet rstGridTblBkmks;
	public BKRowSet rstMapFixedFld;

	public BKRowSet rstWorkflowData;


	private int workitemID = -1;
	public BillExternalWorkflowEntry workflowEntry;
	public BillMetaWFSplitVar WFSplitVar; // 工作流上拆分的变量

	private Boolean isNewBill = null;

	private int billID = 0; // 单据编号
	private static IGenNewID genNewID = null;

	private Env env ;

	private String m_SaveAgain;
	private Integer m_ExcuteNum;

	private Boolean m_SqlUpdate = true;
	private boolean m_ReverseValue = false;	

	private String msMapFocusKeys;
	private boolean mbInitedMapFocus = false;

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

	
	public String [] getFilters() {
        return this.vFilter;
	}

	/**
	 * A null array and an array of all-empty entries both count as empty. Slot 0 is checked as
	 * well.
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
		String[] vTmpFilter = srcDocument.getFilters();
		if (vTmpFilter != null) { // 如果不空的话
			int length = vTmpFilter.length;

			// Copies into a new array so that later changes here do not touch the source's
			// filters. A source with null filters leaves this document's filters unchanged.
			this.vFilter = new String[length];
			for (int i = 0; i < length; i++) {
				this.vFilter[i] = vTmpFilter[i];
			}
		}
	}

	public void clearFilters() {

		// Clears only slots 0 to GetTableCount(); filters of extended tables are kept. This needs
		// initByMetaTable to have run first.
		int tableCount = metaTable.GetTableCount();
		vFilter[0] = "";
		for (int l = 1; l <= tableCount; l++) {
			vFilter[l] = "";
		}
	}
	
	public void reset() throws Throwable {
		
		int tableCount = metaTable.GetTableCount();
		boolean ForUpdateDB = false;
		boolean bLoadDataEveryTime = false;
		// 03重置billID
		this.billID = 0;

		// 02重置所有Table的filter，单据表以外和持久化到数据库的表的filter要清空
		vFilter[0] = "";
		// The condition reduces to ForUpdateDB || bLoadDataEveryTime; other tables keep their
		// filter across a reset.
		for (int l = 1; l <= tableCount; l++) {
			ForUpdateDB = metaTable.PropItems.Item(l).ForUpdateDB;
			bLoadDataEveryTime = metaTable.PropItems.Item(l).LoadDataEveryTime;
			if (ForUpdateDB || (!ForUpdateDB && bLoadDataEveryTime)) {
				vFilter[l] = "";
			}
		}

		// Tables 1 and 2 both having no rowset means the document was never filled, so every table
		// gets a fresh empty rowset. Otherwise existing rowsets are emptied in place.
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
				// A table that is neither written to the database nor reloaded each time keeps its
				// rows if they have already been serialized.
				if (ForUpdateDB || (!ForUpdateDB && ((!this.getUnUpdateDBHasSerialed(l)) || bLoadDataEveryTime))) {
					if (vRst[l] == null) {
					   vRst[l] = metaTable.adoRst(l);
					} else if (vRst[l].bkSize() > 0) {
						// 删除不持久化主信息和不持久化明细信息
						Boolean bHasNext = true;
						// Moves to the first row, deletes each row while stepping forward until
						// bkNext returns false, then commits all deletes at once with
						// bkUpdateBatch.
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
			// Extended tables past tableCount lose their rowsets on reset, while the first branch
			// leaves them as they were.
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
		for (int l = lFrom; l < metaTable.GetGridCount(); l++) {
			nTableIndex = metaTable.GetTableIndexByGridIndex(l);
			
			if (1 <= nTableIndex && nTableIndex <= tableCount) {
				ForUpdateDB = metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
				bLoadDataEveryTime = metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
			} else {
				// A grid that maps to no plain table is treated as persisted, so its sub-rowset is
				// always cleared.
				ForUpdateDB = true;
			}

			if (ForUpdateDB || !isUnUpdateDB() || bLoadDataEveryTime) {
				vSubRst.set(l, null);
			}
		}

		// 处理是否为多页查询，将之复位
		if(paraDictionary.exists("ChangeMode")){
			paraDictionary.set("ChangeMode", "");
		}

		// 记锁量
		LockNum = 0;
		LockNumMap = new HashMap<Integer, Integer>();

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
		// Dimension tables get a rowset that carries only the column structure and no rows, and it
		// is made writable so rows can be added.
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

		// Adds a default row only to a multi-row table that either has no grid or has a grid
		// without data rows, expand rows or fixed-row bookmarks. Column-row tables and dimension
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
		// The defaults go into the row that bkInsertRow has just made current.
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
        
		// Only fields stored in this table are filled. A declared default wins over the ItemID
		// rule, and an empty default string leaves the column untouched.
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
					 // ItemID fields without a default start at -1.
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

		BKRowSet rst = null;
 
		String rowSetStatus = XMLPropertyBag.readElementNoCache(element,
				rstName + "rowSetStatus", "");
  
		String rstContent = XMLPropertyBag.readElementNoCache(element, rstName,"");

		// A missing element or the text "Nothing" (any case) gives a null rowset. The row-set
		// status is applied only after the XML has been parsed.
		if (null != rstContent && !rstContent.equalsIgnoreCase("Nothing")) {
			rst = convertor.XML2BKRowSet(rstContent);
			if (rst != null) {
				rst.setRowSetStatus(rowSetStatus);
			}
		}

		return rst;
	}

	public void readMapData(Document doc, Element element, int flag) throws SQLException {
		
		// A missing flag defaults to "True", so an element without map data leaves mapRelationData
		// null.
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
		// Delegates with false as the fourth argument.
		ReadProperties(doc, element, flag, false);
	}
		
}
