/*
 * Implements ICommonFunction with an eval that returns null for any input, and getNames splits the
 * constant name list on "|" with StringUtil.splitHasNVL.
 */
package com.vellelia.myerp.om.BKPPOmExt;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.om.ICommonFunction;

public class COmFORMULA implements ICommonFunction {
	
	private static final String FUNCTIONNAMES = "||";
	
	public Object eval(BillDocument doc, String f, Object[] paras)
			throws Throwable {
		return null;
	}

	public String[] getNames() {
		return StringUtil.splitHasNVL(FUNCTIONNAMES, "|", false);
	}

}
