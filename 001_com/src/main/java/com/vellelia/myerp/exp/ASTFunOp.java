/*
 * Parse-tree node for a general function call; CheckVisitor hands its text and its checked
 * children to the context.
 */
package com.vellelia.myerp.exp;

public class ASTFunOp extends SimpleNode {
  public ASTFunOp(int id) {
    super(id);
  }

  public ASTFunOp(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }
}
