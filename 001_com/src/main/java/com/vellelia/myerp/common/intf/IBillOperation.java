/*
 * Declares midOperation over one page of a BillDocumentArray, with a second overload adding an
 * opStaffID string; both declare Throwable.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocumentArray;

public interface IBillOperation {

	public void midOperation(IContext context, String strMidProxySourPackageName, int nPageIndex, BillDocumentArray docArray) throws Throwable;

	public void midOperation(IContext context, String strMidProxySourPackageName, int nPageIndex, BillDocumentArray docArray, String opStaffID) throws Throwable;

}
