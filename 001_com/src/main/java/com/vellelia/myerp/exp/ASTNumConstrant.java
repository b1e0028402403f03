package com.vellelia.myerp.exp;

/**
 * Numeric literal node; the text holds the literal as written, such as 1 or 1.1.
 */
public class ASTNumConstrant extends SimpleNode {
	public ASTNumConstrant(int id) {
		super(id);
	}

	public ASTNumConstrant(Parser p, int id) {
		super(p, id);
	}

	/** Accept the visitor. **/
	public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
		return visitor.visit(this, data);
	}

	private Double value = null;

	/**
	 * The literal as a Double, parsed once. Formula results are doubles (ModCommon casts the
	 * result of the push formula "0" to Double).
	 */
	public Object getValue() {
		if (this.value == null) {
			this.value = Double.valueOf(this.text);
		}
		return this.value;
	}
}
