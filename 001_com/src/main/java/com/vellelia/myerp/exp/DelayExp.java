/*
 * Pairs an expression node with the evaluator it is handed to, wrapping plain values as constant
 * nodes; setDelayExp pushes the node at most once until setOverride pops and re-arms it.
 */
package com.vellelia.myerp.exp;

public class DelayExp {
	Node node;
	IEvalDelayExp evalDelayExp;

	public DelayExp(IEvalDelayExp evalDelayExp, Object value) {
		this(evalDelayExp, getConstantNode(value));
	}

	public DelayExp(IEvalDelayExp evalDelayExp, Node node) {
		this.evalDelayExp = evalDelayExp;
		this.node = node;
	}

	public static Node getConstantNode(Object value) {
		Node n = null;
		if (value == null)
			n = new ASTNullConstrant(0);
		else if (value instanceof Boolean) {
			ASTBoolConstrant v = new ASTBoolConstrant(0);
			v.setText(value.toString());
			n = v;
		} else {
			// Any non-null, non-Boolean value, numbers included, becomes a string constant holding
			// its toString text.
			ASTStrConstant v = new ASTStrConstant(0);
			v.setText(value.toString());
			n = v;
		}
		return n;
	}

	private boolean hasPush = false;

	public void setDelayExp() {
		if (!this.hasPush) {
			this.evalDelayExp.pushDelayExp(this.node);
		}
		this.hasPush = true;
	}

	public void setOverride() {
		this.evalDelayExp.popDelayExp();
		this.hasPush = false;
	}
}
