/*
 * Keeps the IMidContext passed to setMidContext and returns it. Both accessors are final.
 */
package com.vellelia.myerp.dev.mid;

public class AbstractCustomContextAction implements ICustomContextAction {
	private IMidContext _context = null;

	@Override
	public final void setMidContext(IMidContext context) throws Throwable {
		this._context = context;
	}

	@Override
	public final IMidContext getMidContext() throws Throwable {
		return this._context;
	}
}
