/*
 * Evaluates and dependency-parses function calls inside expressions for a bill document. Calls
 * resolve in a fixed order: the parameter-lookup function first, then formulas defined in metadata
 * through ExpFunction, then a process-wide registry of ICommonFunction objects. Each constructor
 * fills the shared registry before building its ExpFunction. The classes named in metadata are
 * loaded once, and the built-in BillDocFunction, BillOmExFormula and MetaTableFunction are
 * registered once.
 */
package com.vellelia.myerp.om;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.ExpEvaluater;
import com.vellelia.myerp.exp.IExpContext;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IFunctionParseDepend;
import com.vellelia.myerp.exp.dependence.IParseExpDepend;
import com.vellelia.myerp.om.BillOmEx.BillOmExFormula;
import com.vellelia.myerp.om.BillOmLib.BillDocFunction;

public class CommonExpContext extends ExpEvaluater implements IFunctionParseDepend{

	/**
	 * Shared by every instance and keyed by lowercased name; a later registration under the same
	 * name replaces the earlier one.
	 */
	private static HashMapKeyIgnoreCase<ICommonFunction> functions = null;
	
	/**
	 * Each flag guards a one-time load under the class lock, and volatile lets threads see a set
	 * flag without taking the lock.
	 */
	private static volatile boolean isLoadFunctionInMetaData = false, isLoadFunctionFixed = false;

	private BillDocument doc = null;
	
	public CommonExpContext(){
		registerFunction((BillMetaData)null);
		expFunction = new ExpFunction(null);
	}
	public CommonExpContext(BillDocument doc){
		registerFunction(doc.getParentMetaData());
		this.doc = doc;
		expFunction = new ExpFunction(doc.getMetaTable());
	}
	public CommonExpContext(BillMetaData meta){
		registerFunction(meta);
		expFunction = new ExpFunction(null);
	}
	/**
	 * The new context is built from this context's document, and the constructor reads that
	 * document's parent metadata, so a context built without a document cannot create one.
	 */
	public IExpContext newContext(HashMapKeyIgnoreCase<Object> expFunctionParas){
		CommonExpContext result = new CommonExpContext(doc);
		result.expFunctionParas = expFunctionParas;
		return result;
	}
	private static void registerFunction( BillMetaData meta){
		// Metadata classes load only for the first non-null metadata seen, so later metadata that
		// names other classes adds nothing.
		if(!(meta == null || isLoadFunctionInMetaData)){
			synchronized (CommonExpContext.class){
				if (!isLoadFunctionInMetaData){
					if (functions == null){
						functions = new HashMapKeyIgnoreCase<ICommonFunction>();
					}
					// The value is a semicolon-separated list of simple class names under this
					// package; blank entries, such as the middle one in "A;;B", are skipped.
					String sExtendFormula = meta.MetaFormulaProgID.GetFormulaProgID("BillDocument");
					for (String className : sExtendFormula.split(";")){
						if (StringUtil.isBlankOrNull(className)){
							continue;
						}
						Object instance = null;
						try {
							Class<?> cls = Class.forName("com.vellelia.myerp.om." + className);
							instance = cls.newInstance();
						}
						catch (Throwable e) {
							DebugUtil.error("register CommonFunction:" + className + " error :" + e.getCause());
							e.printStackTrace();
							continue;
						}
						DebugUtil.debug("register CommonFunction:" + className);
						// The assert runs only with assertions enabled; otherwise a class that is
						// not an ICommonFunction fails at the cast with ClassCastException.
						assert instance instanceof ICommonFunction;
						ICommonFunction function = (ICommonFunction)instance;
						registerFunction(function);
					}
					isLoadFunctionInMetaData = true;
				}
			}
		}
		if (!isLoadFunctionFixed){
			synchronized (CommonExpContext.class){
				if (!isLoadFunctionFixed){
					if (functions == null){
						functions = new HashMapKeyIgnoreCase<ICommonFunction>();
					}
					registerFunction(new BillDocFunction());
					registerFunction(new BillOmExFormula());
					registerFunction(new MetaTableFunction());
					isLoadFunctionFixed = true;
				}
			}
		}
	}
	
	/**
	 * Reached only while holding the class lock; empty names are ignored.
	 */
	private static void registerFunction(ICommonFunction function){
		if (function.getNames() == null){
			return;
		}
		DebugUtil.debug("register CommonFunction:" + StringUtil.join(function.getNames(), ","));
		for(String name : function.getNames()){
			if (name.length() > 0){
				String k = name.toLowerCase();
				functions.put(k, function);
			}
		}
	}

	private static ICommonFunction getFunction(String name){
		synchronized (CommonExpContext.class){
			return functions.get(name.toLowerCase());
		}
	}

	
	public Object functionEval(BillDocument doc, String name, Object[] paras) throws Throwable{
		return functionEval(doc,name,paras,null);
	}
	
	/**
	 * A metadata formula hides a registry function of the same name, and an unknown name is logged
	 * and yields true instead of throwing.
	 */
	public Object functionEval(BillDocument doc, String name, Object[] paras, IDependence dependItems) throws Throwable {
		// paras[0]是字符串名称
		if( isParaFunction(name) ){
			return getPara(VariantConvertor.toString(paras[0]));
		}
		if(expFunction.hasFunction(name)){
			return expFunction.functionEval(this, name, paras, dependItems);
		}
		else if ( getFunction(name) == null) {
			DebugUtil.error("Function " + name + " NOT IMPL!");
			return true;
		}
		ICommonFunction commonFunction = getFunction(name);
		if (commonFunction instanceof ICommonFunction2){
			return ((ICommonFunction2)commonFunction).eval(doc, name, paras, dependItems);
		}
		else{
			return commonFunction.eval(doc, name, paras);
		}
	}

	/**
	 * After a metadata formula is walked, the registry is still consulted, so a name found in both
	 * gets both dependency passes.
	 */
	public void parseDepend(String name, ASTFunOp node, IParseExpDepend globalExpProcess) throws Throwable {
		if (!isParaFunction(name)){
			if (expFunction != null && expFunction.hasFunction(name)){
				expFunction.parseDepend(name, node, globalExpProcess);
			}
			else if (getFunction(name) == null) {
				DebugUtil.error("Function " + name + " NOT IMPL!");
				return;
			}
		}
		ICommonFunction function = getFunction(name);
		if (function instanceof IFunctionParseDepend){
			IFunctionParseDepend dependFunction = (IFunctionParseDepend)function;
			dependFunction.parseDepend(name, node, globalExpProcess);
		}
	}

	@Override
	@Deprecated
	public final Object functionEval(String name, Object[] paras) throws Throwable {
		return functionEval(doc,name, paras);
	}

	/**
	 * A null result becomes Boolean.TRUE, so this method never returns null.
	 */
	public final Object evaluate(String exp, String des) throws Throwable{
		Exp e = Exp.getInstance();
		Object ret = e.eval(this, exp);
		return ret == null ? Boolean.TRUE : ret;
	}

	@Override
	public boolean existPara(String name) {
		return false;
	}

	@Override
	public void clear() {
		super.clear();
		this.doc = null;
	}
	
}
