package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * Dictionary maintenance operations, each keyed by a dictKey and run in an Env: save, delete,
 * start-use, recover, open by record ID and initialize. Row sets travel through a
 * RefParameter<BKRowSet[]>, so an implementation can set the array seen by the caller.
 */
public interface IModDictionary {

	/**
	 * The short overload takes no entry or joint key and no BillDocument; both overloads return an
	 * int.
	 */
	public abstract int operationSaveByID(
			String dictKey, RefParameter<BKRowSet[]> rowSets,
			Env env) throws Throwable;

	public abstract int operationSaveByID(
			String dictKey, String entryKey, String jointKey,
			RefParameter<BKRowSet[]> rowSets,
			BillDocument bp, Env env) throws Throwable;

	/**
	 * Takes the same entry key, joint key and BillDocument as the long save overload, plus the
	 * record ID to delete.
	 */
	public abstract void operationDeleteByID(
			String dictKey, int recordID, RefParameter<BKRowSet[]> rowSets,
			String entryKey, String jointKey, BillDocument bp, Env env) throws Throwable;

	public abstract void operationStartUse(
			String dictKey, int recordID,
			Env env) throws Throwable;

	public abstract void operationRecover(
			String dictKey, int recordID, RefParameter<BKRowSet[]> rowSets,
			Env env) throws Throwable;

	public abstract void operationOpenByID(
			String dictKey, int recordID, RefParameter<BKRowSet[]> rowSets,
			Env env) throws Throwable;

	public abstract void operationInitialize(
			String dictKey,
			Env env) throws Throwable;

}
