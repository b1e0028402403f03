/*
 * Holds the pending stepping state of the expression debugger. setStepOption records a step
 * request against a DebugThread by saving its current trace node and trace count. isStep later
 * compares the thread's live trace against that snapshot, or checks a parent expression and three
 * candidate ExpBreakPoints. When the current trace is not Java source, setStepOption also asks the
 * nearest lower Java source trace to step to its frame. clear resets every field and the agent's
 * class breakpoints.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.uicontroldesign.debug.ITraceNode;
import com.vellelia.myerp.uicontroldesign.debug.JavaDebugAgent;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceTraceNode;

public class TempBreakPoint
{
	public ExpBreakPoint nextBreakPoint = null;
	public ExpBreakPoint nextNextBrother = null;
	public ExpBreakPoint parent = null;

	/**
	 * Static, so the flag is shared by every TempBreakPoint, and clear() on any one instance
	 * resets it for all of them.
	 */
	public static boolean isStepInto = false;

	public Expression parentExp = null;

	/**
	 * Snapshot taken by setStepOption: the thread's current node, the option and the trace count
	 * at that moment; -1 means nothing has been recorded.
	 */
	private ITraceNode lastTraceNode;
	private int lastStepOption = -1;
	private int lastTraceCount = -1;

	public void clear()
	{
		this.nextBreakPoint = null;
		this.nextNextBrother = null;
		this.parent = null;
		this.isStepInto = false;
		this.parentExp = null;
		this.lastStepOption = -1;
		this.lastTraceNode = null;
		this.lastTraceCount = -1;
		JavaDebugAgent.instance.clearClassBreakPoint();
	}

	// 当前步表示允许继续执行
	public boolean isStep(Expression exp, String simpleName)
	{
		// Any one condition is enough: the snapshot test, exp being the very parentExp object (an
		// identity check, not equals), or a match by one of the three breakpoints.
		if (this.isStep())
			return true;

		if (this.parentExp == exp)
			return true;

		if (nextBreakPoint != null && nextBreakPoint.isMatch(exp, simpleName))
			return true;

		if (nextNextBrother != null && nextNextBrother.isMatch(exp, simpleName))
			return true;

		if (parent != null && parent.isMatch(exp, simpleName))
			return true;

		return false;
	}
	
	public boolean isStep()
	{
		if (this.isStepInto)
			return true;

		DebugThread debugThread = DebugThreadManager.instance.getDebugThread();
		if (debugThread == null)
			return false;

		// Option 2 passes once the count is back at or below the snapshot and the current node is
		// a different object. For example, with a snapshot count of 4, a new node at count 4
		// passes, but count 5 does not.
		if (lastStepOption == 2)
		{
			if (debugThread.getTraceCount() <= lastTraceCount && debugThread.getCurTrace() != lastTraceNode)
				return true;
		}
		else if (lastStepOption == 3)
		{
			// Option 3 needs a strictly smaller count: with a snapshot of 4 it passes only at 3 or
			// less.
			if (debugThread.getTraceCount() < lastTraceCount)
				return true;
		}

		return false;
	}

	public void setStepOption(DebugThread debugThread, int option)
	{
		// Options 4 and 5 change nothing and also skip the frame search below.
		if (option == 5 || option == 4)
			return;

		// Option 1 only sets the flag and leaves the earlier snapshot untouched.
		if (option == 1)
			this.isStepInto = true;
		else
		{
			this.lastStepOption = option;
			this.lastTraceNode = debugThread.getCurTrace();
			this.lastTraceCount = debugThread.getTraceCount();
		}
		// A current trace that is already Java source needs no frame stepping.
		if (debugThread.getCurTrace() instanceof JavaSourceTraceNode)
			return;
		
		// 向上查找最近的 Java 源码跟踪节点，并让其单步到对应栈帧
		for (int i=debugThread.getTraceCount()-2;i>=0;i--)
		{
			if (debugThread.getTrace(i) instanceof JavaSourceTraceNode)
			{
				JavaSourceTraceNode traceNode = (JavaSourceTraceNode) debugThread.getTrace(i);
				try 
				{
					traceNode.trace.stepToFrame();
				} 
				catch (Throwable e) 
				{
					e.printStackTrace();
				}
				// Only the nearest match is stepped, searching down from count-2 so the topmost
				// index is skipped. A failure in stepToFrame is printed and still ends the search.
				return;
			}
		}
	}
}
