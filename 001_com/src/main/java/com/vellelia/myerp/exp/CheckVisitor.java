/*
 * Walks a parsed expression to check it without computing real values. Constants give true, string
 * literals give their text, and variables and general functions give what the ICheckContext
 * returns. Operator and fixed-function nodes collect their children's results and pass them to
 * CheckBinOp or CheckFunFixed for an arity check. Short-circuit nodes go to CheckFunShortCircuit.
 * Failures from the context come out as ParseException carrying their message.
 */
package com.vellelia.myerp.exp;

public class CheckVisitor implements ParserVisitor {
	public CheckVisitor(ICheckContext newExpContext) {
		this.ExpContext = newExpContext;
	}

	private ICheckContext ExpContext;

	/* (non-Javadoc)
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.SimpleNode, java.lang.Object) */
	public Object visit(SimpleNode node, Object data) throws ParseException {
		// Any node sent to the generic SimpleNode overload is rejected with code 0.
		throw new ParseException(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTRoot, java.lang.Object)
	 */
	public Object visit(ASTRoot node, Object data) throws ParseException {
		// Only the root's first child is visited, and its result becomes the result of the whole
		// check.
		return node.children[0].jjtAccept(this, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTBinOp, java.lang.Object)
	 */
	public Object visit(ASTBinOp node, Object data) throws ParseException {
		Object[] paras = this.getParas(node, data);
		return CheckBinOp.check(node.text, paras);
	}

	/**
	 * Visits the children left to right and depth-first, so a failing nested expression throws
	 * before this node's own rule runs.
	 */
	private Object[] getParas(SimpleNode node, Object data) throws ParseException {
		int count = node.jjtGetNumChildren();
		Object[] paras = new Object[count];
		for (int i = 0; i < count; i++) {
			paras[i] = node.children[i].jjtAccept(this, data);
		}
		return paras;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTBoolConstrant, java.lang.Object)
	 */
	public Object visit(ASTBoolConstrant node, Object data) throws ParseException {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTNullConstrant, java.lang.Object)
	 */
	public Object visit(ASTNullConstrant node, Object data) throws ParseException {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTVar, java.lang.Object)
	 */
	public Object visit(ASTVar node, Object data) throws ParseException {
		// CurValue and OldValue, in any case, are accepted without asking the context.
		if (node.text.equalsIgnoreCase("CurValue")) {
			return true;
		}
		if (node.text.equalsIgnoreCase("OldValue")) {
			return true;
		}
		// 直接就是变量名称
		Object value = null;
		// A declared parameter counts as valid. Any other name is looked up by calling the
		// context's Value function with the name as its only argument, and that result becomes the
		// variable's value.
		if (ExpContext.existPara(node.text)) {
			String sFormula = "para";
			value = true;
		} else {
			String sFormula = "Value";
			Object[] paras = new Object[1];
			paras[0] = node.text;
			// Any Throwable from the context, errors included, becomes a ParseException carrying
			// only its message.
			try {
				value = ExpContext.functionEval(sFormula, paras);
			} catch (Throwable e) {
				throw new ParseException(e.getMessage());
			}
		}
		return value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTNumConstrant, java.lang.Object)
	 */
	public Object visit(ASTNumConstrant node, Object data) throws ParseException {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTStrConstant, java.lang.Object)
	 */
	public Object visit(ASTStrConstant node, Object data) throws ParseException {
		// Gives back the literal text rather than true, so operators and functions receive the
		// actual string.
		return node.text;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTFunOp, java.lang.Object)
	 */
	public Object visit(ASTFunOp node, Object data) throws ParseException {
		Object[] paras = this.getParas(node, data);
		try {
			// The children are checked first. Their results and the function name then go to the
			// context, and its answer becomes this node's value.
			return ExpContext.functionEval(node.text, paras);
		} catch (Throwable e) {
			throw new ParseException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTFunShortCircuit, java.lang.Object)
	 */
	public Object visit(ASTFunShortCircuit node, Object data) throws ParseException {
		return CheckFunShortCircuit.Check(node,this, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.vellelia.myerp.exp.ParserVisitor#visit(com.vellelia.myerp.exp.ASTFunFixed, java.lang.Object)
	 */
	public Object visit(ASTFunFixed node, Object data) throws ParseException {
		Object[] paras = this.getParas(node, data);
		return CheckFunFixed.check(node.text, paras);
	}
}
