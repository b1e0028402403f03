/*
 * Static helpers that work out how much quantity a source bill detail can still push to a target
 * bill, using the document's map tree (rows with TreeID and TreeLeft/TreeRight nesting bounds) and
 * map data rowsets. They also build SQL-like filter strings, define the map rowset schemas, and
 * format values. getCanPush walks the map data rows of one target row and calls getDtlCanPush for
 * each source detail. getDtlCanPush combines sub-node bounds (pGetSubCanPush) with whole-chain
 * bounds (pGetAllCanPush, optionally cached in MapCanPushValueDic) through pGetPushFromAllSub,
 * then subtracts the amount already pushed. Push formulas are evaluated by CommonExpContext
 * against whatever oDoc.rstMapTree currently shows, so each caller narrows that rowset first and
 * restores its filter or status afterwards; pGetSubTree must always be followed by pGetOldTree
 * with the same reference holders.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaEdge;
import com.vellelia.myerp.billmeta.BillMetaEdgeCollection;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.BillMetaTableCollection;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DoubleUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.UtilArray;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exp.TypeConvert;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * Holds only static helpers and keeps no instance state.
 */
public class ModCommon implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造单据表A.分录项主字段=单据表A.分录主字段 Filter串
	 * 
	 * @param oTbl
	 * @param sFldKey
	 * @param vFldData
	 * @return Filter串
	 */
	@Deprecated
	public static String getFldFilter(BillMetaLinkedTable oTbl, String sFldKey, Object vFldData) {
		// Looks up the field by key and delegates, so an unknown key gives an empty filter string.
		BillMetaField oFld = oTbl.MetaFields.Item(sFldKey);
		return getFldFilterByFld(oFld, vFldData);
	}

	/**
	 * @param oFld
	 * @param vFldData
	 * @return Filter串，字段为空时返回空串
	 */
	private static String getFldFilterByFld(BillMetaField oFld, Object vFldData) {
		// Stays empty when the field is null or when the value is skipped by the rules below, so
		// callers can test for an empty string.
		String sFilterTmp = "";
		if (oFld != null) {
			if (oFld.FieldType == EBillFieldType.ebftDate || oFld.FieldType == EBillFieldType.ebftVarchar) {
				if (vFldData != null) {
					// A value that already contains a single quote is appended without adding
					// quotes. For column BillNo, the value 'A1' gives BillNo='A1', and the value
					// A1 gives BillNo='A1' through the else branch.
					if (vFldData.toString().contains("'")) {
						sFilterTmp = oFld.DBColumnName + "=" + vFldData;
					} else {
						sFilterTmp = oFld.DBColumnName + "='" + VarUtil.toString(vFldData) + "'";
					}
				}
			} else if (oFld.FieldType == EBillFieldType.ebftItemID || oFld.FieldType == EBillFieldType.ebftMultiItemID
					|| oFld.FieldType == EBillFieldType.ebftDynamicItemID) {
				// For item-ID fields, a null value or the strings "-1", "-5" and "0" produce no
				// condition at all.
				if ((vFldData != null) && (!vFldData.toString().equals("-1"))
						&& (!vFldData.toString().equals("-5") && !vFldData.toString().equals("0"))) {
					// A single numeric ID becomes an equality. Otherwise a semicolon list is
					// turned into an IN list, e.g. "3;7;9" gives Col in (3,7,9).
					if (BillHelper.isNumeric(vFldData)) {
						sFilterTmp = oFld.DBColumnName + "=" + vFldData;
					} else {
						vFldData = vFldData.toString().replaceAll(";", ",");
						sFilterTmp = oFld.DBColumnName + " in (" + vFldData + ")";
					}
				}
			} else {
				// Any other field type appends the value as is, with no quoting and no null check.
				sFilterTmp = oFld.DBColumnName + "=" + vFldData;
			}

		}

		return sFilterTmp;
	}

	/**
	 * 获取扩展目标字段及扩展源字段的关联数据字段
	 * 
	 * @param oTable
	 * @param nGrid
	 * @param bExpandRow
	 * @return 字段列表
	 */
	public static ArrayList<BillMetaField> getExpandLinkFld(BillMetaLinkedTable oTable, int nGrid, boolean bExpandRow) {
		// The result holds the grid's expand target fields first, followed by the link-data fields
		// of its expand source fields (and of the expand row field when requested).
		ArrayList<BillMetaField> result = new ArrayList<BillMetaField>();
		BillMetaUIGrid oUIGrid = oTable.getUIGrid(nGrid);
		ArrayList<BillMetaField> expandTarFlds = oUIGrid.getExpandTarFlds();
		if (expandTarFlds != null) {
			result.addAll(expandTarFlds);
		} else {
			result.addAll(new ArrayList<BillMetaField>());
		}
		result.addAll(getExpandLinkDataFld(oUIGrid, bExpandRow));
		return result;
	}

	/**
	 * 获取扩展源字段（及扩展行字段）的关联数据字段
	 * 
	 * @param oUIGrid
	 * @param bExpandRow
	 * @return 字段列表
	 */
	public static ArrayList<BillMetaField> getExpandLinkDataFld(final BillMetaUIGrid oUIGrid, boolean bExpandRow) {
		ArrayList<BillMetaField> result = new ArrayList<BillMetaField>();
		ArrayList<BillMetaField> expandSrcFlds = oUIGrid.getExpandSrcFlds();
		// Each expand source field adds its link data field, in the grid's order.
		if (!UtilArray.isEmpty(expandSrcFlds)) {
			for (BillMetaField expandSrcfld : expandSrcFlds) {
				result.add(expandSrcfld.getLinkDataFld());
			}
		}

		// The expand row field is added only when bExpandRow is set and the grid defines one.
		if (bExpandRow) {
			BillMetaField expandRowFld = oUIGrid.getExpandRowFld();

			if (expandRowFld != null) {
				result.add(expandRowFld.getLinkDataFld());
			}
		}

		return result;
	}

	/**
	 * 判断是否对应的表有扩展列
	 * 
	 * @param oTable
	 * @param nGrid
	 * @return 是否有扩展行
	 */
	public static boolean hasExpandRow(BillMetaLinkedTable oTable, int nGrid) {
		// A negative grid index means there is no grid, so false is returned without touching the
		// table.
		if (nGrid < 0) {
			return false;
		}
		if (oTable.getUIGrid(nGrid).getExpandRow() != null)
			return true;
		else
			return false;
	}

	/**
	 * 获取节点可下推量
	 * 
	 * @param oEdge
	 * @param oDoc
	 * @param lParentNodeID：当前节点表的节点ID
	 * @param lSonNodeID：下级表的节点ID
	 * @param cMinPush
	 * @param cMaxPush
	 * @throws Throwable
	 */
	public static void getNodeCanPush(BillMetaEdge oEdge, BillDocument oDoc, int lParentNodeID, int lSonNodeID,
			RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush) throws Throwable {
		// The source and target captions are used only in the messages passed to the expression
		// evaluator.
		BillMetaTable oSrcTbl = oDoc.getParentMetaData().MetaTables.Item(oEdge.SrcBillKey);
		String sSrcBillCaption = oSrcTbl.Caption;

		BillMetaTable oTgtTbl = oDoc.getParentMetaData().MetaTables.Item(oEdge.TgtBillKey);
		String sTgtBillCaption = oTgtTbl.Caption;

		// Saves the row set status so that every filter set below can be undone at the end.
		BKRowSet rstMapTree = oDoc.rstMapTree;
		String rowsetStatus = rstMapTree.getRowSetStatus();

		// ～～～将rstMapTree中当前所属链的全部记录修改成可下推行～～～
		RefParameter<String> oldMapTreeFilter = new RefParameter<String>();
		RefParameter<BKRowSet> oldMapTree = new RefParameter<BKRowSet>();
		// Narrows oDoc.rstMapTree to the parent node's subtree. This may swap in a copied rowset,
		// with the original and its filter held in the two reference holders.
		pGetSubTree(oDoc, lParentNodeID, oEdge, oldMapTreeFilter, oldMapTree, "");

		// ～～～算子树的最小/最大可下推量～～～
		String sFilter = ""; // 算子树范围
		// Only a positive son ID is excluded from the subtree. For example, an existing filter
		// "TreeID=3" with son 17 becomes "TreeID=3 and MapDataID<>17".
		if (lSonNodeID > 0) {
			sFilter = oDoc.rstMapTree.getstrFilter();
			sFilter = sFilter + (sFilter.length() == 0 ? "" : " and ") + "MapDataID" + "<>" + lSonNodeID;
			oDoc.rstMapTree.setFilter(sFilter);
		}
		CommonExpContext exp = new CommonExpContext(oDoc);
		// These are the subtree bounds, evaluated on the narrowed oDoc.rstMapTree that the
		// expression context reads.
		double cSubMinPush = new Double(exp.evaluate(oEdge.getMinPushFormula(), "计算 " + sSrcBillCaption + "下推"
				+ sTgtBillCaption + "的最小可下推量").toString());
		double cSubMaxPush = (Double) exp.evaluate(oEdge.getMaxPushFormula(), "计算 " + sSrcBillCaption + "下推"
				+ sTgtBillCaption + "的最大可下推量");

		// ～～～由于算子树的最小/最大可下推量＝当前所属链的全部最小/最大可下推量，所以需要使该节点的可下推量始终＜＝算子树的最小/最大可下推量～～～
		// ～～～将rstMapTree在原状态～～～
		pGetOldTree(oDoc, oldMapTreeFilter, oldMapTree);

		// ～～～将rstMapTree中与当前节点同链的全部记录修改成可下推行～～～
		rstMapTree.setFilter("MapDataID=" + lParentNodeID); // 找到当前节点的记录
		sFilter = "TreeID=" + rstMapTree.bkGetInt("TreeID");
		// Unlike the subtree step, any nonzero son ID is excluded here, including negative ones.
		if (lSonNodeID != 0) {
			sFilter = sFilter + " and " + "MapDataID" + "<>" + lSonNodeID;
		}
		rstMapTree.setFilter(sFilter);

		// ～～～当前所属链的全部最小可下推量（最大/最小可下推量）～～～
		double cAllMinPush = (Double) exp.evaluate(oEdge.getMinPushFormula(), "计算 " + sSrcBillCaption + "下推"
				+ sTgtBillCaption + "的最小可下推量");
		double cAllMaxPush = (Double) exp.evaluate(oEdge.getMaxPushFormula(), "计算 " + sSrcBillCaption + "下推"
				+ sTgtBillCaption + "的最大可下推量");

		// Clamps the node's range so that it never exceeds what either the subtree or the whole
		// chain allows.
		pGetPushFromAllSub(cMinPush, cMaxPush, cAllMinPush, cAllMaxPush, cSubMinPush, cSubMaxPush);

		// ～～～将rstMapTree在原状态～～～
		rstMapTree.setRowSetStatus(rowsetStatus);
	}

	/**
	 * 获得指定节点到指定的最下级的记录集
	 * 
	 * @param oDoc
	 * @param lNodeID
	 *            :节点ID
	 * @param oEdge
	 * @param oldMapTreeFilter
	 *            :引用参数：用于保存原过滤串
	 * @param oldMapTree
	 *            :引用参数：用于保存原树记录集
	 * @param currDtlFilter
	 *            :当前分录行过滤串
	 * @throws Throwable
	 */
	private static void pGetSubTree(BillDocument oDoc, int lNodeID, BillMetaEdge oEdge,
			RefParameter<String> oldMapTreeFilter, RefParameter<BKRowSet> oldMapTree, String currDtlFilter)
			throws Throwable {
		// The saved filter lets pGetOldTree restore the view when the caller is done.
		BKRowSet rstMapTree = oDoc.rstMapTree;
		oldMapTreeFilter.setValue(rstMapTree.getStrFilter());

		// Reads the node's nesting bounds. A descendant in the same TreeID has TreeLeft > lLeft
		// and TreeRight < lRight.
		rstMapTree.setFilter("MapDataID=" + lNodeID);
		int lLeft = rstMapTree.bkGetInt("TreeLeft");
		int lRight = rstMapTree.bkGetInt("TreeRight");
		int lTreeID = rstMapTree.bkGetInt("TreeID");
		int lBillType = rstMapTree.bkGetInt("BillType");

		BKRowSet rstMapSubTree;

		// For a self-referencing edge the view is the node plus all its descendants, currDtlFilter
		// is not applied, and no copy is made.
		if (oEdge.SrcBillKey.equals(oEdge.TgtBillKey)) {
			// 只找到当前节点本身
			rstMapTree.setFilter("TreeLeft>=" + lLeft + " and " + "TreeRight" + "<=" + lRight + " and " + "TreeID"
					+ "=" + lTreeID);
			oDoc.rstMapTree = rstMapTree;
		} else {
			// 查看当前节点下是否为自关联表
			rstMapTree.setFilter("TreeLeft>" + lLeft + " and " + "TreeRight" + "<" + lRight + " and " + "TreeID" + "="
					+ lTreeID + " and " + "BillType" + "=" + lBillType);
			if (rstMapTree.bkSize() != 0) {
				// 表示有自循环记录
				rstMapSubTree = createMapTreeRst();
				// Keeps the original rowset so pGetOldTree can put it back after oDoc.rstMapTree
				// is replaced by the copy.
				oldMapTree.setValue(rstMapTree);

				// currDtlFilter is appended directly, so it must be empty or start with " and ".
				rstMapTree.setFilter("TreeLeft>=" + lLeft + " and " + "TreeRight" + "<=" + lRight + " and "
						+ "TreeID" + "=" + lTreeID + currDtlFilter);
				// Sorting by TreeLeft visits rows in pre-order, which is what makes the subtree
				// skip below work.
				rstMapTree.bkSort("TreeLeft");
				rstMapTree.bkBeforeFirst();
				while (rstMapTree.bkNext()) {
					// The node itself and rows of other bill types are copied into the new rowset.
					if (rstMapTree.bkGetInt("BillType") != lBillType
							|| rstMapTree.bkGetInt("TreeLeft") == lLeft) {
						rstMapSubTree.bkInsertRow();
						copyMapTreeRecordset(rstMapSubTree, rstMapTree);
					} else {
						// 直接约束到自关联表的RowRight
						rstMapTree.setFilter("TreeLeft>" + rstMapTree.bkGetInt("TreeRight") + " and " + "TreeRight"
								+ "<" + lRight + " and " + "TreeID" + "=" + lTreeID);
						rstMapTree.bkBeforeFirst();
					}
				}
				// From here on the document points at the copy, which holds only the copied rows.
				oDoc.rstMapTree = rstMapSubTree;
			} else {
				// 没有自循环记录
				rstMapTree.setFilter("TreeLeft>=" + lLeft + " and " + "TreeRight" + "<=" + lRight + " and "
						+ "TreeID" + "=" + lTreeID + currDtlFilter);
				// With no repeated bill type the original rowset is simply refiltered in place.
				oDoc.rstMapTree = rstMapTree;
			}
		}
	}

	/**
	 * Undoes pGetSubTree. It clears the stored rowset so that a later call with the same holders
	 * only reapplies the filter.
	 */
	private static void pGetOldTree(BillDocument oDoc, RefParameter<String> oldMapTreeFilter,
			RefParameter<BKRowSet> oldMapTree) throws Throwable {
		if (oldMapTree.getValue() != null) {
			oDoc.rstMapTree = oldMapTree.getValue();
			oldMapTree.setValue(null);
		}
		oDoc.rstMapTree.setFilter(oldMapTreeFilter.getValue());
	}

	/**
	 * Defines the 13-column map tree schema. It is writable so pGetSubTree can insert rows into
	 * it.
	 */
	public static BKRowSet createMapTreeRst() throws Throwable {
		RowSetMetaData md = new RowSetMetaDataImpl();
		md.setColumnCount(13);
		BKRowSetUtil.GenADOFld(md, 1, "MapDataID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 2, "TreeID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 3, "EdgeID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 4, "BillType", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 5, "BillID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 6, "BillDtlID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 7, "Amount",
				EBillFieldType.ebftAmount);
		BKRowSetUtil.GenADOFld(md, 8, "Money", EBillFieldType.ebftMoney);
		BKRowSetUtil.GenADOFld(md, 9, "TreeLeft", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 10, "TreeRight", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 11, "ParentID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 12, "Focus", EBillFieldType.ebftVarchar,
				120);
		BKRowSetUtil.GenADOFld(md, 13, "BillDate", EBillFieldType.ebftDate);
		BKRowSet result = null;
		result = new BKRowSet();
		result.setMetaData(md);
		result.setReadOnly(false);
		return result;
	}

	/**
	 * Copies 12 columns from the source's current row into the target's current row; BillDate is
	 * not copied. Both cursors must already be positioned, e.g. after bkInsertRow on the target.
	 */
	public static void copyMapTreeRecordset(BKRowSet rstTreeTgt, BKRowSet rstTreeSrc) throws Throwable {
		rstTreeTgt.bkUpdateObject("MapDataID", rstTreeSrc.bkGetObject("MapDataID"));
		rstTreeTgt.bkUpdateObject("TreeID", rstTreeSrc.bkGetObject("TreeID"));
		rstTreeTgt.bkUpdateObject("EdgeID", rstTreeSrc.bkGetObject("EdgeID"));
		rstTreeTgt.bkUpdateObject("BillType", rstTreeSrc.bkGetObject("BillType"));
		rstTreeTgt.bkUpdateObject("BillID", rstTreeSrc.bkGetObject("BillID"));
		rstTreeTgt.bkUpdateObject("BillDtlID", rstTreeSrc.bkGetObject("BillDtlID"));
		rstTreeTgt.bkUpdateObject("Amount", rstTreeSrc.bkGetObject("Amount"));
		rstTreeTgt.bkUpdateObject("Money", rstTreeSrc.bkGetObject("Money"));
		rstTreeTgt.bkUpdateObject("TreeLeft", rstTreeSrc.bkGetObject("TreeLeft"));
		rstTreeTgt.bkUpdateObject("TreeRight", rstTreeSrc.bkGetObject("TreeRight"));
		rstTreeTgt.bkUpdateObject("ParentID", rstTreeSrc.bkGetObject("ParentID"));
		rstTreeTgt.bkUpdateObject("Focus", rstTreeSrc.bkGetObject("Focus"));
	}

	/**
	 * 从指定节点下子链全部节点的最大/最小可下推量（算子树），以及指定节点的最大/最小可下推量（当前树），求出指定节点的最大/最小可下推量
	 * 
	 * @param cMinPush
	 * @param cMaxPush
	 * @param cAllMinPush
	 * @param cAllMaxPush
	 * @param cSubMinPush
	 * @param cSubMaxPush
	 */
	private static void pGetPushFromAllSub(RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush,
			double cAllMinPush, double cAllMaxPush, double cSubMinPush, double cSubMaxPush) {
		// If the subtree and the chain maxima have opposite signs, the node gets the range 0..0.
		// signum of 0 is 0, so a zero maximum never triggers this case. For example, sub max 5
		// with chain max -3 gives 0 and 0.
		if (Math.signum(cSubMaxPush) * Math.signum(cAllMaxPush) == -1) {
			// 如果当前树最大可下推与当前节点最大可下推量反号，应该避免问题的发生，不征求需要进行限制！
			// 由于节点的最大/最小可下推量应该在0与最大可下推量之间，否则会拆分下推
			cMinPush.setValue(0.0);
			cMaxPush.setValue(0.0);
		} else {
			// 节点的最大/最小可下推量取较小的一组，由于最大/最小可下推量是负值，故最大可下推量应取较大值
			if (cSubMaxPush + cAllMaxPush >= 0) {
				// 获取较小的最大可下推量，会出现最小可下推比最大可下推量大的情况，所以需要取较大的最小可下推量
				cMinPush.setValue(Math.max(cSubMinPush, cAllMinPush));
				cMaxPush.setValue(Math.min(cSubMaxPush, cAllMaxPush));
			} else {
				// 获取较小的最大可下推量都要为负值，所以应该取较小的最小可下推量，较大的最大可下推量
				cMinPush.setValue(Math.min(cSubMinPush, cAllMinPush));
				cMaxPush.setValue(Math.max(cSubMaxPush, cAllMaxPush));
			}
		}
	}

	/**
	 * 获取关联边的首个源/目标字段key作为焦点字段
	 * 
	 * @param oEdge
	 * @param sSrcFocus
	 * @param sTgtFocus
	 */
	public static void getFocus(BillMetaEdge oEdge, RefParameter<String> sSrcFocus, RefParameter<String> sTgtFocus) {
		ArrayList<String> SrcFieldKeys = new ArrayList<String>();
		ArrayList<String> TgtFieldKeys = new ArrayList<String>();
		oEdge.getFieldKeys(SrcFieldKeys, TgtFieldKeys);
		// Takes the first source and target key. An edge that yields no keys makes
		// ArrayList.get(0) throw IndexOutOfBoundsException.
		sSrcFocus.setValue(SrcFieldKeys.get(0));
		sTgtFocus.setValue(TgtFieldKeys.get(0));
	}

	/**
	 * 获取给定的子分录总共占用的父分录量
	 * 
	 * @param rstMapTree
	 *            参考数据集
	 * @param lParentBillDtlID
	 *            父分录ID
	 * @param lSonBillDtlID
	 *            子分录ID
	 * @param sFocus
	 *            同向接口父行焦点字段
	 * @param sTgtFocus
	 *            同向接口子行目标焦点字段
	 * @return Amount（占用量）
	 * @throws Throwable
	 */
	public static Double getTreePushedBySonDtlID(BKRowSet rstMapTree, Integer lParentBillDtlID, Integer lSonBillDtlID,
			String sFocus, String sTgtFocus) throws Throwable {
		Double ret = new Double(0);

		// The filter and bookmark are restored before returning, so the caller's cursor is
		// unaffected.
		String sOldFilter = rstMapTree.getStrFilter();
		BKBookmark bookMark = rstMapTree.getBookMark();

		// Visits every node of the parent detail under the given focus, summing the amount each
		// one passed to the son detail.
		String sNewFilter = "BillDtlID" + "=" + lParentBillDtlID + " and " + "Focus" + "='" + sFocus + "'";
		rstMapTree.setFilter(sNewFilter);
		if (rstMapTree.bkSize() > 0) {
			rstMapTree.bkFirst();
		}
		while (!rstMapTree.bkIsAfterLast()) {
			// getNodePushedBySonDtlID refilters and then restores this rowset and bookmark, which
			// keeps this loop's position valid.
			ret = ret + getNodePushedBySonDtlID(rstMapTree, lSonBillDtlID, sTgtFocus, null);
			rstMapTree.bkNext();
		}
		rstMapTree.setFilter(sOldFilter);
		rstMapTree.setBookMark(bookMark);

		return ret;
	}

	/**
	 * 获取子节点的父节点的占用量
	 * 
	 * @param rstMapTree
	 * @param lSonBillDtlID
	 * @param sFocus
	 * @param lSonNodeID
	 *            （输出参数）
	 * @return ret.doubleValue()（占用量）
	 * @throws Throwable
	 */
	public static Double getNodePushedBySonDtlID(BKRowSet rstMapTree, Integer lSonBillDtlID, String sFocus,
			RefParameter<Integer> lSonNodeID) throws Throwable {
		// The parent is the row the cursor is currently on, so callers must have positioned it.
		String sOldFilter = rstMapTree.getStrFilter();
		BKBookmark bookMark = rstMapTree.getBookMark();

		String sNewFilter = "ParentID" + "=" + rstMapTree.bkGetInt("MapDataID") + " and "
				+ "BillDtlID" + "=" + lSonBillDtlID + " and " + "Focus" + "='" + sFocus + "'";
		rstMapTree.setFilter(sNewFilter);

		Double ret;
		// No child means 0 pushed, and the son node ID is reported as -1.
		if (rstMapTree.bkSize() == 0) {
			ret = new Double(0);

			if (lSonNodeID != null) {
				lSonNodeID.setValue(-1);
			}

		} else if (rstMapTree.bkSize() == 1) {
			ret = rstMapTree.bkGetDouble("Amount");

			if (lSonNodeID != null) {
				lSonNodeID.setValue(rstMapTree.bkGetInt("MapDataID"));
			}
		} else {
			// More than one matching child raises an error. The filter and bookmark are then left
			// in their changed state because the restore below is skipped.
			throw new BKError(12345, "", "相同的节点不能使用不同的边向同一节点下推");
		}

		rstMapTree.setFilter(sOldFilter);
		rstMapTree.setBookMark(bookMark);
		return ret;
	}

	/**
	 * 获取分录的下推量
	 * 
	 * @param cDtlOldPushed
	 *            下推量（输入参数）
	 * @param cChangePushed
	 *            占用量（引用）
	 * @param cDtlMinPush
	 *            最小可下推量
	 * @param cDtlMaxPush
	 *            最大可下推量
	 * @return cDtlOldPushed（下推量）
	 */
	public static Double getDtlNewPushed(double cDtlOldPushed, RefParameter<Double> cChangePushed, double cDtlMinPush,
			double cDtlMaxPush) {
		// 正负号切换
		boolean bMaxPositive;
		// Applies a change to a detail's pushed amount, clamped to [min,max]. cChangePushed is
		// both input and output: on return it holds the part of the change that was not absorbed.
		bMaxPositive = (cDtlMaxPush >= 0);

		Double ret = new Double(0);
		if (!bMaxPositive) {
			// For a negative direction every input is negated (including the caller's change
			// value) so the logic below works with positive numbers. The result is negated back at
			// the end.
			cDtlOldPushed = -cDtlOldPushed; // 负的数据全都取反操作，保证都是正数
			cChangePushed.setValue(-cChangePushed.getValue());
			cDtlMinPush = -cDtlMinPush;
			cDtlMaxPush = -cDtlMaxPush;
		}

		double cAllPushed;
		cAllPushed = cDtlOldPushed + cChangePushed.getValue();
		if (cDtlMaxPush >= 0) {
			// An old amount that is nonzero but below the minimum is kept when the change is
			// non-negative. Otherwise the change is applied up to the maximum.
			if (cDtlOldPushed < cDtlMinPush && cDtlOldPushed != 0) { // 原下推量小于最小可下推量，且不等于0，如：脏数据
				if (cChangePushed.getValue() >= 0) {
					ret = cDtlOldPushed;
				} else if (cAllPushed <= cDtlMaxPush) {
					ret = cAllPushed;
					cChangePushed.setValue(new Double(0));
				} else {
					ret = cDtlMaxPush;
					cChangePushed.setValue(cChangePushed.getValue() + cDtlOldPushed - cDtlMaxPush);
				}
			} else {
				// Normal case, clamping into the range. With old 2, change 5, min 1, max 6: total
				// 7 gives 6 with 1 left over. With old 2, change -3, min 1: total -1 gives 1 with
				// -2 left over.
				if (cDtlOldPushed <= cDtlMaxPush) { // 原下推量小于等于最大可下推量，但原下推量为0或超过最小可下推量。如：原下推量为0或超过最小可下推量的值可直接取值
					if (cAllPushed < cDtlMinPush) {
						ret = cDtlMinPush;
						cChangePushed.setValue(cChangePushed.getValue() + cDtlOldPushed - cDtlMinPush);
					} else if (cAllPushed <= cDtlMaxPush) {
						ret = cAllPushed;
						cChangePushed.setValue(new Double(0));
					} else {
						ret = cDtlMaxPush;
						cChangePushed.setValue(cChangePushed.getValue() + cDtlOldPushed - cDtlMaxPush);
					}
				} else { // 原下推量大于最大可下推量
					if (cChangePushed.getValue() <= 0) {
						ret = cDtlOldPushed;
					} else if (cAllPushed < cDtlMinPush) {
						ret = cDtlMinPush;
						cChangePushed.setValue(cChangePushed.getValue() + cDtlOldPushed - cDtlMinPush);
					} else {
						ret = cAllPushed;
						cChangePushed.setValue(new Double(0));
					}
				}
			}
		}

		// Mirrors back. With max -6, min -1, old -2, change -5, the negated run gives 6 with 1
		// left, which returns -6 with -1 left.
		if (!bMaxPositive) {
			cChangePushed.setValue(-cChangePushed.getValue());
			ret = -ret;
		}

		return ret;
	}

	/**
	 * 根据给定的单据类型，获取下推总量
	 * 
	 * @param rstMapTree
	 *            参考数据集
	 * @param lBillKey2ID
	 *            目标表单据类型ID
	 * @param oEdge
	 *            关联边对象
	 * @return Amount（下推总量）
	 * @throws Throwable
	 */
	public static Double getTreePushedByBillType(BKRowSet rstMapTree, int lBillKey2ID, BillMetaEdge oEdge)
			throws Throwable {
		// A rowset positioned both before first and after last has no rows, so 0 is returned.
		// Otherwise the cursor is moved and not restored.
		if (rstMapTree.bkIsBeforeFirst() && rstMapTree.bkIsAfterLast()) {
			return new Double(0);
		}
		rstMapTree.bkFirst();

		// For a self-referencing edge, the amount of the first root row (ParentID 0) of that bill
		// type is returned. If none is found the cursor ends after last, so the loop below adds
		// nothing and 0 is returned.
		if (oEdge != null && oEdge.SrcBillKey.equalsIgnoreCase(oEdge.TgtBillKey)) {
			while (!rstMapTree.bkIsAfterLast()) {
				if (rstMapTree.bkGetInt("BillType") == lBillKey2ID && rstMapTree.bkGetInt("ParentID") == 0) {
					return rstMapTree.bkGetDouble("Amount");
				}
				rstMapTree.bkNext();
			}
		}

		// 求出指定TgtDtl表的已下推量
		Double ret = new Double(0);
		// Otherwise the Amount of every row of the bill type is summed.
		while (!rstMapTree.bkIsAfterLast()) {
			if (rstMapTree.bkGetInt("BillType") == lBillKey2ID) {
				ret = TypeConvert.add(ret, rstMapTree.bkGetDouble("Amount"));
			}
			rstMapTree.bkNext();
		}

		return ret;
	}

	/**
	 * 生成RST_MapData数据集(Map表)
	 * 
	 * @return BKRowSet
	 * @throws Throwable
	 */
	public static BKRowSet createMapDataRst() throws Throwable {
		// Schema of rstMapData. TgtBillDtlID, TableIndex, EdgeKey and BillDtlID are the columns
		// the push methods here filter on.
		BKRowSet rst = new BKRowSet();

		RowSetMetaData md = new RowSetMetaDataImpl();
		md.setColumnCount(9);
		BKRowSetUtil.GenADOFld(md, 1, "MapDataID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 2, "EdgeKey", EBillFieldType.ebftVarchar,
				128);
		BKRowSetUtil.GenADOFld(md, 3, "BillType", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 4, "BillID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 5, "BillDtlID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 6, "TableIndex", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 7, "TgtBillDtlID",
				EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 8, "Amount", EBillFieldType.ebftAmount);
		BKRowSetUtil.GenADOFld(md, 9, "Money", EBillFieldType.ebftMoney);

		rst.setMetaData(md);
		rst.setReadOnly(false);

		return rst;
	}

	/**
	 * 生成RST_MapRelation数据集(Tree表)
	 * 
	 * @return BKRowSet
	 * @throws Throwable
	 */
	public static BKRowSet createMapRelationRst() throws Throwable {
		// Eight-column schema of the relation rowset.
		BKRowSet rst = new BKRowSet();

		RowSetMetaData md = new RowSetMetaDataImpl();
		md.setColumnCount(8);
		BKRowSetUtil.GenADOFld(md, 1, "RelationID",
				EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 2, "RelationKey",
				EBillFieldType.ebftVarchar, 128);
		BKRowSetUtil.GenADOFld(md, 3, "SrcID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 4, "TgtID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 5, "SrcBillID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 6, "TgtBillID", EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 7, "FocusValue",
				EBillFieldType.ebftDecimal);
		BKRowSetUtil.GenADOFld(md, 8, "NodeType", EBillFieldType.ebftInt);

		rst.setMetaData(md);
		rst.setReadOnly(false);

		return rst;
	}

	/**
	 * 生成RST_MapFixedFld数据集
	 * 
	 * @return BKRowSet
	 * @throws Throwable
	 */
	public static BKRowSet createMapFixedFldRst() throws Throwable {
		// Five-column schema for fixed-field rows keyed by edge and source detail ID.
		BKRowSet rst = new BKRowSet();
		RowSetMetaData md = new RowSetMetaDataImpl();
		md.setColumnCount(5);
		BKRowSetUtil.GenADOFld(md, 1, "EdgeKey", EBillFieldType.ebftVarchar,
				128);
		BKRowSetUtil.GenADOFld(md, 2, "SrcBillDtlID",
				EBillFieldType.ebftInt);
		BKRowSetUtil.GenADOFld(md, 3, "FixedFld",
				EBillFieldType.ebftVarchar, 128);
		BKRowSetUtil.GenADOFld(md, 4, "FixedValue",
				EBillFieldType.ebftVarchar, 256);
		BKRowSetUtil.GenADOFld(md, 5, "FixedIndex",
				EBillFieldType.ebftVarchar, 128);
		rst.setMetaData(md);
		rst.setReadOnly(false);
		return rst;
	}

	/**
	 * 分录可下推量
	 * 
	 * @param oEdge
	 * @param oDoc
	 * @param lParentDtlID
	 * @param vCurBkmk
	 * @param nTblIndex
	 * @param cMinPush
	 * @param cMaxPush
	 * @param sFocus
	 *            焦点字段
	 * @throws Throwable
	 */
	public static void getDtlCanPush(BillMetaEdge oEdge, BillDocument oDoc, Integer lParentDtlID, BKBookmark vCurBkmk,
			int nTblIndex, RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush, String sFocus)
					throws Throwable {
		// ～～～子节点以下的最小可下推量/最大可下推量～～～
		RefParameter<Double> cSubMinPush = new RefParameter<Double>();
		RefParameter<Double> cSubMaxPush = new RefParameter<Double>();
		pGetSubCanPush(oEdge, oDoc, lParentDtlID, vCurBkmk, nTblIndex, cSubMinPush, cSubMaxPush, sFocus);

		// A null MapCanPushValueDic disables caching: values are computed every time and not
		// stored.
		Boolean bHasCollection = false;
		Boolean bShouldGetPushValue = false;
		if (oDoc.MapCanPushValueDic != null) {
			bHasCollection = true;
		} else {
			bShouldGetPushValue = true;
		}
		if (bHasCollection) {
			// The cache key is only the parent detail ID, so a cached min/max pair is reused for
			// any edge or focus with that ID.
			if (!oDoc.MapCanPushValueDic.containsKey(lParentDtlID.toString())) {
				bShouldGetPushValue = true;
			} else {
				bShouldGetPushValue = false;

			}
		}

		// ～～～当前父分录所在链上全部分录的最小可下推量/最大可下推量～～～
		RefParameter<Double> cAllMinPush = new RefParameter<Double>();
		RefParameter<Double> cAllMaxPush = new RefParameter<Double>();
		Double[] cValue = new Double[2];
		if (bShouldGetPushValue) {

			pGetAllCanPush(oEdge, oDoc, lParentDtlID, cAllMinPush, cAllMaxPush, sFocus);

			cValue[0] = cAllMinPush.getValue();
			cValue[1] = cAllMaxPush.getValue();
			if (bHasCollection) {
				// Stores {min, max} as a Double[2], which the else branch reads back by index.
				oDoc.MapCanPushValueDic.put(lParentDtlID.toString(), cValue);
			}
		} else {
			cValue = (Double[]) oDoc.MapCanPushValueDic.get(lParentDtlID.toString());

			cAllMinPush.setValue(cValue[0]);
			cAllMaxPush.setValue(cValue[1]);
		}

		pGetPushFromAllSub(cMinPush, cMaxPush, cAllMinPush.getValue(), cAllMaxPush.getValue(),
				cSubMinPush.getValue(), cSubMaxPush.getValue());

		// ～～～用可下推量减去已下推量～～～

		int primaryID = oDoc.getPrimaryID(oEdge.getTgtTableIndex(), vCurBkmk);
		String sFilter = "TgtBillDtlID" + "<>" + primaryID + " and " + "EdgeKey" + "='" + oEdge.Key + "' and "
				+ "BillDtlID" + "=" + lParentDtlID;
		Boolean bShouldGetPushedDate = true;
		Boolean bHasPushedDic = false;
		if (oDoc.MapCanPushValueDic != null) {
			bHasPushedDic = true;
			// The same map also caches pushed totals, keyed by this filter string.
			if (oDoc.MapCanPushValueDic.containsKey(sFilter)) {
				bShouldGetPushedDate = false;
			}
		}

		Double cPushed;
		if (bShouldGetPushedDate) {
			cPushed = getMapDataPushed(oDoc.rstMapData, sFilter);

			if (bHasPushedDic) {
				oDoc.MapCanPushValueDic.put(sFilter, cPushed);
			}
		} else {
			cPushed = (Double) oDoc.MapCanPushValueDic.get(sFilter);
		}
		// After subtracting, a bound whose sign differs from the original maximum's becomes 0. For
		// example, max 10 with 12 already pushed gives -2, which is clamped to 0. A zero maximum
		// turns any nonzero result into 0.
		Double lOldSgn = Math.signum(cMaxPush.getValue());

		Double cTmpMinPush = DoubleUtil.subtract(cMinPush.getValue(), cPushed);
		cTmpMinPush = Math.signum(cTmpMinPush) != lOldSgn ? 0 : cTmpMinPush;
		cMinPush.setValue(cTmpMinPush);

		Double cTmpMaxPush = DoubleUtil.subtract(cMaxPush.getValue(), cPushed);
		cTmpMaxPush = Math.signum(cTmpMaxPush) != lOldSgn ? 0 : cTmpMaxPush;
		cMaxPush.setValue(cTmpMaxPush);
	}

	/**
	 * 分录下级表的最小可下推量
	 * 
	 * @param oEdge
	 * @param oDoc
	 * @param lParentDtlID
	 * @param vCurBkmk
	 * @param nTblIndex
	 * @param cMinPush
	 * @param cMaxPush
	 * @param sFocus
	 * @throws Throwable
	 */
	private static void pGetSubCanPush(BillMetaEdge oEdge, BillDocument oDoc, Integer lParentDtlID,
			BKBookmark vCurBkmk, int nTblIndex, RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush,
			String sFocus) throws Throwable {
		// Starts from zero, so a detail with no map tree nodes under this focus can push nothing.
		cMinPush.setValue(new Double(0));
		cMaxPush.setValue(new Double(0));
		BKRowSet rstMapTree = oDoc.rstMapTree;
		String sRstRowStatus = rstMapTree.getRowSetStatus();
		rstMapTree.setFilter("BillDtlID" + "=" + lParentDtlID + " and " + "Focus" + "='" + sFocus + "'");
		if (rstMapTree.bkSize() == 0) // 没有子分录：可下推量=0
		{
			rstMapTree.setRowSetStatus(sRstRowStatus);
			return;
		}
		// getRows returns column-major data: [0] is the MapDataID column, indexed by row.
		Object[][] alNodeID = rstMapTree.getRows(null, BKBookmark.adBookmarkFirst, new String[] { "MapDataID" });
		String sSrcBillCaption = oDoc.getParentMetaData().MetaTables.Item(oEdge.SrcBillKey)
				.Caption;
		String sTgtBillCaption = oDoc.getParentMetaData().MetaTables.Item(oEdge.TgtBillKey)
				.Caption;
		RefParameter<String> oldMapTreeFilter = new RefParameter<String>();
		RefParameter<BKRowSet> oldMapTree = new RefParameter<BKRowSet>();
		CommonExpContext expContext = new CommonExpContext(oDoc);
		for (Integer l = 0; l < alNodeID[0].length; l++) {
			// Each node is handled in its own narrowed view, then restored before the next one.
			// The reference holders are reused because pGetOldTree clears them.
			pGetSubTree(oDoc, VarUtil.toInt(alNodeID[0][l]), oEdge, oldMapTreeFilter, oldMapTree, "");

			double cSubMinPush = (Double) expContext.evaluate(oEdge.getMinPushFormula(),
					"计算 #" + sSrcBillCaption + "# 下推 #" + sTgtBillCaption + "# 的最小可下推量");
			double cSubMaxPush = (Double) expContext.evaluate(oEdge.getMaxPushFormula(),
					"计算 #" + sSrcBillCaption + "# 下推 #" + sTgtBillCaption + "# 的最大可下推量");

			pGetOldTree(oDoc, oldMapTreeFilter, oldMapTree);
			// Sums the bounds over all nodes of this detail.
			pGetAllPush(cMinPush, cMaxPush, cSubMinPush, cSubMaxPush);
		}
		rstMapTree.setRowSetStatus(sRstRowStatus);
	}

	private static void pGetAllPush(RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush, double cSubMinPush,
			double cSubMaxPush) throws BKError {
		// 针对脏数据的简单处理
		cSubMinPush = Math.signum(cSubMinPush) != Math.signum(cSubMaxPush) ? 0 : cSubMinPush;
		// Adding a maximum of the opposite sign to the running one is an error. A running value of
		// 0 accepts either sign.
		if (Math.signum(cSubMaxPush) * Math.signum(cMaxPush.getValue()) == -1) {
			throw new BKError(12345, "", "不能不同号合并");
		}
		// Example: running (2,6) plus sub (1,4) gives (3,10).
		cMinPush.setValue(cMinPush.getValue() + cSubMinPush);
		cMaxPush.setValue(cMaxPush.getValue() + cSubMaxPush);
	}

	/**
	 * 获取关联分录的下推量
	 * 
	 * @param rstMapData
	 *            参考数据集
	 * @param sFilter
	 * @return Amount（下推量）
	 * @throws Throwable
	 */
	public static Double getMapDataPushed(BKRowSet rstMapData, String sFilter) throws Throwable {
		String sRowStatus = rstMapData.getRowSetStatus();

		rstMapData.setFilter(sFilter);

		double ret = 0;

		// Null amounts are skipped and the others are parsed from their string form. No rows gives
		// 0.
		if (rstMapData.bkSize() > 0) {
			Object[][] acAmount = rstMapData.getRows(null, BKBookmark.adBookmarkFirst, new String[] { "Amount" });
			for (int i = 0; i < acAmount[0].length; i++) {
				if (acAmount[0][i] != null) {
					ret += Double.parseDouble(acAmount[0][i].toString());
				}
			}
		}
		// Restores the status so the caller's filter and position are back, which getCanPush's
		// loop over rstMapData depends on.
		rstMapData.setRowSetStatus(sRowStatus);
		return ret;
	}

	/**
	 * 判断一个值是否为空或为0
	 * 
	 * @param v
	 *            给定的值
	 * @return true（为空或0）或false（不为空且不为0）
	 */
	public static Boolean isNullOR0(Object v) {
		// A non-null value that is not numeric counts as neither null nor 0, so false is returned.
		Boolean ret = v == null;
		if (!ret && BillHelper.isNumeric(v)) {
			ret = VarUtil.toInt(v.toString()) == 0;
		}
		return ret;
	}

	/**
	 * 业务类型判断(数值类型判断)
	 * 
	 * @param eFldType
	 *            EBillFieldType.ebft*
	 * @return 是否为业务数值类型
	 */
	public static Boolean isBizDecimalType(EBillFieldType eFldType) {
		// Only Amount, Int, Money and Decimal count as numeric business types, compared through
		// their get() codes.
		if (eFldType.get() == EBillFieldType.ebftAmount.get() || eFldType.get() == EBillFieldType.ebftInt.get()
				|| eFldType.get() == EBillFieldType.ebftMoney.get()
				|| eFldType.get() == EBillFieldType.ebftDecimal.get())
			return true;
		else
			return false;
	}

	// 判断是否为整体参照向上关联
	public static Boolean getIsAssimilation(BillMetaEdgeCollection oEdges, // 当前表所在的上游关联表边的集合
			BKRowSet rstMapData, // 关联表数据结果集（例：生产领料单(原材料领用部分)→生产领料单）
			BKRowSet rstMapTree, // mapTree表数据结果集
			BKBookmark vDataBKmk, // rstMapData当前定位书签
			Integer lTBLIdx) throws Throwable // 当前和rstMapTree相结合的rstMapData表所属的表的下标
	{
		// Saved statuses are restored before returning.
		String sMapDataRowStatus = rstMapData.getRowSetStatus();
		String sMapTreeRowStatus = rstMapTree.getRowSetStatus();

		BillMetaEdge oBillMetaEdge = oEdges.Item(rstMapData.bkGetString("EdgeKey"));
		// Starts from the assimilation flag of the edge on the current map data row.
		Boolean IsAssimilation = oBillMetaEdge.IsAssimilation;

		Integer nSrcDtlID = rstMapData.bkGetInt("BillDtlID"); // 分录ID
		rstMapTree.setFilter("BillDtlID=" + nSrcDtlID);
		Boolean bParent = true;
		// Walks up from the detail's node through ParentID links until a root (ParentID null or 0)
		// is reached.
		while (!rstMapTree.bkIsAfterLast() && (!isNullOR0(rstMapTree.bkGetInt("ParentID")))) {
			Integer lParentNodeID = rstMapTree.bkGetInt("ParentID");
			oBillMetaEdge = oEdges.getItemByID(rstMapTree.bkGetInt("EdgeID"));
			// XNOR with each edge's flag: bParent stays true while flags are true, and each false
			// flag flips it.
			bParent = !(bParent ^ oBillMetaEdge.IsAssimilation);
			rstMapTree.setFilter("MapDataID=" + lParentNodeID);
		}

		rstMapData.setRowSetStatus(sMapDataRowStatus);
		rstMapTree.setRowSetStatus(sMapTreeRowStatus);

		// The result is the XNOR of the starting flag and the path result. For example, a starting
		// flag true with one false edge on the path gives bParent false and a result of false.
		return !(IsAssimilation ^ bParent);
	}

	/**
	 * 当前父分录所在链上的全部分录的最小可下推量/最大可下推量(如果分录所在链的单据类型存在再次出现的情况，则计算时加上再次出现的项)
	 * 
	 * @param oEdge
	 * @param oDoc
	 * @param lParentDtlID
	 * @param cMinPush
	 * @param cMaxPush
	 * @param sFocus
	 * @throws Throwable
	 */
	private static void pGetAllCanPush(BillMetaEdge oEdge, BillDocument oDoc, Integer lParentDtlID,
			RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush, String sFocus) throws Throwable {
		cMinPush.setValue(new Double((0)));
		cMaxPush.setValue(new Double((0)));
		BKRowSet rstMapTree = oDoc.rstMapTree;
		// The cursor is moved to the first row before the status is captured, so that position is
		// what gets restored.
		rstMapTree.bkFirst();
		String sRowStatus = rstMapTree.getRowSetStatus();
		rstMapTree.setFilter("BillDtlID" + "=" + lParentDtlID + " and " + "Focus" + "='" + sFocus + "'");
		if (rstMapTree.bkSize() == 0) {
			rstMapTree.setRowSetStatus(sRowStatus);
			return;
		}
		// Collects the TreeID of every node of the parent detail under this focus.
		Object[][] alTreeID = rstMapTree.getRows(null, BKBookmark.adBookmarkFirst, new String[] { "TreeID" });
		HashMap<String, Object> oDicTreeID = new HashMap<String, Object>();
		BillMetaTableCollection oTables = oDoc.getParentMetaData().MetaTables;
		String sSrcBillCaption = oTables.Item(oEdge.SrcBillKey).Caption;
		String sTgtBillCaption = oTables.Item(oEdge.TgtBillKey).Caption;
		CommonExpContext expContext = new CommonExpContext(oDoc);
		for (Integer l = 0; l < alTreeID[0].length; l++) {
			// Each distinct tree is evaluated once over all its rows with the focus. TreeIDs
			// [4,4,9] give two evaluations, which are then summed.
			if (!oDicTreeID.containsKey(alTreeID[0][l].toString())) {
				oDicTreeID.put(alTreeID[0][l].toString(), l);
				rstMapTree.setFilter("TreeID=" + alTreeID[0][l] + " and " + "Focus" + "='" + sFocus + "'");
				double cSubMinPush = (Double) expContext.evaluate(oEdge.getMinPushFormula(),
						"计算 " + sSrcBillCaption + "下推" + sTgtBillCaption + "的最小可下推量");
				double cSubMaxPush = (Double) expContext.evaluate(oEdge.getMaxPushFormula(),
						"计算 " + sSrcBillCaption + "下推" + sTgtBillCaption + "的最大可下推量");
				pGetAllPush(cMinPush, cMaxPush, cSubMinPush, cSubMaxPush);
			}
		}
		rstMapTree.setRowSetStatus(sRowStatus);
	}

	/**
	 * 判断数值是否超出范围（非边界值）
	 * 
	 * @param cMinPush
	 * @param cMaxPush
	 * @param cPushed
	 * @return 是否超出范围
	 */
	public static boolean isOver(double cMinPush, double cMaxPush, double cPushed) {
		// A positive direction (the larger bound > 0) means over when outside [min,max]. Otherwise
		// the range is mirrored, e.g. min -2 and max -8 with pushed -5 is not over. Both bounds 0
		// accept only 0.
		if (Math.max(cMinPush, cMaxPush) > 0) {
			return (!((cPushed >= cMinPush) && (cPushed <= cMaxPush)));
		} else {
			return (!((cPushed <= cMinPush) && (cPushed >= cMaxPush)));
		}
	}

	/**
	 * 获取当前的最小/最大可下推量（父表⼀级对不同边单据类型汇总）
	 * 
	 * @param oEdges
	 *            下游表所有关联边
	 * @param oDoc
	 *            当前文档对象
	 * @param vBkmk
	 *            rstMapData对应的BillDataTable书签
	 * @param nTblIndex
	 *            rstMapData对应的BillDataTable表索引号
	 * @param cMinPush
	 *            最小可下推量（引用参数）
	 * @param cMaxPush
	 *            最大可下推量（引用参数）
	 * @throws Throwable
	 */
	public static void getCanPush(BillMetaEdgeCollection oEdges, BillDocument oDoc, BKBookmark vBkmk, int nTblIndex,
			RefParameter<Double> cMinPush, RefParameter<Double> cMaxPush) throws Throwable {
		BKRowSet rstMapData = oDoc.rstMapData;
		String sStatus = rstMapData.getRowSetStatus();
		// Every map data row for this target row and table index is a source detail pushing into
		// it through some edge.
		int primaryID = oDoc.getPrimaryID(nTblIndex, vBkmk);

		// 找到该分录所属表的主键ID的记录
		rstMapData.setFilter("TgtBillDtlID" + "=" + primaryID + " and " + "TableIndex" + "=" + nTblIndex);
		if (rstMapData.bkSize() != 0) {
			rstMapData.bkFirst();
		}
		// No matching rows leaves both bounds at 0.
		cMinPush.refValue = 0.0;
		cMaxPush.refValue = 0.0;
		RefParameter<Double> cSubMinPush = new RefParameter<Double>();
		RefParameter<Double> cSubMaxPush = new RefParameter<Double>();
		while (!rstMapData.bkIsAfterLast()) {
			String sEdge = rstMapData.bkGetString("EdgeKey");
			int nParentDtlID = rstMapData.bkGetInt("BillDtlID");

			ArrayList<String> asSrcFldKeys = new ArrayList<String>();
			ArrayList<String> asTgtFldKeys = new ArrayList<String>();
			oEdges.Item(sEdge).getFieldKeys(asSrcFldKeys, asTgtFldKeys);
			// The focus is the edge's source field key at the amount index.
			String sFocus = asSrcFldKeys.get(DataConstant.LNG_IDX_AMOUNT);

			// getDtlCanPush sets both holders on every call, so reusing them across iterations
			// carries no stale values.
			getDtlCanPush(oEdges.Item(sEdge), oDoc, nParentDtlID, vBkmk, nTblIndex, cSubMinPush, cSubMaxPush, sFocus);

			// Totals the bounds over all source details. Maxima of opposite signs from different
			// edges throw.
			pGetAllPush(cMinPush, cMaxPush, cSubMinPush.getValue(), cSubMaxPush.getValue());
			rstMapData.bkNext();
		}
		rstMapData.setRowSetStatus(sStatus);
	}

	/**
	 * 格式化显示内容
	 * 
	 * @param obj
	 * @param sFormat
	 * @return 格式化后的内容
	 */
	public static Object format(Object obj, String sFormat) {
		// The format is treated as numeric when it has ".0", "#", or "00" without a colon, so
		// "HH:mm:ss" goes to the date branch. A null format also goes to the date branch.
		if (sFormat != null
				&& (sFormat.indexOf(".0") >= 0 || sFormat.indexOf("#") >= 0 || (sFormat.indexOf("00") >= 0 && sFormat.indexOf(":") < 0))) {
			// 数值类型
			String val = new DecimalFormat(sFormat).format(VarUtil.toDouble(obj));
			// Pads zeros so the digits after the dot match the format. With "0.0#", the value 1.2
			// formats to "1.2" (2 chars from the dot against the format's 3), so one "0" is added,
			// giving "1.20".
			if (sFormat.indexOf(".0") >= 0) {
				// 补足小数点后的0
				int vDotIndex = val.indexOf(".");
				vDotIndex = vDotIndex == -1 ? 0 : vDotIndex;
				int fDotIndex = sFormat.indexOf(".");
				fDotIndex = fDotIndex == -1 ? 0 : fDotIndex;
				int vDotLen = val.length() - vDotIndex;
				int fDotLn = sFormat.length() - fDotIndex;
				String last = "";
				for (int i = 0; i < fDotLn - vDotLen; i++) {
					last += "0";
				}
				return val + last;
			} else {
				return val;
			}
		} else {
			// 日期类型
			Date date = VarUtil.toDate(obj);
			// A value that cannot become a date raises a RuntimeException that names the value.
			if (date == null)
				throw new RuntimeException("日期格式化时日期值不可为空,Format计算错误.obj=" + obj);
			return DateUtil.format(date, sFormat);
		}
	}

	/**
	 * 按给定格式对数值四舍五入
	 * 
	 * @param value
	 *            数值
	 * @param sFormat
	 *            DecimalFormat格式串
	 * @return 格式化后的字符串，数值为空时返回空串
	 */
	public static Object round(Object value, String sFormat) {
		// Returns an empty string for a non-numeric value. Otherwise it returns the DecimalFormat
		// text, which uses the default HALF_EVEN rounding.
		Double d1 = VarUtil.toDouble(value);
		if (d1 == null)
			return "";
		return new DecimalFormat(sFormat).format(d1);
	}

}
