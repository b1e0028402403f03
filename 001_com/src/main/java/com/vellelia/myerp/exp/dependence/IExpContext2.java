/*
 * Adds custom function evaluation that can record dependences through the supplied IDependence.
 */
package com.vellelia.myerp.exp.dependence;

public interface IExpContext2 extends IFunctionParseDepend
{
	/***
	 * 自定义函数求值，如果函数调用IDependence.addDependItem，则表明该函数有依赖，依赖项在parseDepend函数中添加。
	 */
	public Object functionEval(String funcName, Object[] para, IDependence dependence) throws Throwable;
}
