/*
 * Computes grouped subtotals and running add-up totals over one grid's detail rows, and stores the
 * summary rows in a separate rowset on the document for that grid index. countSubTotal picks the
 * fields to sum and the add-up field pairs, builds the summary rowset with pGenSubRst, then walks
 * the detail rowset in the sort's order through pCalcSubtotal. pCalcSubtotal recurses one level
 * per subtotal and writes each group's row through pDealRstSubData. Totals per level live in a map
 * shared by all recursion levels, keyed by field index and then level. Field values are read from
 * the document's current row, so the cursor position decides what each read sees.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.om.BillOmLib.CSort;
import com.vellelia.myerp.om.BillOmLib.CSubTotals;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

public class BillDocSubTotalCalculate 
{
	private BillDocument m_oDoc;
	/**
	 * Set at the start of countSubTotal and read by every helper, so the helpers depend on
	 * countSubTotal having run first.
	 */
	private BillMetaLinkedTable m_oTable;

	protected BillDocSubTotalCalculate(BillDocument oDoc) 
	{
		m_oDoc = oDoc;
	}

	/**
	 * 进行小计计算
	 * 
	 * @param rst
	 * @param oSubTotals
	 * @param oSort
	 * @param gridIndex
	 * @throws Throwable 
	 */
	protected void countSubTotal(BKRowSet rst, CSubTotals oSubTotals, CSort oSort,Integer gridIndex) throws Throwable {
		// Cleared before any early return, so a grid with no subtotals or nothing to sum is left
		// with no summary rowset.
		m_oDoc.setSubRst(gridIndex, null);		
		m_oTable = m_oDoc.getMetaTable();
		BillMetaUIGrid oGrid = m_oTable.MetaGrids.Item(gridIndex);		
		int lSubTotalsCount = oSubTotals.GetSubTotalCount();
		if (lSubTotalsCount == 0)
			return;

		// 勾稽表只有一个小计且顶级分组为空时，重新将顶级分组设为空
		if (this.m_oTable.TableType == EBillTableType.ebttHook
				&& lSubTotalsCount <= 1) {
			if (lSubTotalsCount == 1&&oSubTotals.GetRootSubTotal().getGroupField()==null) {
				oSubTotals.GetRootSubTotal().setGroupField(null);
			}
		}

		// 按排序移到主数据的第一行
		if (rst.bkSize() > 0)
			oSort.MoveFirst(rst);
		BillMetaFieldCollection oMetaFields = m_oTable.getDtlFields(gridIndex);
		String sExpandTartFldKey = oGrid.getExpandTarFldKeys();
		// 计数变量，累计之用
		Integer lAddUpFldCount = 0;
		// 收集所有需要小计计算的
		ArrayList<BillMetaField> needSumFields = new ArrayList<BillMetaField>();
		String sAddUpFldKeys = "";
		for (BillMetaField oFld : oMetaFields.values()) {
			// The exclusion is a substring test on the whole expand-target key string, so a key
			// contained inside a longer target key is excluded as well.
			if (oFld.SubTotal && (sExpandTartFldKey.indexOf(oFld.Key) == -1)) {
				needSumFields.add(oFld);
			}
			// 需要进行累计计算的
			if (oFld.IsAddUp) {
				lAddUpFldCount++;
				sAddUpFldKeys += "," + oFld.Key;
			}
		}
		if (needSumFields.size() == 0 && lAddUpFldCount == 0)
			return;

		// 累计到当日的值
		ArrayList<Double> adAddUpFldValue = new ArrayList<Double>();
		// 偶数下标放累计字段，奇数下标放累计字段的引用字段，
		// 引用字段是需要进行累计的字段
		ArrayList<BillMetaField> aoAddUpFld = new ArrayList<BillMetaField>();

		if (lAddUpFldCount > 0) {
			// Keys were joined with a leading comma, for example ",A,B", so substring(1) drops it
			// and the split gives ["A","B"].
			String[] asAddUpFld = sAddUpFldKeys.substring(1).split(",");
			// 初始累计字段和它的引用字段
			for (int i = 0; i < lAddUpFldCount * 2; i += 2) {
				// The running total for pair k is at adAddUpFldValue[k], and its two fields are at
				// aoAddUpFld[2k] and aoAddUpFld[2k+1].
				adAddUpFldValue.add(i / 2, 0.0);
				aoAddUpFld.add(i, oMetaFields.Item(asAddUpFld[i / 2]));
				// 若累计字段的引用字段为空，则用对应的小计字段作为引用字段
				if (StringUtil.isBlankOrNull(aoAddUpFld.get(i).AddUpRefField)) {
					// The fallback takes the summed field at the same position, so it needs at
					// least as many summed fields as add-up fields. The chosen key is written back
					// into the field's metadata.
					aoAddUpFld.get(i).AddUpRefField = needSumFields.get(i / 2).Key;
				}
				aoAddUpFld.add(i + 1, oMetaFields.Item(aoAddUpFld.get(i).AddUpRefField));
			}
		}

		// 生成小计RS，包含级别、Field、层数
		BKRowSet rstSD = pGenSubRst(needSumFields, oSubTotals);
		m_oDoc.setSubRst(gridIndex, rstSD);

		// value[Field][Level]
		HashMap<Integer,HashMap<Integer, Double>> asData = new HashMap<Integer, HashMap<Integer, Double>>();
		Integer lRow = 0;

		BillMetaSubtotal oSubTotal = oSubTotals.GetRootSubTotal();
		// With a root group field, each distinct root value is handled in its own pass. Otherwise
		// one level-0 pass covers all rows and yields a single grand-total row.
		if (oSubTotal.getGroupField() != null) {
			pCalcNoRootSubTotal(rst, oSort, 0, 0, needSumFields, oSubTotals, oSubTotal, rstSD, asData, aoAddUpFld, adAddUpFldValue);
		} else {
			// 用于存放分组字段的列名及其值
			HashMap<Integer, String> colFldColumn = new HashMap<Integer, String>();
			HashMap<String, Object> colFldValue = new HashMap<String, Object>();
			pCalcSubtotal(rst, oSort, 0, lRow, needSumFields, oSubTotals, oSubTotal, rstSD, asData, aoAddUpFld, adAddUpFldValue, null, colFldColumn, colFldValue, true);
		}
		// 限制条数为 500 的单据视图，追加一个顶层小计行
		if ((m_oDoc.paraDictionary.get("BD2_LIMITEDRSTCOUNT")) != null && (Integer.parseInt(m_oDoc.paraDictionary.get("BD2_LIMITEDRSTCOUNT")) == 500)) {
			if (oSubTotal.getGroupField() != null && m_oTable.TableType == EBillTableType.ebttView) {
				rstSD.bkInsertRow();
				// lRow is not updated by the calls above, so this row is written with row 1.
				rstSD.bkUpdateObject("row",  (lRow) + 1);
				rstSD.bkUpdateObject("level", 0);
			}
		}
		/** 设置为当前行 **/
		if (rst.bkSize() > 0)
			rst.bkFirst();
	}

	/**
	 * 生成小计结果存放用的临时内存数据集
	 * 
	 * @return
	 */
	private BKRowSet pGenSubRst(ArrayList<BillMetaField> needSumFields,CSubTotals oSubTotals) {
		try {
			BKRowSet rst = new BKRowSet();
			RowSetMetaData metaData = new RowSetMetaDataImpl();
			ArrayList<BillMetaField> subTotalGroupFld = new ArrayList<BillMetaField>();
			BillMetaSubtotal oSubTotal = null;
			BillMetaField oFld = null;
			// A group field is added only when it is non-null and is not the same object as the
			// previous subtotal's group field. Only repeats that follow one another are skipped.
			for (int i = 0; i < oSubTotals.GetSubTotalCount(); ++i) {
				oSubTotal = oSubTotals.GetSubTotalByIndex(i);
				if (oFld != oSubTotal.getGroupField()) {
					oFld = oSubTotal.getGroupField();
					if (oFld != null)
						subTotalGroupFld.add(oSubTotal.getGroupField());
				}
			}

			int fieldCount = needSumFields.size();
		
			// Layout: column 1 is row, column 2 is level, columns 3 to n+2 are the summed fields,
			// and the group fields follow them.
			metaData.setColumnCount(2 + fieldCount + subTotalGroupFld.size());

			// 第一列，行号
			metaData.setColumnName(1, "row");
			// 4 is java.sql.Types.INTEGER.
			metaData.setColumnType(1, 4);
			metaData.setColumnTypeName(1,
					BKRowSetUtil.GetsqlTypeName(4));

			// 第二列，层级
			metaData.setColumnName(2, "level");
			metaData.setColumnType(2, 4);
			metaData.setColumnTypeName(2,
					BKRowSetUtil.GetsqlTypeName(4));
			// 将subTotal字段填充
			for (int i = 0; i < fieldCount; i++) 
			{
				oFld = needSumFields.get(i);
				oFld.GenerateADOField(metaData, i + 3);
			}

			for (int i = 0; i < subTotalGroupFld.size(); i++) 
			{
				oFld = subTotalGroupFld.get(i);
				oFld.GenerateADOField(metaData, 3 + fieldCount + i);
			}
			rst.setMetaData(metaData);
			rst.setReadOnly(false);
			return rst;

		} catch (SQLException e) {
			e.printStackTrace();
			// On an SQLException the caller receives null and stores it as the grid's summary
			// rowset.
			return null;
		}
	}

	/**
	 * 没有根节点时候的小计计算
	 * 
	 * @param rst
	 *            小计出来的要还原到主数据结果集
	 * @param oSort
	 *            关联到结果集的分类器
	 * @param lLevel
	 *            层级
	 * @param lRow
	 *            行号
	 * @param needSumFields
	 * @param oSubTotals
	 * @param oSubTotal
	 * @param rstSub
	 * @param acData
	 */
	private void pCalcNoRootSubTotal(BKRowSet rst, CSort oSort, Integer lLevel,
			Integer lRow, ArrayList<BillMetaField> needSumFields,
			CSubTotals oSubTotals, BillMetaSubtotal oSubTotal, BKRowSet rstSub,
			HashMap<Integer,HashMap<Integer, Double>> acData,
			ArrayList<BillMetaField> aoAddUpFld,
			ArrayList<Double> adAddUpFldValue) throws Throwable 
	{
		BillMetaField oGroupField = oSubTotal.getGroupField();
		String sFldColumn = oGroupField.DBColumnName;
		while (!rst.bkIsAfterLast() && rst.bkSize() > 0) 
		{			
			// The value comes from the current row, which is the first row of the next root group,
			// and it becomes the reference that pCalcSubtotal compares later rows against.
			Object vGroupValue = m_oDoc.GetFieldValueByObject(oGroupField);
			if (vGroupValue == null)
				vGroupValue = "";
			HashMap<Integer, String> colFldColumn = new HashMap<Integer, String>();
			HashMap<String, Object> colFldValue = new HashMap<String, Object>();
			colFldColumn.put(0, sFldColumn);
			colFldValue.put(sFldColumn, vGroupValue);
			
			// Each call returns the last detail row number it counted, so numbering goes on across
			// root groups.
			lRow = pCalcSubtotal(rst, oSort, 0, lRow, needSumFields, 
					oSubTotals, oSubTotal, rstSub, acData, aoAddUpFld, 
					adAddUpFldValue, vGroupValue, colFldColumn, colFldValue, false);
			// pCalcSubtotal leaves the cursor on its group's last row, so the cursor steps forward
			// onto the next group's first row.
			if (!oSort.EOF(rst))
				oSort.MoveNext(rst);
		}
	}

	/**
	 * 小计计算
	 * 
	 * @param rst
	 *            小计出来的要还原到主数据结果集
	 * @param oSort
	 *            关联到结果集的分类器
	 * @param lLevel
	 *            层级
	 * @param lRow
	 *            行号
	 * @param needSumFields
	 * @param oSubTotals
	 * @param oSubTotal
	 *            当前小计
	 * @param rstSub
	 * @param acData
	 * @param aoAddUpFld
	 * @param adAddUpFldValue
	 * @param vGroupFldValue
	 * @param colFldColumn
	 *            列所在的外围表格的坐标
	 * @param colFldValue
	 *            subRst中的分组字段的值
	 * @param bHasRoot
	 *            是否存在根节点
	 */

	private Integer pCalcSubtotal(BKRowSet rst, CSort oSort, Integer lLevel,
			Integer lRow, ArrayList<BillMetaField> needSumFields,
			CSubTotals oSubTotals, BillMetaSubtotal oSubTotal,
			BKRowSet rstSub, HashMap<Integer,HashMap<Integer, Double>> acData,
			ArrayList<BillMetaField> aoAddUpFld, ArrayList<Double> adAddUpFldValue,
			Object vGroupFldValue, HashMap<Integer, String> colFldColumn,
			HashMap<String, Object> colFldValue, boolean bHasRoot)throws Throwable {

		int fieldCount = needSumFields.size();
		// 初始化值归零
		for (int i = 0; i < fieldCount; i++) 
		{
			HashMap<Integer, Double> levelValue = acData.get(i);
			if (levelValue == null) 
			{
				levelValue = new HashMap<Integer, Double>();
			}
			// Only this level is reset; totals of outer levels stay as they are while a nested
			// group is computed.
			levelValue.put(lLevel, 0.0);
			acData.put(i, levelValue);
		}

		BillMetaFieldCollection oMetaFlds = m_oTable.MetaFields;
		// 小计行的行号(第一行)
		int lFirstRow = lRow;
		// 组号所在字段
		BillMetaField oGroupFld = null;
		// 本组第一行的书签
		int bkmk = 0;
		// 用于遍历每个分组字段
		int lGrpCount = 0;
		// 标志是否服务于上层或本层
		boolean lbl_rstSub = false;
		if (rst.bkSize() > 0) 
		{
			// Bookmark of the group's first row; it tells a group change on the first row apart
			// from one found later.
			bkmk = rst.getBookMark().getI();
		}
		try 
		{
			l1:while (!oSort.EOF(rst)) 
			{
			lbl_rstSub = false;
			lRow++;
			for (lGrpCount = 0; lGrpCount < (lLevel + 1); lGrpCount++) 
			{
				oGroupFld = oSubTotals.GetSubTotalByIndex(lGrpCount)
					.getGroupField();
				if (oGroupFld == null)
					continue;
				Object v = m_oDoc.GetFieldValueByObject(oGroupFld);
				if (v == null)
					v = "";
				// Compares trimmed string forms, so 1 and "1 " count as the same group value.
				if (colFldValue.get(oGroupFld.DBColumnName) != null
					&& !colFldValue.get(oGroupFld.DBColumnName).toString().trim().equals(
							((v) + "").trim())) 
				{
					// 小计到最后一条的时候要Previous
					if (rst.getBookMark().getI() != bkmk) 
					{
						// 记录目前最后一条不是真正小计出的那条。
						lRow--;
						// 前移一位
						oSort.MovePrevious(rst);
						lbl_rstSub = true;
					}
					break;
				}
			}
			if (lbl_rstSub)
				break;

			// 到这里，个分组字段的值与原先的均一致
			BillMetaSubtotal oSubTotalNext = oSubTotals
					.GetNextSubTotal(oSubTotal);
			if (oSubTotalNext != null) 
			{
				// 后面是下一级小计
				oGroupFld = oSubTotalNext.getGroupField();
				if (oGroupFld == null) 
				{
					String errDes = "";
					if (StringUtil.isBlankOrNull(oSubTotalNext.GroupFieldKeys)) 
					{
						errDes = "小计行没有配置分组字段!";
					} 
					else 
					{
						errDes = "小计行配置的分组字段不存在!";
					}
					throw new BKError(errDes);
				}
				
				String sFldColumn = oGroupFld.DBColumnName;
				Object v = ((m_oDoc.GetFieldValueByObject(oGroupFld) == null) ? ""
						: m_oDoc.GetFieldValueByObject(oGroupFld));
				if (colFldValue.get(sFldColumn) != null) 
				{
					colFldValue.remove(sFldColumn);
					colFldValue.put(sFldColumn, v.toString().trim());
				} 
				else 
				{
					// lGrpCount is lLevel+1 here when no break happened, so the new column goes
					// into the next slot.
					colFldColumn.put(lGrpCount, sFldColumn);
					colFldValue.put(sFldColumn, v.toString().trim());
				}
				// Undoes this row's increment, because the recursive call increments again for the
				// same row.
				lRow--;
				// 将字段值、层级传进去，开始递归
				lRow = pCalcSubtotal(rst, oSort, lLevel + 1, lRow, needSumFields, oSubTotals,
						oSubTotalNext, rstSub, acData, aoAddUpFld,
						adAddUpFldValue, v, colFldColumn, colFldValue,bHasRoot);
				
				// Adds the finished child group's total into this level. For example, children
				// summing 5 and 7 give this level 12.
				for (int i = 0; i < fieldCount; i++) 
				{
					acData.get(i).put(lLevel,
							pDoubleAdd(
									Double.toString(acData.get(i).get(lLevel)),
									acData.get(i).get(lLevel + 1)));
				}
			} 
			else 
			{
				// 小计值汇总
				for (int i = 0; i < fieldCount; i++) 
				{
					Object vData = null;
					BillMetaField oFld = needSumFields.get(i);
					// In a view, header-level values count only on a bill's first row, so they are
					// not summed more than once.
					if (pIsAdd(oFld,rst)) {
						vData = m_oDoc.GetFieldValueByObject(oFld);
					} else {
						vData = 0;
					}
				
					if (vData != null) 
					{
						acData.get(i).put(
								lLevel,
								pDoubleAdd(
										Double.toString(acData.get(i).get(
												lLevel)), vData));
					}
				}
				// 累计值汇总
				for (int i = 0; i < aoAddUpFld.size(); i += 2) 
				{
					if (pIsAdd(aoAddUpFld.get(i),rst)) 
					{
						Object vRet = VariantConvertor.toDouble(m_oDoc.GetFieldValueByObject(aoAddUpFld.get(i + 1)
										));

						// A missing reference value adds 0 and leaves the running total as it was.
						if (vRet == null) {vRet = 0.0;}
							adAddUpFldValue
									.set(
											(i / 2),
											pDoubleAdd(Double.toString(adAddUpFldValue.get(i / 2)),vRet));
					}
					
					// The running total is written on every leaf row, even when nothing was added,
					// so each row shows the total up to that row.
					m_oDoc.SetFieldValueByObject(aoAddUpFld.get(i),adAddUpFldValue.get(i / 2));
				}
				
				if(m_oTable.GetDetailSpanCount(m_oDoc.getTableIndex())==2) //如果Grid中有Cell合并
				{
					// With a span count of 2 each record takes two rows, so the second one is
					// skipped.
					oSort.MoveNext(rst);
				}
			}
			
			
			
			// The continue runs whether or not the cursor moved; at EOF the loop test then ends
			// the walk.
			if (!oSort.EOF(rst))
				oSort.MoveNext(rst);
				continue l1;
			}

			// Reached on a group change or at EOF. An SQLException is passed on to the
			// caller.
			pDealRstSubData(rstSub, oSubTotal, lFirstRow, lRow, lLevel,
				fieldCount, acData, vGroupFldValue);
			return lRow;
			
		}
		catch (SQLException e) {
			throw e;
			}
	}

	@SuppressWarnings( { "unused", "unchecked" })
	private double pDoubleSum(HashMap<Integer,HashMap<Integer, Double>> acData,
			ArrayList<BillMetaField> needSumFields, Integer lLevel, int sumRow,
			String DefaultFormulaValue) 
	{
		double vData = 0;
		int fieldCount = needSumFields.size();
		// Adds this level's totals of the other fields whose keys occur in the formula text, then,
		// above level 0, the sumRow field's total one level up.
		for (int i = 0; i < fieldCount; i++) 
		{
			if (i == sumRow)
				continue;
			if (DefaultFormulaValue.contains(needSumFields.get(i).Key))
				vData = pDoubleAdd(Double.toString(acData.get(i).get(lLevel)),vData);
		}
		if (lLevel > 0) 
		{
			vData = pDoubleAdd(Double.toString(acData.get(sumRow).get(
					lLevel - 1)), vData);
		}
		return vData;
	}

	/**
	 * Adds through BigDecimal to avoid binary rounding: "0.1" plus 0.2 gives 0.3, not
	 * 0.30000000000000004. Types other than String, Integer, Double and Long count as 0, and a
	 * non-numeric string throws NumberFormatException.
	 */
	private double pDoubleAdd(String s1, Object value) 
	{
		String s2 = null;
		if (value instanceof String) 
		{
			s2 = (String)value;
		} else if (value instanceof Integer) 
		{
			s2 = (((Integer) value).toString());
		} else if (value instanceof Double) 
		{
			s2 = (((Double) value).toString());
		} else if (value instanceof Long) 
		{
			s2 = (((Long) value).toString());
		}
		if (StringUtil.isBlankOrNull(s1)) 
		{
			s1 = "0";
		}
		if (StringUtil.isBlankOrNull(s2)) 
		{
			s2 = "0";
		}
		BigDecimal v1 = new BigDecimal(s1);
		BigDecimal v2 = new BigDecimal(s2);
		return v1.add(v2).doubleValue();
	}

	private void pDealRstSubData(BKRowSet rstSub, BillMetaSubtotal oSubTotal,
			Integer lFirstRow, Integer lRow, Integer lLevel, Integer lFlds,
			HashMap<Integer,HashMap<Integer, Double>> acData, Object vGroupFldValue) 
	{
		try 
		{
			rstSub.bkInsertRow();
			// The row number either points at the group's header position or at its last detail
			// row; see the example in pCalcSubtotal.
			rstSub.bkUpdateObject("row", (oSubTotal.GroupUp) ? ( lFirstRow) : (lRow ));
			rstSub.bkUpdateObject("level", lLevel);
			for (int i = 0; i < lFlds; i++) 
			{
				rstSub.bkUpdateObject((i + 3), acData.get(i)
						.get(lLevel));
			}
			BillMetaField oFld = oSubTotal.getGroupField();
			if (oFld != null) 
			{
				if (vGroupFldValue instanceof String) 
				{
					// An empty group value is stored as -1.
					rstSub.bkUpdateObject(oFld.DBColumnName,(vGroupFldValue.equals(""))? (-1): (vGroupFldValue));
				} 
				else {
					rstSub.bkUpdateObject(oFld.DBColumnName,vGroupFldValue);
				}
			}
		} 
		catch (Throwable e) 
		{
			// Every failure is passed on to the caller through BKException.dealEx.
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Decides whether the current row adds to a total. Non-view tables always count. In views, a
	 * field counts if it sits in the data row or if the row starts a new BillID.
	 */
	private Boolean pIsAdd(BillMetaField field ,BKRowSet rst)
	{
		try 
		{
			//非单据视图需要统计
			if(m_oTable.TableType!=EBillTableType.ebttView)
			{
				return true;
			}
			//单据视图，表体字段还是需要统计
			int lPreBillID = 0;
			// Steps back in physical order, not sort order, to read the previous BillID, which is
			// 0 before the first row, and then steps forward again.
			rst.bkPrevious();
			if(!rst.bkIsBeforeFirst())
			{
				lPreBillID = rst.bkGetInt("BillID");
			}
			rst.bkNext();
			try 
			{
				return ((field.getUILocation() == EBillFieldLocation.ebflUIDataRow) || ((lPreBillID != rst.bkGetInt("BillID"))));
			} 
			catch (Throwable e1) 
			{
				e1.printStackTrace();
			}	
		} 
		catch (Throwable e) 
		{
			e.printStackTrace();
		}
		// Reached only when reading the row or the field fails; the row then adds nothing.
		return false;
	}
}
