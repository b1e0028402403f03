/*
 * Declares a closeable writer that either writes or deletes a BKRowSet for one BillDocument table
 * property, returning an IntfType for each call.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaTablePropItem;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Closeable;

public interface IBKRowSetWriter extends Closeable {

	IntfType write(IContext context, BillDocument billDoc, BillMetaTablePropItem property, BKRowSet rowSet);

	IntfType delete(IContext context, BillDocument billDoc, BillMetaTablePropItem property, BKRowSet rowSet);
}
