package com.vellelia.myerp.billmeta;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IGenNewID;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class BillDocument extends XMLPropertyBagObject implements
		Externalizable
{

	/**
	 * 各表的过滤条件 FilterString[TblIndex]
	 */
	private String[] vFilter = null;

	/**
	 * RowSet 数组 RowSet[TblIndex]
	 */
	private BKRowSet[] vRst = null;

	private BillMetaLinkedTable metaTable;

	// 不更新数据库的各表是否已序列化
	private boolean[] unUpdateDBHasSerialed = null;
	
	private ParaCollection headValue;
	
	private boolean m_bHookBaseBill;	

	private HashMapKeyIgnoreCase<Object> switchObject = null;

	public boolean getUnUpdateDBHasSerialed(int nTableIndex) {
		return unUpdateDBHasSerialed[nTableIndex];
	}

	/**
	 * Only tables that neither update the database nor reload every time can be flagged. All
	 * others are forced to false, and table 0 is not touched.
	 */
	public void setUnUpdateDBHasSerialed(boolean bUpdate) {
		for (int nTableIndex = 1; nTableIndex < metaTable.GetTableCount(); nTableIndex++) {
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
	 * True as soon as any table is flagged.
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

	/**
	 * 单据映射数据
	 */
	public BKRowSet rstMapData;
	/**
	 * 单据映射树
	 */
	public BKRowSet rstMapTree;
    public BKRowSet rstMapFixedFld;
	private Boolean isNewBill = null;

	/**
	 * A bill counts as new when the combined filter of all tables is empty. It is recomputed on
	 * every call.
	 */
	public boolean getIsNewBill() {
		isNewBill = this.getAllTableFilter().length() == 0;
		return isNewBill;
	}

	/**
	 * Static, so one generator is shared by every BillDocument.
	 */
	private static IGenNewID genNewID;

	public static IGenNewID getGenNewID() {
		return genNewID;
	}

	public static void setGenNewID(IGenNewID genNewID) {
		BillDocument.genNewID = genNewID;
	}

    private Env env;

	public Env getEnv() {
		return env;
	}

	public void setEnv(Env e) {
		this.env = e;
	}

	public HashMap<String, Object> MapPushedValueDic;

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
	 * Positions the source table on the bookmark, then moves the target table to its first row
	 * with the same BillID. The target's filter is restored afterwards and only its position
	 * changes. Table 0 and the source table itself are not repositioned.
	 */
	public void setBkmkByTblIndex4Bills(int nSrcTblIndex, int nTgtTblIndex,
			BKBookmark vBkmk) throws SQLException {
		// Bookmarks with an index of zero or less are ignored.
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
	 * Returns null when the bill has no fixed fields and "" when the value is allowed. Otherwise
	 * it returns a message giving the field caption and its fixed value.
	 */
	public String checkMapFld(BillMetaField oFld, Object vValue,
			BKBookmark vBkmk) throws Throwable {
		rstMapFixedFld = pGetMapFixedFld();
		if (rstMapFixedFld.bkSize() == 0) {
			return null;
		}
		// Expand fields are checked through their linked data field, because fixed entries are
		// recorded under that field's key.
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
		return null;
	}
	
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
	 * Built lazily only once. Set rstMapFixedFld to null to rebuild it from the current rows. The
	 * build calls setTableIndex for each table, so it leaves the current table index at the last
	 * table.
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
			// Repositions the detail table on each map row, because field values below are read
			// from its current row.
			setBookmark(lTblIdx, vBkmk);

			BillMetaEdge oEdge;
			String sEdgeKey = rstMapData.bkGetString("EdgeKey");
			String key;
			Integer lSrcDtlID = rstMapData.bkGetInt("BillDtlID");
			key = sEdgeKey + lSrcDtlID;
			// The key set is shared across every table and row in one build, so a given edge and
			// source detail adds its fixed fields only once per document.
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
							// Every target field of an edge must exist in this bill's metadata.
							throw new RuntimeException("下推关系["+sEdgeKey+"]中不存在字段["+sFldKey+"].");
						}
	
						rstMapFixedFld.bkInsertRow();
						rstMapFixedFld.bkUpdateObject("EdgeKey", sEdgeKey);
						rstMapFixedFld.bkUpdateObject("SrcBillDtlID", lSrcDtlID);
						rstMapFixedFld.bkUpdateObject("FixedFld",sFldKey);
						// FixedValue is left unset when the field has no value.
						if (GetFieldValueByObject(oFld) != null) {
							rstMapFixedFld.bkUpdateObject("FixedValue", GetFieldValueByObject(oFld));
						}
						// 对于单头字段, FixedIndex 就是FixedFld
						if (oFld.getUILocation() == EBillFieldLocation.ebflUIDataRow) {
							// Detail fields get FixedIndex = EdgeKey + source BillDtlID + field
							// key, e.g. edge "E1", detail 25, field "Qty" gives "E125Qty".
							// checkMapFld and isMapFixedFld build the same string when they
							// search, so any change here must be made there too.
							rstMapFixedFld.bkUpdateObject("FixedIndex",sEdgeKey + lSrcDtlID + sFldKey);
						} else {
							rstMapFixedFld.bkUpdateObject("FixedIndex",sFldKey);
						}
	
					}
	
				}
			}
		
			rstMapData.bkNext();
		}
		// Restores the detail table's filter and position, which setBookmark changed.
		getRst(lTblIdx).setRowSetStatus(sRstBack);

		rstMapData.setRowSetStatus(sOldRstStatus);
	}


	public ParaCollection getHeadValue() {
		return headValue;
	}

	/**
	 * Spreads the change in pushed amount over the map rows of one target detail. For example, new
	 * 10 and old 6 give a change of 4. Any remainder left after the per-row limits goes to a row
	 * whose edge may be over-pushed.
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
		// MapPushedValueDic caches the old pushed total per filter string. It is used only when
		// the caller has set it; otherwise the total is recalculated on every call.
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

		// Passed by reference so the per-row calculation can take its share and leave the
		// unassigned remainder here.
		RefParameter<Double> cChangePushed = new RefParameter<Double>();
		cChangePushed.refValue = cNewPushed - cOldPushed;

		BillMetaEdge oEdge = null;
		BillMetaEdgeCollection oEdges = this.getParentMetaData().MetaEdgeCollection;
		rstMapData.setFilter(sFilter);

		ArrayList<String> asSrcFldKeys = new ArrayList<String>();
		ArrayList<String> asTgtFldKeys = new ArrayList<String>();
		// The edge and the focus field are taken from the first row matching the filter, and that
		// same edge is used for the limits of every row below.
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
					// The remainder is cleared after the first over-pushable row. If there is no
					// dictionary the loop goes on, but later rows only add zero.
					cChangePushed.refValue = 0.0;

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

		// Both rowsets get back their saved filter and position, so callers keep their own cursor.
		rstMapData.setRowSetStatus(sMapDataStatus);
		rstMapTree.setRowSetStatus(sMapTreeStatus);

	}

	public BKRowSet[] getVRst() {
		return vRst;
	}

	/**
	 * Starts with "Key=" and the metadata key, then adds one stream for each table that updates
	 * the database. Each part ends with a "\0" separator.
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

}
