/*
 * A single hook that lets a custom function declare its dependencies from its call node at parse
 * time.
 */
package com.vellelia.myerp.exp.dependence;

import com.vellelia.myerp.exp.ASTFunOp;

public interface IFunctionParseDepend
{
	/***
	 * 自定义函数，如果有依赖该函数应通过 IParseExpDepend 进行依赖标注，依赖条件通过 node 的参数得到，函数参数node.jjtGetChild(i)
	 */
	public void parseDepend(String funcName, ASTFunOp funNode, IParseExpDepend info) throws Throwable;
}
