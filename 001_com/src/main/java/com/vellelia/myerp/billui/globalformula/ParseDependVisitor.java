package com.vellelia.myerp.billui.globalformula;

import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.ASTBinOp;
import com.vellelia.myerp.exp.ASTBoolConstrant;
import com.vellelia.myerp.exp.ASTFunFixed;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTFunShortCircuit;
import com.vellelia.myerp.exp.ASTNullConstrant;
import com.vellelia.myerp.exp.ASTNumConstrant;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.ASTStrConstant;
import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.exp.ParserVisitor;
import com.vellelia.myerp.exp.SimpleNode;
import com.vellelia.myerp.exp.dependence.IParseExpDepend;

/**
 * Walks a formula tree and reports its dependencies to the IParseExpDepend passed as data: every
 * identifier goes to processVarNode and every custom function call to processFunNode, which
 * decides itself which of the call's arguments are dependencies. Operators and built-in
 * functions are walked through; constants and nodes already resolved (field nodes) add nothing.
 */
public class ParseDependVisitor implements ParserVisitor {

	public ParseDependVisitor() {
	}

	public Object visit(SimpleNode node, Object data) throws ParseException {
		return data;
	}

	public Object visit(ASTRoot node, Object data) throws ParseException {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTBinOp node, Object data) throws ParseException {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFunShortCircuit node, Object data) throws ParseException {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFunFixed node, Object data) throws ParseException {
		return node.childrenAccept(this, data);
	}

	public Object visit(ASTFunOp node, Object data) throws ParseException {
		try {
			((IParseExpDepend) data).processFunNode(node);
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
		return data;
	}

	public Object visit(ASTBoolConstrant node, Object data) throws ParseException {
		return data;
	}

	public Object visit(ASTNullConstrant node, Object data) throws ParseException {
		return data;
	}

	public Object visit(ASTVar node, Object data) throws ParseException {
		((IParseExpDepend) data).processVarNode(node);
		return data;
	}

	public Object visit(ASTNumConstrant node, Object data) throws ParseException {
		return data;
	}

	public Object visit(ASTStrConstant node, Object data) throws ParseException {
		return data;
	}
}
