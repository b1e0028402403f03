/*
 * Adds indexing driven by an IBillViewer or by form and primary keys to the Env-based cloud query
 * calls, plus attachment registration, autocompletion and a canCreateIndex check on a
 * BillMetaLinkedTable; no method declares a checked exception.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.IBillViewer;

import java.util.List;

public interface IBillViewerIndexerInvoker extends ICloudQueryInvoker {	
	void invokeAddIndex(IBillViewer bv, boolean bisNew);
	
	/**
	 * 主数据，刪除索引
	 */
	void invokeRemoveIndex(IBillViewer bv);
	
	void invokeRemoveIndex(Env env, String formKey, String primaryKey);
	
	boolean canCreateIndex(BillMetaLinkedTable lTable);
	
	String invokeAutoComplete(Env env, Object[] params);

	void invokeAddAttachments(Env env, String formKey, String primaryKey, String fileType, List<String> paths, boolean isNew);
}
