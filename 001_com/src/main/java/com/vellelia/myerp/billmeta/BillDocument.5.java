package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.datamap.maptree.MapData;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;

public class BillDocument extends XMLPropertyBagObject implements Externalizable{

	private BKRowSet[] vRst = null;//存放所有数据总表及其下面的编辑表的数组
	private ArrayList<BKRowSet> vSubRst = null;// v表格数据编辑的汇总
	private BillMetaLinkedTable metaTable;//单据的元数据
	public int LockNum;//主表锁的数目
	public int DtlLockNum;//从表锁的数目
	public HashMap<Integer,Integer> LockNumMap = new HashMap<Integer,Integer>();
	
	private ParaCollection  headValue;
	//单据保存提交后，检查上下游单据变化时用
	private String m_sLeftBillKeys ;
	private String m_sRightBillKeys ;
	
	private String m_sLeftBillKeysFilters ;
	private String m_sRightBillKeysFilters ;
    
    public BKRowSet rstMapData;//单据关联关系表
    public BKRowSet rstMapTree;//单据MapTree新树形关联
    private MapData mapRelationData = null;
    public BKRowSet rstGridTblBkmks;//t_CM_BillBookMarks

    public BKRowSet rstMapFixedFld;//单据固定字段关联 计算下推
    private Boolean isNewBill = null;
    
    private int billID = 0;//单据ID
    //是否再次重新保存
    private String m_SaveAgain;
    //记录提示条数
	private Integer m_ExcuteNum;

	private Boolean m_SqlUpdate = true;
	private boolean m_ReverseValue = false;
	
	private String msMapFocusKeys;//由上游下推而来的字段。
	private boolean mbInitedMapFocus = false;
	
    /**
     * True when assertions are disabled for this class. It decides whether a fixed-value mismatch
     * in addMap throws.
     */
    private static final boolean $assertionsOff = ! BillDocument.class.desiredAssertionStatus();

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
			// Runs on every exit, including exceptions, so callers never see the rowset left under
			// a temporary filter.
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
		BKRowSet rstSD = getSubRst(gridIndex);
		if (rstSD == null)
			return null;
		// Only a row under the cursor has a level. Before-first or after-last means no grouping.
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
		BKRowSet rst = getRst(((BillMetaUIGrid)this.getMetaTable().MetaGrids.Item(gridIndex)).TableIndex, true);//真实的数据编辑表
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
    	// Without metadata only link data, head values and lock counters are reset. The table and
    	// summary arrays are left as they are.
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
			// A table is kept only when it is not for DB update, isUnUpdateDB() holds, and it is
			// not reloaded every time. vRst is indexed from 1, so slot 0 is never cleared here.
			if (tablePropItem.ForUpdateDB || !isUnUpdateDB() || tablePropItem.LoadDataEveryTime)
				vRst[l] = null;
		}
		rstMapData =null;
		rstMapTree =null;
		mapRelationData =null;
		headValue  = new ParaCollection();
		rstMapFixedFld = null;
		// Dictionary bills start at grid 1, so grid 0's summary is never cleared.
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
				// A grid whose table index is out of range is treated as for DB update, so its
				// summary is always cleared.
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
		// Filter and cursor are saved and restored on both returns, so callers see the rowset
		// unchanged. A null bookmark always gives false.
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
			// Renumbers each table's rows by their position under an empty filter. A row whose
			// bookmark differs from its position gets a TableNewBookmark. An unknown row gets a
			// new entry whose GridBookmark is the old bookmark.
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
					// Two passes: the first pass still looks rows up by their old TableBookmark,
					// so the new value is parked in TableNewBookmark and only copied over here,
					// once every lookup is done.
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
			// Errors are only logged. A failed sync leaves partly updated bookmark rows and does
			// not stop the caller.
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
        // With table 1 not updated, three or more tables give table 3 and two give table 2. With
        // table 1 updated, table 2 is the data. A single table is both head and data.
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
	public boolean addMap(String sEdgeKey, BKBookmark vDtlBkmk,  BillDocument oSrcDoc,
            Integer lTableIndex ) throws Throwable
	{		
		// A null table index falls back to 2, the usual data table.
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
			sTgtBillCaption = ((BillMetaTable)this.getParentMetaData().MetaTables.Item(oEdge.TgtBillKey)).Caption;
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

					sValue = (Object)vValue == null ? "" : vValue.toString();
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
							// DataRow fields get one entry per link, keyed by edge, source ID and
							// field. For example, edge E1, ID 15 and field Qty give FixedIndex
							// "E115Qty". Other fields share one entry keyed by the field key
							// alone.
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
		rstMapData.bkUpdateInt("TgtBillDtlID", this.getPrimaryID(tgtTableIndex, vDtlBkmk));
		rstMapData.bkUpdateInt("TableIndex", tgtTableIndex);

		// Only the first target field of the edge is recorded. Keys are wrapped in ";" so that
		// ";Qty;" does not match inside ";Qty2;". The edge must define at least one field.
		if (!isMapFocusFld(aTgtFldKey.get(0)))//对照下推字段
			msMapFocusKeys += ";" + aTgtFldKey.get(0) + ";";
		return true;
	}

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
						// Lookups are repeated only when EdgeKey changes between consecutive rows.
						// The indexOf check still stops duplicates when an edge's rows are not
						// adjacent.
						if (msMapFocusKeys.indexOf(";" + aTgtFldKey.get(0) + ";") == -1)
							msMapFocusKeys += ";" + aTgtFldKey.get(0) + ";";
					}
					rstMapData.bkNext();
				}
				//恢复调用这个函数之前的滚针位置
				rstMapData.setBookMark(vOldBkmk);
			}
			// Marked as initialized only once some key is found, so an empty result is rescanned
			// on the next call.
			if (msMapFocusKeys.length() > 0)
				mbInitedMapFocus = true;
		}
		if (msMapFocusKeys.indexOf(";" + sFldKey + ";") >= 0)
			return true;
		else
			return false;
	}

}
