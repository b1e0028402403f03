/*
 * Parse-tree node for a null literal; jjtAccept returns the visitor's result, which CheckVisitor
 * makes true.
 */
package com.vellelia.myerp.exp;

public class ASTNullConstrant extends SimpleNode {
  public ASTNullConstrant(int id) {
    super(id);
  }

  public ASTNullConstrant(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }
}
