package com.vellelia.myerp.debug;

import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.debug.Expression;
import com.vellelia.myerp.uicontroldesign.debug.ITraceNode;

import java.util.LinkedHashMap;

/**
 * One expression evaluation in a debug thread's trace: the expression, the evaluator's debug
 * context, and the Java stack at the start of the evaluation.
 */
public class DebugExpTraceNode implements ITraceNode {

	public final DebugThread debugThread;
	public final Expression expression;
	public final Object debugContext;
	public final StackTraceElement[] stackTrace;

	/**
	 * Text of the evaluation's result once it has ended, null while it runs or when it failed.
	 */
	public String result;

	public DebugExpTraceNode(DebugThread debugThread, Expression expression, Object debugContext, StackTraceElement[] stackTrace) {
		this.debugThread = debugThread;
		this.expression = expression;
		this.debugContext = debugContext;
		this.stackTrace = stackTrace;
	}

	/**
	 * Each variable of the formula with the value it was evaluated to, in the order of their
	 * first appearance; a variable not evaluated yet shows "".
	 */
	@Override
	public LinkedHashMap<String, Object> getVariables() {
		LinkedHashMap<String, Object> variables = new LinkedHashMap<String, Object>();
		try {
			addVariables(Exp.getInstance().parse(expression.expression), variables);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return variables;
	}

	private void addVariables(Node node, LinkedHashMap<String, Object> variables) {
		if (node instanceof ASTVar && !variables.containsKey(node.getText())) {
			variables.put(node.getText(), expression.getNodeResult(Expression.getNodePath(node)));
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			addVariables(node.jjtGetChild(i), variables);
		}
	}

	@Override
	public String toString() {
		return expression.toString();
	}
}
