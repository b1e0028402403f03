package com.vellelia.myerp.exp;

/**
 * Base of all expression nodes. The parser fills text with the operator, the function name, the
 * identifier or the literal without its delimiters.
 */
public class SimpleNode implements Node {
	protected Node parent;
	protected Node[] children;
	protected int id;
	protected String text;

	public SimpleNode(int i) {
		id = i;
	}

	public SimpleNode(Parser p, int i) {
		this(i);
	}

	public void jjtOpen() {
	}

	public void jjtClose() {
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			children = new Node[i + 1];
		} else if (i >= children.length) {
			Node[] c = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	/** Accept the visitor. **/
	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}

	/** Accept the visitor on every child in order; returns data itself. **/
	public Object childrenAccept(ParserVisitor visitor, Object data) throws ParseException {
		if (children != null) {
			for (int i = 0; i < children.length; ++i) {
				children[i].jjtAccept(visitor, data);
			}
		}
		return data;
	}

	/** The node type, an id of ParserTreeConstants. */
	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getChildIndex(Node child) {
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				if (children[i] == child) {
					return i;
				}
			}
		}
		return -1;
	}

	public void replaceChild(Node oldChild, Node newChild) {
		int i = getChildIndex(oldChild);
		if (i >= 0) {
			children[i] = newChild;
			newChild.jjtSetParent(this);
		}
	}
}
