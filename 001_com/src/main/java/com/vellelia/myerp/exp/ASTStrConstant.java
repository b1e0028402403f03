/*
 * Parse-tree node for a string literal, dispatched to the visitor's ASTStrConstant overload.
 */
package com.vellelia.myerp.exp;

public class ASTStrConstant extends SimpleNode {
    public ASTStrConstant(int id) {
        super(id);
    }

    public ASTStrConstant(Parser p, int id) {
        super(p, id);
    }

    //** Accept the visitor. **/
    public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
        return visitor.visit(this, data);
    }

    /**
     * Gives the node text as the literal's value without consulting the context.
     */
    public String getValue(IExpContext expContext) throws ParseException {
        return this.text;
    }
}
