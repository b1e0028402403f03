/*
 * Declares lock-number handling for a bill document: plain and map-form loading, saving of the
 * map, a version number or an explicit Integer lock number, and deletion by object ID.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;

public interface IBillLockNumber {

	void deleteLockNum(final IContext context, int objectID) throws Throwable;
	
	void loadLockNum(final IContext context, BillDocument billDoc) throws Throwable;

	void loadLockNumMap(final IContext context, BillDocument billDoc) throws Throwable;

	void pSaveLockNumMap(final IContext context, BillDocument billDoc) throws Throwable;

	void pSaveVersionNum(final IContext context, BillDocument billDoc) throws Throwable;
	
	void pSaveLockNum(final IContext context, BillDocument billDoc, Integer lockNum) throws Throwable;
	
}
