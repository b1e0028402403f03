/*
 * Builds and caches the sort order of one grid's table in a bill document. Sort fields come from
 * an explicit field list, from a column [desc] string, or lazily from metadata: subtotal group
 * fields first, then the grid's OrderBy. Each path then adds the bill's row-number field and, for
 * two-span details, the direction field. GetSortStr turns this list into a comma-separated string
 * that stays cached until SetSubtotalChange or another Set call. SetRstSort sorts a rowset by that
 * string, using a factory comparator when dictionary item fields are present, and the Move and EOF
 * methods step through moRstSort by bookmark when it is set.
 */
package com.vellelia.myerp.om.BillOmLib;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaSubtotal;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.billmeta.EBillTableType;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.ReDimUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.IDicSortComparatorFactory;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;

public class CSort {
	private BillDocument moBillDocument;
	private int mlGridIndex; // 表格索引
	private int mlTableIndex; // 表格对应的数据表索引
	private CSubTotals moSubTotals;
	/**
	 * Starts with ten slots and grows in AppendField; only the first mlCount entries are valid.
	 */
	private BillMetaField[] maoSortFld = new BillMetaField[10];
	private Boolean[] mabIsAsc = new Boolean[10];
	private int mlCount;

	/**
	 * When true, this stops LoadSortFieldByMeta from rebuilding the field list from metadata.
	 */
	private boolean mbSortFieldLoaded;
	/**
	 * Marks msSortStr as current for the present field list.
	 */
	private boolean mbSortStrLoaded;
	private String msSortStr;

	private BKRowSet moRstSort;

	private IDicSortComparatorFactory factory;
	/**
	 * CSort Constructor
	 */
	public CSort(BillDocument oBillDocument, int lGridIndex,
			CSubTotals oSubTotals, IDicSortComparatorFactory factory) {
		this.moBillDocument = oBillDocument;
		this.mlGridIndex = lGridIndex;
		// The table index is taken once from the grid; AppendField rejects fields that belong to
		// any other table.
		this.mlTableIndex = getMetaTable().MetaGrids.Item(lGridIndex).TableIndex;
		this.moSubTotals = oSubTotals;
		this.factory = factory;
	}

	public BillMetaLinkedTable getMetaTable() {
		return this.moBillDocument.getMetaTable();
	}

	/**
	 * 外部分组变化，需要重新排序
	 */
	public void SetSubtotalChange() {
		this.mbSortFieldLoaded = false;
		this.mbSortStrLoaded = false;
	}

	/**
	 * 根据字段排序
	 */
	public void SetSortByFld(BillMetaField[] aoSortFld, Boolean[] aIsAsc) {
		// The caller's arrays become the storage, so mlCount equals their length, and the first
		// fixed field that is appended re-dimensions them (2 fields grow to 12 slots).
		this.maoSortFld = aoSortFld;
		this.mabIsAsc = aIsAsc;

		this.mlCount = aoSortFld.length;

		// 自动补齐单据的定量字段:rowno、direction
		this.AppendBillFixedField();

		this.mbSortFieldLoaded = true;
		this.mbSortStrLoaded = false;

		// 设置BillDoc需要SQL排序的状态
		this.pSetBillDocNeedSort();
	}

	/**
	 * 根据排序字符串排序
	 */
	public void SetSortByStr(String sSort) {
		this.mlCount = 0;

		// A blank string leaves no sort fields, and neither flag is changed.
		if (StringUtil.isBlankOrNull(sSort)) {
			return;
		}

		// 加入字段
		this.AppendSortStr(sSort);
		this.AppendBillFixedField();

		this.mbSortFieldLoaded = true;
		this.mbSortStrLoaded = false;

		// 设置BillDoc需要SQL排序的状态
		this.pSetBillDocNeedSort();
	}

	/**
	 * 根据排序的字段字符串加入排序字段
	 */
	private void AppendSortStr(String sSort) {
		BillMetaTablePropItem oTableProp = this.getMetaTable().PropItems
				.Item(this.getMetaTable().MetaGrids.Item(this.mlGridIndex).TableIndex);

		// Each entry is a DB column name followed by optional words; it is descending only when
		// its last word is DESC, in any case.
		String[] asField = StringUtil.splitHasNVL(sSort, ",", true);
		for (int l = 0, lCount = asField.length; l < lCount; ++l) {
			String[] asSortDetail = asField[l].trim().split(" ");

			BillMetaField metaFld = oTableProp.getMetaFields().GetFieldByDBColumn(
					asSortDetail[0]);

			boolean bIsAsc = true;
			if (asSortDetail.length > 1) {
				if (asSortDetail[asSortDetail.length - 1]
						.equalsIgnoreCase("DESC")) {
					bIsAsc = false;
				}
			}

			this.AppendField(metaFld, bIsAsc);
		}
	}

	/**
	 * 字段是否已经存在
	 */
	private boolean Exist(BillMetaField metaFld) {
		for (int l = 0; l < this.mlCount; ++l) {
			// Fields are matched by object identity, not by column name.
			if (this.maoSortFld[l] == metaFld) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 增加字段
	 */
	private void AppendField(BillMetaField metaFld, boolean bIsAsc) {
		if (metaFld == null) {
			throw new RuntimeException("指定的排序字段不存在，请检查");
		}
		if (metaFld.getDBLocation() != this.mlTableIndex) {
			throw new RuntimeException("排序字段必须在一张表中");
		}

		// When the arrays are null or full, both are re-dimensioned to mlCount + 10 slots.
		if (this.maoSortFld == null || this.mlCount + 1 > this.maoSortFld.length) {
			this.maoSortFld = (BillMetaField[]) new ReDimUtil<>()
					.reDim(this.maoSortFld, 0, this.mlCount + 10, true);
			this.mabIsAsc = ReDimUtil.BOOLEAN_REDIM.reDim(
					this.mabIsAsc, 0, this.mlCount + 10, true);
		}

		this.maoSortFld[this.mlCount] = metaFld;
		this.mabIsAsc[this.mlCount] = bIsAsc;

		++this.mlCount;
	}

	/**
	 * 增加定量字段
	 */
	private void AppendBillFixedField() {
		// Only bill-type tables get these fields: row number ascending, then direction descending
		// when DetailSpanCount is 2, each only if not already present.
		if (this.getMetaTable().TableType == EBillTableType.ebttBill) {
			// 加入行号字段
			BillMetaTablePropItem oTableProp = this.getMetaTable().PropItems
					.Item(this.mlTableIndex);
			if (oTableProp == null) {
				return;
			}

			BillMetaField oRowNoFld = oTableProp.getRowNoFld();
			if (oRowNoFld != null) {
				if (!this.Exist(oRowNoFld)) {
					this.AppendField(oRowNoFld, true);
				}
			}
			// 如果是两个节点，加入节点也是排序的一部分
			if (oTableProp.DetailSpanCount == 2) {
				BillMetaField oDirecitonFld = oTableProp.directionFld();
				if (oDirecitonFld != null) {
					if (!this.Exist(oDirecitonFld)) {
						this.AppendField(oDirecitonFld, false);
					}
				}
			}
		}
	}

	private void LoadSortFieldByMeta() {
		if (this.mbSortFieldLoaded) {
			return;
		}
		this.mlCount = 0;

		// 表格定义的排序
		String sGridSort = this.getMetaTable().MetaGrids.Item(this.mlGridIndex).OrderBy;

		// 先将分组字段当作排序字段加入
		if (this.moSubTotals != null) {
			// Group fields are added first so that subtotal groups stay together. A group field is
			// skipped when its column already appears in the grid's OrderBy, and Desc reverses its
			// direction.
			for (int l = 0; l < this.moSubTotals.GetSubTotalCount(); ++l) {
				BillMetaSubtotal oSubTotal = this.moSubTotals.GetSubTotalByIndex(l);
				BillMetaField metaFld = oSubTotal.getGroupField();

				if ((metaFld != null)
						&& (!StringUtil.instr(sGridSort, metaFld.DBColumnName, ","))
						&& (!this.Exist(metaFld))) {
					this.AppendField(metaFld, !oSubTotal.Desc);
				}
			}
		}

		// 加入表格排序字段
		this.AppendSortStr(sGridSort);
		// 自动补齐单据的定量字段:rowno、direction
		this.AppendBillFixedField();

		this.mbSortFieldLoaded = true;
	}

	public boolean CanSortBySQL() {
		LoadSortFieldByMeta();

		BillMetaField metaFld;
		for (int l = 0; l < this.mlCount; ++l) {
			metaFld = this.maoSortFld[l];

			// Item-ID and dynamic item-ID fields need the in-memory comparator instead of a SQL
			// order.
			if (metaFld.FieldType == EBillFieldType.ebftItemID
					|| metaFld.FieldType == EBillFieldType.ebftDynamicItemID) {
				return false;
			}
		}
		return true;
	}

	public String GetSortStr() {
		this.LoadSortFieldByMeta();

		if (!this.mbSortStrLoaded) {
			String sSort = "";
			BillMetaField metaFld;
			for (int l = 0; l < this.mlCount; ++l) {
				metaFld = this.maoSortFld[l];

				// For example, CODE ascending, ROWNO ascending and DIR descending build
				// ,CODE,ROWNO,DIR desc, and the leading comma is then dropped.
				sSort += "," + metaFld.DBColumnName
						+ (this.mabIsAsc[l] ? "" : " desc");
			}
			if (this.mlCount > 0) {
				sSort = sSort.substring(1);
			}

			this.msSortStr = sSort;
			this.mbSortStrLoaded = true;
		}

		return this.msSortStr;
	}

	public void SetRstSort(Env oEnv, BKRowSet rst, String sLoadSort)
			throws Throwable {
		String sSortStr = this.GetSortStr();

		if (this.CanSortBySQL()) {
			// The != compares references, so bkSort is skipped only when sLoadSort is the same
			// String object as the cached sort string.
			if (sLoadSort != sSortStr) {
				rst.bkSort(sSortStr);
			}
			this.moRstSort = null;
		} else {
			// 含字典字段时使用比较器在内存中排序
			rst.bkSort(sSortStr,
					factory.createComparator(oEnv, moBillDocument.getMetaTable().Key,
							this.mlTableIndex, rst, sSortStr));
		}
	}

	public BKRowSet GetRstSort() throws Throwable {
		return moRstSort;
	}

	public void MoveFirst(BKRowSet rst) throws Throwable {
		// While moRstSort is set, it drives the navigation, and rst is positioned through the
		// bookmark stored in its BkmkEx column.
		if (this.moRstSort != null) {
			this.moRstSort.bkFirst();
			rst.setBookMark(this.moRstSort.bkGetBookmark("BkmkEx"));
		} else {
			rst.bkFirst();
		}
	}

	public void MoveNext(BKRowSet rst) throws Throwable {
		if (this.moRstSort != null) {
			this.moRstSort.bkNext();
			if (this.moRstSort.bkIsAfterLast()) {
				// Moving rst past its last row lets rst's own after-last state match the end of
				// moRstSort.
				rst.bkLast();
				rst.bkNext();
			} else {
				rst.setBookMark(this.moRstSort.bkGetBookmark("BkmkEx"));
			}
		} else {
			rst.bkNext();
		}
	}

	public void MovePrevious(BKRowSet rst) throws Throwable {
		if (this.moRstSort != null) {
			this.moRstSort.bkPrevious();
			if (this.moRstSort.bkIsBeforeFirst()) {
				// This mirrors MoveNext: rst is left before its first row.
				rst.bkFirst();
				rst.bkPrevious();
			} else {
				rst.setBookMark(this.moRstSort.bkGetBookmark("BkmkEx"));
			}
		} else {
			rst.bkPrevious();
		}
	}

	public boolean EOF(BKRowSet rst) throws Throwable {
		if (this.moRstSort != null) {
			return this.moRstSort.bkIsAfterLast();
		} else {
			return rst.bkIsAfterLast();
		}
	}

	private void pSetBillDocNeedSort() {
		// The sort string is registered on the document only when it can be applied as SQL; the
		// table index here comes from getUIGrid, not from mlTableIndex.
		if (this.CanSortBySQL()) {
			int lTableIndex = this.getMetaTable()
					.getUIGrid(this.mlGridIndex).TableIndex;
			this.moBillDocument.SetNeedSortSQL(lTableIndex, this.GetSortStr());
		}
	}

}
