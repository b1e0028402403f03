/*
 * Parse-tree node for a binary operator, held in its text; jjtAccept returns what the visitor's
 * ASTBinOp overload returns.
 */
package com.vellelia.myerp.exp;

public class ASTBinOp extends SimpleNode {
  public ASTBinOp(int id) {
    super(id);
  }

  public ASTBinOp(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }
}
