/*
 * Declares index upkeep for a BillDocument: add and remove calls, attachment registration by form,
 * bill and document keys, and a per-form canCreateIndex check, each declaring Throwable.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;

import java.util.List;

public interface IBillDocIndexerInvoker {
	void invokeAddIndex(IContext context, BillDocument doc) throws Throwable;
	
	/**
	 * 主数据，刪除索引
	 */
	void invokeRemoveIndex(IContext context, BillDocument doc) throws Throwable;
	
	void invokeAddAttachments(IContext context, String formKey, String billKey, String docID, List<String> attachments) throws Throwable;
	
	boolean canCreateIndex(IContext context, String formKey) throws Throwable;
}
