/*
 * Declares push, pop and clear operations for deferred expression nodes.
 */
package com.vellelia.myerp.exp;

public interface IEvalDelayExp {
	public abstract void pushDelayExp(Node delayNOde);

	public abstract Node popDelayExp();

	public abstract void clearAllDelayExps();
}
