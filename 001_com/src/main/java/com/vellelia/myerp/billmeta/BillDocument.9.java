package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBillDocDatacache;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.ui.MultiDictIDFactory;
import com.vellelia.myerp.datamap.maptree.MapData;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class BillDocument extends XMLPropertyBagObject implements Externalizable {
	
	/**
	 * 是否只保存一个Dtl码表的数据,即保存订单，来源单据，只保存于订单相关的一个单据的1个Dtl的数据
	 */
	public boolean IsSaveOneDtl	= false;
	public IBillDocDatacache dataCache = null;
	
	/**
	 * Indexed 0..table count, with 0 as the header; every entry is written by writeExternal.
	 */
	private String[] vFilter = null;
	private BKRowSet[] vRst = null;
	private ArrayList<BKRowSet> vSubRst = null;
	private BillMetaLinkedTable metaTable;//默认为null. 
	private IBillDocWorkFlow billDocWorkFlow;
	
	/**
	 * One flag per table index from 1 to the table count; writeExternal sends these flags ahead of
	 * the rowsets.
	 */
	private boolean[] unUpdateDBHasSerialed = null;//反序列化的时候再设置
	
	public int LockNum;
	public int DtlLockNum;

	public HashMap<Integer,Integer> LockNumMap = new HashMap<Integer,Integer>();
	
	//用去查找字典表ID与码表表名的对应关系
	public HashMapKeyIgnoreCase<Integer> DimensionDictMap = new HashMapKeyIgnoreCase<Integer>();
	public HashMapKeyIgnoreCase<String> DimensionTableMap = new HashMapKeyIgnoreCase<String>();
	
	private int[] pageCount = null;

	public ParaCollection paraDictionary = new ParaCollection();

	private ParaCollection headValue;

	public boolean ToUpdateStatus = false;
	public String Log;
	
	/*
	 * 通用列表分组
	 * */
	public String GroupSortFldKeys;
	/*
	 * 通用列表多行标题排序
	 * */
	public String Sorts;
	
	//一些操作的返回值
	public int    ResultCode = 0;
	
	//负责联查和下推的业务实体
	private int m_tableIndex = 0; 
	private int m_gridIndex = 0; 

	//左右联查数据的基准单据标识
	private boolean m_bHookBaseBill;
	private String m_sLeftBillKeys; //左联查基准单据的FormKey, 获得时是比较汇总后的。
	private String m_sRightBillKeys;	//获得时是比较汇总后的。
	private String m_sLeftBillKeysFilters;//对某张单据参照时有条件
	private String m_sRightBillKeysFilters;

	public Boolean SwitchOff = false;
	public BKRowSet rstMapData;//BillDocument表体的对照关系记录集,关联分录ID
	public BKRowSet rstMapTree;//BillDocument表与_MapTree表对应的记录集，记录了SrcTableGUID,SrcBillRowID,TagTableGUID,TagBillRowID，Steps，决定表体HyperLink算法
	private MapData mapRelationData = null;
	public BKRowSet rstGridTblBkmks;//记录，格式：Grid编号,EntrySysIDs。用字符串保存，用逗号分割ID。
	public BKRowSet rstWorkflowData;
	private int workitemID = -1;
	public BillExternalWorkflowEntry workflowEntry;
	/**
	 * 可领工作流的附加单据规则，将其附加在主单据上方便反序列化后处理
	 */
	public BillMetaWFSplitVar WFSplitVar;
	
	/**
	 * 对应到数据库表对应的单据ID
	 */
	private int billID = 0; 
	private Boolean m_SqlUpdate = true;
	
	//功能：保存下推上次保存结果，既单据间元素值传递，包括公式下推，固定值下推，自定义过滤下推 ，唯一校验下推
	public HashMap<String,Object> MapCanPushValueDic;
	public HashMap<String, Object> MapPushedValueDic;
	
	//用于单据ID字段，表字段，Datatable字段之间的相互转换
	public HashMap<String,String> colVFld2TableFld;
	
	/**
	 * 记录匹配了扩展字段的源头记录集，下层集合代表码表传递的列，一般而言vRst引用该值，但个别情况下需要特别对vRst重新赋值
	 */
	public TreeMap<BillMetaField,BKRowSet> ExpandFldSourceData = new TreeMap<BillMetaField,BKRowSet>();
	
	//工作流不同类型的单据
	private int workflowDocType = 0;//none；1-parent;2-sub
	private int workflowEntityID = -1;//单据对应的业务实体ID
	
	//保存sql with语句中的order by子句，用于动态设置
	private String[] m_asNeedSortSQL;
	private String[] m_asLoadSortSQL;
	//如果想通过BillDocument.writeExternal()方法写出所有的数据,这个值设置成true.
	//比如从数据库里把数据查出来生成XML, 需要把所有的数据序列化, 就像改动了一样的
	private boolean isWriteAll = false;
   //----------------------------------------------------------------------------------------------
   //外部工作流(MEMBER与ANYCONDITION)
   private String _metaKey = null;
   //用于工作流关联单据
   private String _subWorkFlowBillKey = null;
   private String _subWorkFlowKey = null;
   
   //在其他的工作流实例内被启动的
   private int _parentInstanceID = -1;
   
   //工作流结束时提交的工作项ID
   private int _commitWorkItem = -1;
   //工作流被某工作项提交，用于主流转到子流，退回到主流
   private int _committedWorkItem = -1;
   
   
	/**
	 * Reads back what writeExternalRst wrote. The order (tables 1..nTableCount, then grids, then
	 * the bill rowsets) and every branch condition must match the writer exactly, because a table
	 * or grid the writer skipped has no bytes in the stream. isUnUpdateDB() is evaluated at read
	 * time, so it must give the same answer it gave the writer.
	 */
	private void readExternalRst(ObjectInput in ,final int nTableCount,final boolean isSwitchOff) throws IOException,ClassNotFoundException 
	{
		// When SwitchOff is set the writer put no rowsets in the stream, so nothing is read here
		// and vRst and vSubRst keep their current values.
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
					// Nothing was written for this table, so the slot is set to null instead of
					// being read.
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
				// A grid whose TableIndex is outside 1..nTableCount is treated as saved to the
				// database, the same as in the writer.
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
				// The flag is set only for tables that are neither saved nor reloaded every time
				// and that arrived non-null.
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
				// The writer sends an empty map tree as null, so an empty map tree rowset is
				// rebuilt here. For bills, rstMapTree is therefore never null after reading.
				if (rstMapTree == null)
				{
					try 
					{
						rstMapTree = ModCommon.createMapTreeRst();
					} catch (Throwable e) {
						BKException be = BKException.dealEx(e);
						throw be;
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
			// Mirrors writeAllRst: every table and grid is read whatever its ForUpdateDB or
			// LoadDataEveryTime setting, so this layout is only valid for a stream written with
			// isWriteAll set.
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
						BKException be = BKException.dealEx(e);
						throw be;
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
	 * The write order below is the stream format. readExternal must read the same fields in the
	 * same order, with the same presence flags, and a new field must be added at the same place on
	 * both sides.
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
		
		// unUpdateDBHasSerialed, pageCount, vFilter and the sort SQL arrays are indexed by table
		// number, with 0 as the header. Each must hold at least nTableCount + 1 entries.
		int nTableCount = this.metaTable.GetTableCount();
		//是否序列化到数据库标记
		for (int i = 1; i <= nTableCount; i++) {
			out.writeBoolean(this.unUpdateDBHasSerialed[i]);
		}
		
		//序列化页数变量
		for (int i = 0; i <= nTableCount; i++) {
			// Page counts are written as text, for example 3 is written as "3".
			Integer c = (Integer)this.pageCount[i];
			StringUtil.writeUTF(out, c.toString());
		}
		
		//序列化filter
		for (int i = 0; i <= nTableCount; i++) {
			StringUtil.writeUTF(out, vFilter[i]);
			// Index 0 is the header and has no sort SQL, so only two strings per table follow from
			// index 1 onward.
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
			// A default entry is written when workflowEntry is null, so the stream always contains
			// an entry and needs no presence flag for it.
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
		// 1 means billDocWorkFlow data follows, 0 means nothing follows.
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
		// With SwitchOff set, no rowset is written at all. writeAllRst differs: it writes a null
		// for every slot.
		if (!SwitchOff) {
			//先序列化所有保存到数据库的主表记录
			for (int i = 1; i <= nTableCount; i++)
			{
				if(this.metaTable.PropItems.Item(i).ForUpdateDB)//需要保存到数据库
				{
					// Inside this block SwitchOff is false, so this always writes vRst[i].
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
				// A grid skipped here writes nothing, which is why the reader leaves its vSubRst
				// slot untouched.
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
					// rstMapData and rstGridTblBkmks are saved to bytes before pSyncGridTblBkmks
					// runs and are restored from those bytes afterwards. This way only the stream
					// receives the synchronized bookmarks. The bookmark filter is cleared before
					// the copy so that every row is captured.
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
						BKException be = BKException.dealEx(e);
						throw be;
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
				// Here SwitchOff does not skip the section. It writes a null for every table and
				// grid, so the number of slots read back stays fixed.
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
					// Same save, sync, write and restore sequence as in writeExternalRst, so both
					// layouts carry identical bill rowsets.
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
						BKException be = BKException.dealEx(e);
						throw be;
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
		try {
			if (this.rstWorkflowData != null){
				// A read error counts as attached.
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
		try {
			if (this.rstWorkflowData != null)
			{
				if ( this.rstWorkflowData.bkSize() == 0) return false;
				// Reads the current row without moving to the first one. An InstanceState of -1
				// means not started, and a read error counts as started.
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
		if (this.rstWorkflowData != null)
		{
			try {
				if  ( this.rstWorkflowData.bkSize() <= 0) return -1;
				
				// Moves the cursor to the first row, so only the first row's InstanceID is
				// returned. An empty rowset, a missing rowset or a read error all give -1.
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
							
				// Like the instance lookup, this uses only the first row and returns -1 when there
				// is no row.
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
		if(this.rstWorkflowData != null)
		{
			try {
				if ( this.rstWorkflowData.bkSize() <= 0) return "";
							
				// An empty string, not null, stands for no attached workflow.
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
	
	public void clear() 
	{
		// After clear() the four collections below are null, not empty, so later use needs a null
		// check or a new assignment.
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
		// Only ItemID fields whose item key names a multi-dictionary table get their ID mapped
		// through getRealIDbyNewID. Every other value is returned unchanged.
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
		else return getRst(getOneDtlTableIndexForSave());//取第一个有数据的表体
	}
	
	
	public String getOneDtlForSaveTableName()
	{
		//默认保存第一个Dtl
		if(!IsSaveOneDtl) return null;
		else return this.getMetaTable().PropItems.Item(getOneDtlTableIndexForSave()).TableName;
	}

	/**
	 * Returns the 1-based index of the first non-single table that has rows. It returns -1 when
	 * IsSaveOneDtl is off, when no such table has rows, or when reading a size fails.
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
		// With no billDocWorkFlow attached, adding, removing and clearing do nothing and the count
		// is 0.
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
		// Slot 0 of vRst is checked too, not only the table slots from 1.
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
