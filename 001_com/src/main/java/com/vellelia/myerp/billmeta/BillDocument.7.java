package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.DoubleUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilSQL;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.expand.TableIndexBookmarks;
import com.vellelia.myerp.om.CommonExpContext;

import java.io.Externalizable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public class BillDocument extends XMLPropertyBagObject implements Externalizable {

	private BillMetaLinkedTable metaTable;
        
	// special fields
	/**
	 * current operation's table index (table index of the RowSet).
	 */
	private int m_lTableIndex = 0;
	/**
	 * current operation's grid index, used when there are more than one
	 * grid in one table.
	 */
	private int m_gridIndex = 0;
	private String[] m_asNeedSortSQL;
	private String[] m_asLoadSortSQL;

    //===============================================================================
    // store workspace data to text stream
    //===============================================================================
    public String getTableStream(int tableIndex) throws Throwable {
    	StringBuffer stream = new StringBuffer();
    	BKRowSet rstNeedData = getRst(tableIndex);
    	if (rstNeedData == null) {
    		throw new BKError(12345, "BillDocument.getTableStream", "RowSet不存在:" + tableIndex);
    	}
    	int columnCount = rstNeedData.getColumnCount();
    	String fieldName = "";
    	boolean hasFieldKey = false;
    	for (int i = 1; i <= columnCount; i++) {
    		fieldName = rstNeedData.getColumnName(i);
    		hasFieldKey = hasFieldKey(fieldName, tableIndex);
    		// 以列关键字列表
    		if (hasFieldKey) {
    			if (stream.length() == 0)
    				stream.append(rstNeedData.getColumnName(i)); // 列0，FieldKey
    			else
    				stream.append("|" + rstNeedData.getColumnName(i)); // 列1,FieldKey
    		}
    	}
    	rstNeedData.bkFirst();
    	// 先取列的关键字列表，以方便取值
    	String[] columnNames = StringUtil.split(stream.toString(), "|"); // 0..i-1列
    	if (columnNames.length > 0) {
	    	while (!rstNeedData.bkIsAfterLast()) {
	    		String sValues = "";
	    		for (int j = 0; j < columnNames.length; j++) {
	    			Object vRet = rstNeedData.bkGetObject(columnNames[j]);
	    			String sValue;
	    			if (vRet == null)
	    				sValue = "";
	    			else
	    				sValue = VariantConvertor.toString(vRet);
	    			sValues += "|" + sValue.replace("|", ";");
	    		}
	    		stream.append("\0" + sValues.toString().substring(1));
	    		rstNeedData.bkNext();
	    	}
    	}
    	// 添加标识
    	String tableString = "Table=" + tableIndex + "\0" + stream.toString();
    	return tableString;
    }

    private boolean hasFieldKey(String columnName, int tableIndex) {
    	for (BillMetaField oFld : this.metaTable.HeadFields.values()) {
	    	if (oFld.getDBColumnName().equalsIgnoreCase(columnName) && (oFld.getDBLocation() == tableIndex)) {
	    		return true;
	    	}
	    	else if ((oFld.FieldType == EBillFieldType.ebftDynamicItemID) && (oFld.getDBLocation() == tableIndex) && (oFld.getDBColumnName() + "_ItemKey").equalsIgnoreCase(columnName)) {
	    		return true;
	    	}
    	}
    	for (BillMetaField oFldHook : this.metaTable.MetaFields.values()) {
	    	// Meta fields count only when bound to a grid (GridIndex >= 0) and not of type
	    	// ebftMtlExProp.
	    	if ((oFldHook.getDBLocation() == tableIndex) && (oFldHook.FieldType != EBillFieldType.ebftMtlExProp) && (oFldHook.getDBColumnName().toUpperCase().equalsIgnoreCase(columnName.toUpperCase())) && ( oFldHook.GridIndex >= 0 )) {
	    		return true;
	    	}
    	}
		return false;
    }
    
    private Collection<BillMetaField> getDtlFields() {
    	return this.metaTable.getDtlFields(this.m_gridIndex).values();
    }
    
    /**
     * Format: a key line, then one "\n"-separated line per bookmark. Pipes inside values become
     * ";". An empty list returns "".
     */
    public String getDetailStream(Vector <BKBookmark> avBkmk) throws Throwable {
    	if (avBkmk.size() == 0) {
    	    return "";
    	}
    	String sValues = "";
    	for (BillMetaField oFld : this.getDtlFields()) {
    	    if (oFld.FieldType != EBillFieldType.ebftMtlExProp && (!oFld.Expand || oFld.getLinkDataFldKey().length() != 0)) {
    			sValues += "|" + oFld.Key;
    	    }
    	}
    	String sStream = sValues.substring(1);
    	for (int i = 0; i < avBkmk.size(); i++) {
    	    // Moves the current row of m_lTableIndex; afterwards it rests on the last bookmark in
    	    // the list.
    	    this.setBookmark(this.m_lTableIndex, avBkmk.get(i));
    	    sValues = "";
    	    for (BillMetaField oFld : this.getDtlFields()) {
    	   		if (oFld.FieldType != EBillFieldType.ebftMtlExProp) {
    				if (!oFld.Expand || !StringUtil.isBlankOrNull(oFld.getLinkDataFldKey())) {
    				    Object vRet = this.GetFieldValueByObject(oFld);
    					String sValue;
    					if (vRet == null) {
    					    sValue = "";
    					} else if (StringUtil.isBlankOrNull(vRet) && ((oFld.FieldType == EBillFieldType.ebftItemID) || (oFld.FieldType == EBillFieldType.ebftDynamicItemID))) {
    					    sValue = "-1";
    					} else {
    						sValue = VariantConvertor.toString(vRet);
    					}
    					sValues += "|" + sValue.replace("|", ";");
    				}
    	   		}
    	    }
    	    sStream += "\n" + sValues.substring(1);
    	}
    	return sStream;
    }
    
    public String getHeadStream() throws Throwable {
    	String sKeys = "", sValues = "";
    	String sValue = "";
    	for (BillMetaField oFld : this.metaTable.HeadFields.values()) {
	    	sKeys += "|" + oFld.Key;
	    	
			String vRet = VariantConvertor.toString(this.GetFieldValueByObject(oFld));
			// An empty value is written as a single space so the value line keeps one slot per
			// key; setHeadStream trims it back to "" and then skips it.
			sValue = " ";
			if (vRet != null && vRet.length() > 0) {
			    sValue = vRet;
			}
			sValue = sValue.replace("|", ";");
	    	// A newline inside a value would end the line, so it is written as "€"; setHeadStream
	    	// turns it back into "\n".
	    	sValue = sValue.replace("\n","€");
	    	sValues += "|" + sValue;
    		
    	}
    	// Format: "|k1|k2\n|v1|v2". Both lines start with "|", and setHeadStream strips that.
    	return sKeys + "\n" + sValues;
    }
    //===============================================================================
    // restore workspace data from text stream
    //===============================================================================
    private String sTakeLine(RefParameter<String> sData) {
	 	String sStream;

	 	sStream = sData.getValue();
	 	int i = sData.refValue.indexOf("\0");
	 	if (i == -1) {
	 	    sData.refValue = "";
	 	    return sStream;
	 	} else {
	 	    sData.refValue = sStream.substring(i + 1);
	 	    return sStream.substring(0, i);
	 	}
    }

	public void setStream(String sValue) throws Throwable {
		if (sValue.length() == 0) {
			return; // error
		}
		String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = sTakeLine(sStream);
	
		// 判断单据是否正确
		if (!this.metaTable.Key.equalsIgnoreCase(sLine.substring(4))) {
			return; // error
		}
	
		// Existing data is cleared only after the stream is known to belong to this bill.
		this.reset();
	
		// 读所有有效表
		for (int i = 1; i <= this.metaTable.GetTableCount(); i++) {
			// Tables that are not written to the database are neither cleared from the stream nor
			// read.
			boolean bUpdateDB = this.metaTable.getTablePropItem(i).ForUpdateDB;
			if (!bUpdateDB) { // 不更新的也不读
			    continue;
			}
	
			// The trailing "\0" keeps "Table=1" from matching the start of "Table=11".
			String sTable = "Table=" + i + "\0";
		    int m = sStream.refValue.indexOf(sTable);
		    if (m != -1) {
				this.setTableStream(sStream.refValue.substring(m + sTable.length()), i);
		    }
		}
	}

    public void setTableStream(String sValue, int tableIndex) throws Throwable {
    	if (sValue.length() == 0) {
    		return; // error
    	}
    	
    	String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = sTakeLine(sStream);
		// 取字段号
		sLine = sLine.replace(" ", "");
		// The -1 limit keeps trailing empty fields, so a row ending in "|" still has as many
		// values as there are keys.
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
			return; // error
		}
		// 获取行集
		BKRowSet rstNeedData = null;
		rstNeedData = getRst(tableIndex);
	
		// 取字段值
		BillMetaField oFld = null;
		Object vValue = null;
		boolean bHasValue = false;
		String[] asValues = null;
		while (sStream.refValue.length() != 0) {
		    sLine = sTakeLine(sStream);
		    // 取字段值
		    asValues = sLine.split("[|]", -1);
		    // A "Table=" line starts the next table's block and ends this one.
		    if ((sLine.length() > 6) && (sLine.subSequence(0, 6).equals("Table="))) {
		    	break;
		    }
		    // Rows whose field count differs from the header are skipped without error.
		    if (asValues.length != asKeys.length) {
		    	continue;
		    }
	
	    	// The row is inserted even if no column maps to a field, so unknown columns leave an
	    	// empty row.
	    	rstNeedData.bkInsertRow();
	    	for (int i = 0; i < asKeys.length; i++) {
	    		oFld = this.metaTable.MetaFields.GetFieldByDBColumn(asKeys[i], tableIndex);
	    		bHasValue = false;
	    		vValue = null;
	    		if (oFld != null) {
	    			if (oFld.CanPaste) {
	    				vValue = asValues[i].trim();
	    				bHasValue = true;
	    			} else if (oFld.HasDefaultValue && !this.metaTable.HeadFields.exists(oFld.Key)) {
	    				vValue = oFld.DefaultValue;
	    				bHasValue = true;
	    			} else if ((oFld.DefaultFormulaValue.length() > 0) && !this.metaTable.HeadFields.exists(oFld.Key)) {					
	    				vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
	    				bHasValue = true;
	    			}
	    			if (bHasValue) {
	    				SetFieldValueByObject(oFld, vValue);
	    			}
	    	    }
	    	}
	    }
    }
    
	private Object evaluate(BillDocument doc, String exp, String des) throws Throwable {
		return new CommonExpContext(doc).evaluate(exp, des);
	}

	public void setDetailStream(boolean bReplace, String sValue) throws Throwable {
	    if (sValue.length() == 0) {
	    	return; // error
	    }
		String sLine;
		RefParameter<String> sStream = new RefParameter<String>();
		sStream.refValue = sValue;
	
		sLine = pTakeLine(sStream);
		sLine = sLine.replace(" ", "");
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
		    return; // error
		}
		if (bReplace) {
		    // With bReplace, every existing detail row of the current grid is deleted before the
		    // new rows are added.
		    Vector<BKBookmark> vDtlCount = getAllBkmk(m_gridIndex, false, false);
		    if (vDtlCount.size() > 0) {
				for (int i = 0; i < vDtlCount.size(); i++) {
				    deleteDtl(m_lTableIndex, vDtlCount.get(i));
				}
			}
		}
		// 新建行
		Vector<BKBookmark> avBkmk = new Vector<BKBookmark>();
		int nBkmks = 0;
		BKBookmark nNum = null;
	
		// 取字段值
		BillMetaField oFld = null;
		Object vValue = null;
		boolean bHasValue = false;
		String[] asValues = null;
		while (sStream.refValue.length() != 0) {
		    sLine = pTakeLine(sStream);
	
		    asValues = sLine.split("[|]", -1);
		    // A "Dtl=" line ends this detail block.
		    if ((sLine.length() > 4) && (sLine.subSequence(0, 4).equals("Dtl="))) {
		    	break;
		    }
		    if (asValues.length != asKeys.length) {
		    	continue;
		    }
		    nNum = addNewDtl(m_gridIndex);
		    avBkmk.add(nBkmks, nNum);
		    for (int i = 0; i < asKeys.length; i++) {
		    	oFld = this.metaTable.MetaFields.Item(asKeys[i]);
		    	bHasValue = false;
		    	vValue = null;
		    	if (oFld.CanPaste) {
		    		vValue = asValues[i].trim();
		    		bHasValue = true;
		    	} else if (oFld.HasDefaultValue) {
		    		vValue = oFld.DefaultValue;
		    		bHasValue = true;
		    	} else if (oFld.DefaultFormulaValue.length() > 0) {
		    		vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
		    		bHasValue = true;
		    	}
		    	if (bHasValue) {
		    		SetFieldValueByObject(oFld, vValue);
		    	}
		    }
		}
    }
    
    public Vector<BKBookmark> setDetailStreamForCopy(boolean bReplace, String sValue) throws Throwable {
    	if (sValue.length() == 0) {
    		return null; // error
    	}
    	String sLine;
    	RefParameter<String> sStream = new RefParameter<String>();
    	sStream.refValue = sValue;
    
    	sLine = pTakeLine(sStream);
    	// 取字段号
    	sLine = sLine.replace(" ", "");
    	String[] asKeys = sLine.split("[|]", -1);
    	if (asKeys.length == 0) {
    		return null; // error
    	}
    	if (bReplace) {
    		Vector<BKBookmark> vDtlCount = getAllBkmk(m_gridIndex, false, false);
    		if (vDtlCount.size() > 0) {
    			for (int i = 0; i < vDtlCount.size(); i++) {
    				deleteDtl(m_lTableIndex, vDtlCount.get(i));
    			}
    		}
    	}
    
    	// 新建行
    	Vector<BKBookmark> avBkmk = new Vector<BKBookmark>();
    	int nBkmks = 0;
    	BKBookmark nNum = null;
    
    	// 取字段值
    	BillMetaField oFld = null;
    	Object vValue = null;
    	boolean bHasValue = false;
    	String[] asValues = null;
    	while (sStream.refValue.length() != 0) {
    		sLine = pTakeLine(sStream);
    		// 取字段值
    		asValues = sLine.split("[|]", -1);
    		if ((sLine.length() > 4) && sLine.subSequence(0, 4).equals("Dtl=")) {
    			break;
   	    	}
    		if (asValues.length != asKeys.length) {
    			continue;
    		}
    		nNum = addNewDtl(m_gridIndex);
    		// nBkmks never changes, so every new bookmark goes in at position 0 and the returned
    		// list is in reverse stream order: rows r1, r2, r3 come back as [r3, r2, r1].
    		avBkmk.add(nBkmks, nNum);
    		for (int i = 0; i < asKeys.length; i++) {
    			oFld = this.metaTable.MetaFields.Item(asKeys[i]);
    			bHasValue = false;
    			vValue = null;
    		        if (oFld.CanPaste) {
    		                vValue = asValues[i].trim();
    		                bHasValue = true;
    		        } else if (oFld.HasDefaultValue) {
    		        	vValue = oFld.DefaultValue;
    		        	bHasValue = true;
    		        } else if (oFld.DefaultFormulaValue.length() > 0) {
    		        	vValue = evaluate(this, oFld.DefaultFormulaValue, "计算 "+ this.metaTable.Caption +"的"+oFld.Caption+"默认值");
    		        	bHasValue = true;
    		        }
    		        if (bHasValue) {
    		        	SetFieldValueByObject(oFld, vValue);
    		        }
    		}
    	}
    	return avBkmk;
    }

	public void setHeadStream(RefParameter<String> sStream) throws Throwable {
		if (sStream.refValue.length() == 0) {
			return; // error
		}
		String sLine = pTakeLine(sStream);

		sLine = sLine.replace(" ", "");
		sLine = sLine.substring(0, 1).equalsIgnoreCase("|") ? sLine.substring(1): sLine;
		String[] asKeys = sLine.split("[|]", -1);
		if (asKeys.length == 0) {
			return; // error
		}
	
		// Reads exactly two lines from the shared stream and leaves the rest for the caller.
		sLine = pTakeLine(sStream);
		sLine = sLine.replace("€","\n");
		sLine = sLine.substring(0, 1).equalsIgnoreCase("|") ? sLine.substring(1): sLine;
		String[] asValues = sLine.split("[|]", -1);
	
		if (asValues.length != asKeys.length) {
			return; // error
		}
	
		BillMetaField oFld = null;
		Object vValue = null;
	
		for (int i = 0; i < asKeys.length; i++) {
			oFld = this.metaTable.MetaFields.Item(asKeys[i]);
			// Only head-located, pasteable fields with a non-empty trimmed value are set; every
			// other key is ignored.
			if (oFld.getUILocation() == EBillFieldLocation.ebflHead) {
				vValue = null;
				if (oFld.CanPaste) {
					vValue = asValues[i].trim();
				}		
				if (vValue != null && !vValue.equals("")) {
					SetFieldValueByObject(oFld, vValue);
				}
			}
		}
	}

    /**
     * Same as sTakeLine, but splits on "\n", which is the separator used by the detail and head
     * streams.
     */
    private String pTakeLine(RefParameter<String> sData) {
	    String sStream;
	
	    sStream = sData.getValue();
	    int i = sData.refValue.indexOf("\n");
	    if (i == -1) {
	        sData.refValue = "";
	        return sStream;
	    } else {
	        sData.refValue = sStream.substring(i + 1);
	        return sStream.substring(0, i);
	    }
    }
    
	public double getSumValue(String fldKey, String filter) throws Throwable{
  		BillMetaField oFld = getMetaTable().MetaFields.Item(fldKey); 
  		  		
  		int tblIdx = oFld.getDBLocation();
  		double sum = 0;
  		BKRowSet rst = getRst(tblIdx);
  		// A missing or empty rowset sums to 0.
  		if (rst == null || rst.bkSize() == 0) {
  			return sum;
  		}
  		String rstStatus = rst.getRowSetStatus();
  		
  		String dbColumn = oFld.DBColumnName;
  		String allFilter = "";

  		// When the table has a direction field and the grid shows one direction only, rows of
  		// other directions are left out of the sum.
  		if (getMetaTable().getTablePropItemEx(tblIdx).hasDirectionFld() && getMetaTable().getUIGrid(oFld.GridIndex) != null
  				&& getMetaTable().getUIGrid(oFld.GridIndex).DtlDirection != EBillTransDirection.ebtdAll) {
  			allFilter = "Direction=" + getMetaTable().getUIGrid(oFld.GridIndex).DtlDirection;
  		}
  		allFilter = UtilSQL.joinFilter(allFilter, filter);
  		
  		rst.setFilter(allFilter);
  		rst.bkFirst();
  		while (!rst.bkIsAfterLast()) {  			
  			double totalFieldValue = rst.bkGetDouble(dbColumn);
  			// Zero values add nothing and are skipped.
  			if( totalFieldValue == 0) {  	
  				rst.bkNext();
  				continue;
  			}
  			sum = DoubleUtil.add(sum, totalFieldValue);  			
  			rst.bkNext();
  		}
  		// Restores the rowset status saved before the filter was applied.
  		rst.setRowSetStatus(rstStatus);
  		
  		return sum;
  	}
    
    public String GetNeedSortSQL(int lTableIndex){
    	return this.m_asNeedSortSQL[lTableIndex];
    }
    public void SetNeedSortSQL(int lTableIndex, String sSortSQL){
		// Table 0 is never given a sort, and an index past the array end is ignored. The getters
		// and SetLoadSortSQL do no such check and throw on an out-of-range index.
		if (lTableIndex <= 0) {
			return; // 第0个表不能排序
        }
		if (this.m_asNeedSortSQL.length <= lTableIndex) {
		    return;
		}
	
		this.m_asNeedSortSQL[lTableIndex] = sSortSQL;
    }
    
    public String GetLoadSortSQL(int lTableIndex) {
    	return this.m_asLoadSortSQL[lTableIndex];
    }
    public void SetLoadSortSQL(int lTableIndex, String sSortSQL) {
		this.m_asLoadSortSQL[lTableIndex] = sSortSQL;
    }
    
    public ArrayList<Object> enumFieldValues(String fieldName) throws SQLException {
    	ArrayList<Object> values = new ArrayList<Object>();
    	
    	BillMetaLinkedTable metaTable = getMetaTable();
    	BillMetaField oFld = metaTable.MetaFields.Item(fieldName);
    	int tableIndex = oFld.getDBLocation();
    	BKRowSet rst = getRst(tableIndex);
    	
    	// Values come in rowset order, nulls included; the caller's current row is restored
    	// afterwards.
    	if (rst.bkSize() > 0) {
    		BKBookmark oldBkmk = rst.getBookMark();
    		int columnIndex = rst.getColumIndexByColumnName(oFld.DBColumnName);
    		
    		rst.bkFirst();
    		while (!rst.bkIsAfterLast()) {
    			values.add(rst.bkGetObject(columnIndex));
    			rst.bkNext();
    		}
    		if (oldBkmk != null) {
    			rst.setBookMark(oldBkmk);
    		}
    	}
    	
    	return values;
    }
    
	private Object getFieldValueInExpandedGrid(BillMetaField metaFld, boolean bOriginal) throws Throwable {
		int gridIndex = metaFld.GridIndex;
		BillMetaUIGrid oUIGrid = metaTable.MetaGrids.Item(gridIndex);
		int fldTableIndex = metaFld.getDBLocation();
		// Fields stored in table 0 have no value when the grid's fixed rows carry no bookmarks.
		if ((fldTableIndex == 0) && !oUIGrid.isFixRowHasBookmark()) {
			return null;
		}
		int lVirtualTblIndex = oUIGrid.ExpandTblIndex;
    	BKRowSet virtualRst = this.getRst(lVirtualTblIndex);    	
    	if (virtualRst == null || virtualRst.bkSize() == 0) {
    		return null;
    	}
		// Rowset columns are 1-based, so the 0-based position in the expanded grid is shifted by
		// one.
		Object result = virtualRst.bkGetObject(metaFld.getColIndexInExpandedGrid()+1);

    	// A TableIndexBookmarks value is a placeholder for rows still to be aggregated; any other
    	// non-null value is returned as stored.
    	if ((result != null) && !(result instanceof TableIndexBookmarks)) {
    		// 拓展字段值已经存好了
    		return result;
	    }

	    // Only expanded fields or fields in column-row and dimension tables are aggregated from
	    // bookmarks.
	    if (!(metaFld.Expand
		    	|| metaTable.isColumnRowTable(fldTableIndex)
		    	|| metaTable.isDimensionTable(fldTableIndex))) {
		    	// 根本不可能是拓展字段
	    	return result;
	    }

	    if (metaFld.getMtlExPropFld() != null) {
		    // 属性字段不管是否拓展都不用算拓展字段
	    	return result;
	    }
    	
	    int i;
	    BillMetaField oLinkDataFld;
	    BKRowSet dataRst;
	    Object oValue, ret = null;
	    TableIndexBookmarks tblIdxBkmks = getTblIdxBkmks(virtualRst, oUIGrid, metaFld);
	    if (metaFld.Expand) {
			// Expand字段的值取自其关联的数据字段
			oLinkDataFld = metaFld.getLinkDataFld();
	    } else {
	    	oLinkDataFld = metaFld;
	    }

    	// Bookmarks are walked from last to first, so strings are concatenated in reverse bookmark
    	// order and an ItemID field ends with the value at bookmark 0. With no bookmarks the loop
    	// never runs and null is returned.
    	for (i = ((tblIdxBkmks != null ? tblIdxBkmks.size() : 0)-1); i >= 0; i--) {
    		if (ret == null) {
    			ret = BillHelper.ConvertValue(null, oLinkDataFld, true);
    		}

    		dataRst = getRst(tblIdxBkmks.getTableIndex(i));
    		String sOldFilter = dataRst.getStrFilter(); /* 用来做保存 */
    		try {
				// The filter is cleared so setBookMark can reach rows the current filter hides;
				// the finally block puts the old filter back even if reading fails.
				dataRst.setFilter("");
				dataRst.setBookMark(tblIdxBkmks.getBookmark(i));
    			oValue = dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			if (oLinkDataFld.FieldType.isNumericType()) {
    				ret = DoubleUtil.add(VariantConvertor.toDouble(oValue), VariantConvertor.toDouble(ret));
    			} else if (oLinkDataFld.FieldType == EBillFieldType.ebftItemID) {
    				ret = dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			} else {
    				ret = ret + "" + dataRst.bkGetObject(oLinkDataFld.DBColumnName, bOriginal);
    			}
    		} finally {
    			// 不论怎么样都要重置筛选
    			dataRst.setFilter(sOldFilter);
    		}
    	}

    	return ret;
	}
}
