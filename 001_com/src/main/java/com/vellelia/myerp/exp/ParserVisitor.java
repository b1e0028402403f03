/*
 * Visitor contract for expression trees, with one visit overload per node class; both evaluators
 * implement every overload and return the node's value, or a DelayExp when it is deferred.
 */
package com.vellelia.myerp.exp;

public interface ParserVisitor
{
  /**
   * The evaluators treat plain nodes as literal text when they sit under a function call and as
   * variables elsewhere.
   */
  public Object visit(SimpleNode node, Object data) throws ParseException;
  public Object visit(ASTRoot node, Object data) throws ParseException;
  public Object visit(ASTBinOp node, Object data) throws ParseException;
  public Object visit(ASTFunShortCircuit node, Object data) throws ParseException;
  
  public Object visit(ASTFunFixed node, Object data) throws ParseException;
  public Object visit(ASTFunOp node, Object data) throws ParseException;
  
  public Object visit(ASTBoolConstrant node, Object data) throws ParseException;
  public Object visit(ASTNullConstrant node, Object data) throws ParseException;
  public Object visit(ASTVar node, Object data) throws ParseException;
  public Object visit(ASTNumConstrant node, Object data) throws ParseException;
  public Object visit(ASTStrConstant node, Object data) throws ParseException;
}
