/*
 * Resolves and runs expression functions that bill metadata defines as formulas. A name is looked
 * up first in the linked table's own function list, then in a metadata-wide collection cached in
 * static fields. functionEval binds the formula's parameters by position to the call's values and
 * evaluates the formula text in a child context. parseDepend instead walks the formula's parsed
 * tree so the dependency collector sees what the formula reads.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.billmeta.BillMetaExpFormulaCollection;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billui.globalformula.ParseDependVisitor;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.DelayExp;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.IExpContext;
import com.vellelia.myerp.exp.debug.ExpEvaluaterDebug;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IFunctionParseDepend;
import com.vellelia.myerp.exp.dependence.IParseExpDepend;
import com.vellelia.myerp.exp.dependence.ParsedExp;

public class ExpFunction implements IFunctionParseDepend{

	/**
	 * Static, so every instance shares the metadata last passed to init, and a different metadata
	 * object replaces the cached formula collection.
	 */
	private static BillMetaData metaData = null;
	
	private static BillMetaExpFormulaCollection expFormulas = null;
	
	private BillMetaLinkedTable metaTable = null;
	
	public ExpFunction(BillMetaLinkedTable metaTable){
		init(metaTable);
		this.metaTable = metaTable;
	}
	
	private static void init(BillMetaLinkedTable metaTable){
		if (metaTable != null){
			init(metaTable.getParentMetaData());
		}
	}
	
	private static void init(BillMetaData meta){
		assert meta != null;
		if (metaData == null || !metaData.equals(meta)){
			metaData = meta;
			expFormulas = meta.getExpFormulaCollection();
		}
	}
	
	/**
	 * With a null table init does nothing, so the fallback uses whatever collection an earlier
	 * instance cached.
	 */
	private static BillMetaExpFormula getExpFormula(BillMetaLinkedTable table, String functionName){
		if (table != null && table.expFunctions != null && table.expFunctions.exists(functionName)){
			return table.expFunctions.Item(functionName);
		}
		init(table);
		if (expFormulas != null && expFormulas.exists(functionName)){
			return expFormulas.Item(functionName);
		}
		return null;
	}
	
	public boolean hasFunction(String functionName){
		if (getExpFormula(metaTable, functionName) != null){
			return true;
		}
		return false;
	}
	
	public Object functionEval(IExpContext context, String functionName, Object[] para, IDependence dependence) throws Throwable{
		assert this.metaTable != null;
		assert this.hasFunction(functionName);
		try {
			BillMetaExpFormula expFormula = getExpFormula(metaTable, functionName);
			HashMapKeyIgnoreCase<Object> expFunctionParas = null;
			// Parameter names map by position, so parameters [a, b] with the call F(1, 2) give
			// {a=1, b=2}. With assertions off, extra arguments overrun getPara() with
			// ArrayIndexOutOfBoundsException, and fewer arguments leave the trailing names
			// unbound.
			if (expFormula.getPara().length > 0){
				assert expFormula.getPara().length == para.length;
				expFunctionParas = new HashMapKeyIgnoreCase<Object>();
				for (int i = 0; i < para.length; i++){
					expFunctionParas.put(expFormula.getPara()[i], para[i]);
				}
			}
			Exp exp = Exp.getInstance();
			// A formula without parameters passes null here.
			IExpContext newContext = context.newContext(expFunctionParas);
			Object result = null;
			// A debugging context gets the formula object and the dependency collector through its
			// own evaluate method.
			if (newContext instanceof ExpEvaluaterDebug){
				result = ((ExpEvaluaterDebug)newContext).evaluate(expFormula, EControlProperty.epFormula, expFormula.Formula, "",dependence);
			}
			else{
				result = exp.eval(newContext, expFormula.Formula);
			}
			if (result instanceof DelayExp){
				((DelayExp)result).setOverride();
			}
			return result;			
		} catch (Throwable e) {
			throw e;
		}
	}

	public void parseDepend(String name, ASTFunOp node, IParseExpDepend globalExpProcess) throws Throwable {
		BillMetaExpFormula expFormula = getExpFormula(metaTable, name);
		HashMapKeyIgnoreCase<Object> expFunctionParas = null;
		if (expFormula.getPara().length > 0){
			int nodeChildrenCount = node.jjtGetNumChildren();
			assert expFormula.getPara().length == nodeChildrenCount;
			expFunctionParas = new HashMapKeyIgnoreCase<Object>();
			for (int i = 0; i < nodeChildrenCount; i++){
				expFunctionParas.put(expFormula.getPara()[i], node.jjtGetChild(i));
			}
		}
		// The call node and the formula text give the formula's parsed root, which
		// ParseDependVisitor walks to report dependencies into globalExpProcess.
		ParsedExp parsedExp = globalExpProcess.getParsedExp();
		ASTRoot root = parsedExp.getFormulaRoot(node, expFormula.Formula);

		ParseDependVisitor parseVisitor = new ParseDependVisitor();
		root.jjtAccept(parseVisitor, globalExpProcess);
	}

}
