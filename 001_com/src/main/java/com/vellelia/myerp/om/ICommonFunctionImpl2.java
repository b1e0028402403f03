/*
 * Evaluator taking the document, the arguments and the dependency collector, but no function name.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.exp.dependence.IDependence;

public interface ICommonFunctionImpl2 {

	Object eval(BillDocument doc, Object[] paras, IDependence dependItems) throws Throwable;

}
