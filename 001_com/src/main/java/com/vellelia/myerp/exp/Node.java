package com.vellelia.myerp.exp;

/**
 * Node of a parsed expression tree. Besides the JJTree tree-building methods it exposes the node
 * text (operator, function name, literal or identifier) and lets callers swap a child in place.
 */
public interface Node {

	/** Called when the parser makes this node current; children follow. */
	public void jjtOpen();

	/** Called when all children have been added. */
	public void jjtClose();

	public void jjtSetParent(Node n);

	public Node jjtGetParent();

	/** Puts n at index i, growing the child array when needed. */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();

	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException;

	public String getText();

	/** Index of child among this node's children, -1 when it is not one of them. */
	public int getChildIndex(Node child);

	/** Puts newChild in oldChild's slot and makes this node its parent. */
	public void replaceChild(Node oldChild, Node newChild);
}
