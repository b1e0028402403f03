/*
 * Supplies the shared parts of an expression context: parameter lookup for the para function,
 * typed wrappers around the abstract evaluate method, and reset. The get methods accept either a
 * literal or a formula. When BillNormal.IsFormula accepts the text, its first character is dropped
 * and the rest is evaluated; otherwise the literal text itself is converted.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.om.ExpFunction;

public abstract class ExpEvaluater implements IExpContext {
	
	protected ExpFunction expFunction = null;
	/**
	 * A null map means no parameters are defined.
	 */
	protected HashMapKeyIgnoreCase<Object> expFunctionParas;//对应para函数中的参数
	
	/**
	 * The visitors use this to decide whether a variable name goes to para rather than Value.
	 */
	public boolean existPara(String name){
		if (this.expFunctionParas == null)
			return false;
		else
			return this.expFunctionParas.containsKey(name);
	}
	
	abstract public Object evaluate(String exp,String des)throws Throwable;

	/**
	 * Boolean conversion goes through TypeConvert, while the other typed variants use
	 * VariantConvertor.
	 */
	public boolean evaluateBoolean(String exp, String des) throws Throwable {
		Object ret = evaluate(exp, des);
		return TypeConvert.getBoolean(ret);
	}

	public int evaluateInt(String exp, String des) throws Throwable {
		Object ret = evaluate(exp, des);
		return VariantConvertor.toInt(ret);
	}

	public String evaluateString(String exp, String des) throws Throwable {
		Object ret = evaluate(exp, des);
		return VariantConvertor.toString(ret);
	}


	public String evaluateString(String exp) throws Throwable {
		Object ret = evaluate(exp,"");
		return VariantConvertor.toString(ret);
	}
	
	public double evaluateDouble(String exp) throws Throwable {
		Object ret = evaluate(exp,"");
		return VariantConvertor.toDouble(ret);
	}
	
	
	public boolean getBoolean(String exp) throws Throwable {
		if (BillNormal.IsFormula(exp))
			return evaluateBoolean(exp.substring(1), "");
		
		return (VariantConvertor.toBoolean(exp));
	}
	public int getInt(String exp) throws Throwable {
		if (BillNormal.IsFormula(exp))
			return evaluateInt(exp.substring(1), "");
		
		return (VariantConvertor.toInt(exp));
	}
	
	public double getDouble(String exp) throws Throwable {
		if (BillNormal.IsFormula(exp))
			return evaluateDouble(exp.substring(1));
		
		return (VariantConvertor.toDouble(exp));
	}
	
	public String getString(String exp) throws Throwable {
		if (BillNormal.IsFormula(exp))
			return evaluateString(exp.substring(1));
		
		return (VariantConvertor.toString(exp));
	}
	
	
	/**
	 * Text that is not a formula is returned as the string itself, without conversion.
	 */
	public Object getObject(String exp) throws Throwable {
		if (BillNormal.IsFormula(exp))
			return evaluate(exp.substring(1),"");
		
		return (exp);
	}
	
	/**
	 * Matches, ignoring case, the function name the visitors use for parameter lookups.
	 */
	public boolean isParaFunction(String name) {
		return "para".equalsIgnoreCase(name);
	}
	public Object getPara(String paraKey) {
		return this.expFunctionParas.get(paraKey);
	}

	/**
	 * Drops the function and empties the parameter map before releasing it, so existPara reports
	 * false afterwards.
	 */
	@Override
	public void clear() {
		this.expFunction = null;
		if (this.expFunctionParas != null) {
			this.expFunctionParas.clear();
			this.expFunctionParas = null;
		}
	}

}
