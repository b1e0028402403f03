/*
 * Static helpers that give scripted viewer code access to bill metadata, database queries,
 * dictionary lookups, role rights, file transfer and grid styling. Most methods cast the IEnv or
 * IViewer they receive to the concrete Env or Viewer before delegating, so callers must pass those
 * implementations. Where a helper changes shared state for one call (the env's DSN, the viewer's
 * active grid and row), it puts the old value back in a finally block. The field, operation and
 * extend rights checks each build a MetaRight from the shared bill metadata's MergeRoleRights
 * before asking CRights.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billform.ControlUnit;
import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.EFieldRightType;
import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.IBillViewerMgr;
import com.vellelia.myerp.billui.function.ModUIHelper;
import com.vellelia.myerp.billui.mod.ModAscend;
import com.vellelia.myerp.billui.mod.ModUITrigger;
import com.vellelia.myerp.billui.rights.CRights;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.BKMSysBase;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewerTool {
	public static BillMetaData getBillMetaData() {
		return BillUIHelp.getBillMetaData();
	}

	public static BillMetaLinkedTable getMetaTable(String tableKey)
			throws Throwable {
		// Looks the key up in the shared metadata's table collection and hands back that entry's
		// linked table.
		return getBillMetaData().MetaTables.ItemNotNull(tableKey)
				.getLinkedTable();
	}

	public static BKRowSet getResultSet(IEnv env, String sql) throws Throwable {
		return BillMidLib.MBillContext_DBQuery(sql, (Env) env);
	}

	public static BKRowSet getResultSet(IEnv env, String sql, String sDsn)
			throws Throwable {
		String sOldDsn = env.getDSN();
		boolean check = true;
		// The DSN is switched only when sDsn is non-blank and differs ignoring case; only then
		// does the query run with check set to false. Example: current "main" and sDsn "MAIN"
		// leave the DSN alone and check stays true.
		if (!StringUtil.isBlankOrNull(sDsn) && !sOldDsn.equalsIgnoreCase(sDsn)) {
			((Env) env).setDSN(sDsn);
			check = false;
		}
		BKRowSet rst = null;

		try {
			rst = BillMidLib.MBillContext_DBQuery(sql, null, null, check,
					(Env) env);
		} finally {
			((Env) env).setDSN(sOldDsn);
		}

		return rst;
	}

	public static void executeUpdate(IEnv env, String sql) throws Throwable {
		// Runs through the same query call as getResultSet and discards the returned row set.
		BillMidLib.MBillContext_DBQuery(sql, (Env) env);
	}

	public static Integer[] blurQuery(IEnv env, String itemKey,
			String itemPropName, String itemPropValue, boolean fullMatching)
			throws Throwable {
		IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance(
				(Env) env, itemKey);

		// Returns the IDs of dictionary items whose named property matches the value, with
		// fullMatching passed through to choose exact or partial matching.
		ArrayList<Integer> IDArray = dic.blurQuery(itemPropValue,
				itemPropName, fullMatching);

		return VariantConvertor.toIntArray(IDArray.toArray());
	}

	public static boolean hasTableRight(IViewer ui, int roleID, String tableKey)
			throws Throwable {
		return ModAscend.pHasRights((Env) ui.getEnv(), (Viewer) ui, tableKey, false);
	}

	public static boolean hasFieldVisibleRight(IViewer ui, int roleID,
			String tableKey, String fieldKey) throws Throwable {
		return hasFieldRight(ui, roleID, tableKey, fieldKey,
				EFieldRightType.eVisibleWhen);
	}

	public static boolean hasFieldEnableRight(IViewer ui, int roleID,
			String tableKey, String fieldKey) throws Throwable {
		return hasFieldRight(ui, roleID, tableKey, fieldKey,
				EFieldRightType.eEnabledWhen);
	}

	/**
	 * Shared by the visible and enabled checks, which differ only in eFRT; the caller's BillViewer
	 * and roleID are handed to CRights with the merged role rights flag.
	 */
	private static boolean hasFieldRight(IViewer ui, int roleID,
			String tableKey, String fieldKey, EFieldRightType eFRT)
			throws Throwable {
		Env env = (Env) ui.getEnv();

		BillMetaData metaData = BillUIHelp.getBillMetaData();
		MetaRight metaRight = App.getMetaRight(env,
				metaData.MergeRoleRights);
		Viewer viewer = (Viewer) ui;
		return CRights.hasFieldRight(env, metaRight, tableKey, fieldKey,
				viewer.getBillViewer(), eFRT, metaData.MergeRoleRights, roleID);

	}

	public static boolean hasUIOptRight(IEnv env, int roleID, String tableKey,
			String uioptKey) throws Throwable {
		BillMetaData metaData = BillUIHelp.getBillMetaData();
		MetaRight metaRight = App.getMetaRight((Env) env,
				metaData.MergeRoleRights);

		boolean ret = CRights.hasOperationRight((Env) env, metaRight, tableKey,
				uioptKey, metaData.MergeRoleRights, roleID);

		return ret;
	}
	
	public static boolean hasExtendRight(IEnv env, int roleID , String ExtendKey) throws Throwable {
		BillMetaData metaData = BillUIHelp.getBillMetaData();
		MetaRight metaRight = App.getMetaRight((Env) env,metaData.MergeRoleRights);
		return CRights.hasExtendRight((Env) env, metaRight, ExtendKey, metaData.MergeRoleRights, roleID);
	}

	public static boolean hasDictIDRight(IEnv env, String itemKey, int id)
			throws Throwable {
		IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance(
				(Env) env, itemKey);
		// An item key with no dictionary instance yields false instead of an exception.
		if (dic != null)
			return dic.existsItem(id);
		else
			return false;
	}
	
	public static Object callMidMethod(IViewer ui, String midMethodName, Object[] paras) throws Throwable {
		HashMap<String, BKRowSet> oNoteRst = new HashMap<String, BKRowSet>();
		Viewer viewer = (Viewer)ui;
		// Serialises the viewer's document to a string and collects its note row sets into
		// oNoteRst, which must be passed back when the document is reloaded.
		String sDoc = viewer.recordDocument(oNoteRst);

		RefParameter<Object> ret = new RefParameter<Object>();
		// The middle layer returns the updated document string and places the method's result into
		// ret.
		sDoc = BillMidLib.MBillContext_CallMidMethod(sDoc, midMethodName, ret, (Env) ui.getEnv(), paras);
			
		// Loads the returned document back into the viewer with the same note map, so server-side
		// changes appear in the UI.
		viewer.recordDocument(sDoc, oNoteRst);
		
		// The expression engine's null marker string is turned into a Java null for the caller.
		if (Exp.getNull().toSpecialString().equals(ret.getValue()))
			return null;
		
		return ret.getValue();
	}
	
	
	
	public static IViewer newViewer(IViewer ui, String tableKey)
			throws Throwable {

		BillMetaLinkedTable table = getMetaTable(tableKey);
		Env env = (Env) ui.getEnv();
		Viewer viewer = (Viewer) ui;
		// The right is checked for the role in the viewer's env, not a caller-supplied role.
		if (hasTableRight(ui, env.getRoleID(), tableKey)) {

			BillDocument newBillDoc = new BillDocument(env, table);
			IBillViewerMgr viewerMgr = viewer.getInstanceViewerMgr();				
			viewerMgr = ModUIHelper.convertBillViewerMgr(viewerMgr);							
			// The new viewer gets a fresh, empty document for the table and a manager converted
			// from the calling viewer's own manager.
			BillViewer newBillViewer = new BillViewer(viewerMgr, newBillDoc);
			
			newBillViewer.setBillParent(viewer.getBillViewer());
			// setBillParent above runs even when the caller has no bill viewer; only the modal
			// flag needs the null check.
			if(viewer.getBillViewer()!=null)
			viewer.getBillViewer().setWillBeModalWin(true);
			return new Viewer(newBillViewer);

		}

		// Without the table right nothing is created and a BKError carrying the table caption is
		// thrown.
		String sCaption = table.Caption;
		throw new BKError("没有" + sCaption + "的操作权限!");
	}

	public static File downLoadFile(IEnv env, String filePathName)
			throws Throwable {
		return BKMSysBase.getFileDownloadPath(filePathName, (Env) env, null,
				true);
	}

	public static IDocument newDocument(IViewer ui, String tableKey)
			throws Throwable {
		// Unlike newViewer, this performs no rights check before building the document.
		BillMetaLinkedTable table = getMetaTable(tableKey);
		BillDocument newDoc = new BillDocument((Env) ui.getEnv(), table);
		return new Document(newDoc);
	}

	public static void upLoadFile(IEnv env, File file, String sPath)
			throws Throwable {
		// A file that does not exist is skipped without an error.
		if (file.exists()) {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] bs = new byte[1024];
				// Reads in 1024-byte chunks until read returns -1; a 2500-byte file arrives as
				// 1024, 1024 and 452 bytes, and the whole file is held in memory before the upload
				// call.
				for (int count = in.read(bs); count > 0; count = in.read(bs)) {
					out.write(bs, 0, count);
				}

				BKMSysBase.SysFileBank_FileUpload(sPath, out.toByteArray(),
						(App.getServer()), (Env) env);
			} finally {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
		}
	}

	/**
	 * Execute Precompile Update
	 * 
	 * @param sql
	 * @param vPara
	 * @throws Throwable
	 */
	public static void executePrepareUpdate(IEnv env, String sql, Object[] vPara)
			throws Throwable {
		BillMidLib.MBillContext_executePrepareUpdate((Env) env, sql, vPara);
	}

	/**
	 * Precompile DBQuery
	 * 
	 * @param sql
	 * @param vPara
	 * @return BKRowSet
	 * @throws Throwable
	 */
	public static BKRowSet getPrepareResultSet(IEnv env, String sql,
			Object[] vPara) throws Throwable {
		return (BillMidLib.MBillContext_getPrepareResultSet((Env) env, sql,
				vPara));
	}
	/**
	 * Lets an expression be evaluated against any grid and row without moving the user's current
	 * position.
	 */
	public static Object evaluate(final IViewer ui, int gridIndex, int rowIndex, String sExp, String sDes) throws Throwable {
		int nOldActiveGrid = ui.getActiveGrid();
		int nOldActiveRow = ui.getActiveRow();
		try{			
			((Viewer)ui).setActiveGrid(gridIndex);
			((Viewer)ui).setActiveRow(rowIndex);
			
			// The finally block restores the previous grid and row even when evaluation throws, so
			// the return value never leaves the viewer repositioned.
			return ui.evaluate(sExp, sDes);
		}finally{		
			((Viewer)ui).setActiveGrid(nOldActiveGrid);
			((Viewer)ui).setActiveRow(nOldActiveRow);			
		}
	}
	
	public static Timestamp getDBDate(IEnv env) throws Throwable {
		return BKMSysBase.getDBDate("", (Env)env);
	}
	
	public static int getAutoID(IEnv env, String key, int cnt) throws Throwable {
		// Delegates to the middle layer for cnt automatic IDs under key.
		return BillMidLib.MBillContext_GetAutoID(key, cnt, (Env)env);
	}
	
	public static void runTriggers(IViewer ui, String sSrcFld) throws Throwable {
		BillMetaField oFld = ui.getDocument().getMetaTable().MetaFields.ItemNotNull(sSrcFld);
		// Triggers are processed only when the field was found and has a Triggers collection.
		if (oFld != null && oFld.Triggers != null)
			ModUITrigger.ProcessUIFldTriggers(((Viewer) ui).getBillViewer(), oFld);
	}
	
	public static void setHeadFieldForeColor(IViewer ui, String sKey, Color foreColor) throws Throwable {
		ControlUnit cu = ((Viewer) ui).getBillViewer().BFUI().getHeadCtrl(sKey);
		// A key with no matching head control is silently ignored.
		if(cu != null)
			cu.setForeColor(foreColor);
	}
	
	/**
	 * The field key and row are passed to the form packed into a two-element array.
	 */
	public static void setFocus(IViewer ui, String sFldKey, int nRow) throws Throwable {
		((Viewer) ui).getBillViewer().getBillUIForm()
		.setFieldFocus(new Object[] { sFldKey, nRow });
	}
	
	public static void setRowForeColor(IViewer ui, int nGrid, int nRow, Color foreColor) {
		((Viewer) ui).getBillViewer().BFUI().setRowForeColor(nGrid, nRow, foreColor);
	}

	public static void setRowBackColor(IViewer ui, int nGrid, int nRow, Color backColor) {
		((Viewer) ui).getBillViewer().BFUI().setRowBackColor(nGrid, nRow, backColor);
	}

	public static void setCellForeColor(IViewer ui, int nGrid, int nRow, int nCol,Color foreColor) {
		((Viewer) ui).getBillViewer().BFUI().setCellForeColor(nGrid, nRow, nCol, foreColor);
	}

	public static void setCellBackColor(IViewer ui, int nGrid, int nRow, int nCol,Color backColor) {		
		((Viewer) ui).getBillViewer().BFUI().setCellBackColor(nGrid, nRow, nCol, backColor);
	}
	
	public static String getConfigNameByBillKey(String billKey) throws Throwable {
		return BillUIHelp.getConfigNameByBillKey(billKey);
	}
	
	public static String getConfigPathByConfigName(String configName){
		return BillUIHelp.getConfigPathByConfigName(configName);
	}
	
	public static String getConfigPathByBillKey(String billKey) throws Throwable  {
		return BillUIHelp.getConfigPathByBillKey(billKey);
	}
	
	public static BillMetaData getBillMetaDataByConfigName(String configName) throws Throwable {
		// Resolves through the shared metadata root rather than loading a separate configuration.
		return BillUIHelp.getBillMetaData().getMetaDataByConfigName(configName);
	}
	
	public static BillMetaData getBillMetaDataByBillKey(String billKey) throws Throwable {
		return BillUIHelp.getBillMetaData().getMetaDataByBillKey(billKey);
	}
	
	public static boolean isSubtotalRow(IViewer ui, int gridIndex, int rowIndex) {
		// Returns whether the bookmark behind that grid row marks a subtotal line.
		BKBookmark bkmark = ((Viewer) ui).getBillViewer().getBookMark(gridIndex, rowIndex);
		return bkmark.isSubTotal(); 
	}
}
