package com.vellelia.myerp.exp;

/**
 * Evaluates if, and, or, switch and newThread. The arguments are evaluated here through the given
 * visitor, in order and only as far as the result needs them:
 * <ul>
 * <li>if(c, a, b): a when c is true, else b.</li>
 * <li>and(x, ...) / or(x, ...): false at the first false / true at the first true argument.</li>
 * <li>switch(c1, v1, c2, v2, ...): the value after the first true condition, Null when none is.</li>
 * <li>newThread(x, ...): evaluates the arguments in order on a new thread and returns true at
 * once.</li>
 * </ul>
 * An argument that yields a DelayExp stops the evaluation as in EvalVisitor: the DelayExp is
 * rebound to a copy of this call whose arguments before it are constants.
 */
public class EvalFunShortCircuit {
	private EvalFunShortCircuit() {
	}

	public static Object eval(ASTFunShortCircuit n, ParserVisitor visitor, Object data) throws ParseException {
		String f = n.getText();
		int count = n.jjtGetNumChildren();
		if ("if".equalsIgnoreCase(f)) {
			if (count != 3) {
				throw new ParseException(1, f + "函数参数错误！");
			}
			Object c = n.jjtGetChild(0).jjtAccept(visitor, data);
			if (c instanceof DelayExp) {
				return delay(n, 0, new Object[0], (DelayExp) c);
			}
			return n.jjtGetChild(TypeConvert.getBoolean(c) ? 1 : 2).jjtAccept(visitor, data);
		} else if ("and".equalsIgnoreCase(f) || "or".equalsIgnoreCase(f)) {
			if (count == 0) {
				throw new ParseException(1, f + "函数参数错误！");
			}
			// and stops at the first false, or at the first true, and returns that value.
			boolean stopAt = "or".equalsIgnoreCase(f);
			Object[] values = new Object[count];
			for (int i = 0; i < count; i++) {
				Object v = n.jjtGetChild(i).jjtAccept(visitor, data);
				if (v instanceof DelayExp) {
					return delay(n, i, values, (DelayExp) v);
				}
				if (TypeConvert.getBoolean(v) == stopAt) {
					return stopAt;
				}
				values[i] = v;
			}
			return !stopAt;
		} else if ("switch".equalsIgnoreCase(f)) {
			if (count % 2 != 0) {
				throw new ParseException(1, f + "函数参数错误！");
			}
			Object[] values = new Object[count];
			for (int i = 0; i < count; i += 2) {
				Object c = n.jjtGetChild(i).jjtAccept(visitor, data);
				if (c instanceof DelayExp) {
					// The values of the conditions passed over are never read again, so the
					// constants standing for them are only placeholders.
					return delay(n, i, values, (DelayExp) c);
				}
				if (TypeConvert.getBoolean(c)) {
					return n.jjtGetChild(i + 1).jjtAccept(visitor, data);
				}
				values[i] = c;
			}
			return Exp.getNull();
		} else if ("newThread".equalsIgnoreCase(f)) {
			if (count == 0) {
				throw new ParseException(1, f + "函数参数错误！");
			}
			final Node[] args = new Node[count];
			for (int i = 0; i < count; i++) {
				args[i] = n.jjtGetChild(i);
			}
			final ParserVisitor v = visitor;
			final Object d = data;
			Thread thread = new Thread(new Runnable() {
				public void run() {
					try {
						for (Node arg : args) {
							arg.jjtAccept(v, d);
						}
					} catch (Throwable e) {
						// Nobody waits for the result, so an error can only be reported here.
						e.printStackTrace();
					}
				}
			}, "newThread");
			thread.start();
			return Boolean.TRUE;
		}
		throw new ParseException(0, "不存在的运算符：" + f);
	}

	/**
	 * Copy of n with the arguments before index as constants, the delayed node at index and the
	 * rest unchanged; the DelayExp now stands for the copy.
	 */
	private static DelayExp delay(ASTFunShortCircuit n, int index, Object[] values, DelayExp delayExp) {
		int count = n.jjtGetNumChildren();
		ASTFunShortCircuit newNode = new ASTFunShortCircuit(0);
		newNode.text = n.text;
		newNode.children = new Node[count];
		for (int j = 0; j < index; j++) {
			newNode.children[j] = DelayExp.getConstantNode(values[j]);
		}
		newNode.children[index] = delayExp.node;
		for (int j = index + 1; j < count; j++) {
			newNode.children[j] = n.children[j];
		}
		delayExp.node = newNode;
		return delayExp;
	}
}
