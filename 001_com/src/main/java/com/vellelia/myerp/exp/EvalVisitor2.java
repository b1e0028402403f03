/*
 * Evaluates a parsed expression tree the same way as EvalVisitor, including DelayExp deferral and
 * the mapping of variables to function calls, while reporting nodes to a debugging context. For
 * most nodes it asks the context for a step before evaluating children, and for nodes with
 * children it notifies the context again once they are done. Each node's value is passed through
 * the step's setResult, and whatever that returns becomes the node's result. Reporting only
 * happens in the new designer on a debug thread; otherwise, or when the context throws or returns
 * no step, a pass-through step keeps the values unchanged.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.debug.IExpContext3;
import com.vellelia.myerp.exp.debug.IExpStep;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IExpContext2;

public class EvalVisitor2 implements ParserVisitor {
	/**
	 * Leaves the dependence object null, so IExpContext2 calls are passed null for it.
	 */
	public EvalVisitor2(IExpContext3 newExpContext) {
		this.expContext = newExpContext;
	}

	public EvalVisitor2(IExpContext3 newExpContext, IDependence dependItems) {
		this.expContext = newExpContext;
		this.dependItems = dependItems;
	}

	public Object visit(SimpleNode node, Object data) throws ParseException {

		// 不需要计算的结点，直接返回原字符串
		if (node.jjtGetParent() instanceof ASTFunOp) {
			// The step still records the unevaluated text handed to the enclosing function.
			IExpStep expStep = getExpStep(node);
			return expStep.setResult(node.getText());
		} else {
			return getVarValue(node);
		}
	}

	/**
	 * The root gets no step of its own and returns its single child's value.
	 */
	public Object visit(ASTRoot node, Object data) throws ParseException {
		return node.children[0].jjtAccept(this, data);
	}

	public Object visit(ASTBinOp node, Object data) throws ParseException {
		// The step is fetched before the operands, so the context is asked about this node ahead
		// of its children. A delayed operand returns early, so setResult is never called for this
		// node.
		IExpStep expStep = getExpStep(node);
		int count = node.jjtGetNumChildren();
		Object paras[] = new Object[count];
		for (int i = 0; i < count; i++) {

			Object para = node.children[i].jjtAccept(this, data);
			if (para instanceof DelayExp) {
				DelayExp delayNode = (DelayExp) para;
				ASTBinOp newNode = new ASTBinOp(0);
				newNode.text = node.text;
				newNode.children = new Node[count];
				for (int j = 0; j < i; j++) {
					newNode.children[j] = DelayExp.getConstantNode(paras[j]);
				}
				newNode.children[i] = delayNode.node;
				for (int j = i + 1; j < count; j++) {
					newNode.children[j] = node.children[j];
				}
				delayNode.node = newNode;
				return delayNode;
			}
			paras[i] = para;
		}

		// The post-children notification is skipped for nodes with no operands.
		if (count > 0) {
			getExpStepAfterParasEval(node);
		}

		return expStep.setResult(EvalBinOp.eval(node.text, paras));
	}

	public Object visit(ASTBoolConstrant node, Object data)
			throws ParseException {
		IExpStep expStep = getExpStep(node);
		return expStep.setResult(node.getValue());
	}

	/**
	 * Shared pass-through step, used whenever debugging is off or no step is available; it returns
	 * the value it is given.
	 */
	private static IExpStep defaultExpStep = new IExpStep() {

		public Object setResult(Object result) {
			return result;
		}

	};

	/**
	 * Errors from the debugging hook are printed and swallowed so that they cannot abort
	 * evaluation.
	 */
	private void getExpStepAfterParasEval(SimpleNode node) {
		if (!canDebugExp()) {
			return;
		}
		try {
			expContext.getStepAfterParasEval(node);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Falls back to the pass-through step when debugging is off, when the lookup throws (the error
	 * is printed), or when the lookup returns null.
	 */
	private IExpStep getExpStep(SimpleNode node) {
		if (!canDebugExp()) {
			return defaultExpStep;
		}

		IExpStep expStep = null;

		try {
			expStep = expContext.getStep(node);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return (expStep == null ? defaultExpStep : expStep);
	}

	public Object visit(ASTNullConstrant node, Object data)
			throws ParseException {
		IExpStep expStep = getExpStep(node);
		return expStep.setResult(Exp.getNull());
	}

	public Object visit(ASTNumConstrant node, Object data)
			throws ParseException {
		IExpStep expStep = getExpStep(node);

		return expStep.setResult(node.getValue());
	}

	public Object visit(ASTStrConstant node, Object data)
			throws ParseException {
		IExpStep expStep = getExpStep(node);

		return expStep.setResult(node.getValue(expContext));
	}

	public Object visit(ASTFunShortCircuit node, Object data)
			throws ParseException {
		IExpStep expStep = getExpStep(node);
		// The short-circuit evaluator runs before the post-children notification because it
		// evaluates its own arguments through this visitor.
		Object result = EvalFunShortCircuit.eval(node, this, data);

		if (node.jjtGetNumChildren() > 0) {
			getExpStepAfterParasEval(node);
		}
		return expStep.setResult(result);
	}

	public Object visit(ASTFunFixed node, Object data) throws ParseException {
		IExpStep expStep = getExpStep(node);
		int count = node.jjtGetNumChildren();
		Object paras[] = new Object[count];
		for (int i = 0; i < count; i++) {
			Object para = node.children[i].jjtAccept(this, data);
			if (para instanceof DelayExp) {
				DelayExp delayNode = (DelayExp) para;
				ASTFunFixed newNode = new ASTFunFixed(0);
				newNode.text = node.text;
				newNode.children = new Node[count];
				for (int j = 0; j < i; j++) {
					newNode.children[j] = DelayExp.getConstantNode(paras[j]);
				}
				newNode.children[i] = delayNode.node;
				for (int j = i + 1; j < count; j++) {
					newNode.children[j] = node.children[j];
				}
				delayNode.node = newNode;
				return delayNode;
			}
			paras[i] = para;
		}
		if (node.jjtGetNumChildren() > 0) {
			getExpStepAfterParasEval(node);
		}
		// Reached only when no argument was delayed.
		return expStep.setResult(EvalFunFixed.eval(node.text, paras));
	}

	public Object visit(ASTVar node, Object data) throws ParseException {
		return getVarValue(node);
	}

	private Object getVarValue(SimpleNode node) throws ParseException {
		String varText = node.getText();
		String sFormula;
		if (varText.equalsIgnoreCase("CurValue")
				|| varText.equalsIgnoreCase("OldValue")) {
			sFormula = varText;// 构建get函数
		} else if (expContext.existPara(varText)) {// 先判断是否为参数
			sFormula = "para";
		} else {
			sFormula = "Value";
		}

		Object[] paras = new Object[1];
		paras[0] = varText;
		// The step is requested after the function name is chosen but before the context call, and
		// it wraps whatever value the context returns.
		IExpStep expStep = getExpStep(node);

		Object result = null;
		try {
			if (expContext instanceof IExpContext2) {
				result = ((IExpContext2) expContext).functionEval(sFormula,
						paras, dependItems);
			} else {
				result = expContext.functionEval(sFormula, paras);
			}

		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
		return expStep.setResult(result);
	}

	/**
	 * Works like the plain evaluator's named-function call, with a step wrapped around the result
	 * and a notification once the arguments are evaluated.
	 */
	public Object visit(ASTFunOp node, Object data) throws ParseException {
		IExpStep expStep = getExpStep(node);
		int count = node.jjtGetNumChildren();
		Object paras[] = new Object[count];
		for (int i = 0; i < count; i++) {
			Object para = node.children[i].jjtAccept(this, data);
			if (para instanceof DelayExp) {
				DelayExp delayNode = (DelayExp) para;
				ASTFunOp newNode = new ASTFunOp(0);
				newNode.text = node.text;
				newNode.children = new Node[count];
				for (int j = 0; j < i; j++) {
					newNode.children[j] = DelayExp.getConstantNode(paras[j]);
				}
				newNode.children[i] = delayNode.node;
				for (int j = i + 1; j < count; j++) {
					newNode.children[j] = node.children[j];
				}
				delayNode.node = newNode;
				return delayNode;
			}
			paras[i] = para;
		}

		if (node.jjtGetNumChildren() > 0) {
			getExpStepAfterParasEval(node);
		}

		Object result = null;
		try {
			String sFormula = node.getText();
			if (expContext instanceof IExpContext2) {
				result = ((IExpContext2) expContext).functionEval(sFormula,
						paras, dependItems);
			} else {
				result = expContext.functionEval(sFormula, paras);
			}
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
		return expStep.setResult(result);

	}

	/**
	 * Must also be an IExpContext2 for the dependence object to be forwarded.
	 */
	private IExpContext3 expContext;
	private IDependence dependItems;

	/**
	 * True only when DataConstant.isNewDesigner is set and DebugThreadManager reports the current
	 * thread as a debug thread.
	 */
	private boolean canDebugExp() {
		if (DataConstant.isNewDesigner) {
			if (DebugThreadManager.instance.isInDebugThread()) {
				return true;
			}
		}
		return false;
	}

}
