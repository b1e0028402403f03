/*
 * Declares a Serializable lookup returning an Object for one BillMetaField of a BillDocument; it
 * may throw any Throwable.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;

import java.io.Serializable;

public interface IBillDocDatacache extends Serializable {
	
	Object getCacheValue(BillDocument doc, BillMetaField field) throws Throwable;

}
