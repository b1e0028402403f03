/*
 * Static helpers that copy rows, column layouts and default values between BKRowSet instances and
 * map bill field kinds to JDBC type codes. Layout builders (GenADOFld, appendBKRowSetFld,
 * RstCloneStruct, CloneRstStruct, createBKRowSetFromDef) fill a RowSetMetaData whose column count
 * must already be set, and later steps address columns by their 1-based index. Row copiers
 * (mergeRst, cloneRow, cloneRst, InsertRstIntoRst) walk a source row set with its bk* cursor calls
 * and write into a destination opened with bkInsertRow. Several copiers match columns by position,
 * so source and destination must share the same column order.
 */
package com.vellelia.myerp.common.rowset;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exception.BKException;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

public class BKRowSetUtil {
	//合并DataSet的结果 by key
	public static void mergeRst(BKRowSet divRst, BKRowSet dest, BillDocument doc, int dbLocation) throws SQLException {
		BillMetaLinkedTable table = doc.getMetaTable();
		BillMetaField billIDFld = table.PropItems.Item(dbLocation).BillIDField;
		BillMetaField billDtlIDFld = table.PropItems.Item(dbLocation).BillDtlIDField;
		String billIDName = billIDFld.DBColumnName; 
		String dtlIDName = null;
		// Header-only tables have no detail ID field, so dtlIDName stays null and the blank check
		// below skips it.
		if( billDtlIDFld != null) {
			dtlIDName = billDtlIDFld.DBColumnName;
		}
		int columnCount = divRst.getMetaData().getColumnCount();
		// Rewinds first, so the whole source is merged no matter where its cursor was left.
		divRst.bkBeforeFirst();
		while (divRst.bkNext()) {
    		dest.bkInsertRow();
    		dest.bkUpdateObject(billIDName, divRst.bkGetObject(billIDName));
    		if(!StringUtil.isBlankOrNull(dtlIDName)) {
    			dest.bkUpdateObject(dtlIDName, divRst.bkGetObject(dtlIDName));
    		}
    		dest.clearRowInsertFlag();
    		
    		for(int i = 0; i < columnCount; i++) {
    			dest.bkUpdateObject(i+1, divRst.bkGetObject(i+1));
    		}
    		dest.setRowSetFlag("update");
    	}
	}
	
	//根据数据构建一个空的数据集
	public static BKRowSet createRst(BKRowSet src) throws SQLException {
		BKRowSet rst = new BKRowSet();
		rst.setMetaData((RowSetMetaData)src.getMetaData());
		return rst;
	}

	/**
	 * Copies the zero-based half-open range [start, end) of src's rows into a new row set;
	 * start=2, end=5 reads absolute rows 3, 4 and 5. When start >= end the result is empty.
	 * Afterwards src's cursor stays on the last row read.
	 */
	public static BKRowSet cloneRst(BKRowSet src, int start, int end) throws SQLException {
		BKRowSet rst = new BKRowSet();
		rst.setMetaData((RowSetMetaData)src.getMetaData());
		
		for(int j = start; j < end; j++) {
			// bkAbsolute is 1-based, hence j+1.
			src.bkAbsolute(j+1);
			cloneRow(src, rst);
		}
		return rst;
	}
	
	//克隆当前行的数据
	public static void cloneRow(BKRowSet src, BKRowSet dest) throws SQLException {

		dest.bkInsertRow();
		int columnCount = src.getMetaData().getColumnCount();
		
		for(int i = 0; i < columnCount; i++) {
			dest.bkUpdateObject(i+1, src.bkGetObject(i+1));
		}
		dest.clearRowInsertFlag();
		if(StringUtil.isBlankOrNull(src.getRowSetFlag()))
			dest.clearRowInsertFlag();
		else
			dest.setRowSetFlag(src.getRowSetFlag());
	}
	
	//从结果集中排除一些数据
	public static void exclude(BKRowSet rst1, BKRowSet rst2, IBKRowSetExclude ex) throws Throwable {
		rst1.bkBeforeFirst();

		while (rst1.bkNext()) {
			if(ex.exclude(rst1, rst2)) {
				rst1.bkDeleteRow();
			}
		}
		rst1.bkUpdateBatch();
		rst2.bkUpdateBatch();
	}
	
    /**
     * 返回SQL类型名
     */
    public static String getTypesName(int nType) {
        String sRet = "";
        switch (nType) {
        case Types.BIT:
            sRet = "BIT";
            break;
        case Types.TINYINT:
            sRet = "TINYINT";
            break;
        case Types.SMALLINT:
            sRet = "SMALLINT";
            break;
        case Types.INTEGER:
            sRet = "INTEGER";
            break;
        case Types.BIGINT:
            sRet = "BIGINT";
            break;
        case Types.FLOAT:
            sRet = "FLOAT";
            break;
        case Types.REAL:
            sRet = "REAL";
            break;
        case Types.DOUBLE:
            sRet = "DOUBLE";
            break;
        case Types.NUMERIC:
            sRet = "NUMERIC";
            break;
        case Types.DECIMAL:
            sRet = "DECIMAL";
            break;
        case Types.CHAR:
            sRet = "CHAR";
            break;
        case Types.VARCHAR:
            sRet = "VARCHAR";
            break;
        case Types.LONGVARCHAR:
            sRet = "LONGVARCHAR";
            break;
        case Types.DATE:
            sRet = "DATE";
            break;
        case Types.TIME:
            sRet = "TIME";
            break;
        case Types.TIMESTAMP:
            sRet = "TIMESTAMP";
            break;
        case Types.BINARY:
            sRet = "BINARY";
            break;
        case Types.VARBINARY:
            sRet = "VARBINARY";
            break;
        case Types.LONGVARBINARY:
            sRet = "LONGVARBINARY";
            break;
        case Types.NULL:
            sRet = "NULL";
            break;
        case Types.OTHER:
            sRet = "OTHER";
            break;
        case Types.JAVA_OBJECT:
            sRet = "JAVA_OBJECT";
            break;
        case Types.DISTINCT:
            sRet = "DISTINCT";
            break;
        case Types.STRUCT:
            sRet = "STRUCT";
            break;
        case Types.ARRAY:
            sRet = "ARRAY";
            break;
        case Types.BLOB:
            sRet = "BLOB";
            break;
        case Types.CLOB:
            sRet = "CLOB";
            break;
        case Types.REF:
            sRet = "REF";
            break;
        case Types.DATALINK:
            sRet = "DATALINK";
            break;
        case Types.BOOLEAN:
            sRet = "BOOLEAN";
            break;
        case Types.LONGNVARCHAR:
            sRet = "LONGNVARCHAR";
            break;
        case Types.NCHAR:
            sRet = "NCHAR";
            break;
        case Types.NVARCHAR:
            sRet = "NVARCHAR";
            break;
        case Types.ROWID:
            sRet = "ROWID";
            break;
        case Types.NCLOB:
            sRet = "NCLOB";
            break;
        case Types.SQLXML:
            sRet = "SQLXML";
            break;
        default:
            break;
        }
        return sRet;
    }
    
    /**
     * Maps a bill field kind to a JDBC type: ID, status, select, row-number and bool kinds become
     * INTEGER, text-like kinds VARCHAR, and all money or quantity kinds DECIMAL. Any other kind
     * throws RuntimeException; among them are ebftDynamicItemID, ebftDateInt, ebftGTree and
     * ebftClob, which GenADOFld does map.
     */
    public static int getDBType(EBillFieldType fldType){
    	if(fldType==EBillFieldType.ebftItemID||fldType==EBillFieldType.ebftCluster||fldType==EBillFieldType.ebftInt||fldType==EBillFieldType.ebftStatus||fldType==EBillFieldType.ebftSelect||fldType==EBillFieldType.ebftRowNo||fldType==EBillFieldType.ebftBool||fldType==EBillFieldType.ebftBillID||fldType==EBillFieldType.ebftBillDtlID){
    		return java.sql.Types.INTEGER;
    	}else if(fldType==EBillFieldType.ebftVarchar||fldType==EBillFieldType.ebftAttachment||fldType==EBillFieldType.ebftMultiItemID){
    		return java.sql.Types.VARCHAR;
    	}else if(fldType==EBillFieldType.ebftDecimal){
    		return java.sql.Types.DECIMAL;
    	}else if(fldType==EBillFieldType.ebftPrice){
    		return java.sql.Types.DECIMAL;
    	}else if(fldType==EBillFieldType.ebftAmount||fldType==EBillFieldType.ebftMoney){
    		return java.sql.Types.DECIMAL;
    	}else if(fldType==EBillFieldType.ebftDate){
    		return java.sql.Types.DATE;
    	}else if(fldType==EBillFieldType.ebftTimeStamp){
    		return java.sql.Types.TIMESTAMP;
        }else{
       		throw new RuntimeException("unknown type:" + fldType);
    	}
    }
    
    
    /**
     * 通过字符串获取对应数据库类型
     * @param dtTypeName
     * @return
     */
    public static int GetsqlType(String dtTypeName) {
        int Type = java.sql.Types.NULL;
        if (dtTypeName.equals("int") || dtTypeName.equals("tinyint")) {
            Type = java.sql.Types.INTEGER;
        } else if (dtTypeName.equals("string") || dtTypeName.equals("binary") || dtTypeName.equals("varbinary")) {
            Type = java.sql.Types.VARCHAR;
        } else if (dtTypeName.equals("date")) {
            Type = java.sql.Types.DATE;
        } else if (dtTypeName.equals("time")) {
            Type = java.sql.Types.TIME;
        } else if (dtTypeName.equals("dateTime")) {
            Type = java.sql.Types.TIMESTAMP;
        } else if (dtTypeName.equals("number")) {
            Type = java.sql.Types.DECIMAL;
        } else if (dtTypeName.equals("numeric")) {
            Type = java.sql.Types.NUMERIC;
        } else if (dtTypeName.equals("clob")) {
            Type = java.sql.Types.CLOB;
        } else {
            throw new RuntimeException("Unsupport DBType");
        }
        return Type;
    }
    
    /**
     * 通过数据库类型获取对应java数据类
     * @param sqlType
     * @return
     */
    public static String GetsqlTypeName(int sqlType) {
         String className = String.class.getName();
        switch (sqlType) {
        case java.sql.Types.CLOB:
            className = char[].class.getName();
            break;
        case java.sql.Types.BLOB:
            // BLOB has no break and runs on into the binary group, which assigns the same byte[]
            // name and then breaks.
            className = byte[].class.getName();
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.BINARY:
            className = byte[].class.getName();
            break;
        case java.sql.Types.BIT:
            className = Boolean.class.getName();
            break;
        case java.sql.Types.INTEGER:
            className = Integer.class.getName();
            break;
        case java.sql.Types.TIME:
            className = Time.class.getName();
            break;
        case java.sql.Types.TIMESTAMP:
            className = Timestamp.class.getName();
            break;
        case java.sql.Types.DATE:
            className = Date.class.getName();
            break;
        case java.sql.Types.DECIMAL:
        case java.sql.Types.NUMERIC:
            className = BigDecimal.class.getName();
            break;
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
            className = Double.class.getName();
            break;
        case java.sql.Types.BIGINT:
            className = Long.class.getName();
            break;
        case java.sql.Types.SMALLINT:
            className = Short.class.getName();
            break;
        case java.sql.Types.TINYINT:
            className = Byte.class.getName();
            break;
        case java.sql.Types.REAL:
            // REAL runs into the default branch, which only breaks, so Float is returned.
            className = Float.class.getName();
        default:break;
        }
        return className;
    }
    
    /***
	 * 动态添加一个字段
	 * param	md	数据集元数据
	 * param	fldIndex	字段序号
	 * param	sFldName	字段名称
	 * param	fldType	字段类型
	 **/
    public static void GenADOFld(RowSetMetaData md, int fldIndex, String sFldName, EBillFieldType fldType)
	 {
		GenADOFld(md, fldIndex, sFldName, fldType, 0, 0);
	 }
    
 	/**
 	 * Shorthand with scale 0; lReserve0 is the VARCHAR display size or the DECIMAL precision.
 	 */
 	public static void GenADOFld(RowSetMetaData md, int fldIndex, String sFldName, EBillFieldType fldType, int lReserve0)
 	{		
 		GenADOFld(md, fldIndex, sFldName, fldType, lReserve0, 0);
 	}

 	/**
 	 * Describes column fldIndex of md according to the bill field kind. lReserve0 is used as
 	 * display size for text kinds and as precision for ebftDecimal, while lReserve1 is its scale;
 	 * price, amount and money kinds ignore both and always get precision 18 and scale 10. A kind
 	 * matched by no branch leaves the column unchanged.
 	 */
 	public static void GenADOFld(RowSetMetaData md, int fldIndex, String sFldName, EBillFieldType fldType, int lReserve0, int lReserve1)
 	{		

 		try {
 			// Besides the INTEGER kinds of getDBType, ebftDynamicItemID and ebftDateInt are stored
 			// as INTEGER here.
 			if(fldType == EBillFieldType.ebftItemID || fldType == EBillFieldType.ebftCluster || fldType == EBillFieldType.ebftInt
 					|| fldType == EBillFieldType.ebftStatus || fldType == EBillFieldType.ebftSelect || fldType == EBillFieldType.ebftRowNo
 					|| fldType == EBillFieldType.ebftBool || fldType == EBillFieldType.ebftBillID || fldType == EBillFieldType.ebftBillDtlID
 					|| fldType == EBillFieldType.ebftDynamicItemID || fldType == EBillFieldType.ebftDateInt){
     			md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.INTEGER);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.INTEGER));	// 域数据类型
 			}else if(fldType == EBillFieldType.ebftVarchar || fldType == EBillFieldType.ebftAttachment || fldType == EBillFieldType.ebftMultiItemID || fldType == EBillFieldType.ebftGTree){
				md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.VARCHAR);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.VARCHAR));	// 域数据类型
    			md.setColumnDisplaySize(fldIndex, lReserve0);
 			}else if(fldType == EBillFieldType.ebftDecimal){
    			md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.DECIMAL);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.DECIMAL));
    			md.setPrecision(fldIndex, lReserve0);
                md.setScale(fldIndex, lReserve1);
 			}else if(fldType == EBillFieldType.ebftPrice) {
    			md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.DECIMAL);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.DECIMAL));
    			md.setPrecision(fldIndex, 18);
                md.setScale(fldIndex, 10);
 			}else if(fldType == EBillFieldType.ebftAmount || fldType == EBillFieldType.ebftMoney){
    			md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.DECIMAL);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.DECIMAL));
    			md.setPrecision(fldIndex, 18);
                md.setScale(fldIndex, 10);
 			}
 			else if(fldType == EBillFieldType.ebftDate) {
    			md.setColumnName(fldIndex, sFldName);
                md.setColumnType(fldIndex, java.sql.Types.DATE);
    			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.DATE));		
    			// 1 equals ResultSetMetaData.columnNullable, so date columns accept null.
    			md.setNullable(fldIndex, 1);
             
 			} else if(fldType==EBillFieldType.ebftTimeStamp) {
				md.setColumnName(fldIndex, sFldName);
				md.setColumnType(fldIndex, java.sql.Types.TIMESTAMP);
				md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.TIMESTAMP));
				md.setNullable(fldIndex, 1);
			}else if(fldType == EBillFieldType.ebftClob)
 			{
 				md.setColumnName(fldIndex, sFldName);
                 md.setColumnType(fldIndex, java.sql.Types.CLOB);
     			md.setColumnTypeName(fldIndex, GetsqlTypeName(java.sql.Types.CLOB));
 			}
 		} catch (SQLException e) {
 			// Wraps the checked SQLException from the metadata setters, so callers need no throws
 			// clause.
 			throw BKException.dealEx(e);
 		}
 	}
 	
 	
 	/*****
     * 对一个虚拟表进行插入数据操作
     * 
     *param:rstSrc 数据源数据集
     param:rstDst 目的虚拟表名称
	****/
 	public static BKRowSet InsertRstIntoRst(BKRowSet rstSrc,BKRowSet rstDst) throws Throwable
	 {
		 // A null on either side returns the other argument unchanged, so nothing is copied and
		 // two nulls return null.
		 if (rstDst == null)
		 {
			 return rstSrc;
		 }
		 if (rstSrc == null)
		 {
			 return rstDst;
		 }
		 // Copies all columns positionally from the first source row; the row count written into
		 // the fresh RefParameter is never returned to the caller.
		 return InsertRstIntoRst(rstSrc,rstDst,null,null,new RefParameter<Integer>(),null);				
				
	 }
 	
 	/*****
     * 对一个虚拟表进行插入数据操作 
     *<param name="rstSrc">数据源数据集</param>
     <param name="rstDst">目的虚拟表名称</param>
     <param name="srcFields">数据源字段列表</param>
     <param name="dstFields">目的虚拟表字段列表</param>
     <param name="rowsAffected">操作过程中影响的行数</param>
     <param name="bSingleRow">是否只操作一条</param>
     */
 	public static BKRowSet InsertRstIntoRst(BKRowSet rstSrc, BKRowSet rstDst, String[] srcFields, String[] dstFields, RefParameter<Integer> refrowsAffected, Boolean bSingleRow ) throws Throwable {
		if(bSingleRow == null) bSingleRow = false;
		// The destination is made writable and stays so afterwards.
		if (rstDst.isReadOnly())
		{
			rstDst.setReadOnly(false);
		}
		// Single-row mode keeps the caller's cursor position; a full copy restarts from the first
		// row.
		if (!bSingleRow && rstSrc.bkSize() > 0)
		{
			rstSrc.bkFirst();
		}
		
		// srcFields only decides how many columns are copied: values are read from source columns
		// 1..n and written to destination columns 1..n by index. dstFields is not read.
		if (srcFields != null)
		{	
			Integer rowsAffected = 0;
			Object[] avFieldValue = new Object[srcFields.length];
	
			while (!rstSrc.bkIsAfterLast())
			{	
				for (Integer i = 0; i < srcFields.length; i++)
				{
					avFieldValue[i] = rstSrc.bkGetObject(i + 1);
					//处理为空日期报空字符串问题
					//所有为空字段统计处理问题,因为表结构是可空,所以可以统一处理 目前只处理了为NULL的空默认值时间字段处理
					Integer lColumnType = rstSrc.getMetaData().getColumnType(i + 1);
					// A null DATE or TIMESTAMP becomes Integer 0 rather than null, so it is
					// written below instead of skipped; for example, an empty date in column 2
					// makes the destination receive 0 in column 2.
					if ((lColumnType == java.sql.Types.TIMESTAMP || lColumnType == java.sql.Types.DATE) && avFieldValue[i] == null )
					{
						avFieldValue[i] = 0;
					}
				}
				rstDst.bkInsertRow();
	
				for (Integer i = 0; i < srcFields.length; i++)
				{
					// Non-date nulls are skipped, leaving the column as bkInsertRow initialized
					// it.
					if (avFieldValue[i] != null)
					{
						rstDst.bkUpdateObject(i + 1,avFieldValue[i]);
					}
					
				}		
				rowsAffected++;
				if (bSingleRow)
				{
					if (refrowsAffected != null)
						refrowsAffected.setValue(rowsAffected);
					return rstDst;
				}
				rstSrc.bkNext();
			}
		}
		else
		{
			Integer rowsAffected = 0;
			while (!rstSrc.bkIsAfterLast())
			{
				rstDst.bkInsertRow();
				// Without a field list, all source columns are copied to the same index, so the
				// destination must have at least as many columns.
				Integer lColumnCount = rstSrc.getColumnCount();
				for (Integer i = 1; i <= lColumnCount; i++)
				{
					if (rstSrc.bkGetObject(i) != null)
					{
						rstDst.bkUpdateObject(i,rstSrc.bkGetObject(i));
					}
				}
				rowsAffected++;
				if (bSingleRow)
				{
					if (refrowsAffected != null)
						refrowsAffected.setValue(rowsAffected);
					return rstDst;
				}
				rstSrc.bkNext();
			}
		}
		return rstDst;
	}
 	
 	/*****
     * 克隆一个数据集的结构 
     *param name rstSrc 原数据集对象
     *param name refRstDst 要克隆的数据集对象
     *param name fieldList 要克隆的字段列表
     */
 	public static void RstCloneStruct(BKRowSet rstSrc, RefParameter<BKRowSet> refRstDst, String[] fieldList,Boolean bCopyRecodSet) throws Throwable
	 {
 		if(bCopyRecodSet == null) bCopyRecodSet = false;
 		BKRowSet rstDst = refRstDst.getValue();
		if(rstDst == null)
			rstDst = new BKRowSet();
			
		RowSetMetaData  mdSrc = (RowSetMetaData )rstSrc.getMetaData();
		RowSetMetaData mdDst = null;
		
		if(fieldList != null){
			mdDst = new RowSetMetaDataImpl();
			// The count must be set before appendBKRowSetFld fills columns 1..n.
			mdDst.setColumnCount(fieldList.length);
			for (Integer l = 0; l < fieldList.length; l++)
			{
				// Each listed name is looked up in the source, so a name the source lacks gives an
				// unusable index for the type lookups below.
				Integer lSrcColumnIndex = rstSrc.getColumIndexByColumnName(fieldList[l]);
				Integer lSrcType = mdSrc.getColumnType(lSrcColumnIndex);
			
				if(lSrcType == java.sql.Types.VARCHAR){
					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, mdSrc.getColumnDisplaySize(lSrcColumnIndex),null);
					
				}else if(lSrcType == java.sql.Types.DECIMAL || lSrcType == java.sql.Types.NUMERIC  || lSrcType == java.sql.Types.DOUBLE ) {
					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, mdSrc.getPrecision(lSrcColumnIndex),mdSrc.getScale(lSrcColumnIndex));
				}else {
					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, null,null);
				}

			}
			rstDst.setMetaData(mdDst);
		}else{
			mdDst = mdSrc;
			rstDst.setMetaData(mdDst);
		}
		
		if(bCopyRecodSet){
			rstDst.setReadOnly(false);
			if(fieldList == null){
				// With no field list, every destination column name is used, so every column is
				// copied by name.
				fieldList = new String[mdDst.getColumnCount()];
				for(Integer l = 1; l <= mdDst.getColumnCount(); l++){
					fieldList[l -1] = mdDst.getColumnName(l);
				}
			}

			if (rstSrc.bkSize() > 0)
			{
				rstSrc.bkFirst();
			}
			while (!rstSrc.bkIsAfterLast())
			{
				rstDst.bkInsertRow();			
				for (Integer lFld = 0; lFld <fieldList.length; lFld++)
				{
					// Source nulls are not written, leaving the destination column as inserted.
					if (rstSrc.bkGetObject(fieldList[lFld])!= null){
						rstDst.bkUpdateObject(fieldList[lFld],rstSrc.bkGetObject(fieldList[lFld]));
					}			
				}
				rstSrc.bkNext();
			}
			
			rstDst.bkUpdateBatch();
		}
		refRstDst.setValue(rstDst);
	 }
 	
 	 /**
 	  * Builds an empty row set from rows of the form {name, Integer JDBC type, Integer reserve0,
 	  * Integer reserve1}. For example {"Qty", Types.DECIMAL, 18, 4} gives a DECIMAL column with
 	  * precision 18 and scale 4, and {"Memo", Types.VARCHAR, 200, null} gives a VARCHAR of display
 	  * size 200. Every definition needs four elements, because index 3 is read even when its value
 	  * is null.
 	  */
 	 public static BKRowSet createBKRowSetFromDef(Object[][] vFieldDefSet) throws Throwable {
	 	BKRowSet rst = new BKRowSet();
		RowSetMetaDataImpl metaDataImpl = new RowSetMetaDataImpl();
		rst.setMetaData(metaDataImpl);
		int fieldCount = vFieldDefSet.length;
		Integer fieldType;
		String fieldName;
		Integer reserve0;
		Integer reserve1;
		Object[] vFieldDef;
		
		RowSetMetaData md =(RowSetMetaData)rst.getMetaData();
		// The column count is set on the metadata fetched from rst before any column is filled,
		// because appendBKRowSetFld addresses columns by index.
		md.setColumnCount(fieldCount);
		
		for(int i = 0; i < fieldCount; i++){
			vFieldDef = vFieldDefSet[i];
			fieldName = (String)vFieldDef[0];
			fieldType = (Integer)vFieldDef[1];
			reserve0 = (Integer)vFieldDef[2];
			reserve1 = (Integer)vFieldDef[3];
			appendBKRowSetFld(md,i + 1, fieldName,fieldType,reserve0,reserve1);
		}
		return  rst;			
	}
 	 
 	 
 	 
    /**
     * Sets name, type and Java class type name for one column, then fills only the extra
     * attributes that the type needs. A VARCHAR needs lReserve0, and a DECIMAL, NUMERIC or DOUBLE
     * needs both reserves, because they are unboxed into int setters and a null would throw
     * NullPointerException. Date and time-stamp columns, and types not named here, are marked
     * nullable.
     */
    private static void appendBKRowSetFld(RowSetMetaData md,Integer  lColumnIndex, String sName, Integer lType,Integer lReserve0,Integer lReserve1) throws Throwable{
		md.setColumnName(lColumnIndex, sName);
		md.setColumnType(lColumnIndex, lType);
		md.setColumnTypeName(lColumnIndex, GetsqlTypeName(lType));
		// Integer-like types need nothing beyond name and type.
		if(lType == java.sql.Types.INTEGER || lType == java.sql.Types.SMALLINT || lType == java.sql.Types.BOOLEAN) {
			
		}else if(lType == java.sql.Types.VARCHAR){ 
			md.setColumnDisplaySize(lColumnIndex, lReserve0);
		}else if(lType == java.sql.Types.DECIMAL || lType == java.sql.Types.NUMERIC  || lType == java.sql.Types.DOUBLE ) {	
			md.setPrecision(lColumnIndex, lReserve0);
			md.setScale(lColumnIndex, lReserve1);	
		}else if(lType == java.sql.Types.DATE || lType == java.sql.Types.TIMESTAMP){
			md.setNullable(lColumnIndex, RowSetMetaData.columnNullable);
		}else{		
			// Only here is a null lReserve0 tolerated, so other types may omit the display size.
			if (lReserve0 != null) md.setColumnDisplaySize(lColumnIndex, lReserve0);
			md.setNullable(lColumnIndex, RowSetMetaData.columnNullable);
		}
    }
    
  /*****
	 * 1	克隆一个数据集的结构
	 * 2	克隆一个数据集从一个数据集中
	 * 3	对一个虚拟表进行插入数据操作
	 * param name rstSrc 原数据集对象
	 * param name refRstDst 要克隆的数据集对象
	 * param name CloneData 是否克隆的时候要克隆数据
	 * param name OpenRst 是否要打开新克隆的数据集
	 ****/
  public static void CloneRstWithoutCnt(BKRowSet rstSrc, RefParameter<BKRowSet> refRstDst, Boolean CloneData, Boolean OpenRst) throws Throwable
	 {
		if (CloneData == null) CloneData = true;
		if (OpenRst == null) OpenRst = true;
		refRstDst.setValue(new BKRowSet());
		CloneRstStruct(rstSrc, refRstDst,null);
		BKRowSet rstDst = refRstDst.getValue();

		if (CloneData)
		{
			rstDst.setReadOnly(false);		
			InsertRstIntoRst(rstSrc, rstDst,null,null,null, null);
		}
		refRstDst.setValue(rstDst);
	 }
  
  /****
   * 缺省赋值
   ***/
  public static void setDefaultValue(BKRowSet rst,BillMetaLinkedTable oTable,int nTableIndex) {
	  if (nTableIndex < 1 || nTableIndex > oTable.GetTableCount())
	  {
		  return;		
	  }
	  String sFldDBName = "";
	  ArrayList<BillMetaField> flds = new ArrayList<BillMetaField>();
	  for (BillMetaField fld :oTable.MetaFields.values())
	  {
		 if (fld.getDBLocation() != nTableIndex)
		 {
			 continue;
		 }
		 EBillFieldType fldType = fld.FieldType;
		 // sFldDBName collects the column names seen so far, each followed by ";", and
		 // StringUtil.instr checks a field's name against it, so a column shared by two fields is
		 // counted once.
		 if (fldType == EBillFieldType.ebftMtlExProp || StringUtil.instr(sFldDBName, fld.DBColumnName, ";"))
		 {
            continue;
		 }
		 sFldDBName = sFldDBName + fld.DBColumnName + ";";
		 if (fldType == EBillFieldType.ebftBillDtlID)
		 {
            //放在第一个, 考虑有些字段用了它
            flds.add(0, fld);
		 }else {
            flds.add(fld);
		 }
	  }
	  // No matching fields means no defaults are set.
	  if (flds.size() == 0)
      {
         return;
      }
      int fldIndex = 0;
      for (BillMetaField oFld : flds)
      {
    	fldIndex++;
    	rst.setDefaultValue(fldIndex, getDefaultValue(oFld));  
      }
	}
  
  /**
   * Picks a field's default text: a non-blank declared default wins; otherwise text fields get "",
   * numeric, amount and ID kinds get "0", item and cluster kinds get "-1", and any other kind gets
   * "". For example, a money field with no declared default yields "0".
   */
  private static String getDefaultValue(BillMetaField metaFld)
  {
	   String value = null;
	   EBillFieldType fldType = metaFld.FieldType;
	   if (metaFld.HasDefaultValue && !StringUtil.isBlankOrNull(metaFld.DefaultValue))
	   {
		   value = metaFld.DefaultValue;
	   }
	   else if (fldType.get() == EBillFieldType.ebftVarchar.get())
	   {
		  value = "";
	   }
	   else if (fldType.get() == EBillFieldType.ebftMoney.get() || fldType.get() == EBillFieldType.ebftAmount.get()
		  || fldType.get() == EBillFieldType.ebftInt.get() || fldType.get() == EBillFieldType.ebftBillID.get()
		  || fldType.get() == EBillFieldType.ebftBillDtlID.get() || fldType.get() == EBillFieldType.ebftDecimal.get()
		  || fldType.get() == EBillFieldType.ebftPrice.get())
	   {
		   value = "0";
	   }
	   else if (fldType.get() == EBillFieldType.ebftItemID.get() || fldType == EBillFieldType.ebftCluster
		|| fldType.get() == EBillFieldType.ebftDynamicItemID.get())
	   {
		   value = "-1";
	   }
	   else
	   {
		   value = "";
	   }
	   return value;
  }
  

    /**
     * Same layout copy as RstCloneStruct without row copying: it reuses or creates the
     * destination, builds new metadata from fieldList or passes the source's metadata through, and
     * stores the result in refRstDst.
     */
    public static void CloneRstStruct(BKRowSet rstSrc, RefParameter<BKRowSet> refRstDst, String[] fieldList) throws Throwable
   	 {
   		BKRowSet rstDst = refRstDst.getValue();
   		if(rstDst == null)
   			rstDst = new BKRowSet();
   			
   		RowSetMetaData  mdSrc = (RowSetMetaData )rstSrc.getMetaData();
   		RowSetMetaData mdDst = null;
   		
   		if(fieldList != null){
   			mdDst = new RowSetMetaDataImpl();
   			mdDst.setColumnCount(fieldList.length);
   			for (Integer l = 0; l < fieldList.length; l++)
   			{
   				// A name missing from the source leads to an unusable index in the type and size
   				// lookups that follow.
   				Integer lSrcColumnIndex = rstSrc.getColumIndexByColumnName(fieldList[l]);
   				Integer lSrcType = mdSrc.getColumnType(lSrcColumnIndex);
   				
   				if(lSrcType == java.sql.Types.VARCHAR){
   					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, mdSrc.getColumnDisplaySize(lSrcColumnIndex),null);
   				}else if(lSrcType == java.sql.Types.DECIMAL || lSrcType == java.sql.Types.NUMERIC  || lSrcType == java.sql.Types.DOUBLE ) {
   					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, mdSrc.getPrecision(lSrcColumnIndex),mdSrc.getScale(lSrcColumnIndex));
   				}else {
   					appendBKRowSetFld(mdDst,l + 1, fieldList[l], lSrcType, null,null);
   				}
   			}
   			rstDst.setMetaData(mdDst);
   		}else{
   			mdDst = mdSrc;
   			rstDst.setMetaData(mdDst);
   		}
   		refRstDst.setValue(rstDst);
   	 }
}
