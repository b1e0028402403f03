/*
 * Callbacks for a dependency walk over an expression tree: variable and function nodes are handed
 * in, and getParsedExp returns the related ParsedExp.
 */
package com.vellelia.myerp.exp.dependence;

import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTVar;

public interface IParseExpDepend
{
	// 处理变量节点
	public void processVarNode(ASTVar varNode);

	// 处理函数节点
	public void processFunNode(ASTFunOp funNode) throws Throwable;

	public ParsedExp getParsedExp();

	public void setChildIsDepend(ASTFunOp node, int i);
}
