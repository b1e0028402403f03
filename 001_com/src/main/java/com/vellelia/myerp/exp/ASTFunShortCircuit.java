/*
 * Parse-tree node for constructs such as if, and, or, switch and newThread, routed to the
 * visitor's ASTFunShortCircuit overload.
 */
package com.vellelia.myerp.exp;

public class ASTFunShortCircuit extends SimpleNode {
  public ASTFunShortCircuit(int id) {
    super(id);
  }

  public ASTFunShortCircuit(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }
}
