/*
 * Keeps an updatable cached row set addressed by bookmark keys, adding filtering, sorting, delete
 * visibility and per-row change flags over the inherited row storage. allBookMarkMap maps every
 * bookmark to a RowProperty holding its 1-based storage position and its insert, modify, delete
 * and valid flags. bookMarkKeyVector lists the visible bookmarks in display order, and
 * curBookMarkKey and curBookMarkIndex point into it. bk navigation moves along that vector and
 * calls absolute() so the inherited cursor reaches the matching stored row. Each bk updater writes
 * through the inherited updater, then pUpdate_Afterdo marks the row modified, re-tests the filter
 * and flags the sort stale.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.common.ClobUtil;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IBKRowSetImpl;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.sun.rowset.internal.BaseRow;
import com.sun.rowset.internal.InsertRow;
import com.sun.rowset.internal.Row;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

/**
 * Besides the bookmark view, many inherited getters and updaters are overridden here only to turn
 * checked SQLExceptions into unchecked ones through BKException.dealEx. The bk-prefixed
 * counterparts validate the current bookmark or keep the view bookkeeping in step.
 */
public class BKRowSetImpl extends BKFilterRowSet implements IBKRowSetImpl {
	private static final long serialVersionUID = 1L;
	/**
	 * Outer row set handed to Indexes, to the XML converter in toString and to the new instances
	 * made by deepClone and Clone; setWrapper replaces it.
	 */
	private BKRowSet wrapper;
	/**
	 * Highest bookmark number issued so far. The one-argument addBookMarkIndex increments it
	 * before use, so the first row of a fresh set gets bookmark 1. The two-argument form raises it
	 * to any larger explicit number, so later auto-numbered rows do not reuse a restored number.
	 */
	private Integer allbookMarkIndex;
	/**
	 * Every row known to the set, visible or not, keyed by bookmark. Insertion order follows the
	 * order rows were registered, which after populate is storage order. As a result,
	 * getValidBookmark lists unsorted rows in storage order, and bkUpdateBatch can renumber
	 * positions by walking the map.
	 */
	private LinkedHashMap<BKBookmark, RowProperty> allBookMarkMap;
	/**
	 * Bookmarks of the rows currently visible, in display order: getValidBookmark fills it in map
	 * order and bkSort reorders it. bkCancelBatch sets it to null while rebuilding, and
	 * getBookmarkVector rebuilds it lazily when it is null.
	 */
	private Vector<BKBookmark> bookMarkKeyVector;
	/**
	 * Bookmark of the current row; null when positioned before the first or after the last visible
	 * row.
	 */
	private BKBookmark curBookMarkKey;
	/**
	 * Position of curBookMarkKey inside bookMarkKeyVector. It is -1 before the first row and the
	 * vector size after the last. It is -9 when addBookMarkIndex made a row current that the
	 * filter keeps out of the vector; bkIsBeforeFirst and pCheckCurRowIsValid let -9 through.
	 */
	private int curBookMarkIndex = -1;
	/**
	 * Last sort string applied, a comma-separated list of "column [Asc|Desc]" items; pDealFilter
	 * and bkUpdateBatch reapply it after the visible rows change.
	 */
	private String sSort;
	/**
	 * Cached copy of the inherited showDeleted setting, read by getValidBookmark and
	 * pCheckCurRowIsValid. bkSetShowDeleted and populate keep the two in step, while the
	 * deprecated setShowDeleted changes only the inherited one.
	 */
	private boolean bShowDelete = false;
	/**
	 * Cached column list in the form "A;B;", built by getAllColumnName; addRowSetColumn appends
	 * new names in the same form.
	 */
	private String allColumnName = "";
	/**
	 * True when the order of bookMarkKeyVector may be stale. It is set after inserts, filter
	 * changes and updates touching a sort column, and cleared at the end of bkSort. bkSort skips
	 * all work when this is false and the sort string is unchanged.
	 */
	private boolean bNeedSort  = true;

	/**
	 * Default values per 1-based column index. getDefaultValue returns them in place of the
	 * type-based value, and they are carried through writeExternal and readExternal.
	 */
	private HashMap<Integer, String> defaultValues = new HashMap<Integer, String>(); // 默认值列表

	/**
	 * Starts with an empty bookmark map and vector; rows are registered later by populate,
	 * readExternal or bkInsertRow.
	 */
	public BKRowSetImpl(BKRowSet wrapper) throws SQLException {
		this.wrapper = wrapper;
		this.allBookMarkMap = new LinkedHashMap<BKBookmark, RowProperty>();
		this.bookMarkKeyVector = new Vector<BKBookmark>();
		allbookMarkIndex = 0;
		bShowDelete = getShowDeleted();
	}

	@Override
	public void setWrapper(BKRowSet w) {
		this.wrapper = w;
	}
	
	/**
	 * Reports the inherited cursor position only while it lies on a stored row, 1 to numRows.
	 * Before the first row, after the last, or with no rows, it returns 0. addBookMarkIndex takes
	 * this value as the new row's storage position.
	 */
	@Override
	public int getRow() {
		if (numRows>0 && cursorPos>0 && cursorPos<numRows+1) {
			return cursorPos;
		}
		return 0;
	}
	
	/**
	 * 清除当前行插入标志
	 * **/
	@Override
	public void clearRowInsertFlag() {
		// Clears the flag in both places it is kept, the storage row and the RowProperty, so
		// rowInserted(), getRowSetFlag and isAddnew agree. A current bookmark is required: with
		// curBookMarkKey null the map lookup yields null and the call fails with a
		// NullPointerException.
		Row row = (Row) getCurrentRow();
		row.clearInserted();
		allBookMarkMap.get(curBookMarkKey).setInsert(false);
	}
	
	/**
	 * 清除当前行删除标志
	 * **/
	@Override
	public void clearRowDeleteFlag() {
		Row row = (Row) getCurrentRow();
		row.clearDeleted();
		allBookMarkMap.get(curBookMarkKey).setDeleted(false);
	}
	
	/**
	 * Flags are tested in the order delete, insert, update. A row that was inserted and later
	 * edited reports "insert", and one edited then deleted reports "delete". No current row, or no
	 * flags set, gives an empty string.
	 */
	@Override
	public String getRowSetFlag() {
		RowProperty rowPro = allBookMarkMap.get(this.curBookMarkKey);
		String sFlag = "";
		if (rowPro != null) {
			if(rowPro.isDeleted)
				sFlag = "delete";
			else if (rowPro.isInsert)
				sFlag = "insert";
			else if (rowPro.isModified)
				sFlag = "update";
		}
		return sFlag;
	}
	
	@Override
	public void setRowSetFlag(String sFlag) {
		// Accepts the strings getRowSetFlag produces, ignoring case. Any other value changes
		// nothing, and a null argument throws a NullPointerException.
		if (sFlag.equalsIgnoreCase("delete")) {
			this.setRowDeleteFlag();
		}
		else if (sFlag.equalsIgnoreCase("insert")) {
			this.setRowInsertFlag();
		}
		else if (sFlag.equalsIgnoreCase("update")) {
			this.setRowUpdateFlag();
		}
	}

	/**
	 * 设置当前行插入标志
	 * **/
	@Override
	public void setRowInsertFlag() {
		Row row = (Row) getCurrentRow();
		row.setInserted();
		DebugUtil.asert(allBookMarkMap == null || allBookMarkMap.get(curBookMarkKey) == null);
		allBookMarkMap.get(curBookMarkKey).setInsert(true);
	}
	
	/**
	 * 设置当前行删除标志
	 * **/
	protected void setRowDeleteFlag() {
		Row row = (Row) getCurrentRow();
		row.setDeleted();
		allBookMarkMap.get(curBookMarkKey).setDeleted(true);
	}
	
	/**
	 * 设置当前行修改标志
	 * **/
	protected void setRowUpdateFlag() {
		Row row = (Row) getCurrentRow();
		row.setUpdated();
		allBookMarkMap.get(curBookMarkKey).setModified(true);
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise every row's validity is recomputed
	 * through pDealFilter, because whether a deleted row is shown depends on this setting. The
	 * sort is then reapplied and the view moves to its first visible row.
	 */
	@Override
	public void bkSetShowDeleted(boolean value) throws SQLException {
		if (bShowDelete!=value) {
			this.setShowDeleted(value);
			this.bShowDelete = value;
			pDealFilter(this.filter);
		}
	}
	
	@Override
	public boolean bkGetShowDeleted() {
		return this.bShowDelete;
	}

	/**
	 * 获取当前游标所指向的行的BookMark
	 * **/
	@Override
	public BKBookmark getBookMark() {
		// Returns null instead of throwing when the current row fails pCheckCurRowIsValid, for
		// example a deleted row while deleted rows are hidden; the exception is only printed.
		try {
			pCheckCurRowIsValid();
			return curBookMarkKey;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Passes silently when there is no current bookmark or it is unknown, so reads that follow
	 * fall back to wherever the inherited cursor stands. Otherwise the index must lie in 0..size-1
	 * or equal -9. A deleted row is accepted only while deleted rows are shown or the filter is
	 * "AdFilterPendingRecords". Example: with three visible rows, index 3 throws.
	 */
	private void pCheckCurRowIsValid() throws SQLException {
		if (this.curBookMarkKey == null || allBookMarkMap.get(this.curBookMarkKey) == null) {
			return;
		}
		if (curBookMarkIndex < 0 && (curBookMarkIndex != -9)|| curBookMarkIndex >= bookMarkKeyVector.size()) {
			throw new SQLException("curBookMarkKey is error"+ this.curBookMarkKey);
		}

		boolean isValid = (allBookMarkMap.get(this.curBookMarkKey) == null) ? true : !allBookMarkMap.get(this.curBookMarkKey).isDelete();
		if (!isValid && !bShowDelete && !filter.equalsIgnoreCase("AdFilterPendingRecords")) {
			throw new SQLException("pCheckCurRowIsValid error");
		}
	}

	@Override
	public String getStrFilter() {
		return getstrFilter();
	}
	@Override
	@Deprecated
	public String getstrFilter() {
		return filter == null ? "" : filter;
	}

	/**
	 * Null, empty and "null" all mean the "0" filter, which has no predicate. Re-applying the same
	 * filter, ignoring case, re-evaluates no row: it only rebuilds a missing vector and moves to
	 * the first visible row. "AdFilterPendingRecords" also leaves the predicate null, and
	 * calcRowIsValid then keeps only changed rows. Any other string is parsed by createPredicate
	 * before every row is re-evaluated.
	 */
	@Override
	public void setFilter(String _filter) throws SQLException {		
		if (_filter==null || _filter.length()==0 || _filter.equalsIgnoreCase("null")) {
			_filter = "0";
		}
		if (_filter.equalsIgnoreCase(filter)) {
			if (bookMarkKeyVector == null) {
				bookMarkKeyVector = getValidBookmark();
			}
			calBKMarkKeyVec();
			return;
		}
		filter = _filter;
		if ( _filter.equals("0") || _filter.equalsIgnoreCase("AdFilterPendingRecords")) {
			predicate = null;
		} else {
			predicate = this.createPredicate(_filter);
		}
		pDealFilter(_filter);
	}
	
	
	/**
	 * Zero-length array passed to toArray only to give the result its element type.
	 */
	static private final BKBookmark[] tmp  = new BKBookmark[0];
	@Override
    public BKBookmark[] setFilter(String _filter, String indexFields) throws Throwable {
        if (_filter==null || _filter.length()==0 || _filter.equalsIgnoreCase("null")) {
            _filter = "0";
        }
        BKPredicate predicate;
        if ((_filter.equals("0")) || (_filter.equalsIgnoreCase("AdFilterPendingRecords"))) {
            predicate = null;
        } else {
            predicate = this.createPredicate(_filter);
        }
        // The index set is created at most once and reused until it is cleared, so repeated calls
        // with index fields do not rebuild it.
        if((indexes==null) && (indexFields!=null) && (indexFields.length()>0)){
            indexes = new Indexes(wrapper);                       //防止，没索引的时候重复构建
        }
        if ((predicate != null)&&(indexFields!=null) && (indexFields.length()>0) && predicate.canFastFilter(indexes.getIndex(indexFields).fieldArray)) {
            IndexFilter[] filters = predicate.convertFilters(); //转换过滤条件
            return fastFilter(filters, indexFields);  //快速过滤
        } else {                                               //不能进行快速过滤，退化成遍历单条结果进行过滤
            ArrayList<BKBookmark> result = new ArrayList<BKBookmark>();
            Iterator<BKBookmark> it = allBookMarkMap.keySet().iterator();
            while (it.hasNext()) {
                BKBookmark bkmk = it.next();
                if (calcRowIsValid(bkmk, predicate)) {
                    result.add(bkmk);
                }
            }
            return result.toArray(tmp);
        }
    }
	
	
	/**
	 * With visible rows, the first becomes current. With none, the index becomes 0 and the key
	 * null, which bkIsAfterLast and bkIsBeforeFirst both report as true because the vector is
	 * empty.
	 */
	private void calBKMarkKeyVec() {
		if (bookMarkKeyVector.size()>0)
			setBookMark(bookMarkKeyVector.get(0), 0);
		else {
			curBookMarkIndex = 0;
			curBookMarkKey = null;
		}
	}
	/**
	 * The order matters. Validity flags for every row are stored first, and the vector is then
	 * rebuilt from those flags in storage order. Any active sort is forced to rerun on the new
	 * vector, and only then is the first row made current.
	 */
	private void pDealFilter(String filter) throws SQLException {
		Iterator<BKBookmark> it = allBookMarkMap.keySet().iterator();
		BKBookmark bkmk = null;
		while (it.hasNext()) {
			bkmk = it.next();
			
			markRowIsValid(bkmk);
		}
		bookMarkKeyVector = getValidBookmark();
		if (!isNullSort(sSort)) {
			bNeedSort  = true;
			bkSort(sSort);
		}
		calBKMarkKeyVec();
	}
	
	/**
	 * getValidBookmark, setBookMark, isValidBookmark and checkBkmk all read this stored flag, so a
	 * row's visibility changes only when this method or pUpdate_Afterdo runs.
	 */
	private void markRowIsValid(BKBookmark bkmk) throws SQLException {
		RowProperty rowProperty = allBookMarkMap.get(bkmk);
		rowProperty.setValid(calcRowIsValid(bkmk, this.predicate));
	}
	
	/**
	 * Without a predicate, a row is valid unless it is deleted while deleted rows are hidden;
	 * under the "AdFilterPendingRecords" filter only rows that RowProperty reports as changed
	 * qualify. With a predicate, hidden deleted rows fail first. The rest are evaluated after
	 * absolute moves the inherited cursor to the row's storage position, and the cursor is left
	 * there. Delete visibility is read from the inherited getShowDeleted, not from bShowDelete.
	 */
	private boolean calcRowIsValid(BKBookmark bkmk, BKPredicate predicate) throws SQLException {
		RowProperty rowProperty = allBookMarkMap.get(bkmk);
		boolean isShowDeleted = getShowDeleted();
		boolean isDeleted = rowProperty.isDelete();

		if (predicate==null) {   // or 0
			if (this.filter != null && this.filter.equalsIgnoreCase("AdFilterPendingRecords")){
				return rowProperty.isChanged();
			}
			if (isDeleted && !isShowDeleted) {
				return false;
			} else {
				return true;
			}
		} else {
			if (!isShowDeleted && isDeleted) {
				return false;
			} else {
				absolute(rowProperty.getPos());
				return predicate.evaluate(this.getCurrentRow()); //可能会抛出异常，而引起setFilter 出异常
			}
		}
	}
	/**
	 * Treats null, empty and "null" in any case as no sort, which matches how getRowSetStatus
	 * writes a missing sort.
	 */
	private boolean isNullSort(String sort) {
		if (sort == null || sort.length() == 0 || sort.equalsIgnoreCase("null")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	@Override
	public void setBookMark(BKBookmark bookMarkKey) {
		setBookMark(bookMarkKey, bookMarkKeyVector.indexOf(bookMarkKey));
	}

	private void setBookMark(BKBookmark bookMarkKey, int bookmarkIndex) {
		setBookMark(bookMarkKey, bookmarkIndex, false);
	}
	
	/**
	 * An unknown bookmark, or one the filter marked invalid, throws unless ingoreError is set; in
	 * that case the state is left as it was. The key and index are stored before absolute moves
	 * the inherited cursor to the row's storage position. Any failure there is rethrown unchecked
	 * through BKException.dealEx.
	 */
	private void setBookMark(BKBookmark bookMarkKey, int bookmarkIndex,
			boolean ingoreError) {
		RowProperty rowProperty = allBookMarkMap.get(bookMarkKey);
		boolean flag = (rowProperty == null || !rowProperty.isValid());
		if (flag) {
			if(ingoreError)
				return;
			throw new RuntimeException("不存在的BOOKMARK:" + bookMarkKey);
		}
		this.curBookMarkKey = bookMarkKey;
		this.curBookMarkIndex = bookmarkIndex;
		try {
			int pos = rowProperty.getPos();
			absolute(pos);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}
	
	/**
	 * Walks the map in insertion order and keeps rows flagged valid. Deleted rows are kept only
	 * while deleted rows are shown or under the "AdFilterPendingRecords" filter. The fast-filter
	 * indexes are cleared each time the visible list is rebuilt.
	 */
	private Vector<BKBookmark> getValidBookmark() throws SQLException {
		Vector<BKBookmark> result = new Vector<BKBookmark>();
		Map.Entry<BKBookmark, RowProperty> i = null;
		Iterator<Map.Entry<BKBookmark, RowProperty>> v = allBookMarkMap.entrySet().iterator();
		while(v.hasNext()) {
			i = v.next();
			BKBookmark bkmk = i.getKey();
			RowProperty rowProperty = i.getValue();
			boolean isvalid = rowProperty.isValid();
			if (isvalid) {
				boolean isShowDel = bShowDelete;
				if (!rowProperty.isDelete() || isShowDel
						|| (this.filter != null && this.filter.equalsIgnoreCase("AdFilterPendingRecords"))) {
					result.add(bkmk);
				} 
			}
		}
		if(indexes!=null){
			indexes.clear();
		}
		return result;
	}
	
	@Override
	public Vector<BKBookmark> getAllBookmark() {
		return bookMarkKeyVector;
	}

	/**
	 * Column names compare ignoring case; a null name, no match, or a metadata error all give
	 * false.
	 */
	@Override
	public boolean existColumn(String columnName) {
		if (columnName == null) {
			return false;
		}
		try {
			ResultSetMetaData md = this.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				if (columnName.equalsIgnoreCase(md.getColumnName(i))) {
					return true;
				}
			}
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Once the cache holds a non-blank value it is returned as is; setMetaData does not clear it,
	 * and addRowSetColumn extends it itself. Example: columns ID and NAME build ";ID;NAME", then
	 * ";" is appended and the leading separator dropped, giving "ID;NAME;". With no columns, or on
	 * a metadata error, null is returned and nothing is cached.
	 */
	@Override
	public String getAllColumnName() {
		if(!StringUtil.isBlankOrNull(this.allColumnName)){
			return this.allColumnName;
		}
		StringBuffer sRet = new StringBuffer("");
		try {
			ResultSetMetaData md = this.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				sRet.append(";").append(md.getColumnName(i));
			}
			if (sRet.length() > 0) {
				sRet.append(";");
				this.allColumnName = sRet.substring(1);
				return allColumnName;
			} else {
				return null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The argument is cast to RowSetMetaData, so a plain ResultSetMetaData implementation fails
	 * with a ClassCastException before the column-name cache is touched.
	 */
	@Override
    public void setMetaData(ResultSetMetaData md) throws SQLException {
        super.setMetaData((RowSetMetaData) md);
        this.getAllColumnName();
	}

	/**
	 * Column positions are 1-based; a metadata error is printed and null returned. getColumnType
	 * below returns -1 in the same case.
	 */
	@Override
	public String getColumnName(int columnIndex) {
		try {
			ResultSetMetaData md = this.getMetaData();
			return md.getColumnName(columnIndex);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public int getColumnType(int columnIndex) {
		try {
			ResultSetMetaData md = this.getMetaData();
			return md.getColumnType(columnIndex);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Only the modified flag in RowProperty is cleared; the insert and delete flags stay as they
	 * were.
	 */
	@Override
    public void moveCurrentToOrig() {
        Row currentRow = (Row) getCurrentRow();

        currentRow.moveCurrentToOrig();

        RowProperty rowProperty = allBookMarkMap.get(curBookMarkKey);
        rowProperty.setModified(false);
    }

    /**
     * Moving to the last row first means moveToCurrentRow returns there. The single next() then
     * lands on the newly added final row, whose position getRow() reports to addBookMarkIndex. The
     * new bookmark becomes current, with index -9 if the active filter rejects the blank row. An
     * empty set skips last(), since the overridden last() returns false with no rows.
     */
    @Override
	public BKBookmark bkInsertRow() throws SQLException {
		if (this.size() > 0){
			this.last();
		}		
		moveToInsertRow();
		
		//设置字段默认值开始
		pSetColummInitValue();
		//设置字段默认值结束
		
		insertRow();
		moveToCurrentRow();
		next(); //将当前记录(即insertRow)移至结果集最后一行的下一行
		BKBookmark bookmark = addBookMarkIndex(getRow());
		bNeedSort  = true;
        if (indexes!=null){
        	indexes.clear();
        }
		return bookmark;
	}
	
	/**
	 * Every column of the insert row receives a value before insertRow runs. Nullable columns and
	 * all other types get null; only non-nullable DATE and TIMESTAMP columns get the string
	 * "null". Any failure is printed and swallowed, leaving the later columns unset.
	 */
	private void pSetColummInitValue() {
		try {
			RowSetMetaData md = (RowSetMetaData) this.getMetaData();
			int lColumnCount = md.getColumnCount();
			for (int i = 1; i <= lColumnCount; i++) {
				//设置字段默认值开始
				if (md.isNullable(i) == ResultSetMetaData.columnNullable)
					updateObject(i, null);
				else if (md.getColumnType(i) == Types.VARCHAR
						|| md.getColumnType(i) == Types.CHAR)
					updateObject(i, null);
				else if (md.getColumnType(i) == Types.INTEGER
						|| md.getColumnType(i) == Types.DECIMAL)
					updateObject(i, null);
				else if (md.getColumnType(i) == Types.DATE)
					updateObject(i,"null");
				else if (md.getColumnType(i) == Types.TIMESTAMP)
					updateObject(i,"null");
				else
					updateObject(i,null);
				//设置字段默认值结束
			} // for
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 由于RowSet不是FORWORDER模式，故不支持行移动，index不同于游标的位置，所以BookMark对于BKRowSetImpl只有逻辑上编号功能
	 * BookMarkKey被删除，则BookMark参数至无效，当游标移动后，以前的BookMarkKey仍然有效
	 **/
	@Override
	public BKBookmark addBookMarkIndex(int row) throws SQLException {
		// Example: after populate registered three rows the counter is 3, so the next call issues
		// bookmark 4.
		allbookMarkIndex++;
		return this.addBookMarkIndex(allbookMarkIndex, row);
	}

	@Override
	public BKBookmark addBookMarkIndex(int bookmarkIndex, int row) throws SQLException {
		// Zero is accepted; only negative numbers are rejected.
		if (!(bookmarkIndex >= 0)) {
			throw new RuntimeException("无效的 bookmarkIndex:" + bookmarkIndex);
		}
		if (allbookMarkIndex < bookmarkIndex) {
			allbookMarkIndex = bookmarkIndex;
		}
		// An existing bookmark with the same number has its RowProperty replaced by put, pointing
		// it at the new storage position with fresh flags.
		BKBookmark bkmk = BKBookmark.valueOf(bookmarkIndex);
		RowProperty rowProperty = new RowProperty(row);
		allBookMarkMap.put(bkmk, rowProperty);
		
		// Validity is computed before the vector is touched. With a predicate this moves the
		// inherited cursor to the new row, which is also the row rowInserted() reads below,
		// because both use the same position.
		markRowIsValid(bkmk);
		// A valid row is appended at the end of the vector whatever the sort order; setting
		// bNeedSort is left to callers such as bkInsertRow. A rejected row, or any row while the
		// vector is null as during bkCancelBatch, still becomes current with index -9.
		if (isValidBookmark(bkmk) && bookMarkKeyVector!=null) {
			bookMarkKeyVector.add(bkmk);
			this.curBookMarkKey = bkmk;
			this.curBookMarkIndex = bookMarkKeyVector.size()-1;
		} else {
			this.curBookMarkKey = bkmk;
			this.curBookMarkIndex = -9;
		}
		if (rowInserted()) {
			rowProperty.setInsert(true);
		}
		return bkmk;
	}
	
	/**
	 * Example: with visible rows A, B, C and B current at index 1, deleting B leaves A, C and
	 * index 0, so the next bkNext lands on C at index 1. The inherited deleteRow acts on the row
	 * under the inherited cursor, which setBookMark placed on the current bookmark's row.
	 */
	@Override
	public void bkDeleteRow() throws SQLException {
		RowProperty rowProperty = allBookMarkMap.get(curBookMarkKey);		
		rowProperty.setDeleted(true);
		if (rowProperty.isValid()) {
			this.bookMarkKeyVector.remove(curBookMarkKey);
		}
		deleteRow();
		this.curBookMarkIndex = this.curBookMarkIndex - 1;
        if (indexes!=null){
        	indexes.clear();
        }
	}
	
	@Override
	public void bkSetRowOrginal() throws SQLException {
		this.setOriginalRow();
	}

	/**
	 * restoreOriginal discards pending changes. Every remaining stored row is then registered
	 * again with bookmarks numbered from 1 in storage order, so a bookmark held before the call
	 * now names whatever row sits at that position. The vector is null during that walk, so
	 * addBookMarkIndex does not append to it.
	 */
	@Override
	public void bkCancelBatch() throws SQLException {
		BKBookmark oldCurBookMark = this.curBookMarkKey;
		Integer oldCurBookMarkIndex = this.curBookMarkIndex;

		this.restoreOriginal();

		this.allBookMarkMap = new LinkedHashMap<BKBookmark, RowProperty>();
		this.bookMarkKeyVector = null;
		this.allbookMarkIndex = 0;
		this.beforeFirst();
		while (this.next()) {
			addBookMarkIndex(this.getRow());
		}
		if (this.filter != null) {	
			// The filter string is unchanged, so setFilter re-evaluates no row here. What it does
			// is rebuild the null vector from the validity flags just computed and move to the
			// first row.
			this.setFilter(filter);
		}
		if (this.bookMarkKeyVector == null) {
			this.bookMarkKeyVector = this.getValidBookmark();
		}
		// The previous bookmark becomes current again when it is still visible. Otherwise the raw
		// key and index are put back without moving the inherited cursor.
		if (bookMarkKeyVector.contains(oldCurBookMark)) {
			this.setBookMark(oldCurBookMark);
		} else {
			this.curBookMarkKey = oldCurBookMark;
			this.curBookMarkIndex = oldCurBookMarkIndex;
		}
	}

	/**
	 * setOriginal accepts all pending changes as the new original values. The map then drops
	 * deleted bookmarks and gives each remaining one a fresh RowProperty, with positions 1, 2, 3
	 * following map order. This relies on map order matching storage order once deleted rows are
	 * gone. Bookmark numbers themselves are kept.
	 */
	@Override
	public void bkUpdateBatch() throws SQLException {
		BKBookmark oldCurBookMark = this.curBookMarkKey;
		Integer oldCurBookMarkIndex = this.curBookMarkIndex;

		this.setOriginal();

		BKBookmark bkmk = null;
		Iterator<BKBookmark> it = allBookMarkMap.keySet().iterator();
		while (it.hasNext()) {
			bkmk = it.next();
			if (allBookMarkMap.get(bkmk).isDelete()){
				it.remove();
			}
		}
		it = allBookMarkMap.keySet().iterator();
		int maxBookmarkIndex = 0;
		BKBookmark tmp;
		int lIndex = 0;
		while (it.hasNext()) {
			lIndex++;
			tmp = it.next();
			maxBookmarkIndex = Math.max(maxBookmarkIndex, tmp.getI());
			allBookMarkMap.put(tmp, new RowProperty(lIndex));
		}

		if (this.filter != null) {	
			this.setFilter(filter);
		}
		if (this.sSort != null && this.sSort.length() > 0) {
			this.bkSort(sSort);
		}
		if (this.bookMarkKeyVector == null) {
			this.bookMarkKeyVector = this.getValidBookmark();
		}
		if (isValidBookmark(oldCurBookMark)) {
			this.setBookMark(oldCurBookMark);
		} else {
			this.curBookMarkKey = oldCurBookMark;
			this.curBookMarkIndex = oldCurBookMarkIndex;
		}
		// Example: if bookmarks 1, 2 and 4 survive, their positions become 1, 2, 3 and the counter
		// is set to 5, so the next one-argument addBookMarkIndex issues 6.
		this.allbookMarkIndex = maxBookmarkIndex+1;
	}
	
	/**
	 * setOriginalRow accepts the current row's changes. A row flagged deleted then leaves both the
	 * map and the vector. Any other row has its insert and modified flags cleared, with its delete
	 * flag left as it was.
	 */
	@Override
	public void bkUpdateRow() throws SQLException {
		BKBookmark curBkmk = this.curBookMarkKey;
		this.setOriginalRow();
		if (allBookMarkMap.get(curBkmk).isDelete()) {
			allBookMarkMap.remove(curBkmk);
			if (this.bookMarkKeyVector == null) {
				this.bookMarkKeyVector = this.getValidBookmark();
			}
			if (bookMarkKeyVector.contains(curBkmk)) {
				bookMarkKeyVector.remove(curBkmk);
			}			
		}
		else {
			allBookMarkMap.get(curBkmk).setInsert(false);
			allBookMarkMap.get(curBkmk).setModified(false);
		}
	}

	
	
	/**
	 * Unknown bookmarks count as invalid.
	 */
	private boolean isValidBookmark(BKBookmark bkmk) {
		RowProperty rowProperty = allBookMarkMap.get(bkmk);
		return (rowProperty==null) ? false : rowProperty.isValid();
	}
	
	/**
	 * Saves the current bookmark and index, runs the bookkeeping, then puts them back. A row that
	 * still passes the filter is reselected through setBookMark. A row the edit pushed out of the
	 * filter stays current by its raw key and index, with the inherited cursor moved to its
	 * storage position so later updates still reach it.
	 */
	private void pUpdate_Afterdo(String sColumn,Integer columnIndex, Object value) throws SQLException {
		BKBookmark oldBookMark = curBookMarkKey;
		Integer oldBookMarkIndex = curBookMarkIndex;
		pUpdate_Afterdo(curBookMarkKey, sColumn, columnIndex, value);
		if (isValidBookmark(oldBookMark)) {
			this.setBookMark(oldBookMark, oldBookMarkIndex);
		}
		else {
			curBookMarkKey = oldBookMark;
			curBookMarkIndex = oldBookMarkIndex;
			absolute(allBookMarkMap.get(curBookMarkKey).getPos());
		}
	}

	/**
	 * Marks the row modified and, under a predicate, re-tests the row read straight from storage
	 * with getBaseRow, which does not move the cursor. A row that starts matching is appended at
	 * the end of the vector, not at its sorted place. A row that stops matching is removed and
	 * flagged invalid.
	 */
	private void pUpdate_Afterdo(BKBookmark bookmark, String sColumn, Integer columnIndex,Object value) throws SQLException {
		allBookMarkMap.get(bookmark).setModified(true);
		if (predicate!=null) {
			if (!isValidBookmark(bookmark)) {
				if (this.predicate.evaluate(this.getBaseRow(bookmark))) {
					bookMarkKeyVector.add(bookmark);
					allBookMarkMap.get(bookmark).setValid(true);
				}
			}
			else {
				if (!this.predicate.evaluate(getBaseRow(bookmark))) {
					bookMarkKeyVector.remove(bookmark);
					allBookMarkMap.get(bookmark).setValid(false);
				}
			}
		}
		// The sort is flagged stale when the column name occurs anywhere in the sort string, so a
		// change to PRICE also marks a sort on PRICE_TOTAL.
		if (sSort != null && sSort.length() > 0) {
				if (sSort.indexOf(sColumn) >= 0) {
					bNeedSort = true;
				}
		}
		// rowInserted() reads the row under the inherited cursor, not necessarily the bookmark's
		// row. For rows not flagged inserted, the stored row is marked updated and listeners are
		// notified. For inserted rows, the value is written directly into the column object.
		if (!rowInserted()) {
			((Row) this.getBaseRow(bookmark)).setUpdated();
			notifyRowChanged();
		} else if (rowInserted()) {
			((Row) this.getBaseRow(bookmark)).initColumnObject(columnIndex, value);//此处要直接拿BASEROW,BASEROW此时指向INSERT_ROW
		}
        if (indexes!=null){
        	indexes.clear();
        }
	}

	///////////////////////////////////Implements Interface by External/////////////////////////////////////////////////
	@Override
    public void populate(ResultSet data) {
        // Bookmarks are handed out 1, 2, 3 in storage order while walking every loaded row. The
        // vector is then rebuilt from the validity flags and the view left before the first row.
        // Failures are rethrown unchecked through BKException.dealEx.
        try {
            super.populate(data);
            super.beforeFirst();
            while (this.next()) {
                addBookMarkIndex(getRow());
            }
            bkBeforeFirst();
            bookMarkKeyVector = getValidBookmark();
            bShowDelete = getShowDeleted();
            this.bkBeforeFirst();
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }


	///////////////////////////////////OverRiber by Internal/////////////////////////////////////////////////	
	@Deprecated
	@Override
    public void setShowDeleted(boolean value) throws SQLException {
        // Changes only the inherited setting; bShowDelete and the visible vector stay as they
        // were, whereas bkSetShowDeleted updates both and re-filters.
        super.setShowDeleted(value);
    }
	@Deprecated
    @Override
    public boolean getShowDeleted() throws SQLException {
        return super.getShowDeleted();
    }

	/**
	 * This and the following update overrides keep the inherited behaviour and only convert
	 * failures to unchecked exceptions through BKException.dealEx. They write the storage or
	 * insert row alone, leaving the modified flag, filter membership, sort staleness and indexes
	 * untouched. The bk-prefixed updaters call them and then run pUpdate_Afterdo.
	 */
	@Deprecated
    @Override
    public void updateAsciiStream(int columnIndex, InputStream x, int length) {
        try {
            super.updateAsciiStream(columnIndex, x, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateAsciiStream(String columnName, InputStream x, int length) {
        try {
            super.updateAsciiStream(columnName, x, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBigDecimal(int columnIndex, BigDecimal x) {
        try {
            super.updateBigDecimal(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBigDecimal(String columnName, BigDecimal x) {
        try {
            super.updateBigDecimal(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBinaryStream(int columnIndex, InputStream x, int length) {
        try {
            super.updateBinaryStream(columnIndex, x, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBinaryStream(String columnName, InputStream x, int length) {
        try {
            super.updateBinaryStream(columnName, x, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBoolean(int columnIndex, boolean x) {
        try {
            super.updateBoolean(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBoolean(String columnName, boolean x) {
        try {
            super.updateBoolean(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateByte(int columnIndex, byte x) {
        try {
            super.updateByte(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateByte(String columnName, byte x) {
        try {
            super.updateByte(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBytes(int columnIndex, byte[] x) {
        try {
            super.updateBytes(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateBytes(String columnName, byte[] x) {
        try {
            super.updateBytes(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateCharacterStream(int columnIndex, Reader x, int length) {
        try {
            super.updateCharacterStream(columnIndex, x, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateCharacterStream(String columnName, Reader reader, int length) {
        try {
            super.updateCharacterStream(columnName, reader, length);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateDate(int columnIndex, Date x) {
        try {
            super.updateDate(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateDate(String columnName, Date x) {
        try {
            super.updateDate(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateDouble(int columnIndex, double x) {
        try {
            super.updateDouble(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateDouble(String columnName, double x) {
        try {
            super.updateDouble(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateFloat(int columnIndex, float x) {
        try {
            super.updateFloat(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateFloat(String columnName, float x) {
        try {
            super.updateFloat(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateInt(int columnIndex, int x) {
        try {
            super.updateInt(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateInt(String columnName, int x) {
        try {
            super.updateInt(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateLong(int columnIndex, long x) {
        try {
            super.updateLong(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateLong(String columnName, long x) {
        try {
            super.updateLong(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateObject(int columnIndex, Object x, int scale) {
        try {
            super.updateObject(columnIndex, x, scale);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateObject(int columnIndex, Object x) {
        try {
            super.updateObject(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateObject(String columnName, Object x, int scale) {
        try {
            super.updateObject(columnName, x, scale);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateObject(String columnName, Object x) {
        try {
            super.updateObject(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateShort(int columnIndex, short x) {
        try {
            super.updateShort(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateShort(String columnName, short x) {
        try {
            super.updateShort(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateString(int columnIndex, String x) {
        try {
            super.updateString(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateString(String columnName, String x) {
        try {
            super.updateString(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateTime(int columnIndex, Time x) {
        try {
            super.updateTime(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateTime(String columnName, Time x) {
        try {
            super.updateTime(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateTimestamp(int columnIndex, Timestamp x) {
        try {
            super.updateTimestamp(columnIndex, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void updateTimestamp(String columnName, Timestamp x) {
        try {
            super.updateTimestamp(columnName, x);
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }

	/**
	 * The stream is read in full first, because the same bytes feed both the stored value, through
	 * a fresh ByteArrayInputStream, and the String passed to pUpdate_Afterdo. Reads repeat until
	 * exactly length bytes arrive; length 0 finishes after one empty read. The String is decoded
	 * with the platform default charset.
	 */
	public void bkUpdateAsciiStream(int columnIndex, java.io.InputStream x,
			int length) throws SQLException {
		byte[] buf = new byte[length];
		try {
			int charsRead = 0;
			do {
				charsRead += x.read(buf, charsRead, length - charsRead);
			} while (charsRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for aciiStream");
		}
		this.updateAsciiStream(columnIndex, new java.io.ByteArrayInputStream(buf), length);
		String str = new String(buf);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, str);
	}
	
	/**
	 * Works like the index form, except that the write goes to the inherited updater directly and
	 * the column index for the bookkeeping comes from findColumn.
	 */
	public void bkUpdateAsciiStream(String columnName, java.io.InputStream x,
			int length) throws SQLException {
		byte[] buf = new byte[length];
		try {
			int charsRead = 0;
			do {
				charsRead += x.read(buf, charsRead, length - charsRead);
			} while (charsRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for aciiStream");
		}
		super.updateAsciiStream(columnName, new java.io.ByteArrayInputStream(buf), length);
		String str = new String(buf);
		this.pUpdate_Afterdo(columnName, findColumn(columnName), str);
	}
	
	
	
	/**
	 * Every bk-prefixed updater follows this pattern: write through the unchecked override, then
	 * call pUpdate_Afterdo with the column name, the index and the value, boxed when it is
	 * primitive. Name-based forms resolve the index with findColumn.
	 */
	@Override
	public void bkUpdateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		this.updateBigDecimal(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateBigDecimal(String columnName, BigDecimal x) throws SQLException {		
		this.updateBigDecimal(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	/**
	 * pUpdate_Afterdo receives the buffered byte array itself, not a copy.
	 */
	public void bkUpdateBinaryStream(int columnIndex,
			java.io.InputStream x, int length) throws SQLException {
		byte[] buf = new byte[length];
		try {
			int bytesRead = 0;
			do {
				bytesRead += x.read(buf, bytesRead, length - bytesRead);
			} while (bytesRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for binaryStream");
		}
		super.updateBinaryStream(columnIndex, new java.io.ByteArrayInputStream(buf), length);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, buf);
	}
	
	public void bkUpdateBinaryStream(String columnName,
			java.io.InputStream x, int length) throws SQLException {
		byte[] buf = new byte[length];
		try {
			int bytesRead = 0;
			do {
				bytesRead += x.read(buf, bytesRead, length - bytesRead);
			} while (bytesRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for binaryStream");
		}
		super.updateBinaryStream(columnName, new java.io.ByteArrayInputStream(buf), length);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), buf);
	}
	
	
	@Override
	public void bkUpdateBoolean(int columnIndex, boolean x) throws SQLException {
		this.updateBoolean(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Boolean.valueOf(x));
	}
	
	@Override
	public void bkUpdateBoolean(String columnName, boolean x) throws SQLException {
		this.updateBoolean(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Boolean.valueOf(x));
	}
	
	public void bkUpdateByte(int columnIndex, byte x) throws SQLException {
		this.updateByte(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Byte.valueOf(x));
	}
	
	public void bkUpdateByte(String columnName, byte x) throws SQLException {
		this.updateByte(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Byte.valueOf(x));
	}
	
	@Override
	public void bkUpdateBytes(int columnIndex, byte[] x) throws SQLException {
		this.updateBytes(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateBytes(String columnName, byte[] x) throws SQLException {
		this.updateBytes(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	/**
	 * pUpdate_Afterdo receives the char array read from the reader, not the String built from it.
	 */
	public void bkUpdateCharacterStream(int columnIndex,
			java.io.Reader x, int length) throws SQLException {
		char[] buf = new char[length];
		try {
			int charsRead = 0;
			do {
				charsRead += x.read(buf, charsRead, length - charsRead);
			} while (charsRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for binaryStream");
		}
		this.updateCharacterStream(columnIndex, new java.io.CharArrayReader(buf), length);
		String str = String.valueOf(buf);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, buf);
	}
	
	public void bkUpdateCharacterStream(String columnName,
			java.io.Reader reader, int length) throws SQLException {
		char[] buf = new char[length];
		try {
			int charsRead = 0;
			do {
				charsRead += reader.read(buf, charsRead, length - charsRead);
			} while (charsRead != length);
		} catch (java.io.IOException ex) {
			throw new SQLException("read failed for binaryStream");
		}
		this.updateCharacterStream(columnName, new java.io.CharArrayReader(buf), length);
		String str = String.valueOf(buf);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), buf);
	}
	
	
	@Override
	public void bkUpdateDate(int columnIndex, java.sql.Date x) throws SQLException {
		this.updateDate(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateDate(String columnName, java.sql.Date x) throws SQLException {
		this.updateDate(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	@Override
	public void bkUpdateDouble(int columnIndex, double x) throws SQLException {
		this.updateDouble(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Double.valueOf(x));
	}
	
	@Override
	public void bkUpdateDouble(String columnName, double x) throws SQLException {
		this.updateDouble(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Double.valueOf(x));
	}
	
	// 按列的小数位数格式化后再更新
	public void bkUpdateDoubleScale(int columnIndex, double x) throws SQLException {
		// Rounds x with the DecimalFormat pattern that BillHelper returns for the column's scale
		// before storing it. Locale.ROOT symbols give a "." decimal separator, so Double.valueOf
		// can parse the formatted text back. For instance, if the pattern were "0.00", 3.14159
		// would be stored as 3.14.
		int lDeScale = this.getMetaData().getScale(columnIndex);
		String sFormat = BillHelper.getScaleFormat(lDeScale);
		x = Double.valueOf(new DecimalFormat(sFormat, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(x));
		this.updateDouble(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Double.valueOf(x));
	}
	
	public void bkUpdateDoubleScale(String columnName, double x) throws SQLException {
		int lDeScale = this.getMetaData().getScale(this.findColumn(columnName));
		String sFormat = BillHelper.getScaleFormat(lDeScale);
		x = Double.valueOf(new DecimalFormat(sFormat, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(x));
		this.updateDouble(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Double.valueOf(x));
	}

	@Override
	public void bkUpdateFloat(int columnIndex, float x) throws SQLException {
		this.updateFloat(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Float.valueOf(x));
	}
	
	@Override
	public void bkUpdateFloat(String columnName, float x) throws SQLException {
		this.updateFloat(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Float.valueOf(x));
	}
	
	@Override
	public void bkUpdateInt(int columnIndex, int x) throws SQLException {
		this.updateInt(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Integer.valueOf(x));
	}
	
	@Override
	public void bkUpdateInt(String columnName, int x) throws SQLException {
		this.updateInt(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Integer.valueOf(x));
	}
	
	@Override
	public void bkUpdateLong(int columnIndex, long x) throws SQLException {
		this.updateLong(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Long.valueOf(x));
	}
	
	@Override
	public void bkUpdateLong(String columnName, long x) throws SQLException {
		this.updateLong(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Long.valueOf(x));
	}
	
	/**
	 * For DECIMAL and NUMERIC columns, x must be a BigDecimal; another type fails with a
	 * ClassCastException and null with a NullPointerException. Example: new BigDecimal("2.345") at
	 * scale 2 becomes 2.35 under HALF_UP.
	 */
	@Override
	public void bkUpdateObject(int columnIndex, Object x,
			int scale) throws SQLException {
		int type = this.getMetaData().getColumnType(columnIndex);
		if (type==Types.DECIMAL || type == Types.NUMERIC) {
			x = ((BigDecimal)x).setScale(scale, RoundingMode.HALF_UP);
		}
		this.updateObject(columnIndex, x, scale);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
		
	}
	
	@Override
	public void bkUpdateObject(String columnName, Object x,
			int scale) throws SQLException {
		int columnIndex = this.findColumn(columnName);
		int type = this.getMetaData().getColumnType(columnIndex);
		if (type==Types.DECIMAL || type == Types.NUMERIC) {
			x = ((BigDecimal)x).setScale(scale, RoundingMode.HALF_UP);
		}
		this.updateObject(columnName, x, scale);
		this.pUpdate_Afterdo(columnName,columnIndex, x);
	}
	
	/**
	 * Writes straight into the stored row of any bookmark without moving the cursor, so no
	 * position restore is needed; the bookkeeping then runs against that bookmark.
	 */
	@Override
	public void bkUpdateObject(BKBookmark bkmk, int columnIndex, Object x) throws SQLException {
		BaseRow row = getBaseRow(bkmk);
		row.setColumnObject(columnIndex, x);
		this.pUpdate_Afterdo(bkmk,this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateObject(BKBookmark bkmk, String columnName, Object x) throws SQLException {
		BaseRow row = getBaseRow(bkmk);
		int columnIndex = this.findColumn(columnName);
		row.setColumnObject(columnIndex, x);
		this.pUpdate_Afterdo(bkmk,columnName,columnIndex, x);
	}
	
	/**
	 * Returns null when the view is before the first or after the last visible row, or when that
	 * check fails.
	 */
	private BaseRow getBaseRowByCurBookmark() {
		try {
			if (this.bkIsAfterLast() || this.bkIsBeforeFirst())
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return getBaseRow(this.getBookMark());
	}
	
	/**
	 * Row positions are 1-based while the inherited row list rvh is indexed from 0, so position 1
	 * maps to element 0. An unknown bookmark fails with a NullPointerException.
	 */
	private BaseRow getBaseRow(BKBookmark bkmk) {
		return (BaseRow)rvh.get(allBookMarkMap.get(bkmk).getPos()-1);
	}
	
	
	@Override
	public void bkUpdateObject(String columnName, Object x) throws SQLException {
		this.updateObject(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	@Override
	public void bkUpdateShort(int columnIndex, short x) throws SQLException {
		this.updateShort(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, Short.valueOf(x));
	}
	
	@Override
	public void bkUpdateShort(String columnName, short x) throws SQLException {
		this.updateShort(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), Short.valueOf(x));
	}
	
	@Override
	public void bkUpdateString(int columnIndex, String x) throws SQLException {
		this.updateString(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateString(String columnName, String x) throws SQLException {
		this.updateString(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	public void bkUpdateTime(int columnIndex, java.sql.Time x) throws SQLException {
		this.updateTime(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	public void bkUpdateTime(String columnName, java.sql.Time x) throws SQLException {
		this.updateTime(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	@Override
	public void bkUpdateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
		this.updateTimestamp(columnIndex, x);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, x);
	}
	
	@Override
	public void bkUpdateTimestamp(String columnName, java.sql.Timestamp x) throws SQLException {
		this.updateTimestamp(columnName, x);
		this.pUpdate_Afterdo(columnName,findColumn(columnName), x);
	}
	
	@Override
	public void bkUpdateObject(int columnIndex, Object value) throws SQLException {
		this.updateObject(columnIndex, value);
		this.pUpdate_Afterdo(this.getColumnName(columnIndex),columnIndex, value);
	}

	
	@Override
	public int getColumIndexByColumnName(String columnName) {
    	// Unlike the NoCheck variant, a missing column raises BKError naming the stored select
    	// SQL, or the full column list when there is no SQL.
    	int result = getColumIndexByColumnNameWithNoCheck(columnName);
    	if (result == -1){
    		throw new BKError("数据集中未找到指定列:["+columnName+"],"
    				+((selectSQL==null||selectSQL.length()==0)?"所有列为"+this.getAllColumnName():"查询SQL为"+selectSQL)
    				+".");
    	}else{
    		return result;
    	}
    }
    
	@Override
    public int getColumIndexByColumnNameWithNoCheck(String columnName) {
		// The first match ignoring case wins; a missing column or a metadata error gives -1.
		try {
			ResultSetMetaData meta = this.getMetaData();
			Integer columnCount = meta.getColumnCount();
			for (int l = 1; l <= columnCount; l++) {
				if (meta.getColumnName(l).equalsIgnoreCase(columnName))
					return l;
			}
			return -1;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}
    
	///////////////////////////////////New implements/////////////////////////////////////////
	@Override
	public void bkSort(String sortStr) {
		// Checked failures from the two-argument form are rethrown unchecked.
		try {
			bkSort(sortStr, null);
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}

	@Override
	public void bkSort(String sortStr, IBKRowSetSortComparator sortComparator) throws SQLException {
		// An empty sort reverts the vector to storage order, but only when a sort was active
		// before; otherwise nothing changes.
		if (isNullSort(sortStr)) {
			if (this.sSort != null && this.sSort.length() != 0) {
				this.sSort = sortStr;
				this.bookMarkKeyVector = this.getValidBookmark();
			}
			return;
		}
		// String.valueOf turns a null stored sort into "null", which never equals a real sort
		// string, so the first sort always runs.
		if (!bNeedSort && String.valueOf(this.sSort).equalsIgnoreCase(sortStr)){
			return;
		}
		// With zero or one visible rows there is nothing to reorder, so the string is only
		// recorded and bNeedSort stays set.
		if(this.bkSize()<=1){
			this.sSort = sortStr;
			return;
		}
		// Example: "NAME Desc,ID" gives NAME descending, then ID ascending. A direction word other
		// than "Asc" in any case sorts descending, and no word sorts ascending. Items whose first
		// space-separated part is not a column are skipped.
		String[] sort = sortStr.split(",");
		ArrayList<Boolean> sortDir = new ArrayList<Boolean>();
		ArrayList<Integer> sortFldIndex = new ArrayList<Integer>();
		try {
			ResultSetMetaData meta = this.getMetaData();
			for (int i = 0; i < sort.length; i++) {
				String[] temp = sort[i].split(" ");
				if (this.getColumIndexByColumnNameWithNoCheck(temp[0]) != -1) {
					if (temp.length == 1) {
						sortDir.add(Boolean.TRUE);
						sortFldIndex.add(this.getColumIndexByColumnName(temp[0]));
					} else {
						sortDir.add(Boolean.valueOf(temp[1].equalsIgnoreCase("Asc")));
						sortFldIndex.add(this.getColumIndexByColumnName(temp[0]));
					}
				}
			}

			// Each entry holds the row's bookmark followed by the sort columns' values. After
			// sorting, the vector is rebuilt from those bookmarks and the first row made current.
			ArrayList data = pGetArrayDataByRst(this, sortFldIndex);
			Collections.sort(data, new BKRowSetComparator(sortFldIndex,sortDir, sortComparator));

			pDealSort_bookMarkMap(data);

			this.sSort = sortStr;
			if (bookMarkKeyVector.size() > 0)
				this.setBookMark(bookMarkKeyVector.get(0), 0);
			else
				this.setBookMark(BKBookmark.NOTEXIST_BOOKMARK);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Cleared even when a metadata error interrupted the sort, so a repeat call with the same
		// string returns early.
		bNeedSort = false;
	}
	
	
	/**
	 * 按照记录排序后的结果，重建书签向量
	 * **/
	private void pDealSort_bookMarkMap(ArrayList data) {
		// The first entity of each collected row holds the bookmark added by pGetArrayDataByRst,
		// so the sorted list order becomes the new display order.
		this.bookMarkKeyVector = new Vector<BKBookmark>();
		for (int i = 0; i < data.size(); i++) {
			LinkedList row = (LinkedList)data.get(i);
			BKRowSetEntity e = (BKRowSetEntity)row.get(0);
			BKBookmark key = (BKBookmark)e.getCurValue();
			bookMarkKeyVector.add(key);
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList pGetArrayDataByRst(BKRowSetImpl rst, ArrayList<Integer> sortFldIndex) throws SQLException {
		if (rst == null) {
			return null;
		}

		ArrayList<LinkedList> data = new ArrayList<LinkedList>();
		try {
			ResultSetMetaData meta = rst.getMetaData();
			rst.bkFirst();
			while (!rst.bkIsAfterLast()) {
				LinkedList<BKRowSetEntity> row = new LinkedList<BKRowSetEntity>();
				row.addLast(new BKRowSetEntity("rowIndex", rst.getBookMark()));
				for (int i = 0; i < sortFldIndex.size(); i++) {
					Object obj = rst.bkGetObject(sortFldIndex.get(i));
					BKRowSetEntity e = new BKRowSetEntity(meta
							.getColumnName(sortFldIndex.get(i)).toLowerCase(),
							obj);
					row.addLast(e);
				}
				data.add(row);
				rst.bkNext();
			}
			return data;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return data;
	}
	/**
	 * Counts visible rows only; unlike the inherited size(), it excludes hidden and filtered rows.
	 */
	@Override
	public int bkSize() throws SQLException {
		return this.getBookmarkVector().size();
	}

	/**
	 * Builds the vector on first use, checking again inside the lock so that concurrent first
	 * callers build it once.
	 */
	private Vector<BKBookmark> getBookmarkVector() throws SQLException {
		if (this.bookMarkKeyVector == null) {
			synchronized (this){
				if (this.bookMarkKeyVector==null){
					this.bookMarkKeyVector = getValidBookmark();
				}
			}
		}
		return this.bookMarkKeyVector;
	}
	@Override
	public boolean bkNext() throws SQLException {
		// Example with three visible rows: from index -1 the call moves to 0 and returns true.
		// From index 2 it moves to 3, clears the key and returns false. An index outside
		// -1..size-1, such as -9 or 3, returns false with the key cleared and the index unchanged.
		if (curBookMarkIndex >= -1 && curBookMarkIndex < bookMarkKeyVector.size()) {
			Boolean ret;
			if (curBookMarkIndex < bookMarkKeyVector.size()-1) {
				curBookMarkIndex++;
				ret = true;
			} else {
				curBookMarkIndex++;
				ret = false;
			}
			if (ret) {
				setBookMark(bookMarkKeyVector.get(curBookMarkIndex), curBookMarkIndex);
			}
			else {
				curBookMarkKey = null;
			}
			return ret;
		}
		else {
			curBookMarkKey = null;
			return false;
		}
	}

	@Override
	public boolean bkPrevious() throws SQLException {
		// From index 0 the index becomes -1 and false is returned, while the key still names the
		// first row. Calling with the index at -1, -9 or beyond the size throws. From the
		// after-last index, equal to size, it moves onto the last row.
		if ((curBookMarkIndex >= 0) && curBookMarkIndex <= bookMarkKeyVector.size()) {
			Boolean ret;
			if (curBookMarkIndex > 0) {
				curBookMarkIndex--;
				ret = true;
			} else {
				curBookMarkIndex--;
				ret = false;
			}
			if (ret)
				setBookMark(bookMarkKeyVector.get(curBookMarkIndex), curBookMarkIndex);
			return ret;
		} else {
			throw new SQLException("Invalid Cursor position");
		}
	}

	/**
	 * Looks only at the index, so a view with index 0 and no rows still reports true.
	 */
	@Override
	public boolean bkIsFirst() throws SQLException {
		if (curBookMarkIndex==0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean bkIsLast() throws SQLException {
		// Compares with size minus one, so an empty vector with the index at -1, as after
		// bkBeforeFirst, also reports true.
		if (curBookMarkIndex==bookMarkKeyVector.size()-1){
			return true;
		}
		return false;
	}

	/**
	 * Unlike bkLast, this builds a missing vector through getBookmarkVector before reading it.
	 */
	@Override
	public boolean bkFirst() throws SQLException {
		if (getBookmarkVector().size()>0){
			setBookMark(bookMarkKeyVector.firstElement(),0);
			return true;
		}
		return false;
	}

	@Override
	public boolean bkLast() throws SQLException {
		if (bookMarkKeyVector.size()>0) {
			setBookMark(bookMarkKeyVector.lastElement());
			return true;
		}
		return false;
	}

	@Override
	public boolean bkIsAfterLast() throws SQLException {
		// Reports after-last when there are no visible rows, when the index is at or past the
		// size, or when no bookmark is current. The last case covers the key cleared by a failed
		// bkNext.
		if ((bookMarkKeyVector.size() == 0) || ((bookMarkKeyVector.size() > 0) && (curBookMarkIndex >= bookMarkKeyVector.size()))
				|| (curBookMarkKey == null))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean bkIsBeforeFirst() throws SQLException {
		// An empty vector counts as before-first too, so an empty set is both before-first and
		// after-last. The -9 index used for filtered-out current rows never counts as
		// before-first.
		if ((bookMarkKeyVector.size() == 0) || ((bookMarkKeyVector.size() > 0) && (curBookMarkIndex < 0 && curBookMarkIndex != -9)))
		{
			return true;
		}
		return false;
	}

	/**
	 * Only the bookmark state moves; the inherited cursor stays where it was, unlike
	 * bkBeforeFirst, which also resets it.
	 */
	@Override
	public void bkAfterLast() throws SQLException {
		curBookMarkIndex=bookMarkKeyVector.size();
		curBookMarkKey = null;
	}

	@Override
	public void bkBeforeFirst() throws SQLException {
		curBookMarkIndex = -1;
		curBookMarkKey = null;
		super.beforeFirst();
	}
	
	/**
	 * Column indexes are 1-based and must not exceed the metadata's column count.
	 */
	private void checkIndex(int idx) throws SQLException {
        if (idx < 1 || idx > this.getMetaData().getColumnCount()) {
            throw new SQLException("Invalid column index");
        }
    }

    /**
     * Checks to see if the cursor is on a valid row.
     *
     * @exception SQLException if the cursor is not on a valid row
     */
    private void checkCursor() throws SQLException {
        if (this.isAfterLast() || this.isBeforeFirst()) {
            throw new SQLException("Invalid cursor position");
        }
    }

    // Used by getXXX to record if the last column read was SQL NULL
	boolean lastValueNull = false;

	/**
     * Sets the value of the internal <code>lastValueNull</code> variable
     */
    private void setLastValueNull(boolean value) {
        // Within this class only getString(int) records into this flag, and wasNull reports it.
        lastValueNull = value;
    }

	/**
	 * After bkFirst, the default start of current index plus one resolves to 1, so the search
	 * begins at the first visible row.
	 */
	@Override
	public void bkFind(String criteria) throws SQLException {
		this.bkFirst();
		this.bkFind(criteria, null, null, null);
	}
	
	/**
	 * 类似DAO的FIND方法
	 * @param criteria 类似SQL的WHERE条件，不用写关键字WHERE
	 * @param skipRows 跳过匹配行后要跳过的行数
	 * @param searchDirection 搜索方向
	 * @param start 从哪行开始搜索
	 * @throws SQLException
	 */
	@Override
	public void bkFind(String criteria, Integer skipRows,
			Integer searchDirection, Integer start) throws SQLException {
		// start is a 1-based position in the visible vector and defaults to the current row. Any
		// searchDirection other than 1, including 0, steps backward. A forward start past the end
		// lands after the last row. A backward start at or below 0 lands before the first, and one
		// past the end is clamped to the last row. A start below 1 in any other case returns
		// without moving.
		if (skipRows == null)
			skipRows = 0;
		if (searchDirection == null)
			searchDirection = 1;
		
		if (start == null)
			start =  curBookMarkIndex + 1;
		
		// start 必须大于1，小于等于记录总行数, searchDirection为1,start可等于记录总行数+1
		// start 必须大于0，小于等于记录总行数, searchDirection为-1或者为、0,start可等于0
		if ((searchDirection == 1) && (start > bookMarkKeyVector.size())) {
			curBookMarkKey = null;
			curBookMarkIndex = bookMarkKeyVector.size();
			return ;
		}
		if ((searchDirection == -1) && (start <= 0)) {
			curBookMarkKey = null;
			curBookMarkIndex = -1;
			return ;
		}
		if ((searchDirection == -1) && (start > bookMarkKeyVector.size())) {
			start = bookMarkKeyVector.size();
		}
		
		if (start < 1)
			return;
		
		// 按照start定位起来 -- st
		BKBookmark bookMark = bookMarkKeyVector.get(start - 1);
		setBookMark(bookMark);
		// 按照start定位起来 -- ed
		
		// 按照skipRows和searchDirection定位起来 -- st
		for (Integer i = 0; i < skipRows; i++) {
			// skipRows extra steps are taken in the search direction before testing starts, so
			// with skipRows 1 the row at start is never tested.
			if (searchDirection == 1)
				bkNext();
			else
				bkPrevious(); 
		}
		// 按照skipRows和searchDirection定位起来 -- ed

		BKPredicate oldFilter = null;
		if (predicate != null) {
			oldFilter = predicate;
		}
		// The criteria temporarily replace the filter predicate so that evaluate can test rows.
		// Afterwards the old predicate is recreated from its filter string, or left null when
		// there was none or it was "0".
		predicate = this.createPredicate(criteria);
		// // 按照pred定位起来 -- st
		while (!bkIsBeforeFirst() && !bkIsAfterLast() && !predicate.evaluate(getCurrentRow())) {
			// Stops on the first matching row, which stays current; with no match the view ends
			// before the first or after the last row.
			if (searchDirection == 1)
				bkNext();
			else
				bkPrevious();
		}
		// 按照pred定位起来 -- ed
		
		// 如果有以前的filterString，则创建以前的要用的predicate
		if ((oldFilter == null) || (oldFilter.getFilter().equals("0")) ) {
			predicate = null;
		} else {
			predicate = this.createPredicate(oldFilter.getFilter());
		}
	}
	
	/**
	 * Joins six fields with DataConstant.STR_SEPARATOR: filter, show-deleted, sort, before-first,
	 * after-last and current bookmark. A null filter or sort is written as "null", which setFilter
	 * and bkSort read back as none. The bookmark is NOTEXIST_BOOKMARK at either edge.
	 */
	@Override
	public String getRowSetStatus() {
		String filter = this.filter;
		boolean showDeleted = this.bkGetShowDeleted();
		String sort = this.sSort;
		boolean bBOF = true;
		boolean bEOF = true;
		try {
			bBOF = this.bkIsBeforeFirst();
			bEOF = this.bkIsAfterLast();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		BKBookmark bookmark = BKBookmark.NOTEXIST_BOOKMARK;
		if (!bBOF && !bEOF) {
			bookmark = this.getBookMark();
		}
		return new StringBuilder().append(filter).
				append(DataConstant.STR_SEPARATOR).append(showDeleted).
				append(DataConstant.STR_SEPARATOR).append(sort).
				append(DataConstant.STR_SEPARATOR).append(bBOF).
				append(DataConstant.STR_SEPARATOR).append(bEOF).
				append(DataConstant.STR_SEPARATOR).append(bookmark).toString();
	}
	
	@Override
	public void setRowSetStatus(String status) throws SQLException {
		// The status must hold all six fields that getRowSetStatus writes. The filter is applied
		// first, so the later steps work on the restored visible rows.
		String[] astr = StringUtil.splitHasNVL(status, DataConstant.STR_SEPARATOR);
		this.setFilter(astr[0]);
		
		this.bkFirst();
		this.bkSetShowDeleted(VariantConvertor.toBoolean(astr[1]));
		this.bkSort(astr[2]);
		if (Boolean.parseBoolean(astr[3])) {
			try {
				this.bkBeforeFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else if (Boolean.parseBoolean(astr[4])) {
			try {
				this.bkAfterLast();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			// A bookmark that no longer exists or is filtered out is ignored through ingoreError,
			// leaving the view on the first row chosen by the filter or sort.
			BKBookmark bookMarkKey = BKBookmark.parseBookmark(astr[5]);
			this.setBookMark(bookMarkKey, bookMarkKeyVector.indexOf(bookMarkKey),true);
		}
	}
	
	@Override
	public boolean wasNull() {
		return lastValueNull;
	}

	/**
	 * Checks the index and cursor, then reads the value straight from the row under the inherited
	 * cursor and returns toString() of the stored object. A null value returns null and is
	 * recorded for wasNull.
	 */
	@Deprecated
	@Override
    public String getString(int columnIndex) {
        try {
            checkIndex(columnIndex);
            checkCursor();
            setLastValueNull(false);
            Row row = (Row)this.getCurrentRow();
            Object value = row.getColumnObject(columnIndex);
            if (value == null) {
                setLastValueNull(true);
                return null;
            } else {
            	
                return value.toString();
            }
        } catch (Throwable ex) {
            throw BKException.dealEx(ex);
        }
    }
	@Deprecated
    @Override
    public void afterLast() {
		try {
			super.afterLast();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public void beforeFirst() {
		try {
			super.beforeFirst();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }

	@Deprecated
    @Override
    public boolean first() {
		try {
			return super.first();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean isAfterLast() {
		try {
			return super.isAfterLast();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean isBeforeFirst() {
		try {
			return super.isBeforeFirst();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean isFirst() {
		try {
			return super.isFirst();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean isLast() {
		// Compares the cursor with the row count directly, with no other checks; an empty set is
		// never on the last row.
		if (numRows == 0) {
			return false;
		}
		if (cursorPos==numRows) 
			return true;
		return false;
    }
	@Deprecated
    @Override
    public boolean last() {
		if (numRows == 0) {
			return false;
		}
		// Jumps straight to the row count without any checks or notification; with no rows it
		// returns false and the cursor stays put.
		cursorPos = numRows;
		return true;
    }
	@Deprecated
    @Override
    public boolean next() {
		try {
			// Stops on the last row instead of stepping past it: with three rows and the cursor at
			// 3, it returns false and the cursor stays at 3. Loops such as those in populate and
			// writeExternal use only the returned boolean.
			if (cursorPos >= numRows) return false;
			cursorPos++;
			return true;
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean previous() {
		try {
			return super.previous();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public int size() {
		try {
			return super.size();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public void deleteRow() {
		try {
			super.deleteRow();
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Array getArray(int columnIndex) {
		try {
			return super.getArray(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Array getArray(String colName) {
		try {
			return super.getArray(colName);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public InputStream getAsciiStream(int columnIndex) {
		try {
			return super.getAsciiStream(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public InputStream getAsciiStream(String columnName) {
		try {
			return super.getAsciiStream(columnName);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public BigDecimal getBigDecimal(int columnIndex, int scale) {
		try {
			return super.getBigDecimal(columnIndex, scale);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public BigDecimal getBigDecimal(int columnIndex) {
		try {
			return super.getBigDecimal(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public BigDecimal getBigDecimal(String columnName, int scale) {
		try {
			return super.getBigDecimal(columnName, scale);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public BigDecimal getBigDecimal(String columnName) {
		try {
			// Name-based getters resolve the column with getColumIndexByColumnName, so an unknown
			// name raises BKError listing the columns. The Calendar forms and a few others pass
			// the name to the inherited method instead.
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getBigDecimal(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public InputStream getBinaryStream(int columnIndex) {
		try {
			return super.getBinaryStream(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public InputStream getBinaryStream(String columnName) {
		try {
			return super.getBinaryStream(columnName);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Blob getBlob(int columnIndex) {
		try {
			return super.getBlob(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Blob getBlob(String colName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(colName);
			return super.getBlob(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean getBoolean(int columnIndex) {
		try {
			return super.getBoolean(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public boolean getBoolean(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getBoolean(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public byte getByte(int columnIndex) {
		try {
			return super.getByte(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public byte getByte(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getByte(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public byte[] getBytes(int columnIndex) {
		try {
			return super.getBytes(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public byte[] getBytes(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getBytes(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Reader getCharacterStream(int columnIndex) {
		try {
			return super.getCharacterStream(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Reader getCharacterStream(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getCharacterStream(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Clob getClob(int columnIndex) {
		try {
			return super.getClob(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Clob getClob(String colName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(colName);
			return super.getClob(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Date getDate(int columnIndex, Calendar cal) {
		try {
			return super.getDate(columnIndex, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Date getDate(int columnIndex) {
		try {
			return super.getDate(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Date getDate(String columnName, Calendar cal) {
		try {
			return super.getDate(columnName, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Date getDate(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getDate(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public double getDouble(int columnIndex) {
		try {
			return super.getDouble(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public double getDouble(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getDouble(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public float getFloat(int columnIndex) {
		try {
			return super.getFloat(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public float getFloat(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getFloat(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public int getInt(int columnIndex) {
		try {
			return super.getInt(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public int getInt(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getInt(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public long getLong(int columnIndex) {
		try {
			return super.getLong(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public long getLong(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getLong(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Object getObject(int columnIndex, Map sqlTypeNames) {
		try {
			return super.getObject(columnIndex, sqlTypeNames);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Object getObject(String columnName, Map sqlTypeNames) {
		try {
			return super.getObject(columnName, sqlTypeNames);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Object getObject(int columnIndex) {
		try {
			return super.getObject(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
	@Deprecated
    @Override
    public Object getObject(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getObject(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public short getShort(int columnIndex) {
		try {
			return super.getShort(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public short getShort(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getShort(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public String getString(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getString(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Time getTime(int columnIndex, Calendar cal) {
		try {
			return super.getTime(columnIndex, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Time getTime(int columnIndex) {
		try {
			return super.getTime(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Time getTime(String columnName, Calendar cal) {
		try {
			return super.getTime(columnName, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Time getTime(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getTime(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Timestamp getTimestamp(int columnIndex, Calendar cal) {
		try {
			return super.getTimestamp(columnIndex, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Timestamp getTimestamp(int columnIndex) {
		try {
			return super.getTimestamp(columnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Timestamp getTimestamp(String columnName, Calendar cal) {
		try {
			return super.getTimestamp(columnName, cal);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }
    @Deprecated
    @Override
    public Timestamp getTimestamp(String columnName) {
		try {
			int nColumnIndex = getColumIndexByColumnName(columnName);
			return super.getTimestamp(nColumnIndex);
		} catch (Throwable ex) {
			throw BKException.dealEx(ex);
		}
    }

    /**
     * 直接将 cursor 置于给定的绝对行号，不做边界检查。
     * @param rows
     * @return
     */
	@Deprecated
    @Override
    public boolean absolute(int rows) {
		// setBookMark, calcRowIsValid and pUpdate_Afterdo call this with RowProperty positions,
		// including those of deleted or filtered-out rows, and the value is stored as given.
		cursorPos = rows;
		return true;
	}
    
	@Override
	public Array bkGetArray(int columnIndex) throws SQLException {
		// These bk-prefixed getters apply pCheckCurRowIsValid before reading the row under the
		// inherited cursor, so a hidden deleted current row throws. When no bookmark is current,
		// the check passes and the read goes wherever the cursor stands.
		pCheckCurRowIsValid();
		return this.getArray(columnIndex);
	}

	@Override
	public Array bkGetArray(String colName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getArray(colName);
	}

	@Override
	public InputStream bkGetAsciiStream(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getAsciiStream(columnIndex);
	}

	@Override
	public InputStream bkGetAsciiStream(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getAsciiStream(columnName);
	}
	
	@Override
	public BigDecimal bkGetBigDecimal(int columnIndex, int scale) throws SQLException {
		pCheckCurRowIsValid();
		return super.getBigDecimal(columnIndex, scale);
	}

	@Override
	public BigDecimal bkGetBigDecimal(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBigDecimal(columnIndex);

	}
	@Override
	public BigDecimal bkGetBigDecimal(String columnName, int scale) throws SQLException {
		pCheckCurRowIsValid();
		return super.getBigDecimal(columnName, scale);
	}
	
	@Override
	public BigDecimal bkGetBigDecimal(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return super.getBigDecimal(columnName);
	}
	
	@Override
	public InputStream bkGetBinaryStream(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBinaryStream(columnIndex);
	}

	@Override
	public InputStream bkGetBinaryStream(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBinaryStream(columnName);
	}
	
	@Override
	public Blob bkGetBlob(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBlob(columnIndex);
	}
	
	@Override
	public Blob bkGetBlob(String colName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBlob(colName);
	}
	
	@Override
	public boolean bkGetBoolean(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBoolean(columnIndex);
	}

	@Override
	public boolean bkGetBoolean(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBoolean(columnName);
	}

	@Override
	public byte bkGetByte(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getByte(columnIndex);
	}

	@Override
	public byte bkGetByte(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getByte(columnName);
	}

	@Override
	public byte[] bkGetBytes(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBytes(columnIndex);
	}

	@Override
	public byte[] bkGetBytes(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getBytes(columnName);
	}
	
	@Override
	public Reader bkGetCharacterStream(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return super.getCharacterStream(columnIndex);
	}

	@Override
	public Reader bkGetCharacterStream(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getCharacterStream(columnName);
	}
	
	@Override
	public Clob bkGetClob(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getClob(columnIndex);
	}
	
	@Override
	public Clob bkGetClob(String colName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getClob(colName);
	}

	@Override
	public Date bkGetDate(int columnIndex, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();
		return this.getDate(columnIndex, cal);
	}
	@Override
	public Date bkGetDate(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getDate(columnIndex);
	}

	@Override
	public Date bkGetDate(String columnName, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();
		return this.getDate(columnName, cal);
	}
	
	@Override
	public Date bkGetDate(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getDate(columnName);
	}
	
	@Override
	public double bkGetDouble(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getDouble(columnIndex);
	}
	
	@Override
	public double bkGetDouble(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getDouble(columnName);
	}

	@Override
	public float bkGetFloat(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return super.getFloat(columnIndex);
	}
	
	@Override
	public float bkGetFloat(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getFloat(columnName);
	}
	
	@Override
	public int bkGetInt(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getInt(columnIndex);
	}
	
	@Override
	public int bkGetInt(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getInt(columnName);
	}
	
	@Override
	public BKBookmark bkGetBookmark(int columnIndex) throws SQLException {
		// INTEGER columns hold the bookmark number and are converted with BKBookmark.valueOf. Any
		// other column type must hold a BKBookmark object, or the cast fails.
		int columnType = this.getMetaData().getColumnType(columnIndex);
		if (columnType == Types.INTEGER) {
			return BKBookmark.valueOf(bkGetInt(columnIndex));
		} else {
			return (BKBookmark)bkGetObject(columnIndex);
		}
	}
	
	@Override
	public BKBookmark bkGetBookmark(String columnName) throws SQLException {
		return bkGetBookmark(this.getColumIndexByColumnName(columnName));
	}
	
	@Override
    public void bkUpdateBookmark(int columnIndex, BKBookmark x) throws SQLException {
		// Mirrors bkGetBookmark: INTEGER columns receive the bookmark number and other columns the
		// BKBookmark object, both through the bk updaters so the view bookkeeping runs.
		int columnType = this.getMetaData().getColumnType(columnIndex);
		if (columnType == Types.INTEGER) {
			this.bkUpdateInt(columnIndex, x.getI());
		} else {
			this.bkUpdateObject(columnIndex, x);
		}
	}
    
	@Override
    public void bkUpdateBookmark(String columnName, BKBookmark x) throws SQLException {
		this.bkUpdateBookmark(getColumIndexByColumnName(columnName), x);
	}
	
	public int[] bkGetKeyColumns() throws SQLException {
		pCheckCurRowIsValid();
		return this.getKeyColumns();
	}
	
	@Override
	public long bkGetLong(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getLong(columnIndex);
	}
	
	@Override
	public long bkGetLong(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getLong(columnName);
	}
	
	public Object bkGetObject(int columnIndex, Map<String, Class<?>> sqlTypeNames) throws SQLException {
		pCheckCurRowIsValid();
		return this.getObject(columnIndex, sqlTypeNames);
	}
	
	@Override
	public Object bkGetObject(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getObject(columnIndex);
	}
	
	public Object bkGetObject(String columnName, Map<String, Class<?>> sqlTypeNames) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getObject(columnName, sqlTypeNames);
	}
	
	/**
	 * 获取指定行指定字段的值，如果isOriginal=true表示获取原始值
	 * 因为很多时候获取的多是当前值，而不是原始值，所以只要正常调用bkGetObject即可
	 * @param columnIndex
	 * @param isOriginal，原始值标识
	 * @return
	 * @throws SQLException
	 */
	@Override
	public Object bkGetObject(int columnIndex, boolean isOriginal) throws SQLException{
		// isOriginal only switches between bkGetOriginalValue and the current value; inserted rows
		// are handled as bkGetOriginalValue handles them.
		if (isOriginal) {
			return this.bkGetOriginalValue(columnIndex);
		}

		return this.bkGetObject(columnIndex);
	}
	
	/**
	 * 获取指定行指定字段的值，如果isOriginal=true表示获取原始值
	 * 因为很多时候获取的多是当前值，而不是原始值，所以只要正常调用bkGetObject即可
	 * @param columnName
	 * @param isOriginal，原始值标识
	 * @return
	 * @throws SQLException
	 */
	@Override
	public Object bkGetObject(String columnName, boolean isOriginal) throws SQLException{
		if (isOriginal) {
			return this.bkGetOriginalValue(columnName);
		}

		return this.bkGetObject(columnName);
	}
	
	/**
	 * 获取指定行指定字段的值，如果isOriginal=true表示获取原始值
	 * 因为很多时候获取的多是当前值，而不是原始值，所以只要正常调用bkGetObject即可
	 * @param columnIndex
	 * @param isOriginal，原始值标识
	 * @return
	 * @throws SQLException
	 */
	@Override
	public double bkGetDouble(int columnIndex, boolean isOriginal) throws SQLException{
		if (isOriginal) {
			// The original value is cast to Double, so a column holding another numeric type such
			// as BigDecimal fails with a ClassCastException. An inserted row throws from
			// bkGetOriginalValue.
			return (Double)this.bkGetOriginalValue(columnIndex);
		}

		return this.bkGetDouble(columnIndex);
	}
	
	/**
	 * 获取指定行指定字段的值，如果isOriginal=true表示获取原始值
	 * 因为很多时候获取的多是当前值，而不是原始值，所以只要正常调用bkGetObject即可
	 * @param columnName
	 * @param isOriginal，原始值标识
	 * @return
	 * @throws SQLException
	 */
	@Override
	public double bkGetDouble(String columnName, boolean isOriginal) throws SQLException{
		if (isOriginal) {
			return (Double)this.bkGetOriginalValue(columnName);
		}

		return this.bkGetDouble(columnName);
	}
	
	@Override
	public Object bkGetObject(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getObject(columnName);
	}
	
	@Override
	public Object bkGetObject(BKBookmark bkmk, String columnName) throws SQLException {
		// Reads the current value of any bookmark's stored row without moving the cursor or
		// checking validity; an unknown bookmark fails with a NullPointerException.
		BaseRow row = (BaseRow)rvh.get(allBookMarkMap.get(bkmk).getPos()-1);
		int nColumnIndex = this.getColumIndexByColumnName(columnName);
		return row.getColumnObject(nColumnIndex);
	}
	
	@Override
	public Object bkGetObject(BKBookmark bkmk, int columnIndex) throws SQLException {
		BaseRow row = (BaseRow)rvh.get(allBookMarkMap.get(bkmk).getPos()-1);
		return row.getColumnObject(columnIndex);
	}

	@Override
	public short bkGetShort(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getShort(columnIndex);
	}
	
	@Override
	public short bkGetShort(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getShort(columnName);
	}

	@Override
	public String bkGetString(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getString(columnName);
	}
	
	@Override
	public String bkGetString(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();							
		return this.getString(columnIndex);
	}
	
	public Time bkGetTime(int columnIndex, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();
		return this.getTime(columnIndex, cal);
	}
	
	@Override
	public Time bkGetTime(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getTime(columnIndex);
	}
	
	public Time bkGetTime(String columnName, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getTime(columnName, cal);
	}
	
	@Override
	public Time bkGetTime(String columnName) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getTime(columnName);
	}
	
	public Timestamp bkGetTimestamp(int columnIndex, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();
		return this.getTimestamp(columnIndex, cal);
	}
	
	@Override
	public Timestamp bkGetTimestamp(int columnIndex) throws SQLException {
		pCheckCurRowIsValid();
		return this.getTimestamp(columnIndex);
	}
	
	@Override
	public Timestamp bkGetTimestamp(String columnName) throws SQLException {
		pCheckCurRowIsValid();
		return this.getTimestamp(columnName);
	}
	
	public Timestamp bkGetTimestamp(String columnName, Calendar cal) throws SQLException {
		pCheckCurRowIsValid();	
		return this.getTimestamp(columnName, cal);
	}
	
	/**
	 * 获取当前记录指定列的原值
	 * **/
	@Override
	public Object bkGetOriginalValue(String columnName) throws SQLException {
		// The row state comes from the row under the inherited cursor. Inserted rows give null
		// here, whereas the index form throws. Deleted and unchanged rows give the current value.
		// Updated rows read the one-row result set from getOriginalRow, which must be positioned
		// on row 1 first.
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		Object v;
		if (this.rowInserted()) {
			v = null; //检查是否需要返回null
		} else if (this.rowDeleted()) {
			v = this.getObject(columnName);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getObject(columnName);
		} else {
			v = this.getObject(columnName);
		}
		return v;
	}
	
	/**
	 * 获取当前记录指定列的原值
	 * **/
	@Override
	public Object bkGetOriginalValue(int columnIndex) throws SQLException {
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		Object v;
		if (this.rowInserted()) {
			throw new RuntimeException("新增行没有原值!"); 
		} else if (this.rowDeleted()) {
			v = this.getObject(columnIndex);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getObject(columnIndex);
		} else {
			v = this.getObject(columnIndex); 
		}
		return v;
	}
	
	@Override
	public int bkGetOriginalInt(String columnName) throws SQLException {
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		// Inserted rows have no original value and throw; apart from that, the int and double
		// forms follow the same rules as bkGetOriginalValue.
		if (this.rowInserted()) {
			throw new RuntimeException("新增行没有原值!"); 
		}
		int v;
		if (this.rowDeleted()) {
			v = this.getInt(columnName);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getInt(columnName);
		} else {
			v = this.getInt(columnName);
		}
		return v;
	}
	
	@Override
	public int bkGetOriginalInt(int columnIndex) throws SQLException {
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		if (this.rowInserted()) {
			throw new RuntimeException("新增行没有原值!"); 
		}
		int v;
		if (this.rowDeleted()) {
			v = this.getInt(columnIndex);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getInt(columnIndex);
		} else {
			v = this.getInt(columnIndex); 
		}
		return v;
	}
	
	@Override
	public double bkGetOriginalDouble(String columnName) throws SQLException {
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		if (this.rowInserted()) {
			throw new RuntimeException("新增行没有原值!"); 
		}
		double v;
		if (this.rowDeleted()) {
			v = this.getDouble(columnName);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getDouble(columnName);
		} else {
			v = this.getDouble(columnName);
		}
		return v;
	}
	
	@Override
	public double bkGetOriginalDouble(int columnIndex) throws SQLException {
		if (this.curBookMarkKey == null) {
			throw new SQLException("curBookMarkKey is null");
		}
		if (this.rowInserted()) {
			throw new RuntimeException("新增行没有原值!"); 
		}
		double v;
		if (this.rowDeleted()) {
			v = this.getDouble(columnIndex);
		} else if (this.rowUpdated()) {
			ResultSet orgRs = this.getOriginalRow(); 
			orgRs.absolute(1);
			v = orgRs.getDouble(columnIndex);
		} else {
			v = this.getDouble(columnIndex); 
		}
		return v;
	}
	
	@Override
	public boolean bkAbsolute(int rows) throws SQLException {
		// rows is 1-based within the visible vector: 1 selects index 0, and anything outside
		// 1..size throws.
		if (rows-1<0 || rows-1>=bookMarkKeyVector.size()){
			throw new SQLException("out of basicBookMarkKeyVector's size");
		}
		
		setBookMark(bookMarkKeyVector.get(rows-1), rows-1);
		return true;
	}
	
	@Override
	public String bkGetSort() {
		return this.getSort();
	}
	
	@Deprecated
	@Override
	public String getSort() {
		return this.sSort;
	}
	
	@Override
	public int getColumnCount() throws SQLException {
		// The metadata is cast to RowSetMetaDataImpl, so metadata set from another implementation
		// fails here.
		RowSetMetaDataImpl rmd = (RowSetMetaDataImpl) this.getMetaData();
		return rmd.getColumnCount();
	}
	
	
	@Override
	public Object[][] getRows(Integer rows, BKBookmark start, String field) throws SQLException {
		String[] fieldsList = new String[1];
		fieldsList[0] = field;
		return getRows(rows, start, fieldsList);
	}
	
	@Override
	public Object[][] getRows(Integer rows, BKBookmark start, String[] fieldsList) throws SQLException {
		// 对空参数和特殊书签进行处理
		if (rows == null) {
			rows = -1;
		}
		if (start == null) {
			start = this.getBookMark();
		} else if (start == BKBookmark.adBookmarkCurrent) {
			start = this.getBookMark();
		} else if (start == BKBookmark.adBookmarkFirst) {
			this.bkFirst();
			start = this.getBookMark();
		} else if (start == BKBookmark.adBookmarkLast) {
			this.bkLast();
			start = this.getBookMark();
		}
		
		
		if(fieldsList == null){
			RowSetMetaDataImpl rmd  = (RowSetMetaDataImpl) this.getMetaData();
			fieldsList = new String[rmd.getColumnCount()];
			for(Integer l = 1;l <= rmd.getColumnCount();l++){
				fieldsList[l-1] =rmd.getColumnName(l);
			}
		}
		
		// The end row is found by moving to the last visible row; the view returns to start just
		// before copying.
		this.bkLast();
		BKBookmark lLastBookMark = this.getBookMark();
		
		Vector<BKBookmark> bkmks = getBookmarkVector();
		// Example: with ten visible rows, start at index 3 and rows 4, the span is 9 - 3 + 1 = 7,
		// and the count is capped to 4.
		int rowCount = bkmks.indexOf(lLastBookMark) - bkmks.indexOf(start)+1;
		rowCount = (rows == -1) ? rowCount:((rowCount<=rows) ? rowCount:rows);
		
		// The result is indexed by field first, then by row: ret[f][r]. After copying, the view
		// stands on the row after the last one copied.
		Object[][] ret = new Object[fieldsList.length][rowCount];
		int lCount = 0;
		this.setBookMark(start);
		while (!this.bkIsAfterLast() && lCount < rowCount) {
			for(Integer lFldIndex=0;lFldIndex<fieldsList.length;lFldIndex++){
				// 批量获取某些字段的值，如果是正在编辑的字段，则返回当前值，它还未被提交，如果要获取已提交的值，使用<code>bkGetOriginalValue</code>方法
				ret[lFldIndex][lCount] = this.bkGetObject(fieldsList[lFldIndex]);
			}
			lCount++;
			this.bkNext();
		}
		return ret;
	}
	
	/**
	 * 检查书签是否存在且有效。
	 * @param bkmk
	 * @return
	 */
	@Override
	public boolean checkBkmk(BKBookmark bkmk) {
		// Unknown bookmarks and those the filter marked invalid both give false.
		RowProperty rowProperty = allBookMarkMap.get(bkmk);
		if (rowProperty== null || !rowProperty.isValid()){
			return false;	
		}else {
			return true;
		}
	}
	
	@Override
	public void addRowSetColumn(BKRowSetColumnProp columnProp) throws Throwable {
		this.addRowSetColumn(new BKRowSetColumnProp[] {columnProp});
	}
	
	/**
	 * 为当前结果集添加字段信息
	 * **/
	@Override
	public void addRowSetColumn(BKRowSetColumnProp[] columnProps) throws Throwable {
		// Builds a replacement metadata object. Existing columns keep name, type, display size,
		// precision, scale and nullability, and each new column gets name, type and nullability.
		// Names for which findColumn does not return -1 are skipped. Stored rows are not altered;
		// only the metadata and a fresh insert row sized to the new column count change.
		RowSetMetaDataImpl rmdNew = new RowSetMetaDataImpl();
		RowSetMetaDataImpl rmdOld = (RowSetMetaDataImpl) this.getMetaData();
		if (rmdOld == null) {
			rmdOld = new RowSetMetaDataImpl();
		}
		ArrayList<BKRowSetColumnProp> finalList = new ArrayList<BKRowSetColumnProp>();
		int nColumnIndex = 0;
		for (int i = 0; i < columnProps.length; i++) {
			nColumnIndex = this.findColumn(columnProps[i].name);
			if (nColumnIndex == -1) {
				finalList.add(columnProps[i]);
				String allColumnName = this.allColumnName;
				this.allColumnName = allColumnName + columnProps[i].name+";";
			}
		}
		int rmdOldCount = rmdOld.getColumnCount();
		int lCount = rmdOldCount+finalList.size();
		rmdNew.setColumnCount(lCount);
		for (int i = 1; i <= rmdOldCount; i++) {
			rmdNew.setColumnName(i, rmdOld.getColumnName(i));
			rmdNew.setColumnType(i, rmdOld.getColumnType(i));
			rmdNew.setColumnTypeName(i, BKRowSetUtil.GetsqlTypeName(rmdOld.getColumnType(i)));

			rmdNew.setColumnDisplaySize(i,rmdOld.getColumnDisplaySize(i));
			rmdNew.setPrecision(i, rmdOld.getPrecision(i));
			rmdNew.setScale(i, rmdOld.getScale(i));
			rmdNew.setNullable(i, rmdOld.isNullable(i));
		}
		for (int i = 1; i <= finalList.size(); i++) {
			BKRowSetColumnProp colProp = finalList.get(i-1);
			rmdNew.setColumnName(rmdOldCount + i, colProp.name);
			rmdNew.setColumnType(rmdOldCount + i, colProp.type);
			rmdNew.setColumnTypeName(rmdOldCount+i, BKRowSetUtil.GetsqlTypeName(colProp.type));
			rmdNew.setNullable(rmdOldCount + i, colProp.columnNull);
		}
		this.setMetaData(rmdNew);
		insertRow = new InsertRow(lCount);
	}
	
	@Override
	public boolean isAddnew() {
		// The current bookmark must exist. With none, getBookMark gives null, the lookup gives
		// null, and the call fails with a NullPointerException; isDelete below behaves the same.
		RowProperty rowProperty = allBookMarkMap.get(this.getBookMark());
		return rowProperty.isInsert;
	}
	
	@Override
	public boolean isDelete(BKBookmark bookmark) {
		RowProperty rowProperty = allBookMarkMap.get(bookmark);
		return rowProperty.isDeleted;
	}
	
	@Override
	public boolean isDelete() {
		RowProperty rowProperty = allBookMarkMap.get(this.getBookMark());
		return rowProperty.isDeleted;
	}
	
	@Override
	public boolean isUpdated(BKBookmark bookmark) {
		RowProperty rowProperty = allBookMarkMap.get(bookmark);
		return rowProperty.isModified;
	}
	
	@Override
	public BKRowSetImpl deepClone() throws SQLException {
		// The status is saved and the filter cleared before populate reads this set, and the
		// status is restored afterwards. The copy hands out its own bookmarks from 1 as populate
		// walks the rows, and it shares this set's wrapper.
		String rstStatus = getRowSetStatus();
		setFilter(null);
		bkBeforeFirst();
		BKRowSetImpl result = new BKRowSetImpl(this.wrapper);
		result.populate(this);
		setRowSetStatus(rstStatus);
		return result;
	}
	
	@Override
	public BKRowSetImpl bkClone() throws SQLException{
		return this.Clone();
	}
	
	public BKRowSetImpl Clone() throws SQLException {
		// Copies by serializing this object to bytes and reading them into a new instance built on
		// the same wrapper.
		byte[] bs = SerializeUtil.writeObjectNotNull(this);
		BKRowSetImpl retVal = new BKRowSetImpl(wrapper);
		SerializeUtil.readObjectNotNull(retVal, bs);

		return retVal;
	}

	private static final RowSet2XML XMLUTIL = new RowSet2XML();
	@Override
	public String toString() {
		try {
			// The status is saved before the wrapper is converted to XML and restored afterwards.
			// The text up to the first ">" and one line separator is dropped, and a newline is
			// inserted after each remaining ">".
			String rowSataus = this.getRowSetStatus();
			String ret = XMLUTIL.convertBKRowSetData2String(wrapper);
			ret = ret.substring(ret.indexOf(">")+1+System.getProperty("line.separator").length());
			ret = ret.replaceAll(">", ">\n");
			this.setRowSetStatus(rowSataus);
			return ret;
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}		
	}
	
	
	/**
	 * Carried through writeExternal and readExternal as the stream's final field.
	 */
	private boolean needDealWebSerailize = false;
	/**
	 * Fast-filter indexes bound to the wrapper. They are created on first use and cleared whenever
	 * rows are inserted, deleted or updated, or the visible list is rebuilt.
	 */
	private Indexes indexes;
	/**
	 * Query text shown in the error from getColumIndexByColumnName and carried through
	 * serialization.
	 */
	private String selectSQL;
	@Override
    public void setNeedDealWebSerailize(boolean b) {
		needDealWebSerailize = b;
	}
	@Override
    public boolean isNeedDealWebSerailize() {
		return needDealWebSerailize;
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The stream layout must match writeExternal field for field. It starts with the column
		// count, then per column the name, type and nullability, plus display size for string
		// types or precision and scale for numeric types. Then come the row count and the rows,
		// and finally show-deleted, filter, select SQL, default values and the web flag.
		int colCount = in.readInt();
		RowSetMetaData md = new RowSetMetaDataImpl();
		try {
			md.setColumnCount(colCount);
			int[] colTypes = new int[colCount+1];
			for (int i = 1; i <= colCount; i++) {
				String colName = StringUtil.readUTF(in);
				md.setColumnName(i, colName);
				int colType = in.readInt();
				colTypes[i] = colType;
				md.setColumnType(i, colType);
				md.setColumnTypeName(i, BKRowSetUtil.GetsqlTypeName(colType));
				md.setNullable(i, in.readInt());
				switch (colType) {
				case Types.CHAR:
				case Types.LONGVARCHAR:
				case Types.VARCHAR:
				// Types.NVARCHAR is handled like the other string types. It must stay in the same
				// group in readExternalField, writeExternalField, writeExternal and getNvlValue.
				case Types.NVARCHAR:
					md.setColumnDisplaySize(i, in.readInt());
					break;
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.REAL:
				case Types.NUMERIC:
					md.setPrecision(i, in.readInt());
					md.setScale(i, in.readInt());
					break;
				default:
					break;
				}
			}
			setMetaData(md);
			int rowCount = in.readInt();
			
			int oldBookmarkIndex;
			// Each row record holds three flags and the old bookmark number. Rows both inserted
			// and deleted carry no values and are skipped. Other rows carry one value set, which
			// is the original values for modified rows; modified rows then carry a second set with
			// the current values.
			for (int i = 0; i < rowCount; i++) {
				boolean isInsert   = in.readBoolean();
				boolean isModify   = in.readBoolean();
				boolean isDelete   = in.readBoolean();
				oldBookmarkIndex = in.readInt();
				
				if (isInsert && isDelete){ //新增后删除,直接忽略该行
					continue; 
				}
				// Every row is rebuilt through the insert row and then registered under its old
				// bookmark number, so bookmarks survive the round trip and the counter rises to
				// the highest number read.
				this.moveToInsertRow();
				for (int j = 1; j <= colCount; j++) {
					readExternalField(in, j, colTypes[j]);
				}
				this.insertRow();
				this.moveToCurrentRow();
				this.next();
				BKBookmark bkmk = addBookMarkIndex(oldBookmarkIndex, this.getRow());
				// Rows not inserted in the source lose the insert flag that insertRow set, in both
				// the storage row and RowProperty.
				if (!isInsert) { //非新增，即是从数据库查询出来的行，则清除新增标记
					clearRowInsertFlag();
				}
				if (isDelete) {
					this.bkDeleteRow();
				}
				// The second value set is written over the original values already stored; the row
				// is flagged modified in RowProperty and updateRow applies the change.
				if (isModify) {
					for (int j = 1; j <= colCount; j++) {
						readExternalField(in, j, colTypes[j]);
					}
					allBookMarkMap.get(bkmk).setModified(true);
					this.updateRow();
				}
			}
			// The view settings are applied only after every row is loaded, so the filter is
			// evaluated against the complete set.
			this.setShowDeleted(in.readBoolean());
			this.setFilter(StringUtil.readUTF(in));
			this.setSelectSQL(StringUtil.readUTF(in));
			this.defaultValues = SerializeUtil.readObjectHashMapIntString(in);
			this.needDealWebSerailize = in.readBoolean();
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}
	
	/**
	 * Reads one value in the form writeExternalField wrote it. Numeric types other than INTEGER,
	 * SMALLINT and BIGINT travel as double, so DECIMAL and NUMERIC values are limited to double
	 * precision. CLOB failures are printed and leave the column unset. Types outside these groups
	 * throw with the column name.
	 */
	private void readExternalField(ObjectInput in, int columnIndex, int colType)
			throws IOException {
		Object o;
		switch (colType) {
		case Types.CHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
			this.updateString(columnIndex, StringUtil.readUTF(in));
			break;
		case Types.INTEGER:
		case Types.SMALLINT:
			this.updateInt(columnIndex, in.readInt());
			break;
		case Types.BIGINT:
			this.updateLong(columnIndex, in.readLong());
			break;
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
			this.updateDouble(columnIndex, in.readDouble());
			break;
		case Types.TIMESTAMP:
			o = SerializeUtil.readTimstamp(in); //读取到的数据直接调用updateObject设置
			// Values that StringUtil.isBlankOrStrNull accepts are stored as SQL null.
			if (StringUtil.isBlankOrStrNull(o)) {
				o = null;
			}
			this.updateObject(columnIndex, o); 
			break;
		case Types.DATE:
			o = SerializeUtil.readTimstamp(in); //读取到的数据直接调用updateObject设置
			if (StringUtil.isBlankOrStrNull(o)) {
				o = null;
			}
			this.updateObject(columnIndex, o);
			break;
		case Types.CLOB:  
			try
			{
				o = StringUtil.readUTF(in);
				o = ClobUtil.string2Clob((String)o);
				this.updateObject(columnIndex,  o);
			}catch(Throwable e)
			{
				e.printStackTrace();
			}
			
			break;
		default:
			try {
				throw new RuntimeException("列名[" + this.getMetaData().getColumnName(columnIndex) + "]对应的数据类型:" + BKRowSetUtil.getTypesName(colType)+",不支持。");
			} catch (SQLException e) {
				throw new RuntimeException("不支持的数据库字段类型:" + BKRowSetUtil.getTypesName(colType));
			}
		}
	}

	/**
	 * Numbers are written with getInt, getLong or getDouble, so an SQL null number is written, and
	 * read back, as 0. A CLOB that cannot be converted is written as an empty string.
	 */
	private void writeExternalField(ObjectOutput out, ResultSet rs, int columnIndex, int colType)
			throws IOException, SQLException {
		switch (colType) {
		case Types.CHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
		case Types.NVARCHAR:
			StringUtil.writeUTF(out, rs.getString(columnIndex));
			break;
		case Types.INTEGER:
		case Types.SMALLINT:
			out.writeInt(rs.getInt(columnIndex));
			break;
		case Types.BIGINT:
			out.writeLong(rs.getLong(columnIndex));
			break;
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.REAL:
		case Types.NUMERIC:
			out.writeDouble(rs.getDouble(columnIndex));
			break;
		case Types.DATE:
			SerializeUtil.writeObject(out, rs.getDate(columnIndex));
			break;
		case Types.TIMESTAMP:
			SerializeUtil.writeObject(out, rs.getTimestamp(columnIndex));
			break;
		case Types.CLOB:    
			Object data = rs.getObject(columnIndex);
			String s="";
			try
			{	
				if (data instanceof String)
				{
					s=(String)data;
				}
				else
				{
					s = ClobUtil.clob2String((java.sql.Clob) data);					
				}
			}catch(Throwable e)
			{
				e.printStackTrace();
			}
			StringUtil.writeUTF(out, s);
			break;
		default:
			try {
				throw new RuntimeException("列名[" + this.getMetaData().getColumnName(columnIndex) + "]对应的数据类型:" + BKRowSetUtil.getTypesName(colType)+",不支持。");
			} catch (SQLException e) {
				throw new RuntimeException("不支持的数据库字段类型:" + BKRowSetUtil.getTypesName(colType));
			}
		}
		//把ResultSet中列索引为columnIndex的列，按类型colType写入out
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		try {
			// Show-deleted is switched on and the filter cleared while writing, then both are
			// restored. Restoring the filter moves the view to its first visible row, so the
			// current position is not kept.
			boolean showDelete = this.getShowDeleted();	
			this.setShowDeleted(true);
			String filter = this.getstrFilter();
			this.setFilter(null);
			RowSetMetaData md = (RowSetMetaDataImpl) this.getMetaData();
			
			int colCount = md.getColumnCount();
			out.writeInt(colCount);
			int[] colTypes = new int[colCount+1];
			for (int i = 1; i <= colCount; i++) {
				StringUtil.writeUTF(out, md.getColumnName(i));
				int colType = md.getColumnType(i);
				colTypes[i] = colType;
				out.writeInt(colType);
				out.writeInt(md.isNullable(i));
				switch (colType) {
				case Types.CHAR:
				case Types.LONGVARCHAR:
				case Types.VARCHAR:
				case Types.NVARCHAR:
					out.writeInt(md.getColumnDisplaySize(i));
					break;
				case Types.DECIMAL:
				case Types.FLOAT:
				case Types.DOUBLE:
				case Types.REAL:
				case Types.NUMERIC:
					out.writeInt(md.getPrecision(i));
					out.writeInt(md.getScale(i));
					break;
				default:
					break;
				}
			}
			
			// The row count is the inherited size(). The loop walks every stored row, deleted rows
			// included, with the unchecked cursor methods.
			int rowCount = this.size();
			out.writeInt(rowCount);
			this.beforeFirst();
			while (this.next()) {
				
				boolean isInsert = this.rowInserted();
				out.writeBoolean(isInsert);
				
				boolean isModify = this.rowUpdated();
				out.writeBoolean(isModify);
				
				boolean isDelete  = this.rowDeleted();
				out.writeBoolean(isDelete);
				
				// The bookmark number is found by matching the row's storage position in the map.
				out.writeInt(this.getBookmarkIndex(this.getRow()));
				
				if (isInsert && isDelete){ //新增后删除的不用管它。
					continue;
				}
				// For modified rows the original values come first, read from the one-row result
				// set of getOriginalRow positioned on row 1; readExternal reads the two sets in
				// this order.
				if (isModify) { //先写入原值
					ResultSet orgRS = this.getOriginalRow();
					orgRS.absolute(1);
					for (int j = 1; j <= colCount; j++) {
						writeExternalField(out, orgRS, j, colTypes[j]);
					}
				}
				for (int j = 1; j <= colCount; j++) { //后写入updat后的值
					writeExternalField(out, this, j, colTypes[j]);
				}
			}
			this.setShowDeleted(showDelete);
			this.setFilter(filter);
			out.writeBoolean(showDelete);
			StringUtil.writeUTF(out, filter);
			StringUtil.writeUTF(out, this.selectSQL);
			SerializeUtil.writeObjectHashMapIntString(out, defaultValues);
			out.writeBoolean(needDealWebSerailize);
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}
	
	/**
	 * Linear search for the bookmark whose RowProperty sits at the given storage position.
	 * Example: with bookmark 5 at position 1 and bookmark 7 at position 2, row 2 gives 7. A
	 * position that no bookmark holds throws.
	 */
	private int getBookmarkIndex(int rowIndex) {
        for (java.util.Iterator<?> iterator = allBookMarkMap.entrySet().iterator(); iterator.hasNext();) {
            @SuppressWarnings("unchecked")
            Map.Entry<BKBookmark, RowProperty> entry = (Map.Entry<BKBookmark, RowProperty>) iterator.next();

            if (entry.getValue().getPos() == rowIndex) {
                return entry.getKey().getI();
            }
        }
        throw new RuntimeException("无效的rowIndex=" + rowIndex);
    }

	public static void main(String[] args) {
		System.out.print(Types.class);
		int i = 0;
	}
	
	/**
	 * 当前行指定字段是否被值(改变的值)，即如果原始值和更改的值相同，那么也认为没修改
	 */
	@Override
	public boolean bkColumnUpdated(int idx) throws Throwable {
		return BKColumnUpdated(idx);
	}
	/**
	 * 当前行指定字段是否被值(改变的值)，即如果原始值和更改的值相同，那么也认为没修改
	 */
	public boolean BKColumnUpdated(int idx) throws Throwable {
		// True only when the inherited flag says the column was updated and the values actually
		// differ. Example: editing 10 to 12 and back to 10 gives false. For an inserted row,
		// bkGetOriginalValue(int) throws.
		if (super.columnUpdated(idx)){
			if (CommonUtils.compare(this.bkGetObject(idx), this.bkGetOriginalValue(idx)) != 0){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	@Override
	public boolean bkColumnUpdated(String columnName) throws Throwable {
		return BKColumnUpdated(columnName);
	}
	
	public boolean BKColumnUpdated(String columnName) throws Throwable {
		// The name form compares against bkGetOriginalValue(String), which returns null instead of
		// throwing for an inserted row.
		if (super.columnUpdated(columnName)){
			if (CommonUtils.compare(this.bkGetObject(columnName), this.bkGetOriginalValue(columnName)) != 0){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	
	@Override
	public BKBookmark[] fastFilter(IndexFilter[] filters, String indexFields) throws Throwable {
		// The index set is built on first use and bound to the wrapper; later calls reuse it until
		// a row change or a view rebuild clears it.
		if (indexes==null){
			indexes = new Indexes(wrapper);
		}
		return indexes.getFilterBookmark(filters, indexFields);
	}
	
	
	@Override
	public List<Object> getGroupValueInIndex(IndexFilter[] filters, String columnName, String indexFields) throws Throwable{
		if (indexes==null){
			indexes = new Indexes(wrapper);
		}
		return indexes.getGroupValue(filters, columnName, indexFields);
	}
	@Override
	public String getSelectSQL() {
		return selectSQL;
	}
	@Override
	public void setSelectSQL(String selectSQL) {
		this.selectSQL = selectSQL;
	}
	
	@Override
    public boolean hasDefaultValues()
	{
		if(this.defaultValues.size()>0)
		{
			return true;
		}
		return false;
	}

	/**
	 * The key is the 1-based column index and is not range-checked; a second call for the same
	 * column replaces the earlier value.
	 */
	@Override
    public void setDefaultValue(int nCol, String defaultValue){
		defaultValues.put(nCol, defaultValue);
	}

	/**
	 * 返回列的默认值，未设置时按列类型返回空值
	 */		
	@Override
    public Object getDefaultValue(int nCol){
		// An explicit default wins and is returned as its stored String; otherwise getNvlValue
		// picks a value by column type. A metadata error is printed and the scale left at 0.
		int nType = getColumnType(nCol);
		int nScale = 0;
		try {
			nScale = this.getMetaData().getScale(nCol);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Object value = null;
		if (defaultValues.containsKey(nCol))
		{
			value = defaultValues.get(nCol);
		}
		else
		{
			value = getNvlValue(nScale,nType);			
		}
		return value;
	}
	
	/**
	 * Character types and unlisted types give "", INTEGER gives 0, DATE the current date, and
	 * TIMESTAMP and TIME the current time. DECIMAL, DOUBLE, FLOAT and NUMERIC give
	 * BigDecimal.ZERO, while BIGINT, SMALLINT and REAL fall through to the default "".
	 */
	private Object getNvlValue(int scale, int columnType) {
		switch(columnType){
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.NVARCHAR:
			return "";
		case Types.INTEGER:
			return 0;
		case Types.DATE:
			return DateUtil.getCurrDate();
		case Types.TIMESTAMP:
		case Types.TIME:
			return DateUtil.getCurrTime();
		case Types.DECIMAL:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.NUMERIC:
			return BigDecimal.ZERO;
		default:
			return "";
		}
	}
	
}
