/*
 * Wraps one IBKRowSetImpl and forwards nearly every call to it unchanged, so row navigation,
 * column reads and writes, bookmarks, filters, sorting, change flags and batch updates all run in
 * the implementation, and their exceptions reach the caller as thrown. Both constructors go
 * through init, which either adopts a supplied implementation and tells it its wrapper through
 * setWrapper, or creates a BKRowSetImpl bound to this wrapper. Serialization and toString are also
 * handed to the implementation. clone copies only the wrapper, so both copies share one
 * implementation, while bkClone and deepClone wrap a new one.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.intf.IBKRowSetImpl;
import com.vellelia.myerp.exception.BKException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Implementing Cloneable lets clone call Object.clone without CloneNotSupportedException being
 * raised, and Externalizable routes all serialization through writeExternal and readExternal.
 */
public class BKRowSet implements Externalizable, Cloneable {

    /**
     * Assigned by init during construction and not reassigned in this class.
     */
    private IBKRowSetImpl impl;

    /**
     * Java deserialization of an Externalizable object needs this public no-argument constructor.
     * It always ends with a new BKRowSetImpl, so a deserialized wrapper reads its state into that
     * type whatever implementation wrote it.
     */
    public BKRowSet() {
        init(null);
    }

    /**
     * A null implPara falls through to a default BKRowSetImpl, the same as the no-argument
     * constructor. A non-null one is adopted as is. If one implementation is passed to two
     * wrappers, setWrapper is called last with the second wrapper.
     */
    public BKRowSet(IBKRowSetImpl implPara) {
        init(implPara);
    }

    /**
     * impl is always set after construction, so init(null) returns without replacing it, and the
     * rows go into the existing implementation. Any wrapper made from this one by clone sees the
     * same data.
     */
    public void populate(ResultSet result) throws SQLException {
        init(null);
        impl.populate(result);
    }

    /**
     * Sets impl only while it is still null, checking once outside and once inside a lock on this
     * wrapper. A supplied implementation is used first; otherwise a BKRowSetImpl is built around
     * this wrapper. A SQLException from that constructor is rethrown as whatever
     * BKException.dealEx returns. That must be unchecked, since init declares no checked
     * exception, so the constructors can fail with a runtime error.
     */
    private void init(IBKRowSetImpl implPara) {
        if(impl == null) {
            synchronized (this) {
                if(null != implPara) {
                    this.impl = implPara;
                    // The adopted implementation learns its wrapper here. On the default path the
                    // wrapper reaches it through the BKRowSetImpl constructor instead.
                    impl.setWrapper(this);
                }
                // impl is still null here only when implPara was null, because a non-null implPara
                // has just filled it.
                if(null == impl) {
                    try {
                        this.impl = new BKRowSetImpl(this);
                    } catch (SQLException ex) {
                        throw BKException.dealEx(ex);
                    }
                }
            }
        }
    }

    /**
     * The flag is kept in impl, so wrappers that share one implementation through clone also share
     * this setting.
     */
    public void setNeedDealWebSerailize(boolean need) {
        impl.setNeedDealWebSerailize(need);
    }

    public boolean isNeedDealWebSerailize() {
        return impl.isNeedDealWebSerailize();
    }

    /**
     * release and close both act on impl. Because clone shares impl, calling either through a
     * clone also affects the wrapper it was cloned from.
     */
    public void release() throws SQLException {
        impl.release();
    }

    /**
     * All serialized state comes from impl, and the wrapper writes no fields of its own to the
     * stream.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        this.impl.writeExternal(out);
    }

    /**
     * During deserialization this fills the BKRowSetImpl made by the no-argument constructor. On a
     * wrapper already in use, it reads into whatever impl that wrapper holds.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.impl.readExternal(in);
    }

    /**
     * The copy is shallow and shares the same impl, so changes made through either wrapper show in
     * both. bkClone copies the rows.
     */
    public Object clone(){
        Object obj = null;
        try {
            // Object.clone copies the impl reference, not the implementation, so the copy and this
            // wrapper stay tied. No setWrapper call is made, so the implementation's wrapper is
            // still this object.
            obj = super.clone();
        } catch (CloneNotSupportedException ex) {
            // Rethrown through BKException.dealEx so that clone keeps a signature with no checked
            // exceptions.
            throw BKException.dealEx(ex);
        }
        return obj;
    }

    /**
     * A second wrapper is created around impl.bkClone() and returned; this wrapper keeps its
     * current impl.
     */
    public BKRowSet bkClone() throws SQLException {
        // The BKRowSet(IBKRowSetImpl) constructor calls setWrapper on the cloned implementation,
        // so it points at the returned wrapper rather than this one. If impl.bkClone() returned
        // null, init would build a new BKRowSetImpl instead of failing.
        return new BKRowSet(impl.bkClone());
    }

    /**
     * Same pattern as bkClone with impl.deepClone(); the caller gets back a new wrapper holding
     * the new implementation.
     */
    public BKRowSet deepClone() throws SQLException {
        // As in bkClone, a null from impl.deepClone() would give a wrapper around a new
        // BKRowSetImpl.
        return new BKRowSet(impl.deepClone());
    }

    /**
     * Metadata, column additions and column lookups all go to impl, and nothing is cached in the
     * wrapper. A change made through one wrapper therefore shows in any clone that shares impl.
     */
    public void setMetaData(ResultSetMetaData metaData) throws SQLException {
        impl.setMetaData(metaData);
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        return impl.getMetaData();
    }

    /**
     * Declared to throw Throwable, so callers must catch or declare Throwable, unlike the
     * SQLException-only methods around it.
     */
    public void addRowSetColumn(BKRowSetColumnProp colProp) throws Throwable {
        impl.addRowSetColumn(colProp);
    }

    /**
     * The array goes to impl's own array overload; the wrapper does not loop over the
     * single-column form.
     */
    public void addRowSetColumn(BKRowSetColumnProp[] colProp) throws Throwable {
        impl.addRowSetColumn(colProp);
    }


    /**
     * Bookmark index setup is done entirely in impl, and the int arguments pass through with no
     * range check in the wrapper.
     */
    public void addBookMarkIndex(int oid) throws SQLException {
        impl.addBookMarkIndex(oid);
    }

    public void addBookMarkIndex(int oid, int loid) throws SQLException {
        impl.addBookMarkIndex(oid, loid);
    }

    public void setBookMark(BKBookmark bkmk) {
        impl.setBookMark(bkmk);
    }

    public BKBookmark getBookMark() {
        return impl.getBookMark();
    }

    /**
     * A bookmark can be addressed by an int or a String oid. Each form calls the matching impl
     * overload, and the wrapper does no conversion between them.
     */
    public void bkUpdateBookmark(int oid, BKBookmark bkmk) throws SQLException {
        impl.bkUpdateBookmark(oid,bkmk);
    }

    public void bkUpdateBookmark(String oid, BKBookmark bkmk) throws SQLException {
        impl.bkUpdateBookmark(oid,bkmk);
    }

    public BKBookmark bkGetBookmark(int oid) throws SQLException {
        return impl.bkGetBookmark(oid);
    }

    public BKBookmark bkGetBookmark(String oid) throws SQLException {
        return impl.bkGetBookmark(oid);
    }

    /**
     * The Vector returned is the one impl hands back.
     */
    public Vector<BKBookmark> getAllBookmark() throws SQLException {
        return impl.getAllBookmark();
    }

    /**
     * Returns impl's answer directly, with no null check on bm in the wrapper.
     */
    public boolean checkBkmk(BKBookmark bm) {
        return impl.checkBkmk(bm);
    }

    /**
     * Column indexes are passed on exactly as given, so whether they start at 0 or 1 is decided by
     * impl.
     */
    public int getColumnType(int columnIndex) throws SQLException {
        return impl.getColumnType(columnIndex);
    }

    public String getAllColumnName() {
        return impl.getAllColumnName();
    }

    public int getColumnCount() throws SQLException {
        return impl.getColumnCount();
    }

    public boolean existColumn(String strColumnName) throws SQLException {
        return impl.existColumn(strColumnName);
    }

    public int findColumn(String columnName) throws SQLException {
        return impl.findColumn(columnName);
    }

    public String getColumnName(int columnIndex) throws SQLException {
        return impl.getColumnName(columnIndex);
    }

    public int getColumIndexByColumnName(String colName) {
        return impl.getColumIndexByColumnName(colName);
    }

    /**
     * The name lookup and its WithNoCheck variant call two different impl methods, and what the
     * variant skips is decided there.
     */
    public int getColumIndexByColumnNameWithNoCheck(String colName) {
        return impl.getColumIndexByColumnNameWithNoCheck(colName);
    }

    /**
     * Declares Throwable, like fastFilter and setFilter(String, String).
     */
    public List<Object> getGroupValueInIndex(IndexFilter[] filter, String colName, String asc_desc) throws Throwable {
        return impl.getGroupValueInIndex(filter, colName, asc_desc);
    }

    /**
     * columnUpdated and bkColumnUpdated are separate impl methods with different declared
     * exceptions, SQLException and Throwable. The wrapper does not route one to the other.
     */
    public boolean columnUpdated(String columnName) throws SQLException {
        return impl.columnUpdated(columnName);
    }

    public boolean columnUpdated(int columnIndex) throws SQLException {
        return impl.columnUpdated(columnIndex);
    }

    public boolean bkColumnUpdated(String columnName) throws Throwable {
        return impl.bkColumnUpdated(columnName);
    }

    public boolean bkColumnUpdated(int columnIndex) throws Throwable {
        return impl.bkColumnUpdated(columnIndex);
    }

    public void setRowSetFlag(String flag) throws SQLException {
        impl.setRowSetFlag(flag);
    }

    public String getRowSetFlag() throws SQLException {
        return impl.getRowSetFlag();
    }

    /**
     * setRowInsertFlag declares no exception, while clearRowInsertFlag declares SQLException. Both
     * flags are held by impl.
     */
    public void setRowInsertFlag() {
        impl.setRowInsertFlag();
    }

    /**
     * Returns impl's boxed Boolean as is, so a null from impl reaches the caller. bkGetShowDeleted
     * returns a primitive from a separate impl method.
     */
    @Deprecated
    public Boolean getShowDeleted() throws SQLException {
        return impl.getShowDeleted();
    }

    public boolean bkGetShowDeleted() throws SQLException {
        return impl.bkGetShowDeleted();
    }

    /**
     * These report on the row impl is positioned at. The wrapper keeps no cursor of its own.
     */
    public boolean rowUpdated() throws SQLException {
        return impl.rowUpdated();
    }

    public boolean rowInserted() throws SQLException {
        return impl.rowInserted();
    }

    public boolean rowDeleted() throws SQLException {
        return impl.rowDeleted();
    }

    public boolean isAddnew() throws SQLException {
        return impl.isAddnew();
    }

    public boolean isDelete() throws SQLException {
        return impl.isDelete();
    }

    public boolean isDelete(BKBookmark bkmk) throws SQLException {
        return impl.isDelete(bkmk);
    }

    public boolean isUpdated(BKBookmark bkmk) throws SQLException {
        return impl.isUpdated(bkmk);
    }

    public void setReadOnly(boolean isReadOnly) {
        impl.setReadOnly(isReadOnly);
    }

    public boolean isReadOnly() {
        return impl.isReadOnly();
    }

    public void clearRowInsertFlag() throws SQLException {
        impl.clearRowInsertFlag();
    }

    public void clearRowDeleteFlag() throws SQLException {
        impl.clearRowDeleteFlag();
    }

    /**
     * The wrapper enforces no order among these insert-row and cursor calls; any such rule is kept
     * in impl.
     */
    public void insertRow() throws SQLException {
        impl.insertRow();
    }

    public void moveToInsertRow() throws SQLException {
        impl.moveToInsertRow();
    }

    public void moveToCurrentRow() throws SQLException {
        impl.moveToCurrentRow();
    }

    public void moveCurrentToOrig() throws SQLException {
        impl.moveCurrentToOrig();
    }

    /**
     * 返回满足过滤条件的BKBookmark[]
     *
     * @param filter IndexFilter[]
     * @param tag String
     * @return BKBookmark[]
     * @throws Throwable
     */
    public BKBookmark[] fastFilter(IndexFilter[] filter, String tag) throws Throwable {
        return impl.fastFilter(filter, tag);
    }

    /**
     * This form returns nothing and declares SQLException. The two-argument form returns the
     * matching bookmarks and declares Throwable. They go to distinct impl overloads.
     */
    public void setFilter(String strFilter) throws SQLException {
        impl.setFilter(strFilter);
    }

    public BKBookmark[] setFilter(String strFilter, String tag) throws Throwable {
        return impl.setFilter(strFilter, tag);
    }

    public String getStrFilter() {
        return impl.getStrFilter();
    }

    /**
     * getstrFilter and getStrFilter call two separate impl methods; the wrapper does not make one
     * an alias of the other.
     */
    @Deprecated
    public String getstrFilter() {
        return impl.getstrFilter();
    }

    /**
     * The SQL text is stored by impl, so it is shared with any clone.
     */
    public void setSelectSQL(String str) {
        impl.setSelectSQL(str);
    }

    public String getSelectSQL() {
        return impl.getSelectSQL();
    }

    public void setRowSetStatus(String status) throws SQLException {
        impl.setRowSetStatus(status);
    }

    public String getRowSetStatus() {
        return impl.getRowSetStatus();
    }

    public boolean hasDefaultValues() {
        return impl.hasDefaultValues();
    }

    /**
     * The default is given as a String but read back as an Object, so any conversion happens
     * inside impl.
     */
    public void setDefaultValue(int columnIndex, String strValue) {
        impl.setDefaultValue(columnIndex, strValue);
    }

    public Object getDefaultValue(int columnIndex) {
        return impl.getDefaultValue(columnIndex);
    }

    public int getRow() throws SQLException {
        return impl.getRow();
    }

    @Deprecated
    public Object[][] getRows(Integer iRows, BKBookmark bkmk, String[] sColumns) throws SQLException {
        return impl.getRows(iRows, bkmk, sColumns);
    }

    @Deprecated
    public Object[][] getRows(Integer iRows, BKBookmark bkmk, String strFilter) throws SQLException {
        return impl.getRows(iRows, bkmk, strFilter);
    }

    /**
     * The ResultSet objects returned here are the ones impl supplies.
     */
    public ResultSet getOriginal() throws SQLException {
        return impl.getOriginal();
    }

    public ResultSet getOriginalRow() throws SQLException {
        return impl.getOriginalRow();
    }

    public void close() throws SQLException {
        impl.close();
    }

    /**
     * Batch and row commits run entirely in impl. The wrapper neither buffers changes nor catches
     * failures.
     */
    public void bkCancelBatch() throws SQLException {
        impl.bkCancelBatch();
    }

    public void bkUpdateBatch() throws SQLException {
        impl.bkUpdateBatch();
    }

    public void bkUpdateRow() throws SQLException {
        impl.bkUpdateRow();
    }

    /**
     * Returns the bookmark impl gives for the inserted row, unchanged.
     */
    public BKBookmark bkInsertRow() throws SQLException {
        return impl.bkInsertRow();
    }

    public void bkDeleteRow() throws SQLException {
        impl.bkDeleteRow();
    }

    @Deprecated
    public int size() throws SQLException {
        return impl.size();
    }

    public int bkSize() throws SQLException {
        return impl.bkSize();
    }

    public boolean bkIsLast() throws SQLException {
        return impl.bkIsLast();
    }

    /**
     * The navigation methods return impl's boolean unchanged. The wrapper keeps no position, so
     * all wrappers sharing impl move together.
     */
    public boolean bkLast() throws SQLException {
        return impl.bkLast();
    }

    public boolean bkFirst() throws SQLException {
        return impl.bkFirst();
    }

    public boolean bkNext() throws SQLException {
        return impl.bkNext();
    }

    public boolean bkPrevious() throws SQLException {
        return impl.bkPrevious();
    }

    public void bkFind(String strFilter) throws SQLException {
        impl.bkFind(strFilter);
    }

    /**
     * The boxed Integer arguments reach impl unchanged, so impl decides what a null value means.
     */
    public void bkFind(String strFilter, Integer iRows, Integer sortDirection, Integer groupID) throws SQLException {
        impl.bkFind(strFilter, iRows, sortDirection, groupID);
    }

    /**
     * This sort form declares no exception, while the comparator form declares SQLException.
     */
    public void bkSort(String strFilter) {
        impl.bkSort(strFilter);
    }

    public void bkSort(String filter, IBKRowSetSortComparator comparor) throws SQLException {

        impl.bkSort(filter, comparor);
    }

    public String bkGetSort() {
        return impl.bkGetSort();
    }

    @Deprecated
    public String getSort() {
        return impl.getSort();
    }

    @Deprecated
    public boolean next() throws SQLException {
        return impl.next();
    }

    public void bkBeforeFirst() throws SQLException {
        impl.bkBeforeFirst();
    }

    public void bkAfterLast() throws SQLException {
        impl.bkAfterLast();
    }

    public boolean bkIsFirst() throws SQLException {
        return impl.bkIsFirst();
    }

    public boolean bkIsBeforeFirst() throws SQLException {
        return impl.bkIsBeforeFirst();
    }

    public boolean bkIsAfterLast() throws SQLException {
        return impl.bkIsAfterLast();
    }

    public boolean bkAbsolute(int row) throws SQLException {
        return impl.bkAbsolute(row);
    }

    @Deprecated
    public void absolute(int row) throws SQLException {
        impl.absolute(row);
    }

    public void bkSetShowDeleted(boolean showDeleted) throws SQLException {
        impl.bkSetShowDeleted(showDeleted);
    }

    public void bkSetRowOrginal() throws SQLException {
        impl.bkSetRowOrginal();
    }

    /**
     * Original values can be read by name or by index. Typed forms exist only for int and double;
     * other types go through bkGetOriginalValue.
     */
    public Object bkGetOriginalValue(String columnName) throws SQLException {
        return impl.bkGetOriginalValue(columnName);
    }

    public Object bkGetOriginalValue(int columnIndex) throws SQLException {
        return impl.bkGetOriginalValue(columnIndex);
    }

    public int bkGetOriginalInt(String columnLabel) throws SQLException {
        return impl.bkGetOriginalInt(columnLabel);
    }

    public int bkGetOriginalInt(int columnIndex) throws SQLException {
        return impl.bkGetOriginalInt(columnIndex);
    }

    public double bkGetOriginalDouble(String columnLabel) throws SQLException {
        return impl.bkGetOriginalDouble(columnLabel);
    }

    public double bkGetOriginalDouble(int columnIndex) throws SQLException {
        return impl.bkGetOriginalDouble(columnIndex);
    }

    /**
     * The third int argument, named sacle here, is forwarded unchanged along with the value.
     */
    public void bkUpdateObject(int columnIndex, Object x, int sacle) throws SQLException {
        impl.bkUpdateObject(columnIndex, x, sacle);
    }

    public void bkUpdateObject(String columnName, Object x, int sacle) throws SQLException {
        impl.bkUpdateObject(columnName, x, sacle);
    }

    /**
     * These overloads pass a BKBookmark together with the column, and impl resolves which row it
     * names.
     */
    public void bkUpdateObject(BKBookmark bkmk, int columnIndex, Object x) throws SQLException {
        impl.bkUpdateObject(bkmk, columnIndex, x);
    }

    public void bkUpdateObject(BKBookmark bkmk, String columnName, Object x) throws SQLException {
        impl.bkUpdateObject(bkmk, columnName, x);
    }

    public void bkUpdateObject(String columnName, Object x) throws SQLException {
        impl.bkUpdateObject(columnName, x);
    }

    public void bkUpdateObject(int columnIndex, Object x) throws SQLException {
        impl.bkUpdateObject(columnIndex, x);
    }

    @Deprecated
    public void updateObject(int columnIndex, Object obj) throws SQLException {
        impl.updateObject(columnIndex, obj);
    }

    @Deprecated
    public Object getObject(String columnName) throws SQLException {
        return impl.getObject(columnName);
    }

    @Deprecated
    public Object getObject(int columnIndex) throws SQLException {
        return impl.getObject(columnIndex);
    }

    public Object bkGetObject(String columnLabel) throws SQLException {
        return impl.bkGetObject(columnLabel);
    }

    public Object bkGetObject(int columnIndex) throws SQLException {
        return impl.bkGetObject(columnIndex);
    }

    /**
     * flagorig is forwarded as given; what true selects is decided in impl.
     */
    public Object bkGetObject(String column, boolean flagorig) throws SQLException {
        return impl.bkGetObject(column, flagorig);
    }

    public Object bkGetObject(int columnIndex, boolean flagorig) throws SQLException {
        return impl.bkGetObject(columnIndex, flagorig);
    }

    public Object bkGetObject(BKBookmark bkmk, String columnLabel) throws SQLException {
        return impl.bkGetObject(bkmk, columnLabel);
    }

    public Object bkGetObject(BKBookmark bkmk, int columnIndex) throws SQLException {
        return impl.bkGetObject(bkmk, columnIndex);
    }

    /**
     * From here on, each typed update or get forwards one column reference, by label or by index,
     * plus the value where there is one, to the impl method with the same name and argument types.
     */
    public void bkUpdateString(String columnLabel, String x) throws SQLException {
        impl.bkUpdateString(columnLabel, x);
    }

    public void bkUpdateString(int columnIndex, String x) throws SQLException {
        impl.bkUpdateString(columnIndex, x);
    }

    public String bkGetString(String strColname) throws SQLException {
        return impl.bkGetString(strColname);
    }

    public String bkGetString(int column) throws SQLException {
        return impl.bkGetString(column);
    }

    public void bkUpdateShort(String columnLabel, short x) throws SQLException {
        impl.bkUpdateShort(columnLabel, x);
    }

    public void bkUpdateShort(int columnIndex, short x) throws SQLException {
        impl.bkUpdateShort(columnIndex, x);
    }

    public short bkGetShort(String strColname) throws SQLException {
        return impl.bkGetShort(strColname);
    }

    public short bkGetShort(int column) throws SQLException {
        return impl.bkGetShort(column);
    }

    public void bkUpdateInt(String columnLabel, int x) throws SQLException {
        impl.bkUpdateInt(columnLabel, x);
    }

    public void bkUpdateInt(int columnIndex, int x) throws SQLException {
        impl.bkUpdateInt(columnIndex, x);
    }

    public int bkGetInt(String strColname) throws SQLException {
        return impl.bkGetInt(strColname);
    }

    public int bkGetInt(int column) throws SQLException {
        return impl.bkGetInt(column);
    }

    public void bkUpdateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        impl.bkUpdateBigDecimal(columnLabel, x);
    }

    public void bkUpdateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        impl.bkUpdateBigDecimal(columnIndex, x);
    }

    public BigDecimal bkGetBigDecimal(String strColname) throws SQLException {
        return impl.bkGetBigDecimal(strColname);
    }

    public BigDecimal bkGetBigDecimal(int column) throws SQLException {
        return impl.bkGetBigDecimal(column);
    }

    /**
     * The scale is handed to impl with the column, and the wrapper does no rounding itself.
     */
    public BigDecimal bkGetBigDecimal(String strColname, int scale) throws SQLException {
        return impl.bkGetBigDecimal(strColname, scale);
    }

    public BigDecimal bkGetBigDecimal(int column, int scale) throws SQLException {
        return impl.bkGetBigDecimal(column, scale);
    }

    public void bkUpdateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        impl.bkUpdateTimestamp(columnLabel, x);
    }

    public void bkUpdateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        impl.bkUpdateTimestamp(columnIndex, x);
    }

    public Timestamp bkGetTimestamp(String strColname) throws SQLException {
        return impl.bkGetTimestamp(strColname);
    }

    public Timestamp bkGetTimestamp(int column) throws SQLException {
        return impl.bkGetTimestamp(column);
    }

    public void bkUpdateDate(String columnLabel, Date x) throws SQLException {
        impl.bkUpdateDate(columnLabel, x);
    }

    public void bkUpdateDate(int columnIndex, Date x) throws SQLException {
        impl.bkUpdateDate(columnIndex, x);
    }

    /**
     * The Calendar is passed through, and the overloads without a Calendar call separate impl
     * methods.
     */
    public Date bkGetDate(int column, Calendar cal) throws SQLException {
        return impl.bkGetDate(column, cal);
    }

    public Date bkGetDate(String column, Calendar cal) throws SQLException {
        return impl.bkGetDate(column, cal);
    }

    public Date bkGetDate(String strColname) throws SQLException {
        return impl.bkGetDate(strColname);
    }

    public Date bkGetDate(int column) throws SQLException {
        return impl.bkGetDate(column);
    }

    /**
     * Time has only getters here; this wrapper offers no bkUpdateTime.
     */
    public Time bkGetTime(String strColname) throws SQLException {
        return impl.bkGetTime(strColname);
    }

    public Time bkGetTime(int column) throws SQLException {
        return impl.bkGetTime(column);
    }

    public void bkUpdateFloat(String columnLabel, float x) throws SQLException {
        impl.bkUpdateFloat(columnLabel, x);
    }

    public void bkUpdateFloat(int columnIndex, float x) throws SQLException {
        impl.bkUpdateFloat(columnIndex, x);
    }

    public float bkGetFloat(String strColname) throws SQLException {
        return impl.bkGetFloat(strColname);
    }

    public float bkGetFloat(int column) throws SQLException {
        return impl.bkGetFloat(column);
    }

    public void bkUpdateLong(String columnLabel, long x) throws SQLException {
        impl.bkUpdateLong(columnLabel, x);
    }

    public void bkUpdateLong(int columnIndex, long x) throws SQLException {
        impl.bkUpdateLong(columnIndex, x);
    }

    public long bkGetLong(String strColname) throws SQLException {
        return impl.bkGetLong(strColname);
    }

    public long bkGetLong(int column) throws SQLException {
        return impl.bkGetLong(column);
    }

    public void bkUpdateDouble(String strColname, double x) throws SQLException {
        impl.bkUpdateDouble(strColname, x);
    }

    public void bkUpdateDouble(int column, double x) throws SQLException {
        impl.bkUpdateDouble(column, x);
    }

    public double bkGetDouble(String strColname) throws SQLException {
        return impl.bkGetDouble(strColname);
    }

    public double bkGetDouble(int column) throws SQLException {
        return impl.bkGetDouble(column);
    }

    /**
     * flagorig is forwarded unchanged, as in the bkGetObject overloads.
     */
    public double bkGetDouble(String strColname, boolean flagorig) throws SQLException {
        return impl.bkGetDouble(strColname, flagorig);
    }

    public double bkGetDouble(int column, boolean flagorig) throws SQLException {
        return impl.bkGetDouble(column, flagorig);
    }

    public void bkUpdateBoolean(String columnLabel, boolean x) throws SQLException {
        impl.bkUpdateBoolean(columnLabel, x);
    }

    public void bkUpdateBoolean(int columnIndex, boolean x) throws SQLException {
        impl.bkUpdateBoolean(columnIndex, x);
    }

    public boolean bkGetBoolean(String strColname) throws SQLException {
        return impl.bkGetBoolean(strColname);
    }

    public boolean bkGetBoolean(int column) throws SQLException {
        return impl.bkGetBoolean(column);
    }

    /**
     * Binary, ASCII and character streams come straight from impl; the wrapper neither buffers nor
     * closes them.
     */
    public InputStream bkGetBinaryStream(String columnLabel) throws SQLException {
        return impl.bkGetBinaryStream(columnLabel);
    }

    public InputStream bkGetBinaryStream(int columnIndex) throws SQLException {
        return impl.bkGetBinaryStream(columnIndex);
    }

    public void bkUpdateBytes(String columnLabel, byte[] x) throws SQLException {
        impl.bkUpdateBytes(columnLabel, x);
    }

    public void bkUpdateBytes(int columnIndex, byte[] x) throws SQLException {
        impl.bkUpdateBytes(columnIndex, x);
    }

    public byte[] bkGetBytes(String strColname) throws SQLException {
        return impl.bkGetBytes(strColname);
    }

    /**
     * The int argument, named sqlType here, is forwarded unchanged to impl.bkGetBytes(int).
     */
    public byte[] bkGetBytes(int sqlType) throws SQLException {
        return impl.bkGetBytes(sqlType);
    }

    /**
     * Byte, Array, Blob and Clob have only getters in this wrapper, with no bkUpdate counterpart.
     */
    public byte bkGetByte(int column) throws SQLException {
        return impl.bkGetByte(column);
    }

    public byte bkGetByte(String column) throws SQLException {
        return impl.bkGetByte(column);
    }

    public Array bkGetArray(int i) throws SQLException {
        return impl.bkGetArray(i);
    }

    public Array bkGetArray(String colName) throws SQLException {
        return impl.bkGetArray(colName);
    }

    public InputStream bkGetAsciiStream(int columnIndex) throws SQLException {
        return impl.bkGetAsciiStream(columnIndex);
    }

    public InputStream bkGetAsciiStream(String columnName) throws SQLException {
        return impl.bkGetAsciiStream(columnName);
    }

    public Blob bkGetBlob(int i) throws SQLException {
        return impl.bkGetBlob(i);
    }

    public Blob bkGetBlob(String colName) throws SQLException {
        return impl.bkGetBlob(colName);
    }

    public Reader bkGetCharacterStream(int columnIndex) throws SQLException {
        return impl.bkGetCharacterStream(columnIndex);
    }

    public Reader bkGetCharacterStream(String columnName) throws SQLException {
        return impl.bkGetCharacterStream(columnName);
    }

    public Clob bkGetClob(int i) throws SQLException {
        return impl.bkGetClob(i);
    }

    public Clob bkGetClob(String colName) throws SQLException {
        return impl.bkGetClob(colName);
    }

    /**
     * Gives impl's text, so a wrapper and any clone sharing its impl print the same.
     */
    public String toString() {
        return impl.toString();
    }

    /**
     * The table name is stored by impl and shared with clones, like the rest of the state.
     */
    public void setTableName(String tableName) throws SQLException {
        impl.setTableName(tableName);
    }

    public String getTableName() throws SQLException {
        return impl.getTableName();
    }
}
