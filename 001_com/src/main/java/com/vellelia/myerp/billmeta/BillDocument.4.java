package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.RowSet2XML;
import com.vellelia.myerp.om.BillOmLib.CSort;
import com.vellelia.myerp.om.BillOmLib.CSubTotals;

import java.io.Externalizable;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

//单据类
//	用一维数组记录关联的多张表,数组下标为表索引,数组单元保存对应表BKRowSet

public class BillDocument extends XMLPropertyBagObject implements Externalizable{
	private static final RowSet2XML convertor;
	
		private int m_lTableIndex = 0;
		private BKRowSet[] vRst = null;

		private BillMetaLinkedTable metaTable;
		public ParaCollection paraDictionary = new ParaCollection();
		private ParaCollection headValue;
		
		public boolean ToUpdateStatus = false; 
		
		private int m_gridIndex = 0;

		/**
		 * 表示该单据实例是不是一个新单据(未保存过)
		 */
		private Boolean isNewBill = null;

		private Env env;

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
			// Only decimal fields use the field's own DecScale. Other types take the column scale
			// from the row set metadata.
			if (fieldType != EBillFieldType.ebftDecimal)
				scale = rstMeta.getScale(lColumnIndex);
			int precision = rstMeta.getPrecision(lColumnIndex);
			try {
				String sValue = getStringValue(vValue,fieldType);
				if(sValue != null){
					Object o = convertor.value2Object(sValue, UtilSQL.FieldType2SqlType(fieldType), scale, precision);
					rst.bkUpdateObject(lColumnIndex, o);
				}else{
					// A null value is written only for date and timestamp fields, as the text
					// "null". Other types keep their old value.
					if (fieldType == EBillFieldType.ebftDate|| fieldType == EBillFieldType.ebftTimeStamp){
						rst.bkUpdateObject(lColumnIndex, "null");
					}
				}
				
			} catch (Throwable e) {
				DebugUtil.error("数据字段[" + field + "]赋值", e);
				throw new RuntimeException("数据字段[" + field + "]赋值时发生异常：\n"+e.getCause());
			}
		}
		private String getStringValue (Object vValue,EBillFieldType fieldType){
			String sValue = null;
			if (vValue instanceof Object[]) {
				return StringUtil.toString((Object[]) vValue, ",");// 如果是多字典，进行拼接
			}else if( vValue instanceof Integer){
				return ((Integer)vValue).toString();
			}else if (vValue instanceof Timestamp || vValue instanceof java.util.Date) {
				// Date fields drop the time part. All other date values keep seconds.
				if(fieldType == EBillFieldType.ebftDate){
					return DateUtil.format(vValue, "yyyy-MM-dd");
				}else{
					return DateUtil.format(vValue,"yyyy-MM-dd HH:mm:ss");
				}
			} else {
				if (!StringUtil.isBlankOrNull(vValue)
						&& (fieldType == EBillFieldType.ebftInt || fieldType == EBillFieldType.ebftRowNo)) {
					// The value is parsed as a double and truncated toward zero, so "3.7" gives
					// "3" and "-2.5" gives "-2".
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
				// Each entry takes DetailSpanCount rows of table 2, so the count is entries plus
				// subtotal rows.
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
					// This advances the subtotal cursor past every subtotal for data row lRow.
					// lSub counts them, so those slots stay empty ahead of this BillID.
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
				// The second row of a two-row entry is skipped so each entry gives one BillID.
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
		public Vector<BKBookmark> getAllBkmkByTableIndex(int tableIndex, boolean bIncludeSubtotal,
				boolean bIncludeFixRow,String filter, CSubTotals subTotals, CSort sort) throws Throwable {
			int gridIndex = m_gridIndex;
			Vector<BKBookmark> ret = new Vector<BKBookmark>();
			//如果表里有固定行，则全部取出来后根据逻辑回位固定行
			com.vellelia.myerp.billmeta.BillMetaUIGrid uiGrid = metaTable.MetaGrids
					.Item(gridIndex);
			// Table index 0 is never read here. Grids whose fixed rows carry bookmarks skip
			// filtering and subtotals.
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
					int count = rstNeedData.bkSize() / lDetailSpanCount;
					if (count > 0) {
						ret = new Vector<BKBookmark>();
						while (!rstNeedData.bkIsAfterLast()) {
							// One bookmark is taken per entry, which is the first of its
							// DetailSpanCount rows.
							ret.add(rstNeedData.getBookMark());
							for (int l = 0; l < lDetailSpanCount; l++) {
								rstNeedData.bkNext();
							}
						}
					}
	
					boolean bIsSubTotal = true;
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
				// Fixed-row bookmarks are taken from every row of the table, and the result is
				// returned before fixed rows are placed.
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
					ret = processFixRowBkmk(((BillMetaUIGrid) getMetaTable().MetaGrids.Item(gridIndex)).rows, ret);
				}
				
			}
	
			return ret;
		}

		public Vector<BKBookmark> getAllBkmk(int gridIndex, boolean bIncludeSubtotal,
				boolean bIncludeFixRow,String filter, CSubTotals subTotals, CSort sort) throws Throwable {
			int tableIndex = -1;
			// This is a side effect: later calls that read m_gridIndex use this grid. A value of
			// -1 means the current table index.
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
						// A negative row index places fixed rows after the data rows. retCount is
						// taken before any insert, so two such rows after 5 data bookmarks go to
						// slots 5 and 6.
						arrayIndex = retCount + fixRowIndex;
					}
					// A slot is overwritten only if its bookmark has getI() 0 and is not already a
					// fixed row. Otherwise the fixed row is inserted and later slots shift.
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

		private Vector<BKBookmark> pGetSubbedBkmk(Vector<BKBookmark> ret,
				Integer gridIndex) throws Throwable {
			BKRowSet rstSD = getSubRst(gridIndex);
			Boolean bGroupUp = false;
			// Only the last subtotal definition decides GroupUp.
			for (BillMetaSubtotal oSubTotal : getMetaTable().MetaGrids
					.Item(gridIndex.intValue()).getSubTotals().values()) {
				bGroupUp = oSubTotal.GroupUp;
			}
			if (bGroupUp)
				rstSD.bkSort("row,level");
			Vector<BKBookmark> newRet = new Vector<BKBookmark>();
			newRet.setSize(rstSD.bkSize() + ret.size());

			rstSD.bkFirst();
			int lRow = (Integer) rstSD.bkGetObject("row");
			int lSubCount = 0;
			int l = 0;
			// Each subtotal goes in front of the data row whose index equals its "row". The l--
			// makes the loop check the same data row again, so several subtotals for one row all
			// come first. With data [a,b,c] and subtotal rows 1 and 3 the result is [a,s1,b,c,s3].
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
			// These subtotals have a "row" at or past the data count, so they are appended after
			// the last data row.
			while (!rstSD.bkIsAfterLast()) {
				newRet.set(l + lSubCount, rstSD.getBookMark()
						.getSubTotalBookmark());
				lSubCount++;
				rstSD.bkNext();
			}

			return newRet;

		}

		public BKBookmark getBookMarkByFilter(int nTableIndex, String sFilter) throws SQLException {
			BKBookmark bkmk = null;
			BKRowSet rstNeedData = getRst(nTableIndex);
			if (rstNeedData.bkSize() == 0) // 如果该表中没有记录，则不作以下操作
				return null;
			BKBookmark oldBkmk = rstNeedData.getBookMark();
			String vOldFilter = rstNeedData.getStrFilter();
			try {
				rstNeedData.setFilter(sFilter);
				// The filtered cursor gives the bookmark. The old filter and position are restored
				// even if filtering throws.
				if (rstNeedData.bkSize() != 0) {
					bkmk = rstNeedData.getBookMark();
				}
			} finally {
				rstNeedData.setFilter(vOldFilter);
				rstNeedData.setBookMark(oldBkmk);
			}
			return bkmk;
		}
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
				// The batch is flushed even when nothing matched or bRemove is false. If no row
				// matched, the result is null.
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
			// This is a sentinel. If no non-null value exceeds it, 0 is returned, which also
			// happens when the real maximum is -999999999.
			Object maxValue = -999999999;
			if (rst == null)
				return null;
			// An empty table gives Integer 0 and a missing table gives null.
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
					// The earlier position is restored unless the cursor started after the last
					// row.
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
			// Null or -1 means the current table, and no Direction is set. Otherwise the grid's
			// table becomes the current table.
			if (gridIndex == null || gridIndex.intValue()==-1) {
				gridIndex = -1 ;
				tableIndex = getTableIndex();
			} else {
				if(metaTable.BeExpanded){
					tableIndex = metaTable.GetTableIndexByGridIndex(gridIndex);
				}else{
					tableIndex = metaTable.getUIGrid(gridIndex).TableIndex;
				}
				setTableIndex(tableIndex);
			} 
			
			insertRow(tableIndex);

			BKRowSet rstNeedData = getRst(tableIndex);
			// The Direction value is read from the grid at m_gridIndex, which getAllBkmk last set,
			// not from the gridIndex argument.
			if (gridIndex.intValue() != -1 && metaTable.getUIGrid(gridIndex).DtlDirection != EBillTransDirection.ebtdAll && metaTable.getTablePropItemEx(tableIndex).hasDirectionFld()) {

				rstNeedData.bkUpdateObject("Direction", metaTable.getUIGrid(
						m_gridIndex).DtlDirection.get());
			}
			
			for (BillMetaField oFld : metaTable.MetaFields.values()) {
				if (oFld.GridIndex == -1
						&& oFld.getDBLocation() == getTableIndex()) {
					if(headValue.exists(oFld.Key)){
						// The column name is wrapped in commas before the case-insensitive search,
						// so only whole names are excluded. For example, ",ID," is not found in
						// ",BILLDTLID,DIRECTION,BILLID,". These columns and the ID-typed fields
						// keep the values insertRow generated.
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

		private BKBookmark insertRow(int tableIndex) throws Throwable {
			BKRowSet rst = getRst(tableIndex);
			BillMetaTablePropItem table = this.getMetaTable().getTablePropItem(tableIndex);
			// Without table properties a single row is inserted.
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
			// After the loop the cursor is on the second row. It is set to In, then the first row
			// is set to Out, and the first row's bookmark is returned.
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
				// SpanIndex 0 writes both rows of the entry, 1 only the first row, and 2 only the
				// second row. In each case the cursor is left on the first row.
				switch (oFld.SpanIndex) {
				case 0:
					if (rstNeedData.bkSize() > 1) {
						// 有排序时先取消排序，使下一行为同一分录的另一行
						String sSort = rstNeedData.bkGetSort();
						BKBookmark curBkmk = rstNeedData.getBookMark();

						if (sSort != null && !sSort.isEmpty()) {
							// The sort is removed so the physical next row is the other half of
							// the same entry. The bookmark keeps the cursor on the same row.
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
		public void updateStatus()
		{
			// Table indices run from 1 to GetTableCount.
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
			// Setting null leaves the new-bill state undetermined after a save.
			isNewBill = null;
		}

		
		@Override
		public String toString(){
			return saveToStr();
		}

	
		public boolean deleteDtl(Integer tblIndex,BKBookmark vBkmk) throws Throwable {
			BKRowSet rstDtl =  getRst(tblIndex);

			// The map entry is removed before the empty-table check, so it is removed even when
			// false is returned.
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
			// This deletes the whole entry, one row per DetailSpanCount, starting at vBkmk.
			for (int i = 1; i <= lDBRowNum; i++) {
				if (metaTable.BeExpanded && metaTable.getUIGrid(gridIndex).isExpand()) {
					pDealVirTualRstDataForDelDtl(gridIndex, rstDtl);
				}
				rstDtl.bkDeleteRow();
				rstDtl.bkNext();
			}
	
			// The cursor goes back to where it was. If that row was deleted, or the cursor was
			// after the last row, it moves to the first row.
			if (!vBkmk.equals(vOldBkmk)) {
				rstDtl.setBookMark(vOldBkmk);
			} else {
				if (rstDtl.bkSize() > 0) {
					rstDtl.bkFirst();
				}
			}

			return true;
		}
}
