package com.vellelia.myerp.billui.globalformula;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.exp.dependence.ParsedExp;

/**
 * Global-formula preprocessing that FieldMatrix uses while it expands a grid.
 */
public interface IProcessGlobalFormula {
	/** Parses exp as the global formula of field, its field references resolved. */
	public ParsedExp preprocessFieldGlobalFormula(BillMetaField field, String exp) throws Throwable;

	/** Points the field references of exp, copied from the original field, at the expanded field. */
	public void replaceExpandFieldNode(BillMetaField field, ParsedExp exp) throws Throwable;
}
