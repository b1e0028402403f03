package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.RowSet2XML;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A bill document with a head rowset at index 0 and detail rowsets at 1..n, plus sub-detail, map
 * and workflow data. It is saved to and restored from XML properties. Every name written in
 * WriteProperties must match the one read in ReadProperties.
 */
public class BillDocument extends XMLPropertyBagObject implements Externalizable {

	private static final RowSet2XML convertor;
	
	// 0 表头值，1-n:明细表值
	private String[] vFilter = null;

	/**
	 * 数据，0-表头，1-n明细,0:null
	 */
	private BKRowSet[] vRst = null;
	/**
	 * 子明细数据，0--n子明细
	 */
	private ArrayList<BKRowSet> vSubRst = null;

	private BillMetaLinkedTable metaTable;

	private IBillDocWorkFlow billDocWorkFlow;

	private boolean[] unUpdateDBHasSerialed = null;

	public int LockNum;

	public int DtlLockNum;

	// key:tableIndex, value: LockNum
	public HashMap<Integer, Integer> LockNumMap = new HashMap<Integer, Integer>();

	/*
	 * 字典表中存储字典名称到字典数组下标的对应关系
	 */
	public HashMapKeyIgnoreCase<Integer> DimensionDictMap = new HashMapKeyIgnoreCase<Integer>();

	/*
	 * 字典表中存储字典对应的数据表的名称到字典名的对应关系
	 */
	public HashMapKeyIgnoreCase<String> DimensionTableMap = new HashMapKeyIgnoreCase<String>();

	// 存放表的当前页号
	private int[] pageCount = null;
	
	//用于保存参数的集合
	public ParaCollection paraDictionary = new ParaCollection();

	private ParaCollection headValue;
	public boolean ToUpdateStatus = false;
	public String Log;
	public String GroupSortFldKeys;
	public String Sorts;
	public int ResultCode = 0;
	// 当前表index
	private int m_tableIndex = 0;
	// 当前表单ui grid index
	private int m_gridIndex = 0;
	// 表单头数据是否是由Hook表携带的基础表带入的
	private boolean m_bHookBaseBill;
	private String m_sLeftBillKeys, m_sRightBillKeys;
	private String m_sLeftBillKeysFilters, m_sRightBillKeysFilters;
	
	//为true时不序列化行集数据
	public Boolean SwitchOff = Boolean.valueOf(false);
	
	
	public BKRowSet rstMapData ;
	
	public BKRowSet rstMapTree;
	
	private MapData mapRelationData = null;

	/**
	 * 用于Grid中与表对应关系的行书签
	 */
	public BKRowSet rstGridTblBkmks;

	/**
	 * 工作流的数据
	 */
	public BKRowSet rstWorkflowData;

	private int workitemID = -1;

	/**
	 * 工作流外部调用接口
	 */
	public BillExternalWorkflowEntry workflowEntry;
	
	
	/**
	 * 当前单据所对应的工作流分拆变量对象
	 */
	public BillMetaWFSplitVar WFSplitVar;
	
	


	private Boolean isNewBill = null;

	private int billID = 0;
	private Boolean m_SqlUpdate = Boolean.valueOf(true);
	// Map焦点是否已初始化
	private boolean mbInitedMapFocus = false;

	
	//用于计算状态控制的工作流对象类型
	private int workflowDocType = 0;
	

	//用于计算状态控制的工作流Entity的ID值
	private int workflowEntityID = -1;
	
	/*
	 * 每个表各自的排序SQL
	 */
	private String[] m_asNeedSortSQL;

	private String[] m_asLoadSortSQL;
	
	/**
	 * 表单Key的名称
	 */
	private String _metaKey = null;
	
    /**
     * 子流程表单Key 
     */
    private String _subWorkFlowBillKey = null ; 
    
	
	/**
	 * 子流程Key
	 */
    private String _subWorkFlowKey = null ; 
    
	
	/**
	 * 父流程实例ID，仅当子流程才存在，主流程为-1 
	 */
    private int _parentInstanceID = -1 ; 
	
    /**
     * 申请人提交工作项后的，刚生成的，下一个的工作项个ID
     */
    private int _commitWorkItem = -1 ;
    
    /**
     * _commitWorkItem刚生成的工作项，交给某人审批后，成为这个人的工作项ID
     */
    private int _committedWorkItem = -1 ;
    
    
    
	/**
	 * This restores the document from XML. The metaTable must be set up first, because every later
	 * loop is sized by its table and grid counts. When serializeAlways is set, every table and
	 * grid rowset is read regardless of its save flags.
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
			// The per-table arrays are indexed 0..nTableCount, with 0 as the head. This loop and
			// the sort arrays below skip slot 0.
			for (int index = 1; index <= nTableCount; index++) {
				this.unUpdateDBHasSerialed[index] = XMLPropertyBag.readAttribute(element, "UnUpdateDBHasSerialed" + String.valueOf(index),
						Boolean.valueOf(false)).booleanValue();
			}
			String sFilter = "";
			for (int index = 0; index <= nTableCount; index++) {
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
				// This mirrors the write rule. A non-saved table without LoadDataEveryTime loads
				// as null while isUnUpdateDB() holds.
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
			for (i = 0; i < nGridCount; i++) {
				int nTableIndex = ((BillMetaUIGrid) this. metaTable.MetaGrids.Item(i)).TableIndex;
				// A grid whose TableIndex falls outside 1..nTableCount is treated as ForUpdateDB,
				// so its sub-rowset is always read.
				if ((1 <= nTableIndex) && (nTableIndex <= nTableCount)) {
					bUpdateDB = this. metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
					bLoadDataEveryTime = this. metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
				} else {
					bUpdateDB = true;
				}
				// When neither branch applies, the vSubRst entry keeps its previous content. set()
				// needs the list to already hold nGridCount entries.
				if (serializeAlways || bUpdateDB) {
					vSubRst.set(i, readRst(doc, element, flag, "rstSubData" + String.valueOf(i)));
				} else if (!isUnUpdateDB() || bLoadDataEveryTime) {
					vSubRst.set(i, readRst(doc, element, flag, "rstSubData" + String.valueOf(i)));
				}
			}
			// 遍历全部表，标记不保存的表已被序列化

			for (int index = 1; index <= nTableCount; index++) {
				if (!this. metaTable.PropItems.Item(index).ForUpdateDB) {
					if (!this. metaTable.PropItems.Item(index).LoadDataEveryTime) {
						if (this.vRst[index] != null) {
							setUnUpdateDBHasSerialed(index, true);
						}
					}
				}
			}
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

			// When the element is missing this reads false, although a new object starts with
			// true.
			this.m_SqlUpdate = XMLPropertyBag.readElement(element, "m_SqlUpdate", Boolean.valueOf(false));

			// These are reset rather than read, so they are worked out again after loading.
			this.mbInitedMapFocus = false;
			this.isNewBill = null;

			// 仅负责取工作流相关数据到内存中
			this.rstWorkflowData = readRst(doc, element, flag, "rstWorkflowData");

			this.workitemID = XMLPropertyBag.readElement(element, "WorkItemID", -1);

			this._metaKey = XMLPropertyBag.readElementNoCache(element, "MetaKey", "");

			
            this._subWorkFlowBillKey = XMLPropertyBag.readElementNoCache(element, "SubWorkFlowBillKey", "");
			
            this._subWorkFlowKey =  XMLPropertyBag.readElementNoCache(element, "SubWorkFlowKey", "") ; 
            
            this._parentInstanceID = XMLPropertyBag.readAttributeInt(element, "ParentInstanceID", -1) ;
        	
            this._commitWorkItem = XMLPropertyBag.readAttributeInt(element, "CommitWorkItem", -1) ;

            this._committedWorkItem =  XMLPropertyBag.readAttributeInt(element, "CommittedWorkItem", -1) ;
            
            // A new entry object is always created on read, while WriteProperties skips a null
            // entry.
            this.workflowEntry =   new BillExternalWorkflowEntry();
			
			this.workflowEntry.ReadProperties(doc, element, flag);

			//进行流程数据读取
		    boolean isWFSplitVarValid = XMLPropertyBag.readAttribute(element, "IsWFSplitVarValid", Boolean.valueOf(false));
			// WFSplitVar is rebuilt only when the flag is true. Otherwise it keeps whatever it
			// held before.
			if (isWFSplitVarValid) {
			    this.WFSplitVar = new BillMetaWFSplitVar();
                WFSplitVar.ReadProperties(doc, element, flag);
			}
			this.workflowDocType = XMLPropertyBag.readAttributeInt(element, "workflowDocType", 0);
			this.workflowEntityID = XMLPropertyBag.readAttributeInt(element, "workflowEntityID", -1);
			// It is created lazily. When creation fails the reference stays null and the workflow
			// attributes are skipped.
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
			// Every failure during reading, including a missing configuration key, is rethrown
			// through BKException.dealEx.
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Any Throwable from the constructor is logged and null is returned, so callers must check for
	 * null.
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
	 * This writes one rowset as XML under rstName, together with its status, and restores the
	 * rowset's filter afterwards.
	 */
	public void writeRst(Document doc, Element element, int flag, String rstName, BKRowSet rst) {

		String rstContent = "";
		try {
			if (rst == null || rst.getMetaData() == null) {
				// A null rowset, or one without metadata, is written as the marker "Nothing"
				// instead of XML.
				XMLPropertyBag.writeElement(doc, element, rstName, "Nothing");
			} else {
				String filter = rst.getStrFilter();
				
				String rowSetStatus = rst.getRowSetStatus(); 
				
				try {
					// The rowset status goes in its own element, named rstName plus
					// "rowSetStatus".
					XMLPropertyBag.writeElement(doc, element, rstName+"rowSetStatus", rowSetStatus);
					// The filter is cleared so the XML holds every row, not only the filtered
					// view. The finally block puts the old filter back even when conversion
					// throws, so callers find the rowset as it was.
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
	 * A "MapDataIsNull" marker is written first so that the reader knows whether map data follows.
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
	 * This writes the document to XML. When serializeAlways is true, all table and grid rowsets
	 * are written whatever their ForUpdateDB or LoadDataEveryTime settings.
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
		// SwitchOff only drops rowsets: tables, grids and map data. Counters, filters, flags and
		// workflow fields below are still written.
		if (!this.SwitchOff) {
			for (int index = 1; index < nTableCount + 1; index++) {
				// A table rowset is written when serializeAlways is set or the table is
				// ForUpdateDB. Otherwise it is written only if isUnUpdateDB() is false or the
				// table has LoadDataEveryTime. ReadProperties follows the same rule, so a change
				// here must be matched there.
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
				nTableIndex = ((BillMetaUIGrid) this. metaTable.MetaGrids.Item(i)).TableIndex;
				if ((1 < nTableIndex) && (nTableIndex <= nTableCount)) {
					bUpdateDB = this. metaTable.PropItems.Item(nTableIndex).ForUpdateDB;
					bLoadDataEveryTime = this. metaTable.PropItems.Item(nTableIndex).LoadDataEveryTime;
				} else {
					bUpdateDB = true;
				}
				
				if (serializeAlways || bUpdateDB) {
					this.writeRst(doc, element, flag, "rstSubData" + String.valueOf(i), this.getSubRst(i));
				} else if (!isUnUpdateDB() || bLoadDataEveryTime) {
					this.writeRst(doc, element, flag, "rstSubData" + String.valueOf(i), this.getSubRst(i));
				}

			}
			if (this. metaTable.TableType == EBillTableType.ebttBill) {
				try {
					// 做一次克隆
					RowSet2XML convert = new RowSet2XML();
					String sMapData = convert.BKRowSet2XML(this.rstMapData);
					if (rstGridTblBkmks != null) {
						// An empty filter makes the bookmark snapshot include all rows.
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
					
					// The map tree is written only when it has rows. On read, a null tree is
					// replaced by ModCommon.createMapTreeRst().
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
		
		if (this.workflowEntry != null) {
			this.workflowEntry.WriteProperties(doc, element, flag);
		}
		// 序列化工作流分拆变量
		if (this.WFSplitVar != null) {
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
	 * This joins the filters with UtilSQL.joinFilter. The head filter at index 0 is always
	 * included, and the detail filters only when the ForUpdateDB check passes. An empty result
	 * means no filter applies.
	 */
	public String getAllTableFilter(){
		String sAllTableFilter = "";
		for(int i=0;i<this.vFilter.length;i++){
			if( i==0 || this.getMetaTable().PropItems.Item(1).ForUpdateDB){
				String sFilter = VariantConvertor.toString( this.vFilter[i]);
				sAllTableFilter = UtilSQL.joinFilter(sAllTableFilter, sFilter) ;				
			}
		}
		return sAllTableFilter;
	}
	
}
