/*
 * Top node of a parse tree; CheckVisitor checks an expression by visiting only this node's first
 * child.
 */
package com.vellelia.myerp.exp;

public class ASTRoot extends SimpleNode {
  public ASTRoot(int id) {
    super(id);
  }

  public ASTRoot(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }
}
