package com.vellelia.myerp.billui.globalformula;

import com.vellelia.myerp.exp.ASTBinOp;
import com.vellelia.myerp.exp.ASTBoolConstrant;
import com.vellelia.myerp.exp.ASTFunFixed;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTFunShortCircuit;
import com.vellelia.myerp.exp.ASTNullConstrant;
import com.vellelia.myerp.exp.ASTNumConstrant;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.ASTStrConstant;
import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.exp.ParserTreeConstants;
import com.vellelia.myerp.exp.ParserVisitor;
import com.vellelia.myerp.exp.SimpleNode;
import com.vellelia.myerp.exp.dependence.ParsedExp;

/**
 * Deep copy of an expression tree for a ParsedExp. Every node is copied with its text, children
 * get their new parent, and the field and location nodes of the copy are registered with the
 * owner, so that the copy can be changed without touching the (cached) original.
 */
public class CloneVisitor implements ParserVisitor {
	private ParsedExp owner;

	private CloneVisitor(ParsedExp owner) {
		this.owner = owner;
	}

	public static ASTRoot cloneASTRoot(ASTRoot root, ParsedExp owner) {
		try {
			return (ASTRoot) root.jjtAccept(new CloneVisitor(owner), null);
		} catch (ParseException e) {
			// No visit below throws; the clause only satisfies jjtAccept's signature.
			throw new IllegalStateException(e);
		}
	}

	/** Gives copy the text and copies of the children of node, and registers it with the owner. */
	private Node copy(Node node, Node copy) throws ParseException {
		if (copy instanceof SimpleNode && node.getText() != null) {
			((SimpleNode) copy).setText(node.getText());
		}
		for (int i = 0; i < node.jjtGetNumChildren(); i++) {
			Node child = (Node) node.jjtGetChild(i).jjtAccept(this, null);
			child.jjtSetParent(copy);
			copy.jjtAddChild(child, i);
		}
		owner.addNode(copy);
		return copy;
	}

	public Object visit(SimpleNode node, Object data) throws ParseException {
		if (node instanceof FieldNode) {
			return copy(node, new FieldNode(node.getId(), ((FieldNode) node).getField()));
		}
		if (node instanceof ILocationNode) {
			return copy(node, ((ILocationNode) node).copyNode());
		}
		return copy(node, new SimpleNode(node.getId()));
	}

	public Object visit(ASTRoot node, Object data) throws ParseException {
		return copy(node, new ASTRoot(ParserTreeConstants.JJTROOT));
	}

	public Object visit(ASTBinOp node, Object data) throws ParseException {
		return copy(node, new ASTBinOp(ParserTreeConstants.JJTBINOP));
	}

	public Object visit(ASTFunShortCircuit node, Object data) throws ParseException {
		return copy(node, new ASTFunShortCircuit(ParserTreeConstants.JJTFUNSHORTCIRCUIT));
	}

	public Object visit(ASTFunFixed node, Object data) throws ParseException {
		return copy(node, new ASTFunFixed(ParserTreeConstants.JJTFUNFIXED));
	}

	public Object visit(ASTFunOp node, Object data) throws ParseException {
		return copy(node, new ASTFunOp(ParserTreeConstants.JJTFUNOP));
	}

	public Object visit(ASTBoolConstrant node, Object data) throws ParseException {
		return copy(node, new ASTBoolConstrant(ParserTreeConstants.JJTBOOLCONSTRANT));
	}

	public Object visit(ASTNullConstrant node, Object data) throws ParseException {
		return copy(node, new ASTNullConstrant(ParserTreeConstants.JJTNULLCONSTRANT));
	}

	public Object visit(ASTVar node, Object data) throws ParseException {
		return copy(node, new ASTVar(ParserTreeConstants.JJTVAR));
	}

	public Object visit(ASTNumConstrant node, Object data) throws ParseException {
		return copy(node, new ASTNumConstrant(ParserTreeConstants.JJTNUMCONSTRANT));
	}

	public Object visit(ASTStrConstant node, Object data) throws ParseException {
		return copy(node, new ASTStrConstant(ParserTreeConstants.JJTSTRCONSTANT));
	}
}
