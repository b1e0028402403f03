package com.vellelia.myerp.debug;

import com.vellelia.myerp.exp.debug.BreakPoints;
import com.vellelia.myerp.exp.debug.ExpEvaluaterDebug;
import com.vellelia.myerp.exp.debug.TempBreakPoint;
import com.vellelia.myerp.uicontroldesign.debug.ITraceNode;
import com.vellelia.myerp.uicontroldesign.debug.JavaDebugAgent;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceTraceNode;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Debugger state of one thread: the evaluators at work (innermost on top), the trace of
 * expression evaluations and Java frames it is inside, the pending step target, and whether it is
 * suspended. The thread itself suspends; the designer resumes it from another thread.
 */
public class DebugThread {

	public TempBreakPoint tempBreakPoint = new TempBreakPoint();

	/**
	 * For a thread serving a middle-tier call: the UI debug thread that made the call.
	 */
	public DebugThread uiDebugThread;

	public final Thread thread;

	private final Stack<ExpEvaluaterDebug> debugingEvaluaters = new Stack<ExpEvaluaterDebug>();

	private final ArrayList<ITraceNode> traces = new ArrayList<ITraceNode>();

	private boolean suspended = false;

	public DebugThread(Thread thread) {
		this.thread = thread;
	}

	public ExpEvaluaterDebug getDebugingEvaluater() {
		synchronized (debugingEvaluaters) {
			return debugingEvaluaters.isEmpty() ? null : debugingEvaluaters.peek();
		}
	}

	/**
	 * The evaluator one below the top, or null when fewer than two are at work.
	 */
	public ExpEvaluaterDebug getDebugingEvaluaterParent() {
		synchronized (debugingEvaluaters) {
			int size = debugingEvaluaters.size();
			return size < 2 ? null : debugingEvaluaters.get(size - 2);
		}
	}

	public void pushDebugingEvaluater(ExpEvaluaterDebug evaluater) {
		debugingEvaluaters.push(evaluater);
	}

	public void popDebugingEvaluater() {
		debugingEvaluaters.pop();
	}

	public synchronized void pushTrace(ITraceNode node) {
		traces.add(node);
	}

	/**
	 * Closes the innermost trace node; an expression node keeps the result text. When control is
	 * thereby back in a Java frame whose class a step is waiting for, the thread stops there.
	 */
	public void popTrace(String result) {
		ITraceNode node;
		ITraceNode current;
		synchronized (this) {
			node = traces.remove(traces.size() - 1);
			current = getCurTrace();
		}
		if (node instanceof DebugExpTraceNode) {
			((DebugExpTraceNode) node).result = result;
		}
		if (current instanceof JavaSourceTraceNode && !BreakPoints.getInstance().isSkipAllBreakPoint()) {
			JavaSourceTraceNode javaNode = (JavaSourceTraceNode) current;
			if (JavaDebugAgent.instance.isClassBreakPoint(javaNode.trace.getClassName())) {
				tempBreakPoint.clear();
				JavaDebugAgent.instance.suspendInFrame(this, javaNode);
			}
		}
	}

	/**
	 * The innermost trace node, or null outside any.
	 */
	public synchronized ITraceNode getCurTrace() {
		return traces.isEmpty() ? null : traces.get(traces.size() - 1);
	}

	public synchronized int getTraceCount() {
		return traces.size();
	}

	/**
	 * Index 0 is the outermost node.
	 */
	public synchronized ITraceNode getTrace(int index) {
		return traces.get(index);
	}

	public synchronized boolean isSuspended() {
		return suspended;
	}

	/**
	 * Blocks the calling thread, which must be this debug thread, until resumeThread. An interrupt
	 * ends the suspension as well.
	 */
	public void suspendThread() {
		synchronized (this) {
			suspended = true;
			notifyAll();
			while (suspended) {
				try {
					wait();
				} catch (InterruptedException e) {
					suspended = false;
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Lets a suspended thread go on; does nothing when it is not suspended. Options: 1 step into
	 * (stop at the next step anywhere), 2 step over (stop at the next sibling of the current node,
	 * or at the next evaluation on the same level), 3 step return (stop at the parent node, or
	 * once the current evaluation has ended), 4 run to the enclosing expression, 5 continue to the
	 * next breakpoint.
	 */
	public void resumeThread(int option) {
		if (!isSuspended()) {
			return;
		}
		ExpEvaluaterDebug evaluater = getDebugingEvaluater();
		// Node targets exist only when stopped on an expression step, not in a Java frame.
		if (getCurTrace() instanceof DebugExpTraceNode && evaluater != null && evaluater.getEvaluatingExpression() != null) {
			BreakPoints.getInstance().addNextTempBreakpoint(this, evaluater, option);
		}
		tempBreakPoint.setStepOption(this, option);
		synchronized (this) {
			suspended = false;
			notifyAll();
		}
	}
}
