/*
 * Declares the contract of the row-set engine behind a BKRowSet. An implementation is loaded from
 * JDBC through populate and setMetaData. It keeps a current row that the bk-prefixed navigation
 * calls move, and it reads or writes column values by name or by position. BKBookmark handles name
 * rows directly: filters, bkInsertRow and the bookmark-taking getters and setters all exchange
 * them. Per-row and per-column change queries sit beside bkUpdateRow, bkUpdateBatch and
 * bkCancelBatch, and every deprecated accessor has a bk-prefixed counterpart.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetColumnProp;
import com.vellelia.myerp.common.rowset.IBKRowSetSortComparator;
import com.vellelia.myerp.common.rowset.IndexFilter;

import java.io.Externalizable;
import java.io.InputStream;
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
 * Extending Externalizable obliges every implementing class to supply writeExternal, readExternal
 * and a public no-argument constructor. Java serialization calls that constructor before
 * readExternal, so any state not written in writeExternal comes back at its constructor default.
 */
public interface IBKRowSetImpl extends Externalizable {
   /**
    * Entry point for loading rows from a JDBC ResultSet; setMetaData and getMetaData carry the
    * matching column description in the same ResultSetMetaData form.
    */
   void populate(ResultSet rs) throws SQLException;

   /**
    * An interface holds no instance fields, so any reference to the BKRowSet passed here has to
    * live in the implementing class.
    */
   void setWrapper(BKRowSet wrapper);

   void setMetaData(ResultSetMetaData rsmd) throws SQLException;

   ResultSetMetaData getMetaData() throws SQLException;

   /**
    * Both addRowSetColumn overloads, one for a single BKRowSetColumnProp and one for an array,
    * declare Throwable, so callers must catch Throwable and not just SQLException.
    */
   void addRowSetColumn(BKRowSetColumnProp rcProp) throws Throwable;

   void addRowSetColumn(BKRowSetColumnProp[] rcProps) throws Throwable;

   void setBookMark(BKBookmark bookamark);

   BKBookmark addBookMarkIndex(int index) throws SQLException;

   BKBookmark addBookMarkIndex(int iCount, int index) throws SQLException;

   BKBookmark getBookMark();

   /**
    * bkUpdateBookmark and bkGetBookmark treat a BKBookmark as a column value, with each addressed
    * either by column index or by column name.
    */
   void bkUpdateBookmark(int columnIndex, BKBookmark bkmk) throws SQLException;

   void bkUpdateBookmark(String columnName, BKBookmark bkmk) throws SQLException;

   BKBookmark bkGetBookmark(int columnIndex) throws SQLException;

   BKBookmark bkGetBookmark(String columnName) throws SQLException;

   Vector<BKBookmark> getAllBookmark() throws SQLException;

   /**
    * checkBkmk answers with a boolean instead of throwing, unlike the SQLException-declaring
    * bookmark getters and setters around it.
    */
   boolean checkBkmk(BKBookmark bkmk);

   int getColumnType(int index) throws SQLException;

   String getAllColumnName();

   int getColumnCount() throws SQLException;

   /**
    * Of the column lookups, existColumn, findColumn and getColumnName declare SQLException, while
    * getColumIndexByColumnName and getColumIndexByColumnNameWithNoCheck declare no checked
    * exception.
    */
   boolean existColumn(String Key) throws SQLException;

   int findColumn(String colName) throws SQLException;

   String getColumnName(int index) throws SQLException;

   int getColumIndexByColumnName(String colName);

   int getColumIndexByColumnNameWithNoCheck(String colName);

   /**
    * Takes an array of IndexFilter plus two column names and returns a plain List<Object>; it
    * declares Throwable rather than SQLException.
    */
   List<Object> getGroupValueInIndex(IndexFilter[] filters, String keyname, String valName) throws Throwable;

   boolean columnUpdated(String colName) throws SQLException;

   boolean columnUpdated(int index) throws SQLException;

   /**
    * The bk-prefixed columnUpdated variants declare Throwable, where the plain columnUpdated pair
    * declares only SQLException.
    */
   boolean bkColumnUpdated(String colName) throws Throwable;

   boolean bkColumnUpdated(int index) throws Throwable;

   void setRowSetFlag(String flag) throws SQLException;

   String getRowSetFlag() throws SQLException;

   void setRowInsertFlag();

   /** @deprecated */
   @Deprecated
   boolean getShowDeleted() throws SQLException;

   /**
    * bkGetShowDeleted is the non-deprecated counterpart of getShowDeleted, and bkSetShowDeleted
    * takes the matching boolean.
    */
   boolean bkGetShowDeleted() throws SQLException;

   boolean rowUpdated() throws SQLException;

   boolean rowInserted() throws SQLException;

   boolean rowDeleted() throws SQLException;

   boolean isAddnew() throws SQLException;

   boolean isDelete() throws SQLException;

   /**
    * isDelete and isUpdated accept a BKBookmark, so a row's state can be queried without moving
    * the current row through the navigation calls.
    */
   boolean isDelete(BKBookmark bkmk) throws SQLException;

   boolean isUpdated(BKBookmark bkmk) throws SQLException;

   void setReadOnly(boolean flag);

   boolean isReadOnly();

   void clearRowInsertFlag() throws SQLException;

   void clearRowDeleteFlag() throws SQLException;

   void insertRow() throws SQLException;

   void moveToInsertRow() throws SQLException;

   void moveToCurrentRow() throws SQLException;

   void moveCurrentToOrig() throws SQLException;

   /**
    * fastFilter and the two-argument setFilter both return matching rows as a BKBookmark array and
    * declare Throwable. The one-argument setFilter returns nothing and declares only SQLException.
    */
   BKBookmark[] fastFilter(IndexFilter[] indexFilters, String sort) throws Throwable;

   void setFilter(String strFilter) throws SQLException;

   BKBookmark[] setFilter(String strFilter, String sort) throws Throwable;

   void setRowSetStatus(String status) throws SQLException;

   String getRowSetStatus();

   boolean hasDefaultValues();

   void setDefaultValue(int columnIndex, String defaultValue);

   Object getDefaultValue(int columnIndex);

   int getRow() throws SQLException;

   /** @deprecated */
   @Deprecated
   Object[][] getRows(Integer rowCount, BKBookmark bkmk, String[] columnNames) throws SQLException;

   /** @deprecated */
   @Deprecated
   Object[][] getRows(Integer rowCount, BKBookmark bkmk, String columnNames) throws SQLException;

   /**
    * getstrFilter differs from this method only by the case of one letter and is deprecated.
    */
   String getStrFilter();

   /** @deprecated */
   @Deprecated
   String getstrFilter();

   void setSelectSQL(String selectSQL);

   String getSelectSQL();

   /**
    * Both original-data accessors return a plain JDBC ResultSet, not a BKRowSet or an
    * IBKRowSetImpl.
    */
   ResultSet getOriginal() throws SQLException;

   ResultSet getOriginalRow() throws SQLException;

   /**
    * bkClone and deepClone both return the implementation interface itself, so the result is an
    * IBKRowSetImpl rather than a BKRowSet.
    */
   IBKRowSetImpl bkClone() throws SQLException;

   IBKRowSetImpl deepClone() throws SQLException;

   void close() throws SQLException;

   void bkCancelBatch() throws SQLException;

   void bkUpdateBatch() throws SQLException;

   void bkUpdateRow() throws SQLException;

   /**
    * bkInsertRow hands back a BKBookmark, whereas insertRow returns void.
    */
   BKBookmark bkInsertRow() throws SQLException;

   void bkDeleteRow() throws SQLException;

   /** @deprecated */
   @Deprecated
   int size() throws SQLException;

   /**
    * bkSize replaces the deprecated size, just as bkNext, bkAbsolute and bkGetSort replace next,
    * absolute and getSort.
    */
   int bkSize() throws SQLException;

   boolean bkIsLast() throws SQLException;

   boolean bkLast() throws SQLException;

   boolean bkFirst() throws SQLException;

   boolean bkNext() throws SQLException;

   boolean bkPrevious() throws SQLException;

   void bkFind(String expression) throws SQLException;

   /**
    * startRow, endRow and step are boxed Integer values, so a caller can pass null; the
    * implementing class decides what null means.
    */
   void bkFind(String expression, Integer startRow, Integer endRow, Integer step) throws SQLException;

   /**
    * The single-argument bkSort declares no checked exception, while the overload that takes an
    * IBKRowSetSortComparator declares SQLException.
    */
   void bkSort(String sort);

   void bkSort(String sort, IBKRowSetSortComparator comparator) throws SQLException;

   String bkGetSort();

   /** @deprecated */
   @Deprecated
   String getSort();

   /** @deprecated */
   @Deprecated
   boolean next() throws SQLException;

   void bkBeforeFirst() throws SQLException;

   void bkAfterLast() throws SQLException;

   boolean bkIsFirst() throws SQLException;

   boolean bkIsBeforeFirst() throws SQLException;

   boolean bkIsAfterLast() throws SQLException;

   boolean bkAbsolute(int row) throws SQLException;

   /** @deprecated */
   @Deprecated
   boolean absolute(int r) throws SQLException;

   void bkSetShowDeleted(boolean bShowDeleted) throws SQLException;

   void bkSetRowOrginal() throws SQLException;

   /**
    * The bkGetOriginal family returns a value as Object, int or double, each addressed by key or
    * by index.
    */
   Object bkGetOriginalValue(String key) throws SQLException;

   Object bkGetOriginalValue(int index) throws SQLException;

   int bkGetOriginalInt(String key) throws SQLException;

   int bkGetOriginalInt(int index) throws SQLException;

   double bkGetOriginalDouble(String key) throws SQLException;

   double bkGetOriginalDouble(int index) throws SQLException;

   /**
    * bkUpdateObject has six overloads: by key or index with an explicit int type, by key or index
    * with a BKBookmark target, and plain by key or index. The deprecated updateObject(int, Object)
    * matches the last of these.
    */
   void bkUpdateObject(int index, Object o, int type) throws SQLException;

   void bkUpdateObject(String key, Object o, int type) throws SQLException;

   void bkUpdateObject(BKBookmark bkmk, int index, Object o) throws SQLException;

   void bkUpdateObject(BKBookmark bkmk, String key, Object o) throws SQLException;

   void bkUpdateObject(String key, Object o) throws SQLException;

   void bkUpdateObject(int index, Object o) throws SQLException;

   /** @deprecated */
   @Deprecated
   void updateObject(int index, Object o) throws SQLException;

   /** @deprecated */
   @Deprecated
   Object getObject(String key) throws SQLException;

   /** @deprecated */
   @Deprecated
   Object getObject(int index) throws SQLException;

   Object bkGetObject(String key) throws SQLException;

   Object bkGetObject(int index) throws SQLException;

   /**
    * bkGetObject likewise has six overloads: key or index alone, with a boolean isOld flag, or
    * with a BKBookmark selecting the row.
    */
   Object bkGetObject(String key, boolean isOld) throws SQLException;

   Object bkGetObject(int index, boolean isOld) throws SQLException;

   Object bkGetObject(BKBookmark bkmk, String key) throws SQLException;

   Object bkGetObject(BKBookmark bkmk, int index) throws SQLException;

   void bkUpdateString(String key, String str) throws SQLException;

   void bkUpdateString(int index, String str) throws SQLException;

   String bkGetString(String key) throws SQLException;

   String bkGetString(int index) throws SQLException;

   void bkUpdateShort(String key, short s) throws SQLException;

   void bkUpdateShort(int index, short s) throws SQLException;

   short bkGetShort(String key) throws SQLException;

   short bkGetShort(int index) throws SQLException;

   void bkUpdateInt(String key, int num) throws SQLException;

   void bkUpdateInt(int index, int num) throws SQLException;

   int bkGetInt(String key) throws SQLException;

   int bkGetInt(int index) throws SQLException;

   void bkUpdateBigDecimal(String key, BigDecimal num) throws SQLException;

   void bkUpdateBigDecimal(int index, BigDecimal num) throws SQLException;

   BigDecimal bkGetBigDecimal(String key) throws SQLException;

   BigDecimal bkGetBigDecimal(int index) throws SQLException;

   BigDecimal bkGetBigDecimal(String key, int index) throws SQLException;

   BigDecimal bkGetBigDecimal(int index, int scale) throws SQLException;

   void bkUpdateTimestamp(String key, Timestamp time) throws SQLException;

   void bkUpdateTimestamp(int index, Timestamp time) throws SQLException;

   Timestamp bkGetTimestamp(String key) throws SQLException;

   Timestamp bkGetTimestamp(int index) throws SQLException;

   void bkUpdateDate(String key, Date date) throws SQLException;

   void bkUpdateDate(int index, Date date) throws SQLException;

   Date bkGetDate(String key) throws SQLException;

   Date bkGetDate(int index) throws SQLException;

   /**
    * These Calendar overloads have the same shape as ResultSet.getDate with a Calendar argument,
    * one by index and one by name.
    */
   Date bkGetDate(int index, Calendar cal) throws SQLException;

   Date bkGetDate(String key, Calendar cal) throws SQLException;

   Time bkGetTime(String key) throws SQLException;

   Time bkGetTime(int index) throws SQLException;

   void bkUpdateFloat(String key, float num) throws SQLException;

   void bkUpdateFloat(int index, float num) throws SQLException;

   float bkGetFloat(String key) throws SQLException;

   float bkGetFloat(int index) throws SQLException;

   void bkUpdateLong(String key, long num) throws SQLException;

   void bkUpdateLong(int index, long num) throws SQLException;

   long bkGetLong(String key) throws SQLException;

   long bkGetLong(int index) throws SQLException;

   void bkUpdateDouble(String key, double num) throws SQLException;

   void bkUpdateDouble(int index, double num) throws SQLException;

   double bkGetDouble(String key) throws SQLException;

   double bkGetDouble(int index) throws SQLException;

   double bkGetDouble(String key, boolean isOld) throws SQLException;

   double bkGetDouble(int index, boolean isOld) throws SQLException;

   void bkUpdateBoolean(String key, boolean b) throws SQLException;

   void bkUpdateBoolean(int index, boolean b) throws SQLException;

   boolean bkGetBoolean(String key) throws SQLException;

   boolean bkGetBoolean(int index) throws SQLException;

   /**
    * The stream, byte, array and LOB getters return standard java.io and java.sql types, each
    * addressed by index or by name.
    */
   InputStream bkGetBinaryStream(String key) throws SQLException;

   InputStream bkGetBinaryStream(int index) throws SQLException;

   void bkUpdateBytes(String key, byte[] x) throws SQLException;

   void bkUpdateBytes(int index, byte[] x) throws SQLException;

   byte[] bkGetBytes(String key) throws SQLException;

   byte[] bkGetBytes(int index) throws SQLException;

   byte bkGetByte(int index) throws SQLException;

   byte bkGetByte(String key) throws SQLException;

   Array bkGetArray(int i) throws SQLException;

   Array bkGetArray(String columnName) throws SQLException;

   Blob bkGetBlob(int i) throws SQLException;

   Blob bkGetBlob(String columnName) throws SQLException;

   Clob bkGetClob(int i) throws SQLException;

   Clob bkGetClob(String columnName) throws SQLException;

   InputStream bkGetAsciiStream(int columnIndex) throws SQLException;

   InputStream bkGetAsciiStream(String columnName) throws SQLException;

   Reader bkGetCharacterStream(int columnIndex) throws SQLException;

   Reader bkGetCharacterStream(String columnName) throws SQLException;

   /**
    * A boolean property pair whose setter declares no exception; the name is used here exactly as
    * spelled.
    */
   void setNeedDealWebSerailize(boolean needDealWebSerailize);

   boolean isNeedDealWebSerailize();

   void release() throws SQLException;

   /**
    * Both table-name accessors declare SQLException, unlike setSelectSQL and getSelectSQL, which
    * declare none.
    */
   void setTableName(String tableName) throws SQLException;

   String getTableName() throws SQLException;
}
