/*
 * Parse-tree node for a fixed-argument function call whose name is its text, dispatched to the
 * visitor's matching overload.
 */
package com.vellelia.myerp.exp;

public class ASTFunFixed extends SimpleNode {
    public ASTFunFixed(int id) {
        super(id);
    }

    public ASTFunFixed(Parser p, int id) {
        super(p, id);
    }

    //** Accept the visitor. **/
    public Object jjtAccept(ParserVisitor visitor, Object data) throws ParseException {
        return visitor.visit(this, data);
    }
}
