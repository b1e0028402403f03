/*
 * Parse-tree node for a boolean literal, dispatched to the visitor's ASTBoolConstrant overload.
 */
package com.vellelia.myerp.exp;

public class ASTBoolConstrant extends SimpleNode {
  public ASTBoolConstrant(int id) {
    super(id);
  }

  public ASTBoolConstrant(Parser p, int id) {
    super(p, id);
  }

  //** Accept the visitor. **/
  public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
    return visitor.visit(this, data);
  }

  private Boolean b = null;
  
  public boolean getValue() {
	  // Parsed once and cached: only the text "true", in any case, gives true; any other text
	  // gives false.
	  if(this.b==null) {
          this.b = this.text.equalsIgnoreCase("true");
	  }
      return this.b;
  }
}
