/*
 * Evaluates expression strings and hooks each parse-tree node into the debugger. evaluate pushes
 * an Expression onto a per-evaluator stack, so each nested evaluation sees its own entry on top.
 * When the new designer is active, it also registers itself and a trace node on the current debug
 * thread, then runs an EvalVisitor2 with this object as context. getStep and getStepAfterParasEval
 * check the current BreakPoints and, on a match, show the step and suspend the evaluating thread
 * until it is resumed. The finally block undoes the pushes, so the stacks stay balanced even when
 * evaluation throws.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.debug.DebugExpTraceNode;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.DelayExp;
import com.vellelia.myerp.exp.EvalVisitor2;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.ExpEvaluater;
import com.vellelia.myerp.exp.ParserVisitor;
import com.vellelia.myerp.exp.SimpleNode;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.uicontroldesign.DesignerUtil;
import com.vellelia.myerp.uicontroldesign.EProperty;
import com.vellelia.myerp.uicontroldesign.debug.ExpDebugger;
import com.vellelia.myerp.uicontroldesign.debug.VariableViewer;

import java.util.Stack;

public abstract class ExpEvaluaterDebug extends ExpEvaluater implements
		IExpContext3 {

	/**
	 * Holds one entry per evaluate call still running on this evaluator. The stack is created on
	 * first use.
	 */
	private Stack<Expression> evaluatingExpression = null;

	public Expression getEvaluatingExpression() {
		if (evaluatingExpression == null || evaluatingExpression.isEmpty()) {
			return null;
		}
		return evaluatingExpression.peek();
	}

	/**
	 * Returns the expression whose evaluation started the current one, which is the entry just
	 * below the top.
	 */
	public Expression getEvaluatingExpressionParent() {
		if (evaluatingExpression == null || evaluatingExpression.size() <= 1) {
			return null;
		}
		return evaluatingExpression.get(evaluatingExpression.size() - 2);
	}

	/**
	 * Holds the node paused after its parameters were evaluated, only while the thread is
	 * suspended, so the debugger view can read it.
	 */
	private SimpleNode stepingNodeBreakAfterParasEval = null;

	public SimpleNode getStepingNodeBreakAfterParasEval() {
		return stepingNodeBreakAfterParasEval;
	}

	/**
	 * Pauses after a node's arguments are computed when BreakPoints asks for it. Here showStep
	 * runs on the evaluating thread itself, just before that thread suspends.
	 */
	@Override
	public void getStepAfterParasEval(final SimpleNode node) throws Throwable {
		final Expression expression = evaluatingExpression.peek();
		expression.getStepingNode();
		final String nodePath = Expression.getNodePath(node);
		if (BreakPoints.getInstance().isStepAfterParasEval(expression,
				nodePath)) {
			stepingNodeBreakAfterParasEval = node;
			ExpDebugger.getInstance().showStep(expression, nodePath);
			DebugThreadManager.instance.getDebugThread().suspendThread();
			stepingNodeBreakAfterParasEval = null;
		}
	}

	public abstract Object getDebugContext();

	/**
	 * Records node as the current step of the top expression and returns a handle. The handle's
	 * setResult must be called once to store the node's value and pop the node again. Returns null
	 * when the expression has no meta object, and in that case nothing is pushed.
	 */
	@Override
	public IExpStep getStep(SimpleNode node) throws Throwable {
		final Expression expression = evaluatingExpression.peek();
		if (expression.metaObject == null) {
			return null;
		}
		final String nodePath = Expression.getNodePath(node);
		expression.pushStepingNode(node);
		if (BreakPoints.getInstance().isStep(expression, nodePath)) {
			// isDebug stays set for the rest of this expression, so later setResult calls report
			// their results too.
			expression.isDebug = true;
			// The thread is read before posting, so the UI task shows this thread's trace.
			final DebugThread debugThread = DebugThreadManager.instance
					.getDebugThread();
			// The debugger views are updated on the UI dispatch thread while this thread blocks in
			// suspendThread below.
			DesignerUtil.runInDispatchThread(new Runnable() {
				@Override
				public void run() {
					try {
						ExpDebugger.getInstance().showStep(expression,
								nodePath);
						VariableViewer.getInstance().showVariable(
								debugThread.getCurTrace());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});

			debugThread.suspendThread();
		}

		return new IExpStep() {

			@Override
			public Object setResult(Object result) {
				// Results are keyed by node path, so a second visit to the same node overwrites
				// the first result.
				expression.addNodeResult(nodePath, result);
				expression.popStepingNode();
				if (expression.isDebug) {
					try {
						ExpDebugger.getInstance().setStepResult(expression,
								nodePath, result);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				return result;
			}
		};
	}

	public Object evaluate(KeyPairObject metaObject, EProperty property,
			String exp, String des) throws Throwable {
		return evaluate(metaObject, property, exp, des, null);
	}

	/**
	 * Blank text yields an empty string without touching any stack.
	 */
	public Object evaluate(KeyPairObject metaObject, EProperty property,
			String exp, String des, IDependence dependence) throws Throwable {
		if (StringUtil.isBlankOrNull(exp)) {
			return "";
		}
		if (evaluatingExpression == null) {
			evaluatingExpression = new Stack<Expression>();
		}
		Expression expression = new Expression(metaObject, property, exp);
		evaluatingExpression.push(expression);
		// The trace node captures the current Java call stack through a new exception, which is
		// never thrown.
		if (DataConstant.isNewDesigner) {
			if (metaObject != null) {
				DebugThread debugThread = DebugThreadManager.instance
						.getDebugThread();
				if (debugThread != null) {

					debugThread.pushDebugingEvaluater(this);
					debugThread
							.pushTrace(new DebugExpTraceNode(debugThread,
									expression, getDebugContext(),
									new RuntimeException().getStackTrace()));
				}
			}

		}
		Object result = null;
		try {
			try {
				ASTRoot root = Exp.getInstance().parse(exp);
				ParserVisitor visitor = new EvalVisitor2(this, dependence);
				result = root.jjtAccept(visitor, this);
				if (result instanceof DelayExp) {
					DelayExp delayExp = (DelayExp) result;
					delayExp.setDelayExp();
				}

				return result;
			} catch (Throwable e) {
				// Without STARTWITHAPP, the original exception propagates unchanged. Otherwise it
				// is logged (unless the new designer is active) and rethrown wrapped in a
				// BKException that names des and exp.
				if (!DataConstant.STARTWITHAPP) {
					throw e;
				} else {
					if (!DataConstant.isNewDesigner) {// 新设计器中不打印错误
						DebugUtil.error(e);
					}
					throw new BKException(des + ",表达式" + exp + "计算错误", e);
				}

			}
		} finally {
			// Runs on both success and failure. The debug-thread pops use the same conditions as
			// the pushes, so they stay paired. result is still null here when evaluation threw.
			evaluatingExpression.pop();
			if (DataConstant.isNewDesigner && metaObject != null) {
				// 清除栈中本次压入元素
				DebugThread debugThread = DebugThreadManager.instance
						.getDebugThread();
				if (debugThread != null) {
					debugThread.popDebugingEvaluater();
					debugThread.popTrace(result != null ? result.toString()
							: null);
				}
			}
		
		}

	}

	/**
	 * When IsFormula accepts exp, its first character is dropped and the rest is evaluated.
	 * Otherwise the text itself is converted to an int.
	 */
	public int getInt(KeyPairObject metaObject, EProperty property, String exp)
			throws Throwable {
		if (BillNormal.IsFormula(exp)) {
			Object result = evaluate(metaObject, property, exp.substring(1),
					null);
			return VariantConvertor.toInt(result);
		} else {
			return VariantConvertor.toInt(exp);
		}
	}

	/**
	 * Unlike getInt, this always evaluates the whole string.
	 */
	public int evaluateInt(KeyPairObject metaObject, EProperty property,
			String exp) throws Throwable {
		Object result = evaluate(metaObject, property, exp, null);
		return VariantConvertor.toInt(result);
	}

	public boolean evaluateBoolean(KeyPairObject metaObject,
			EProperty property, String exp) throws Throwable {
		Object result = evaluate(metaObject, property, exp, null);
		return VariantConvertor.toBoolean(result);
	}

	/**
	 * Text that is not a formula is returned unchanged.
	 */
	public String getString(KeyPairObject metaObject, EProperty property,
			String exp) throws Throwable {
		if (BillNormal.IsFormula(exp)) {
			Object result = evaluate(metaObject, property, exp.substring(1),
					null);
			return VariantConvertor.toString(result);
		} else {
			return exp;
		}
	}

}
