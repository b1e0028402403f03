/*
 * Declares row-set based loading, saving and deleting of bill documents, plus direct SQL access.
 * loadObject, saveObject and deleteObject each pair with an after-method taking the same
 * arguments. loadTableData, getPageCount and the BKRowSet getResultSet work per table with page
 * and filter arguments. The SQL calls take an IDBTransaction, the same argument createConnection
 * and closeConnection receive. The ByID-style operations return IntfType and, unlike every other
 * method here, declare no checked exception.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaFieldCollection;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Closeable;
import java.sql.Connection;
import java.sql.ResultSet;

//单据存取接口(RowSet方式)

public interface IBillDocStore extends Closeable {

	/**
	 * The main calls return an IntfType while their after-methods return void, so only the main
	 * calls report a result.
	 */
	IntfType loadObject(final IContext context, BillDocument billDoc, String sObjectName) throws Throwable;

	void afterLoadObject(final IContext context, BillDocument billDoc, String sObjectName) throws Throwable;
	
	IntfType saveObject(final IContext context, BillDocument billDoc, boolean bIsMainTable) throws Throwable;
	
	void afterSaveObject(final IContext context, BillDocument billDoc, boolean bIsMainTable) throws Throwable;

	IntfType deleteObject(final IContext context, BillDocument billDoc) throws Throwable;
	
	void afterDeleteObject(final IContext context, BillDocument billDoc) throws Throwable;

	IntfType loadTableData(IContext context, BillMetaData metaData, BillDocument billDoc, BillMetaFieldCollection metaFields,
			int nParentStartRow, int nParentRowType, BillMetaTablePropItem tableProp, String strFilter, boolean bGroupDocuments, int tableIndex,
			int nPageIndex, int nPageSize) throws Throwable; 
	
	/**
	 * The return slot is taken by IntfType, so the page count is handed over through the
	 * refPageCount holder.
	 */
	IntfType getPageCount(IContext context, BillDocument billDoc, int tableIndex, int pageSize, String strFilter, RefParameter<Integer> refPageCount) throws Throwable;

	/**
	 * This getResultSet overload returns a BKRowSet and is driven by an IContext. The overloads
	 * further down take an IDBTransaction and SQL text and return a plain JDBC ResultSet.
	 */
	BKRowSet getResultSet(IContext context, BillDocument billDoc, int nStartRow, int nRowCount,
	                    	        boolean bIsSearchByID, int intfTypeBillTagID, int pageIndex, int pageSize, int tableIndex, 
	                    	        String strFilter) throws Throwable;

	/**
	 * createConnection declares Throwable but closeConnection declares nothing, so cleanup code
	 * can call closeConnection without its own try block.
	 */
	Connection createConnection(IDBTransaction dbTransaction) throws Throwable;
	
	void closeConnection(IDBTransaction dbTransaction);


	//原生的数据库操作(Create,Delete,Drop等)
	public int executeUpdate(IDBTransaction dbTransaction, String sSql) throws Throwable;

	/**
	 * The prepared variants take an Object array of parameters beside the SQL text, matching
	 * executeUpdate and getResultSet, which take the SQL alone.
	 */
	public int executePrepareUpdate(IDBTransaction dbTransaction, String sSql, Object[] savesParams) throws Throwable;

	public ResultSet getResultSet(IDBTransaction dbTransaction, String sSql) throws Throwable;

	public ResultSet getResultSet(IDBTransaction dbTransaction, String sSql, int iLimit, int type) throws Throwable;

	ResultSet getPrepareResultSet(IDBTransaction dbTransaction, String sSql, Object[] savesParams) throws Throwable;
	
	
	IntfType doInitialize(IContext context, String strJsonExtend);
	
	/**
	 * Document data passes through a RefParameter of BKRowSet array here and in doDeleteByID,
	 * doOpenByID, doOpenForAllByID, doAssignByIDs and doRecoverByID. The object ID is a String
	 * here, an Integer in the other ByID calls, and absent from doAssignByIDs.
	 */
	IntfType doSaveByID(final IContext context, String sBillKey, String sObjectID, String sBillState, RefParameter<BKRowSet[]> docData, String sCallingModuleKey, RefParameter<Integer> refErrorMessage);

	IntfType doDeleteByID(IContext context, String sBillKey, Integer id, RefParameter<BKRowSet[]> docData, String sOperator, String sStatus, String sDateKey);

	IntfType doOpenByID(final IContext context, String sBillKey, Integer id, RefParameter<BKRowSet[]> docData, boolean bWriteAuth);
	
	IntfType doOpenForAllByID(IContext context, String strBillKey, Integer id, RefParameter<BKRowSet[]> refRowSets);
	
	IntfType doStartUseByID(IContext context, String sBillKey, Integer id);
	
	IntfType doAssignByIDs(IContext context, String strBillKey, String strBillState, String strMetaOpCode, String sOperator, RefParameter<BKRowSet[]> refParas);
	
	IntfType doRecoverByID(IContext context, String strBillKey, Integer oid, RefParameter<BKRowSet[]> docData);
}
