package com.vellelia.myerp.billmeta;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.IndexFilter;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.expand.ExpandBill;
import com.vellelia.myerp.expand.FieldMatrix;
import com.vellelia.myerp.expand.FixValue;
import com.vellelia.myerp.expand.Row;
import com.vellelia.myerp.expand.TableIndexBookmarks;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.util.HashMap;
import java.util.Vector;

public class BillDocument extends XMLPropertyBagObject implements Externalizable {

	private String[] vFilter = null;// 存储表格的过滤条件

	private BillMetaLinkedTable metaTable;

	private IBillDocWorkFlow billDocWorkFlow;
	
	//标记value是否为第一次序列化Dicts
	private boolean[] unUpdateDBHasSerialed = null;
	
	public int LockNum;

	public int DtlLockNum;

	public HashMap<Integer, Integer> LockNumMap = new HashMap<Integer, Integer>();

	public HashMapKeyIgnoreCase<Integer> DimensionDictMap = new HashMapKeyIgnoreCase<Integer>();
	public HashMapKeyIgnoreCase<String> DimensionTableMap = new HashMapKeyIgnoreCase<String>();

	
	private int[] pageCount = null;

	public ParaCollection paraDictionary = new ParaCollection();

	private ParaCollection headValue;
	public boolean ToUpdateStatus = false; //表示是否是进入修改的状态

	public String Log; // 用于存储返回的信息

	public String GroupSortFldKeys; // 当前凭证使用的分组唯一性字段Key

	public String Sorts; // 当前已经存在分组数据排序的表格

	public int ResultCode = 0; // 保存命令的返回状态

	private int m_tableIndex = 0;

	private int m_gridIndex = 0;

	private boolean m_bHookBaseBill;

	private String m_sLeftBillKeys;

	private String m_sRightBillKeys;

	private String m_sLeftBillKeysFilters; //存放左单据带出过滤

	private String m_sRightBillKeysFilters;//存放右单据带出过滤

	private MapData mapRelationData = null;

	public BKRowSet rstWorkflowData;// 存放工作流执行后的各类行数据
	/**
	 * 工作流的ID
	 */
	private int workitemID = -1;

	public BillExternalWorkflowEntry workflowEntry;
	public BillMetaWFSplitVar WFSplitVar;

	private Boolean isNewBill = null;

	private int billID = 0;

	private Env env;

	private Boolean m_SqlUpdate = true;

	private boolean mbInitedMapFocus = false;

	private int workflowDocType = 0;//工作流单据类型
	private int workflowEntityID = -1;//工作流实体ID

	private String[] m_asNeedSortSQL;
	private String[] m_asLoadSortSQL;

	private boolean isWriteAll = false;

	private String _metaKey = null;

	private String _subWorkFlowBillKey = null;//subkey
	private String _subWorkFlowKey = null;//工作流关键字
	private int _parentInstanceID = -1;//父流程instanceID
	private int _commitWorkItem = -1;//提交工作项
	private int _committedWorkItem = -1;//审批工作项


	
	/**
	 * Leaf rows already cache their bookmarks in the virtual cell. Other rows filter the data
	 * table by the row and column fix values. Returns null for table index 0 or when nothing
	 * matches.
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
		
		// Sums dbColumnName over every data row matching both the row and the column fix values.
		// For example, three matching rows holding 2, 3 and 5 give 10. No match gives 0.
		BKBookmark[] bkmks = dataRst.fastFilter(filters,StringUtil.join(rowFixValue.getFieldKeys(), colFixValue.getFieldKeys(),","));
		if(bkmks==null||bkmks.length==0) return 0;
		double result = 0;
		String rstStatus = dataRst.getRowSetStatus();
		for(BKBookmark bkmk : bkmks){
			dataRst.setBookMark(bkmk);
			result +=dataRst.bkGetDouble(dbColumnName);
		}
		// Restoring the saved status leaves the caller's cursor where it was.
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
		// An empty virtual rowset has no current row to edit, so nothing is written.
		if(virtualRst.bkSize()==0)return;//for expand virtualrst is an empty undeleteable rstset

		int colIndex = metaFld.getColIndexInExpandedGrid();
		int dataTableIndex = metaFld.getLinkDataFld()!=null?metaFld.getLinkDataFld().getDBLocation():metaFld.getDBLocation();
		String dbColName;
		if(metaTable.isDimensionOrColumnRowTable(dataTableIndex)){
			// Virtual rowset columns are offset by one from the expanded-grid column index, so
			// column 0 maps to cell 1.
			TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks)virtualRst.bkGetObject(colIndex + 1);
			int bkmkCount = tblIdxBkmks!=null?tblIdxBkmks.size():0;
			BKBookmark vDataBkmk;
			BKRowSet dataRst = getRst(dataTableIndex);;
			// No bookmark means a new data row, recorded in the virtual cell. One bookmark means
			// update. More than one is refused because the target row would be ambiguous.
			if(bkmkCount==0){
				setTableIndex((dataTableIndex));
				vDataBkmk = addNewDtl(null);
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
			// A data row is created only when the virtual row has no bookmarks yet and no column
			// expansion. For a single table no row is added and the table's current row is
			// written.
			if(count==0&&!row.hasColumnExpand()){
				BKRowSet dataRst = getRst(dataTableIndex);
				setTableIndex((dataTableIndex));
				if(!metaTable.IsSingleTable(dataTableIndex)){
					BKBookmark vDataBkmk = addNewDtl(null);
					ExpandBill.addTableIndexBookmark(virtualRst, "fieldMatrixTableIndexBookmarks__", dataTableIndex, vDataBkmk);
				}
				dataRst.bkUpdateObject(dbColName, value);
			}
			// The value reaches every linked table row, skipping tables that lack the column.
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
				
				// The new data row is shared by every column whose fix value equals the edited
				// column's and whose field is bound to a table (DBLocation > 0), so those cells
				// all update the same row.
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
			// Fields reaching this branch are expected to have a link data field; its column, not
			// the field's own, receives the value.
			dataRst.bkUpdateObject(oLinkDataFld.DBColumnName, value);
		}
	}
	
	private void pDealVirTualRstDataForDelDtl(int gridIndex,BKRowSet VirtualRst)throws Throwable{
		//当表格展开时，删除本行，需要遍历本行所有bookmark，具备bookmark的表格将被删除本行
		BillMetaUIGrid uiGrid = metaTable.getUIGrid((gridIndex));
		// With row expansion the real table rows are not deleted.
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
		// The new designer with no update table always reports 1.
		if (DataConstant.isNewDesigner && !getMetaTable().hasUpdateTable()) {
			return 1;
		}
		
		// 0 means not resolved yet. Once it is set, the cached value is returned unchanged.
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
								// Live rows are tried first. If every row is deleted, the first
								// deleted row's original ID is used.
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
							// The first table yielding a positive ID wins.
							if (billID > 0)
								break;
						}
					}
				}
			} else {
				// A new bill draws a fresh ID only once, because the result is cached.
				billID = getGenNewID().genNewID(env);
			}
		}
		return billID;
	}

	/**
	 * Returns the cached value without resolving it, so this is 0 until getBillID has run.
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
		// Scanning stops after the first table that yields any IDs. Zeros and duplicates are
		// skipped.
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
		int id = rst.bkGetInt(metaTable.getTablePropItemEx(tableIndex).GetPrimaryField().DBColumnName);
		return id;
	}

	/**
	 * 获得指定bookmark行的主键
	 * @param tableIndex
	 * @param bookmark
	 * @return
	 * @throws Throwable
	 */
	public int getPrimaryID(int tableIndex, BKBookmark bookmark) throws Throwable {
		// Table 0, a bookmark the rowset rejects, or a table without a primary field all give 0.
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

		// When the primary column is also the bill ID column and holds 0, the bill ID is assigned
		// and written back, so this getter can modify the row.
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
		// The search starts from the first row.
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

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		try {
			// Meta对象
			String key = StringUtil.readUTF(in);
			// The read order here must match the write side field for field. The meta table is
			// reused only when its key matches the stream; otherwise it is looked up in the parent
			// metadata and template processing runs before initByMetaTable.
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
			
			// unUpdateDBHasSerialed is read for tables 1..tableCount, but pageCount and vFilter
			// for 0..tableCount, so each array must already hold tableCount + 1 entries.
			final int tableCount = this.metaTable.GetTableCount();
			int i = 0;
			for (i= 1; i <=tableCount;i++) {
				this.unUpdateDBHasSerialed[i] = in.readBoolean();
			}
			
			//序列化pageCount
			for (i = 0; i <=tableCount; i++) {
				this.pageCount[i] = VariantConvertor.toInt(StringUtil.readUTF(in));
			}

			//序列化表格过滤条件
			String filter = "";
			for (i = 0; i <=tableCount; i++) {
				filter = StringUtil.readUTF(in);
				vFilter[i] = filter;
				// Slot 0 carries only a filter; sort SQL pairs are stored only for real tables
				// 1..tableCount.
				if (i!= 0){
					this.m_asNeedSortSQL[i] = StringUtil.readUTF(in);
					m_asLoadSortSQL[i] = StringUtil.readUTF(in);
				}
			}
			
			// Both flags are read before any rowset data; isWriteAll picks between the full and
			// the partial rowset layout.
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
			// These two are not in the stream; they are reset so the map focus and the new-bill
			// check are worked out again after loading.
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

			// WFSplitVar is written only behind a presence flag; when the flag is false it keeps
			// its current value.
			if (in.readBoolean()) {
				WFSplitVar = new BillMetaWFSplitVar();
				WFSplitVar.readExternal(in);
			}
			this.workflowDocType = in.readInt();
			this.workflowEntityID = in.readInt();

			// Only 1 means a workflow object follows; any other value reads nothing more for it.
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

}
