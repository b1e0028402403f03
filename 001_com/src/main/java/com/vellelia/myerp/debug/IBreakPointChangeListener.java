package com.vellelia.myerp.debug;

/**
 * Told by BreakPoints about every change of the breakpoint set, before the set is saved.
 */
public interface IBreakPointChangeListener {
	void SkipAllBreakPointChanged(boolean skipAllBreakPoint);

	void addBreakPoint(AbstractBreakPoint breakPoint);

	void removeBreakPoint(AbstractBreakPoint breakPoint);

	void removeAll();
}
