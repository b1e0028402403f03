/*
 * Declares a closeable reader whose read call builds a BKRowSet for a BillDocument field from
 * state, paging, sort, group and filter arguments.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.rowset.BKRowSet;

import java.io.Closeable;

public interface IBKRowSetReader extends Closeable {
	BKRowSet read(IContext context, BillDocument document, int fieldTag, int dataState, boolean loadCurrent, int pageIndex, int pageSize, int sortType, int groupType, String currentFilter);
}
