/*
 * Expands the grids of a bill into per-grid field matrices and builds, for each grid with an
 * ExpandTblIndex, a virtual row set that is stored in the bill document at that table slot.
 * expandBill drives the flow: for each grid it builds a FieldMatrix, fills the virtual row set
 * from source data (data-row-group path or fixed-row path), and evaluates dimension expressions
 * into FixValue maps; after all grids are done it loads every dimension table through a
 * DimensionDataLoader and writes bookmarks or values into the virtual cells. Virtual columns 1..n
 * mirror the matrix columns, followed by the Row object, the row filter and a TableIndexBookmarks
 * column. The fieldMatrixes array set by expandBill is shared state that the lookup methods and
 * changeDimensionValue read.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillCommon;
import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaDimension;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaFieldCollection;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridColumn;
import com.vellelia.myerp.billmeta.BillMetaUIGridFixRow;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.billui.BillUIExp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetColumnProp;
import com.vellelia.myerp.common.rowset.IndexFilter;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class ExpandBill implements IExpandValue {
	/**
	 * Name of the virtual row set column that holds the matrix Row object for each virtual row.
	 */
	public static final String STR_FLD_FIELDMATRIXROW = "fieldMatrixRow__";
	/**
	 * Name of the virtual row set column holding a TableIndexBookmarks that gathers every source
	 * table row contributing to the virtual row.
	 */
	public static final String STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS = "fieldMatrixTableIndexBookmarks__";

	/**
	 * Expression evaluator taken from the viewer; used to evaluate expand sources, group flags,
	 * dictionary filters and expand levels.
	 */
	private BillUIExp moExp;

	private BillViewer billViewer;

	/**
	 * One matrix per grid, indexed by grid index; filled by expandBill and read by every lookup
	 * method below.
	 */
	private FieldMatrix[] fieldMatrixes;

	/**
	 * Lazily allocated, indexed by table index; slot 0 is unused because table indexes start at 1.
	 */
	private DimensionDataLoader[] DimensionDataLoaders;

	/**
	 * True while expandBill is between its start and its final assignment.
	 */
	public boolean isExpanding = false;

	/**
	 * Returns at once when the meta table cannot expand, leaving fieldMatrixes unset. Dimension
	 * data is loaded only after the grid loop, because loadDimensionData walks every matrix and
	 * every grid's virtual row set, so all of them must exist first.
	 */
	public void expandBill(BillViewer oViewer) throws Throwable {
		BillMetaLinkedTable oTable = oViewer.getMetaTable(true);
		if (!oTable.isCanExpand()) {
			return;
		}
		isExpanding = true;
		billViewer = oViewer;
		// Global formulas are preprocessed before the matrices are built, since each
		// FieldMatrix.init receives the formula manager.
		billViewer.getGlobalFormulaManager().preprocessGlobalFormula();
		this.moExp = billViewer.getUIExp();
		int gridCount = oTable.GetGridCount();
		fieldMatrixes = new FieldMatrix[gridCount];

		for (int nGrid = 0; nGrid < gridCount; nGrid++) {
			BillMetaUIGrid oUIGrid = oTable.getUIGrid(nGrid);
			fieldMatrixes[nGrid] = new FieldMatrix();
			fieldMatrixes[nGrid].init(nGrid, oUIGrid, this, billViewer
					.getGlobalFormulaManager());

			// An ExpandTblIndex of 0 means the grid has no virtual table; only a nonzero index
			// gets a row set built and stored at that slot.
			int nNewVirtualTbl = oUIGrid.ExpandTblIndex;
			if (oUIGrid.ExpandTblIndex != 0) {
				pGenVirTualRst(oUIGrid, oViewer.getBillDoc(), nNewVirtualTbl,
						fieldMatrixes[nGrid]);
			}
			// 更新表单上Dimension的值
			calcDimension(nGrid);

			// The grid control is refreshed only when a UI form exists and the grid is expandable.
			if (oViewer.getBillUIForm() != null && oUIGrid.isExpand()) {
				oViewer.getBillUIForm().RefreshGridControl(nGrid);
			}
		}

		// 计算 维度(Dimension) 数据
		int tableCount = oTable.GetTableCount();
		// Table indexes are 1-based, so the loop runs to tableCount inclusive; passing null as the
		// changed cell makes the loader process every cell.
		for (int tableIndex = 1; tableIndex <= tableCount; tableIndex++) {
			if (oTable.isDimensionTable(tableIndex)) {
				loadDimensionData(tableIndex, null);
			}
		}
		oTable.doAfterReadConfig(false);
		// Hands the document back to the viewer after its row sets were replaced through setRst.
		billViewer.setBillDoc(billViewer.getBillDoc());
		billViewer.getGlobalFormulaManager().sortGlobalFormulaFields();

		isExpanding = false;
	}

	/**
	 * Column layout of the virtual row set: matrix column i becomes column i+1, named after that
	 * column's default field Key, then the three helper columns. For example, 3 matrix columns
	 * give data columns 1 to 3, the Row object in 4, the row filter in 5 and the bookmark list in
	 * 6. The filled row set replaces whatever was at nNewVirtualTbl.
	 */
	private void pGenVirTualRst(BillMetaUIGrid oUIGrid, BillDocument oBillDoc,
			int nNewVirtualTbl, FieldMatrix fieldMatrix) throws Throwable {
		BKRowSet newRst = new BKRowSet();

		int colCount = fieldMatrix.cols.size();
		BKRowSetColumnProp[] columnProps = new BKRowSetColumnProp[colCount];
		for (int i = 0; i < colCount; i++) {
			// db对应字段
			BillMetaField defaultField = fieldMatrix.cols.get(i).defaultField;
			String dbColName = defaultField.Key;
			columnProps[i] = new BKRowSetColumnProp(dbColName,
					Types.JAVA_OBJECT, 1);
		}
		newRst.addRowSetColumn(columnProps);

		// 加一个字段: 作为对应的行号
		BKRowSetColumnProp columnProp = new BKRowSetColumnProp(
				STR_FLD_FIELDMATRIXROW, Types.JAVA_OBJECT, 1);
		newRst.addRowSetColumn(columnProp);

		// 加一个字段: 实际表的行过滤
		columnProp = new BKRowSetColumnProp("_RowDataFilter", Types.VARCHAR, 1);
		newRst.addRowSetColumn(columnProp);

		// 加一个字段: 各显示单元格对应的源数据的tableIndex与Bookmark
		columnProp = new BKRowSetColumnProp(
				STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS, Types.JAVA_OBJECT, 1);
		newRst.addRowSetColumn(columnProp);

		// With data row groups the virtual rows come from grouped source rows; otherwise each
		// matrix row becomes exactly one virtual row.
		if (fieldMatrix.getDataRowGroupSize() > 0) {
			pDealDataRowVirtualRst(newRst, oUIGrid, oBillDoc, fieldMatrix);
		} else {
			pDealFixRowVirtualRst(newRst, oUIGrid, oBillDoc, fieldMatrix);
		}
		oBillDoc.setRst(nNewVirtualTbl, newRst);
	}

	/**
	 * 生成虚拟源：FixRow，FixColumn情况
	 */
	private void pDealFixRowVirtualRst(BKRowSet newRst,
			BillMetaUIGrid oUIGrid, BillDocument oBillDoc,
			FieldMatrix fieldMatrix) throws Throwable {
		// The loop sets filters on source row sets, so the status of every table is captured here
		// and written back at the end.
		String[] allRstStatuses = getAllRstStatus(oBillDoc);

		BillMetaLinkedTable metaTable = oBillDoc.getMetaTable();

		int rowCount = fieldMatrix.getRowCount();
		int colCount = fieldMatrix.cols.size();
		// Every matrix row gets a virtual row, hidden ones included; hidden rows only receive the
		// Row object and filter, never cell values.
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {// fixRow
			Row row = fieldMatrix.getRow(rowIndex);
			String rowFilter = row.fixValue.getFilter();

			newRst.bkInsertRow();
			// The Row keeps its virtual bookmark so loadDimensionValues and
			// dimensionData2VirtualRst can later position the virtual row set on it.
			row.setVirtualRstBookmark(newRst.getBookMark());
			newRst.bkUpdateString("_RowDataFilter", rowFilter);
			newRst.bkUpdateObject(STR_FLD_FIELDMATRIXROW, row);

			if (!row.isRowHide()) {
				for (int colIndex = 0; colIndex < colCount; colIndex++) {
					Cell cell = row.get(colIndex);
					BillMetaField field = cell.field;
					if (field != null) {
						String fldColName = field.DBColumnName;
						// A constant from the row's fixed values wins over any bound data for the
						// same column name.
						if (row.fixValue.existKey(fldColName)) {// 常量填充
							newRst.bkUpdateObject(colIndex + 1, row.fixValue
									.getValue(fldColName));
						} else if (field.getDBLocation() > 0) {// 绑定数据表的字段
							// Expand fields filter the source by row filter and column filter
							// together, e.g. "a=1" and "b=2" give "a=1 and b=2"; every matching
							// row's bookmark goes both into the cell and into the row-wide
							// bookmark column. Dimension tables are skipped here and filled later
							// by loadDimensionData.
							if (field.Expand) {// expand
								BillMetaField linkDataField = (field.Expand ? field
										.getLinkDataFld()
										: field);
								Column col = fieldMatrix.cols.get(colIndex);
								String colFilter = col.fixValue.getFilter();
								String allFilter = StringUtil.join(rowFilter,
										colFilter, " and ");

								int dataTableIndex = linkDataField
										.getDBLocation();
								if (!metaTable
										.isDimensionTable(dataTableIndex)) {
									BKRowSet dataRst = oBillDoc
											.getRst(dataTableIndex);
									dataRst.setFilter(allFilter);
									if (dataRst.bkSize() > 0) {
										TableIndexBookmarks tblIdxBkmks = new TableIndexBookmarks();
										// 逐行添加
										dataRst.bkBeforeFirst();
										while (dataRst.bkNext()) {
											BKBookmark bkmk = dataRst
													.getBookMark();
											tblIdxBkmks.add(dataTableIndex,
													bkmk);
											addTableIndexBookmark(newRst,
													STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS,
													dataTableIndex, bkmk);
										}
										newRst.bkUpdateObject(colIndex + 1,
												tblIdxBkmks);
									}
								}

							} else {// 非expand
								// Lookup fields keep their data binding in the linked data field,
								// so the table and column are read from it.
								if (field.getLinkDataFld() != null) {
									field = field.getLinkDataFld();
								}

								int dataTableIndex = field.getDBLocation();
								// Column-row tables are matched by the 0-based matrix row and the
								// 1-based column, e.g. matrix row 2, column 0 searches rowIndex=2
								// and columnIndex=1; only the first match is used.
								if (metaTable.isColumnRowTable(dataTableIndex)) {
									BKRowSet dataRst = oBillDoc
											.getRst(dataTableIndex);
									IndexFilter[] filter = new IndexFilter[2];
									filter[0] = new IndexFilter("rowIndex",
											rowIndex);
									filter[1] = new IndexFilter("columnIndex",
											colIndex + 1);
									BKBookmark[] bkmks = dataRst.fastFilter(
											filter, null);
									if (bkmks != null && bkmks.length > 0) {
										newRst
												.bkUpdateObject(colIndex + 1,
														new TableIndexBookmarks(
																dataTableIndex,
																bkmks[0]));
										addTableIndexBookmark(
												newRst,
												STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS,
												dataTableIndex, bkmks[0]);
									}
								} else if (!metaTable
										.isDimensionTable(dataTableIndex)) {
									BKRowSet dataRst = oBillDoc
											.getRst(dataTableIndex);
									dataRst.setFilter(rowFilter);
									if (dataRst.bkFirst()) {
										newRst.bkUpdateObject(colIndex + 1,
												dataRst
														.bkGetObject(field.DBColumnName));
										addTableIndexBookmark(
												newRst,
												STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS,
												dataTableIndex, dataRst
														.getBookMark());
									}
								}

							}
						}
					}
				}
			}
		}
		setAllRstStatus(oBillDoc, allRstStatuses);
	}

	/**
	 * Sized tableCount+1 so positions match 1-based table indexes; slot 0 and tables without a row
	 * set stay null.
	 */
	private String[] getAllRstStatus(BillDocument billDoc) throws Throwable {
		int tableCount = billDoc.getMetaTable().GetTableCount();
		String[] result = new String[tableCount + 1];

		for (int tableIndex = 1; tableIndex <= tableCount; tableIndex++) {
			BKRowSet rst = billDoc.getRst(tableIndex);
			if (rst != null) {
				result[tableIndex] = rst.getRowSetStatus();
			}
		}
		return result;
	}

	/**
	 * Expects an array produced by getAllRstStatus for the same document, indexed the same way.
	 */
	private void setAllRstStatus(BillDocument billDoc, String[] statuses)
			throws Throwable {
		int tableCount = billDoc.getMetaTable().GetTableCount();

		for (int tableIndex = 1; tableIndex <= tableCount; tableIndex++) {
			BKRowSet rst = billDoc.getRst(tableIndex);
			if (rst != null) {
				rst.setRowSetStatus(statuses[tableIndex]);
			}
		}

	}

	/**
	 * Builds a group key per source row by joining the filter of each group field's value with "
	 * And ". The first source row with a new key inserts one virtual row per matrix row of the
	 * group; later rows with that key reposition to the stored bookmark. The map keeps the last
	 * inserted row's bookmark, so with a 2-row group and keys K1, K1, K2 there are 4 virtual rows
	 * and the second K1 row's bookmark is added to the second K1 virtual row.
	 */
	private void pDealDataRowVirtualRst(BKRowSet newRst,
			BillMetaUIGrid oUIGrid, BillDocument oBillDoc,
			FieldMatrix fieldMatrix) throws Throwable {

		// 只处理 第一组 数据行
		DataRowGroup dataRowGroup = fieldMatrix.getDataRowGroup(0);

		BillMetaFieldCollection oGroupFlds = getGroupFields(fieldMatrix,
				dataRowGroup);

		int dataTableIndex = oUIGrid.TableIndex;
		BKRowSet oDataRst = oBillDoc.getRst(dataTableIndex);
		if (oDataRst.bkSize() > 0) {
			oDataRst.bkBeforeFirst();
		}

		// Saved before iterating the grid table and restored after the loop.
		String sRstBack = oDataRst.getRowSetStatus();

		ArrayList<BillMetaField> expandColSrcFields = dataRowGroup
				.getExpandColSrcFields();
		TreeMap<String, BKBookmark> oGroupFilterBkmk = new TreeMap<String, BKBookmark>();

		int colCount = fieldMatrix.cols.size();

		while (oDataRst != null && oDataRst.bkNext()) {
			String vGroupFilter = "";
			// With no group fields the key stays an empty string for every source row, so all rows
			// fold into one group.
			for (BillMetaField oFld : oGroupFlds.values()) {
				String sTmpFilter = BillCommon.getFldFilter(oFld, oDataRst
						.bkGetObject(oFld.DBColumnName));
				vGroupFilter = StringUtil.join(vGroupFilter, sTmpFilter,
						" And ");
			}

			if (!oGroupFilterBkmk.containsKey(vGroupFilter)) {
				for (int rowIndex = dataRowGroup.startIndex; rowIndex <= dataRowGroup
						.getLastIndex(); rowIndex++) {
					newRst.bkInsertRow();

					// 加一个字段: 实际表的行过滤
					newRst
							.bkUpdateString("_RowDataFilter",
									vGroupFilter);
					Row row = fieldMatrix.getRow(rowIndex);
					newRst.bkUpdateObject(STR_FLD_FIELDMATRIXROW, row);

					for (int colIndex = 0; colIndex < colCount; colIndex++) {
						BillMetaField field = row.get(colIndex).field;

						// dbLocation Lookup的定义在linkDataFld中
						if (field != null && field.getDBLocation() > 0 && !field.Expand) {
							if (field.getLinkDataFld() != null) {
								field = field.getLinkDataFld();
							}
							newRst.bkUpdateObject(colIndex + 1, oDataRst
									.bkGetObject(field.DBColumnName));
						}
					}
					oGroupFilterBkmk.put(vGroupFilter, newRst.getBookMark());
				}
			} else {
				newRst.setBookMark(oGroupFilterBkmk.get(vGroupFilter));
			}
			addTableIndexBookmark(newRst,
					STR_FLD_FIELDMATRIXTABLEINDEXBOOKMARKS, dataTableIndex,
					oDataRst.getBookMark());
			// Collects the current source row's values of the expand column source fields, keyed
			// by DB column name, to find which expanded columns this row belongs to.
			KeyValueMap colSrcFieldValues = new KeyValueMap();
			for (BillMetaField oFld : expandColSrcFields) {
				if (oFld.getLinkDataFld() != null) {
					oFld = oFld.getLinkDataFld();
				}
				String dbColumnName = oFld.DBColumnName;
				colSrcFieldValues.addKeyValue(dbColumnName, oDataRst
						.bkGetObject(dbColumnName));
			}
			// Cells are taken from the group's first matrix row, while bookmarks go to whichever
			// virtual row newRst is positioned on.
			Row row = fieldMatrix.getRow(dataRowGroup.startIndex);
			int firstExpandedDataFieldColIndex = dataRowGroup
					.getFirstExpandedDataFieldColIndex();
			// A negative first index means the group has no expanded data columns, so no cell
			// bookmarks are added.
			if (firstExpandedDataFieldColIndex >= 0) {
				int lastExpandedDataFieldColIndex = dataRowGroup
						.getLastExpandedDataFieldColIndex();
				for (int colIndex = firstExpandedDataFieldColIndex; colIndex <= lastExpandedDataFieldColIndex; colIndex++) {
					Column col = fieldMatrix.cols.get(colIndex);
					Cell cell = row.get(colIndex);
					BillMetaField metaField = (cell == null ? null : cell
							.getField());
					// The source bookmark is added to a cell only when the column's fixed values
					// match the collected values and the cell holds a bound field.
					if (col.fixValue.isPartofMapValue(colSrcFieldValues)
							&& metaField != null
							&& metaField.getDBLocation() > 0) {
						addTableIndexBookmark(newRst, colIndex + 1,
								dataTableIndex, oDataRst.getBookMark());
					}
				}
			}
		}

		oDataRst.setRowSetStatus(sRstBack);
	}

	/**
	 * Resolves the column name to an index on the row set and delegates to the index overload.
	 */
	public static void addTableIndexBookmark(BKRowSet rst, String colName,
			int tableIndex, BKBookmark bkmk) throws Throwable {
		int colIndex = rst.getColumIndexByColumnName(colName);
		addTableIndexBookmark(rst, colIndex, tableIndex, bkmk);
	}

	/**
	 * Works on the row set's current row: the first call for a cell stores a new
	 * TableIndexBookmarks, later calls call add on the object read from that cell.
	 */
	public static void addTableIndexBookmark(BKRowSet rst, int colIndex,
			int tableIndex, BKBookmark bkmk) throws Throwable {
		TableIndexBookmarks tblIdxBkmks = (TableIndexBookmarks) rst
				.bkGetObject(colIndex);
		if (tblIdxBkmks == null) {
			rst.bkUpdateObject(colIndex, new TableIndexBookmarks(tableIndex,
					bkmk));
		} else {
			tblIdxBkmks.add(tableIndex, bkmk);
		}
	}

	/**
	 * Two modes: if any non-expand field in the group's rows has an IsExpandRowGroupFld
	 * expression, the group fields are those whose expression evaluates true; otherwise they are
	 * all non-expand fields bound to the grid's own table. The first loop only detects the mode
	 * and breaks out of both loops.
	 */
	private BillMetaFieldCollection getGroupFields(FieldMatrix fieldMatrix,
			DataRowGroup dataRowGroup) throws Throwable {
		BillMetaFieldCollection oGroupFlds = new BillMetaFieldCollection();

		int colCount = fieldMatrix.cols.size();
		boolean hasDefinedIsExpandRowGroupFld = false;
		// Covers rows startIndex through startIndex+rowCount-1 of the matrix.
		for (int rowIndex = dataRowGroup.startIndex; rowIndex < dataRowGroup.startIndex
				+ dataRowGroup.rowCount; rowIndex++) {
			Row row = fieldMatrix.getRow(rowIndex);
			for (int colIndex = 0; colIndex < colCount; colIndex++) {
				BillMetaField field = row.get(colIndex).field;
				if (field != null && !field.Expand
						&& field.IsExpandRowGroupFld != null
						&& field.IsExpandRowGroupFld.length() > 0) {
					hasDefinedIsExpandRowGroupFld = true;
					break;
				}
			}
			if (hasDefinedIsExpandRowGroupFld) {
				break;
			}
		}

		if (hasDefinedIsExpandRowGroupFld) {
			for (int rowIndex = dataRowGroup.startIndex; rowIndex < dataRowGroup.startIndex
					+ dataRowGroup.rowCount; rowIndex++) {
				Row row = fieldMatrix.getRow(rowIndex);
				for (int colIndex = 0; colIndex < colCount; colIndex++) {
					BillMetaField field = row.get(colIndex).field;
					if (field != null
							&& !field.Expand
							&& field.IsExpandRowGroupFld != null
							&& field.IsExpandRowGroupFld.length() > 0
							&& moExp.getBoolean(field.IsExpandRowGroupFld)) {
						oGroupFlds.Add(field);
					}
				}
			}
		} else {
			int gridTableIndex = fieldMatrix.grid.TableIndex;
			for (int rowIndex = dataRowGroup.startIndex; rowIndex < dataRowGroup.startIndex
					+ dataRowGroup.rowCount; rowIndex++) {
				Row row = fieldMatrix.getRow(rowIndex);
				for (int colIndex = 0; colIndex < colCount; colIndex++) {
					BillMetaField field = row.get(colIndex).field;
					if (field != null && !field.Expand
							&& field.getDBLocation() == gridTableIndex) {
						oGroupFlds.Add(field);
					}
				}
			}
		}

		return oGroupFlds;
	}

	public List<ExpandValue> getExpandValue(BillMetaField field)
			throws Throwable {
		Env env = App.getEnv(billViewer);
		ArrayList<ExpandValue> result = new ArrayList<ExpandValue>();

		// The field is made current only while its expand source is evaluated, then the previous
		// current field is restored.
		BillMetaField oldCurFld = billViewer.SetCurFld(field);
		Object expandSource = moExp.getObject(field.getExpandSource());
		billViewer.RestoreCurFld(oldCurFld);

		if (expandSource instanceof String) {
			// 定义的 字符串源
			String sExpandSource = (String) expandSource;
			// A string whose first character is "{" is run as a database query with its outer two
			// characters removed after trimming; column 1 gives the value, and column 2 gives the
			// caption only when the result has exactly two columns.
			if (sExpandSource != null && sExpandSource.length() > 0
					&& sExpandSource.substring(0, 1).equals("{")) {// 取自数据库rst。
				sExpandSource = sExpandSource.trim();
				BKRowSet rst = BillMidLib
						.MBillContext_DBQuery(sExpandSource.substring(1,
								sExpandSource.length() - 1), true, false, env);
				rst.bkBeforeFirst();
				while (rst.bkNext()) {
					Object value = rst.bkGetObject(1);
					String caption = null;
					if (rst.getColumnCount() == 2) {
						caption = rst.bkGetString(2);
					}
					ExpandValue expandValue = new ExpandValue(value, caption,
							false);
					result.add(expandValue);
				}
			} else {// value from definition
				// Otherwise the source is ";"-separated "value,caption" entries, each value
				// converted to the field's type; e.g. "1,Yes;2,No" gives values 1 and 2 with
				// captions, and "3" gives value 3 with no caption.
				String[] asTemp = StringUtil.split(sExpandSource, ";");
				for (int i = 0; i < asTemp.length; i++) {
					String[] asValue = asTemp[i].split(",");

					Object value = BillHelper.ConvertValue(asValue[0].trim(),
							field);
					String caption = null;
					if (asValue.length > 1) {
						caption = asValue[1].trim();
					}

					ExpandValue expandValue = new ExpandValue(value, caption,
							false);
					result.add(expandValue);
				}
			}
		} else if (expandSource instanceof Object[]) {
			Object[] objs = (Object[]) expandSource;
			int count = objs.length;
			for (int i = 0; i < count; i++) {
				ExpandValue expandValue = new ExpandValue(objs[i], null, false);
				result.add(expandValue);
			}
		}

		// A column-row field in an append-new-fix-line row gets an extra null entry at the end of
		// the list.
		if (billViewer.getMetaTable().isColumnRowFieldInAppendNewFixLine(field)) {
			result.add(new ExpandValue(null, null, false));
		}

		// The total entry is appended last and only when there is at least one value; it is the
		// only entry built with true as its third argument.
		if (result.size() > 0 && field.ExpandAddSum) {// 总计
			result.add(new ExpandValue(Integer.MIN_VALUE, "总计", true));
		}

		return result;
	}

	/**
	 * Builds a dictionary tree from the field's evaluated filter and item key, the item key coming
	 * from a formula when the field has one. Unless the field expands the whole tree, only IDs
	 * present in the field's table for the current expand row and column are kept, using the
	 * filter and index string of the viewer's expandBill. The expand level is evaluated as a
	 * double and truncated, e.g. 2.7 becomes 2.
	 */
	public Tree getExpandDicTreeValue(BillMetaField field) throws Throwable {
		String filter = moExp
				.getString(field.getExpandDicTreeFilter());
		String itemKey = "";
		if (field.isHasFormulaItemKey()) {
			itemKey = moExp.evaluateString(field.getItemKey());
		} else {
			itemKey = field.getItemKey();
		}
		IDictionary dic = BKDictionarys.getDictInstance(App.getEnv(billViewer),
				itemKey, "", filter, false);
		dic.setCacheAll(true);
		Integer[] existIDs = null;
		if (!field.isExpandAllDicTree()) {
			int gridIndex = field.GridIndex;
			ExpandBill expandBill = billViewer.expandBill;
			IndexFilter[] filters = expandBill.getCurExpandFieldFilter(gridIndex);
			String indexFields = expandBill.getCurExpandFldIndexString(gridIndex);
			List<Object> listIDs = billViewer.getBillDoc().getRst(
					field.getDBLocation()).getGroupValueInIndex(filters,
					field.DBColumnName, indexFields);
			existIDs = VariantConvertor.toIntArray(listIDs.toArray());
		}
		return new Tree(dic, Double.valueOf(
				moExp.getDouble(field.getExpandLevel())).intValue(),
				existIDs);
	}

	/**
	 * Uses the field's grid and its column in the expanded grid; a null field yields -999.
	 */
	public Object getExpandSrcColValue(BillMetaField expandDataField, String key) {
		if (expandDataField != null) {
			return getExpandSrcColValue(expandDataField.GridIndex,
					expandDataField.getColIndexInExpandedGrid(), key);
		}
		return -999;
	}

	/**
	 * Returns the column's fixed value for the key, or -999 when the column index is negative or
	 * the key is absent.
	 */
	public Object getExpandSrcColValue(int gridIndex, int colIndex, String key) {
		if (colIndex >= 0) {
			FixValue fixValue = this.fieldMatrixes[gridIndex].cols
					.get(colIndex).fixValue;
			if (fixValue.existKey(key)) {
				return fixValue.getValue(key);
			}
		}
		return -999;
	}

	/**
	 * The row's fixed values take precedence over the column's; the column lookup is the fallback,
	 * including for rows that map to no fixed row.
	 */
	public Object getExpandSrcValue(BillMetaField expandDataField,
			int gridIndex, int rowIndexInGridControl, String key) {
		int fixRowIndex = getMetaFixRowIndex(gridIndex, rowIndexInGridControl);
		if (fixRowIndex >= 0) {
			FixValue fixValue = this.fieldMatrixes[gridIndex].getRow(
					fixRowIndex).fixValue;
			if (fixValue.existKey(key)) {
				return fixValue.getValue(key);
			}
		}
		return getExpandSrcColValue(expandDataField, key);
	}

	public Object getExpandSrcValue(int gridIndex, int colIndex,
			int rowIndexInGridControl, String key) {
		int fixRowIndex = getMetaFixRowIndex(gridIndex, rowIndexInGridControl);
		if (fixRowIndex >= 0) {
			FixValue fixValue = this.fieldMatrixes[gridIndex].getRow(
					fixRowIndex).fixValue;
			if (fixValue.existKey(key)) {
				return fixValue.getValue(key);
			}
		}
		return getExpandSrcColValue(gridIndex, colIndex, key);
	}

	/**
	 * Row keys come first, then column keys; duplicates are kept because the result is a plain
	 * list.
	 */
	public ArrayList<String> getExpandSrcKeys(BillMetaField expandDataField,
			int gridIndex, int rowIndexInGridControl) {
		ArrayList<String> result = new ArrayList<String>();
		FieldMatrix fieldMatrix = this.fieldMatrixes[gridIndex];
		int fixRowIndex = getMetaFixRowIndex(gridIndex, rowIndexInGridControl);
		if (fixRowIndex >= 0) {
			FixValue fixValue = fieldMatrix.getRow(fixRowIndex).fixValue;
			Set<String> keys = fixValue.getAllKeys();
			if (keys != null) {
				result.addAll(keys);
			}
		}
		if (expandDataField != null) {
			FixValue fixValue = fieldMatrix.cols.get(
					expandDataField.getColIndexInExpandedGrid()).fixValue;
			Set<String> keys = fixValue.getAllKeys();
			if (keys != null) {
				result.addAll(keys);
			}
		}
		return result;
	}

	/**
	 * Same precedence as getExpandSrcValue: the row's fixed values are checked first, then the
	 * column's.
	 */
	public boolean existExpandSrcKey(BillMetaField expandDataField,
			int gridIndex, int rowIndexInGridControl, String key) {
		FieldMatrix fieldMatrix = this.fieldMatrixes[gridIndex];
		int fixRowIndex = getMetaFixRowIndex(gridIndex, rowIndexInGridControl);
		if (fixRowIndex >= 0) {
			FixValue fixValue = fieldMatrix.getRow(fixRowIndex).fixValue;
			if (fixValue.existKey(key)) {
				return true;
			}
		}
		if (expandDataField != null) {
			FixValue fixValue = fieldMatrix.cols.get(
					expandDataField.getColIndexInExpandedGrid()).fixValue;
			return fixValue.existKey(key);
		}
		return false;
	}

	/**
	 * Maps a 1-based grid control row to a matrix row. With data row groups, expanded data rows
	 * sit between pre-fixed and post-fixed rows and return -1. A row is post-fixed when
	 * getGridRows minus its index is at most postFixRowCount, and it maps to Count() minus that
	 * distance; e.g. getGridRows 11, row 10, postFixRowCount 1, Count() 4 gives distance 1 and
	 * index 3.
	 */
	private int getMetaFixRowIndex(int gridIndex, int rowIndexInGridControl) {
		int rowIndex = rowIndexInGridControl - 1;
		FieldMatrix fieldMatrix = this.fieldMatrixes[gridIndex];
		if (fieldMatrix.getDataRowGroupSize() > 0) {
			int preFixRowCount = fieldMatrix.grid.rows.preFixRowCount();
			if (rowIndex < preFixRowCount) {
				return rowIndex;
			}
			int rowCountInGridControl = billViewer.getBillUIForm()
					.getGridRows(gridIndex);
			int postFixRowCount = fieldMatrix.grid.rows.postFixRowCount();
			if (rowCountInGridControl - rowIndexInGridControl <= postFixRowCount) {
				return fieldMatrix.grid.rows.Count()
						- (rowCountInGridControl - rowIndexInGridControl);
			}
			return -1;
		} else {// 如果是FixRow与FixColumn的情形，行号就是rowIndex
			return rowIndex;
		}
	}

	public String getExpandColFilter(int gridIndex, int colIndex) {
		FixValue fixValue = this.fieldMatrixes[gridIndex].cols.get(colIndex).fixValue;
		return fixValue.getFilter();
	}

	public String getExpandColFilter(BillMetaField expandDataField) {
		return getExpandColFilter(expandDataField.GridIndex, expandDataField
				.getColIndexInExpandedGrid());
	}

	public ArrayList<BillMetaField> getColDefaultFields(int gridIndex) {
		return this.fieldMatrixes[gridIndex].getColDefaultFields();
	}

	/**
	 * Builds the fast filter from the fixed values of the matrix row at curExpandRowIndex and the
	 * column at curExpandColIndex.
	 */
	public IndexFilter[] getCurExpandFieldFilter(int gridIndex) {
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		return FixValue.getFastFilter(matrix.getRow(matrix.curExpandRowIndex).fixValue, matrix.cols.get(matrix.curExpandColIndex).fixValue);
	}

	/**
	 * Comma-joined field keys of the same row then column; getExpandDicTreeValue passes this
	 * alongside the filter from getCurExpandFieldFilter.
	 */
	public String getCurExpandFldIndexString(int gridIndex) {
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		return StringUtil.join(matrix.getRow(matrix.curExpandRowIndex).fixValue.getFieldKeys(), matrix.cols.get(matrix.curExpandColIndex).fixValue.getFieldKeys(), ",");
	}

	/**
	 * Returns null when expandBill has not built any matrices.
	 */
	public FieldMatrix getMatrix(int gridIndex) {
		if (fieldMatrixes == null) {
			return null;
		}
		return fieldMatrixes[gridIndex];
	}

	/**
	 * The data row is the matrix row at the start of the first data row group.
	 */
	public Row getDataRow(int gridIndex) {
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		return matrix.getRow(matrix.getDataRowGroup(0).startIndex);
	}

	/**
	 * Only a fixed row flagged append-new-line is copied, and only when the next matrix row is not
	 * already built on the same meta row; otherwise null is returned. The copy is inserted right
	 * after the clicked row and given its own virtual row holding only the Row object, whose
	 * bookmark is returned.
	 */
	public BKBookmark addNewFixRow(int gridIndex, int rowIndexGrid) throws Throwable {
		int rowIndexMatrix = rowIndexGrid - 1;
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		Row oldRow = matrix.getRow(rowIndexMatrix);
		BillMetaUIGridRow metaRow = oldRow.getMetaRow();
		if (metaRow instanceof BillMetaUIGridFixRow
				&& ((BillMetaUIGridFixRow) metaRow).isAppendNewLine()) {
			// When the clicked row is the last matrix row there is no following row to check, and
			// the copy is appended at the end.
			if (rowIndexMatrix < matrix.getRowCount() - 1) {
				Row rowNext = matrix.getRow(rowIndexMatrix + 1);
				if (rowNext.getMetaRow() == metaRow) {
					return null;
				}
			}
			Row newRow = new Row(oldRow, true);
			if (rowIndexMatrix < matrix.getRowCount() - 1) {
				matrix.rows.add(rowIndexMatrix + 1, newRow);
			} else {
				matrix.rows.add(newRow);
			}

			matrix.insertRowAfterIndex(rowIndexMatrix, 1);

			BKRowSet virtualRst = billViewer.getBillDoc().getRst(matrix.grid.ExpandTblIndex);
			virtualRst.bkInsertRow();
			virtualRst.bkUpdateObject(ExpandBill.STR_FLD_FIELDMATRIXROW, newRow);
			BKBookmark bkmk = virtualRst.getBookMark();
			newRow.setVirtualRstBookmark(bkmk);

			return bkmk;
		}
		return null;
	}

	/**
	 * Evaluates dimension expressions at four levels: grid, each column, each fixed row, and each
	 * cell of a fixed row, passing -1 for a column or row index that does not apply. Rows that are
	 * not fixed rows get no dimension values here.
	 */
	private void calcDimension(int gridIndex) throws Throwable {
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		DimensionExp exp = new DimensionExp(billViewer, matrix);
		BillMetaDimension metaDimension = matrix.grid.dimension;
		matrix.fixValue = calcDimension(exp, metaDimension, gridIndex, -1, -1,
				matrix.fixValue);

		int colCount = matrix.getColCount();
		for (int colIndex = 0; colIndex < colCount; colIndex++) {
			Column col = matrix.getCol(colIndex);
			BillMetaUIGridColumn metaCol = col.getMetaColumn();
			if (metaCol != null) {
				col.fixValue = calcDimension(exp, metaCol.dimension, gridIndex,
						colIndex, -1, col.fixValue);
			}
		}

		int rowCount = matrix.getRowCount();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			Row row = matrix.getRow(rowIndex);
			BillMetaUIGridRow metaRow = row.getMetaRow();
			if (metaRow instanceof BillMetaUIGridFixRow) {
				row.fixValue = calcDimension(exp, ((BillMetaUIGridFixRow) metaRow).dimension,
						gridIndex, -1, rowIndex, row.fixValue);

				for (int colIndex = 0; colIndex < colCount; colIndex++) {
					Cell cell = row.get(colIndex);
					if (cell.getField() != null) {
						cell.fixValue = calcDimension(exp, cell.getField().dimension,
								gridIndex, colIndex, rowIndex, cell.fixValue);
					}
				}
			}
		}
	}

	/**
	 * With no dimension the old FixValue is returned unchanged, possibly null. Otherwise the
	 * existing FixValue is reused or created, and each key's evaluated value is stored together
	 * with the cell the expression depended on; the changedCell checks in loadDimensionValues and
	 * dimensionData2VirtualRst test fixed values with hasCell.
	 */
	private FixValue calcDimension(DimensionExp exp, BillMetaDimension metaDimension, int gridIndex,
			int colIndex, int rowIndex, FixValue oldFixValue) throws Throwable {
		if (metaDimension == null || metaDimension.isEmpty()) {
			return oldFixValue;
		} else {
			FixValue fixValue = (oldFixValue == null ? new FixValue()
					: oldFixValue);
			Iterator<String> it = metaDimension.keyIterator();
			while (it.hasNext()) {
				String key = it.next();
				String valueExp = metaDimension.getValueByKey(key);
				Object value = exp.evalDimension(valueExp, gridIndex, colIndex,
						rowIndex);
				Cell dependCell = exp.getDependCell();
				fixValue.setKeyValue(key, value, dependCell);
			}
			return fixValue;
		}
	}

	/**
	 * The loader array is allocated on the first call with tableCount+1 slots; each table's loader
	 * is created and reset once, then returned from the cache.
	 */
	public DimensionDataLoader getDimensionDataLoader(int tableIndex,
			BillViewer ui) throws Throwable {
		DimensionDataLoader loader = null;
		if (this.DimensionDataLoaders == null) {
			int tableCount = ui.getMetaTable().GetTableCount();
			this.DimensionDataLoaders = new DimensionDataLoader[tableCount + 1];
		}
		loader = this.DimensionDataLoaders[tableIndex];
		if (loader == null) {
			String tableName = ui.getMetaTable().getTableName(tableIndex);
			loader = this.DimensionDataLoaders[tableIndex] = new DimensionDataLoader(
					tableName, App.getEnv(ui));
			loader.reset();
		}
		return loader;
	}

	/**
	 * For one dimension table: resets the loader, collects dimension values from every matrix,
	 * loads detail rows through the middle tier and merges them with the table's current row set
	 * before storing it, loads branch values using the serialized client bill document, then
	 * updates every grid's virtual row set. A null changedCell means every matching cell is
	 * processed.
	 */
	private void loadDimensionData(int tableIndex, Cell changedCell)
			throws Throwable {
		BillMetaLinkedTable metaTable = billViewer.getMetaTable();
		String tableName = metaTable.getTableName(tableIndex);

		DimensionDataLoader loader = getDimensionDataLoader(tableIndex,
				billViewer);
		loader.reset();

		for (FieldMatrix matrix : this.fieldMatrixes) {
			loadDimensionValues(loader, matrix, tableIndex, changedCell);
		}
		BKRowSet rstDetail = loader.getDetailData();
		if (rstDetail != null && rstDetail.bkSize() > 0) {
			rstDetail = BillMidLib
					.MDimensionData_loadDetailData(App.getEnv(billViewer),
							tableName, rstDetail);

			BillDocument billDoc = billViewer.getBillDoc();
			rstDetail = DimensionDataLoader.combineDetailRst(billDoc
					.getRst(tableIndex), rstDetail);
			billDoc.setRst(tableIndex, rstDetail);
		}

		BKRowSet rstBranch = loader.getBranchData();
		if (rstBranch != null && rstBranch.bkSize() > 0) {
			// 这里要用客户端对应的billDoc
			byte[] bs = SerializeUtil.writeObjectNotNull(billViewer
					.getBillDoc());
			rstBranch = BillMidLib.MDimensionData_loadBranchData(App
					.getEnv(billViewer), bs, tableName, rstBranch);
		}

		int gridCount = metaTable.GetGridCount();
		for (int gridIndex = 0; gridIndex < gridCount; gridIndex++) {
			dimensionData2VirtualRst(loader, gridIndex, tableIndex, rstDetail,
					rstBranch, changedCell);
		}

	}

	/**
	 * Visits cells whose field, or its linked data field, is bound to this table. With a changed
	 * cell, only cells whose fixed values depend on it are visited, and for detail data the
	 * previously referenced detail row is deleted and the cell cleared before its values are
	 * re-added, so the reload replaces it.
	 */
	private void loadDimensionValues(DimensionDataLoader loader,
			FieldMatrix matrix, int tableIndex, Cell changedCell)
			throws Throwable {
		if (matrix == null) {
			return;
		}
		BillMetaLinkedTable metaTable = billViewer.getMetaTable();
		String DimensionTableName = metaTable.getTableName(tableIndex);
		BillDocument doc = billViewer.getBillDoc();
		BKRowSet virtualRst = doc.getRst(matrix.grid.ExpandTblIndex);

		int rowCount = matrix.getRowCount();
		int colCount = matrix.getColCount();

		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			Row row = matrix.getRow(rowIndex);

			for (int colIndex = 0; colIndex < colCount; colIndex++) {
				Cell cell = row.get(colIndex);
				if (cell == null) {
					continue;
				}
				BillMetaField metaField = cell.getField();
				if (metaField == null) {
					continue;
				}

				int fldTableIndex = (metaField.getLinkDataFld() != null ? metaField
						.getLinkDataFld().getDBLocation()
						: metaField.getDBLocation());
				if (fldTableIndex != tableIndex) {
					continue;
				}

				FixValue fixValue = matrix.getFixValue(rowIndex, metaField);
				if (changedCell != null && !fixValue.hasCell(changedCell)) {
					continue;
				}

				if (changedCell != null
						&& loader.isDetailData(doc, DimensionTableName,
								fixValue, metaField)) {
					virtualRst.setBookMark(row.getVirtualRstBookmark());
					TableIndexBookmarks old = (TableIndexBookmarks) virtualRst
							.bkGetObject(colIndex + 1);
					if (old != null) {
						BKRowSet rst = doc.getRst(old.getTableIndex(0));
						rst.setBookMark(old.getOnlyOneBookmark());
						rst.bkDeleteRow();
						virtualRst.bkUpdateObject(colIndex + 1, null);
					}
				}

				loader.addDimensionValues(doc, DimensionTableName, fixValue,
						metaField);
			}
		}
	}

	/**
	 * Detail cells get a bookmark into the detail row set, or null when no row matches; branch
	 * cells get the "dataValue" column of the matching branch row copied in directly.
	 */
	private void dimensionData2VirtualRst(DimensionDataLoader loader,
			int gridIndex, int tableIndex, BKRowSet rstDetail,
			BKRowSet rstBranch, Cell changedCell) throws Throwable {
		FieldMatrix matrix = this.fieldMatrixes[gridIndex];
		if (matrix == null) {
			return;
		}
		BillDocument doc = billViewer.getBillDoc();
		BKRowSet virtualRst = doc.getRst(matrix.grid.ExpandTblIndex);
		int rowCount = matrix.getRowCount();
		int colCount = matrix.getColCount();
		String sDimensionTable = billViewer.getMetaTable().getTableName(
				tableIndex);
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			Row row = matrix.getRow(rowIndex);

			// Positions the virtual row set on this row's stored bookmark before any cell of the
			// row is updated.
			virtualRst.setBookMark(row.getVirtualRstBookmark());

			boolean rowChanged = false;
			for (int colIndex = 0; colIndex < colCount; colIndex++) {
				Cell cell = row.get(colIndex);
				if (cell == null) {
					continue;
				}
				BillMetaField metaField = cell.getField();
				if (metaField == null) {
					continue;
				}

				int fldTableIndex = (metaField.getLinkDataFld() != null ? metaField
						.getLinkDataFld().getDBLocation()
						: metaField.getDBLocation());
				if (fldTableIndex != tableIndex) {
					continue;
				}

				FixValue fixValue = matrix.getFixValue(rowIndex, metaField);
				if (changedCell != null && !fixValue.hasCell(changedCell)) {
					continue;
				}

				boolean isDetail = loader.isDetailData(doc, sDimensionTable,
						fixValue, metaField);
				if (isDetail) {
					BKBookmark bkmk = loader.findDimensionValues(rstDetail,
							fixValue);
					if (bkmk != null) {
						virtualRst.bkUpdateObject(colIndex + 1,
								new TableIndexBookmarks(tableIndex, bkmk));
					} else {
						virtualRst.bkUpdateObject(colIndex + 1, null);
					}
				} else {
					BKBookmark bkmk = loader.findDimensionValues(rstBranch,
							fixValue);
					rstBranch.setBookMark(bkmk);
					Object value = rstBranch.bkGetObject("dataValue");
					virtualRst.bkUpdateObject(colIndex + 1, value);
				}
				rowChanged = true;
			}

			// After an edit-triggered update the grid row is marked shown using its 1-based grid
			// index.
			if (rowChanged && changedCell != null) {
				int rowIndexGrid = rowIndex + 1;
				billViewer.setRowNoShown(gridIndex, rowIndexGrid);
			}
		}
	}

	/**
	 * Cache of cells for head fields, keyed by field, so repeated edits of one head field pass the
	 * same Cell object as the changed cell.
	 */
	private HashMap<BillMetaField, Cell> headFieldCells = null;

	public Cell getHeadCell(BillMetaField metaField) {
		if (headFieldCells == null) {
			headFieldCells = new HashMap<BillMetaField, Cell>();
		}
		if (!headFieldCells.containsKey(metaField)) {
			Cell cell = new Cell(metaField);
			headFieldCells.put(metaField, cell);
		}
		return headFieldCells.get(metaField);
	}

	/**
	 * Ignores the edit when there is no viewer or when the old and current values, converted to
	 * the field's type, compare equal. A grid field stops when its grid's fixed rows have no
	 * bookmark or its matrix is missing; a head field (grid index below 0) uses its cached cell.
	 * Then every grid's dimensions are recomputed and every dimension table is reloaded for cells
	 * depending on that cell.
	 */
	public void changeDimensionValue(BillMetaField metaField, int rowIndexMatrix)
			throws Throwable {
		if (this.billViewer == null) {
			return;
		}

		Object oldValue = BillHelper.ConvertValue(billViewer.getOldValue(),
				metaField);
		Object curValue = BillHelper.ConvertValue(billViewer.getCurValue(),
				metaField);
		if (CommonUtils.compare(oldValue, curValue) == 0) {
			return;
		}

		// 重新计算所有dimension 的值
		int fldGridIndex = metaField.GridIndex;
		BillMetaLinkedTable metaTable = billViewer.getMetaTable();
		Cell cell = null;
		if (fldGridIndex >= 0) {
			if (!metaTable.getUIGrid(fldGridIndex).isFixRowHasBookmark()) {
				return;
			}
			if (this.fieldMatrixes[fldGridIndex] == null) {
				return;
			}
			cell = this.fieldMatrixes[fldGridIndex]
					.getCell(rowIndexMatrix, metaField);
		} else {
			cell = getHeadCell(metaField);
		}

		int gridCount = metaTable.GetGridCount();
		for (int gridIndex = 0; gridIndex < gridCount; gridIndex++) {
			calcDimension(gridIndex);
		}

		int tableCount = metaTable.GetTableCount();
		for (int tableIndex = 1; tableIndex <= tableCount; tableIndex++) {
			if (metaTable.isDimensionTable(tableIndex)) {
				loadDimensionData(tableIndex, cell);
			}
		}

	}

}
