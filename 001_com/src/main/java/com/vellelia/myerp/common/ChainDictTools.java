/*
 * Builds SQL and fills grids for a chained dictionary shown in a BillViewer. getChainSQL builds a
 * select over one grid's metadata columns and appends any filters that apply. The setPageCount
 * methods wrap a query in a Count(*) subquery to work out page totals, and setGridData copies a
 * result rowset into a grid. getBlurQueryFieldKeys supplies the field list that
 * getChainDicDefaultWhereClause turns into an OR of like matches.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.billform.grid2.BillFormGrid2;
import com.vellelia.myerp.billform.grid2.BillFormTableModel2;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaFieldCollection;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.DicTreeInfo;
import com.vellelia.myerp.billui.function.BillUIHandle;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.BillMidLib;

import java.sql.SQLException;
import java.util.ArrayList;

/*
 * 存放ChainDict公用相关操作
 */
public class ChainDictTools {

	
	/**
	 * Returns the same fixed select on every call, whatever arguments are passed.
	 */
	public static String getSQL(BillViewer ui,DicTreeInfo dicTreeInfo){
		StringBuilder sql = new StringBuilder();
		sql.append("select id,status,code,name from CP_testDict");
		return sql.toString();
	}
	
	/*
	 * 获取该字典的模糊查询字段（"id,code,name"）
	 */
	public static String getBlurQueryFieldKeys(BillViewer ui){
		// The result always starts with "id". Configured keys are appended only if they are
		// non-blank, are not id and exist in the meta table, so "code,name,foo" with no foo field
		// gives "id,code,name". With no configured keys the result is "id,code,name".
		String codeFieldKeys = "id";
		String fieldKey = BillUIHandle.getBlurQueryKeys(ui.getEnv(), ui.getMetaKey());
		if (!StringUtil.isBlankOrNull(fieldKey)) {
			// eg：code,name,peopleName
			String[] arrFieldKeys = fieldKey.split(",");
			for (String s : arrFieldKeys) {
				if (!StringUtil.isBlankOrNull(s) && !s.equalsIgnoreCase("id")) {
					if(ui.getMetaTable().MetaFields.Item(s) == null)
						continue;
					codeFieldKeys += "," + s;
				}
			}
		} else {
			// code,name
			codeFieldKeys += ",code,name";
		}
		return codeFieldKeys;
	}
	
	/*
	 * row从0开始
	 */
	public static void setGridData(BillViewer ui,int nGridIndex,BKRowSet rst) throws SQLException{
		BillFormGrid2 gridCtrl = ui.getBillForm().getGrid(nGridIndex);
		BillFormTableModel2 gridModel = gridCtrl.getModel();
		// The grid is cleared and query rows are appended; rowset column i+1 goes to grid
		// column i, since rowset columns start at 1.
		gridModel.setRowCount(0);
		// The cursor is reset first so bkNext starts from the first row even if the rowset was
		// already read.
		rst.bkBeforeFirst();
		int colCount = rst.getColumnCount();
		while(rst.bkNext()) {
			int nRow = gridModel.insertRow(-1,true);
			for(int i=0;i<colCount;i++)
				gridModel.setValueAt(rst.bkGetObject(i+1),nRow,i);
		}
	}

	
	public static void setPageCount(BillViewer ui,String sSQL) throws SQLException {
		// 1. 获取相关环境
		Env env=App.getEnv(ui);
		// 2. 获取相应的SQL
		String sTmpSQL = "Select Count(*) as N from (" + sSQL + ") Z" ;
		BKRowSet oTmpRst = BillMidLib.MBillContext_DBQuery(sTmpSQL,env);
		oTmpRst.bkFirst();
	    // The count is read from column 1 of the first row of the wrapped query.
	    int nRowCount = oTmpRst.bkGetInt(1);
	    // 3. 设置相关的变量值和翻页信息
	    ui.getBillDoc().paraDictionary.set("__nRowCount_0", nRowCount);
	    int nGridRowCount = ui.getMetaTable().MetaGrids.Item(0).getShowRowCount();
	    // Ceiling division: 45 rows with 20 shown per grid page gives (45+19)/20 = 3 pages. With 0
	    // rows it gives 0, which the check below raises to 1 so there is always at least one page.
	    int nPageCount = (nRowCount + nGridRowCount - 1) / nGridRowCount;
	    if( nPageCount < 1 ){
	    	nPageCount=1;
	    }
	    ui.getBillDoc().setPageCount(0, nPageCount);
	}

	public static void setPageCount4Grid(BillViewer ui,int nGridIndex,String sSQL) throws SQLException {
		// 1. 获取相关环境
		Env env=App.getEnv(ui);
		BillFormGrid2 gridCtrl = ui.getBillForm().getGrid(nGridIndex);
		// 2. 获取相应的SQL
		String sTmpSQL = "Select Count(*) as N from (" + sSQL + ") Z" ;
		BKRowSet oTmpRst = BillMidLib.MBillContext_DBQuery(sTmpSQL,env);
		oTmpRst.bkFirst();
	    int nRowCount = oTmpRst.bkGetInt(1);
	    // Unlike setPageCount, the row total is handed to the grid control itself instead of the
	    // document's parameter dictionary.
	    gridCtrl.setRowCount4NoTbl(nRowCount);
	    int nGridRowCount = ui.getMetaTable().MetaGrids.Item(nGridIndex).getShowRowCount();
	    // Same rounding as setPageCount, with the rows per page taken from grid
	    // nGridIndex.
	    int nPageCount = (nRowCount + nGridRowCount - 1) / nGridRowCount;
	    if( nPageCount < 1 ){
	    	nPageCount=1;
	    }
	    gridCtrl.setPageCount4NoTbl(nPageCount);
	}

	public static String getChainSQL(BillViewer ui, int nGridIndex, String srcSQL, String srcFilter, boolean IsAppendSrcFilter) throws Throwable {
		// 1. 检查相关的key值
		String sSQL = "";
		BillMetaLinkedTable metaTable = ui.getMetaTable();
		BillMetaUIGrid metaTableGrid = ui.getMetaTable().MetaGrids.Item(nGridIndex);
		// 2. 处理需要的相关字段值。设置参数查询条件
		// 2.1. 获取相应的字段值
		ArrayList<BillMetaField> arrlist = metaTableGrid.getColFields();
		String sColName = "";
		// Fields that are null or have a blank DB column name are skipped. Columns A and B build
		// ",A,B", and the leading comma is cut to give "A,B".
		for (BillMetaField mf:arrlist){
			if (mf == null){
				continue;
			}
			if(StringUtil.isBlankOrNull(mf.DBColumnName)){
				continue;
			}
			sColName += ("," + mf.DBColumnName);
		}
		if (sColName.length() > 0){
			sColName = sColName.substring(1);
		}
		// 3. 生成SQL语句
		// 3.1. SQL 基本语句
		sSQL = ("select " + sColName + " from " + srcSQL + " where id>0 ");
		// 3.2. 获取相应的过滤语句

		String sGridFilter = ui.GetGridFilter(nGridIndex);
		// The grid filter is evaluated as an expression and appended only when IsAppendSrcFilter
		// is true. After it come the data-rights filter and then srcFilter.
		if (!StringUtil.isBlankOrNull(sGridFilter) && IsAppendSrcFilter) {
			sGridFilter = ui.evaluate(sGridFilter, "计算表格过滤条件")
					.toString();
			sSQL += ("and (" + sGridFilter + ") ");
	    }

		String DBRightFilter = metaTable.getDBRightsFilter();  // 取出单据中隐藏的数据权限过滤
		if (metaTable.isNewChainItem() && !StringUtil.isBlankOrNull(DBRightFilter)) {


			// For a formula, the first character is dropped before evaluation. The result can be
			// blank, which is why it is checked again before being appended.
			if (BillNormal.IsFormula(DBRightFilter)) { // 单据中数据权限过滤若是公式，则计算后返回
				DBRightFilter = ui.evaluate(DBRightFilter.substring(1),"计算字典数据权限").toString();
			}
			if (!StringUtil.isBlankOrNull(DBRightFilter)) {
				sSQL += ("and (" + DBRightFilter + ") ");
			}

		}

		if(!StringUtil.isBlankOrNull(srcFilter)){
			sSQL += ("and ("+srcFilter+") ");
		}
		return sSQL;
	}

	public static String getChainSQL(BillViewer ui,int nGridIndex,String srcSQL,String srcFilter) throws Throwable{
         // Same as the five-argument form with the grid filter always appended.
         return getChainSQL(ui,nGridIndex,srcSQL,srcFilter,true);
	}
	
	/*
	 * 获取链接字段的默认过滤条件(适用于单字段关联)
	 */
	public static String getChainDicDefaultWhereClause(BillViewer ui, String trgValue) throws SQLException {
		String sWhereClause = "";
		// 获取相应的关联字段
		String[] sQueryKey = getBlurQueryFieldKeys(ui).split(",");
		BillMetaFieldCollection metaFields = ui.getMetaTable().MetaFields;
		// 转义单引号，防止拼接进SQL字面量时被注入
		String escapedValue = trgValue == null ? null : trgValue.replace("'", "''");
		for (String s : sQueryKey) {
			// Each key contributes " or <column> like '%value%'". Cutting the first three
			// characters removes the leading " or", so keys code and name give "( code_col like
			// '%v%' or name_col like '%v%')".
			sWhereClause += " or "+ metaFields.Item(s).DBColumnName + " like '%"+escapedValue+"%'";
		}
		if (!StringUtil.isBlankOrNull(sWhereClause)) {
			sWhereClause = "("+sWhereClause.substring(3)+")";
		}
		return sWhereClause;
	}
}
