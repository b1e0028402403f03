package com.vellelia.myerp.billui.globalformula;

import com.vellelia.myerp.exp.Node;

/**
 * Expression node that carries a location (a grid and row range) the formula depends on.
 */
public interface ILocationNode extends Node {
	/**
	 * A copy of this node with its text and location but without parent and children; the
	 * CloneVisitor adds the copied children.
	 */
	public ILocationNode copyNode();
}
