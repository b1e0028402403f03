package com.vellelia.myerp.exp;

/**
 * Identifier node; its text is the name looked up as CurValue/OldValue, a parameter or a value.
 */
public class ASTVar extends SimpleNode {
	public ASTVar(int id) {
		super(id);
	}

	public ASTVar(Parser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}
}
