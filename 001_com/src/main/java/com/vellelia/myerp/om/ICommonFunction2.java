/*
 * A registered function implementing this is evaluated with the dependency collector and also
 * joins dependency parsing.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IFunctionParseDepend;

public interface ICommonFunction2 extends IFunctionParseDepend{

	Object eval(BillDocument doc, String name, Object[] paras, IDependence dependItems) throws Throwable;
}
