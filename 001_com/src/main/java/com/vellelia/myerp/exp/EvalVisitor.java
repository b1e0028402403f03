/*
 * Evaluates a parsed expression tree depth first, evaluating each node's children left to right
 * and then combining the results. Operators go to EvalBinOp, fixed functions go to EvalFunFixed,
 * short-circuit functions go to EvalFunShortCircuit, and named functions and variables go to the
 * context's functionEval. When any child yields a DelayExp, evaluation stops at that child and a
 * partial tree is rebuilt in which the finished arguments become constants, so the pending part
 * can be carried outward. The context and the optional dependence object are fixed per instance
 * and handed to every context call.
 */
package com.vellelia.myerp.exp;

import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IExpContext2;

public class EvalVisitor implements ParserVisitor{
   /**
    * Resolves variables and named functions; if it also implements IExpContext2, the dependence
    * object is passed along with each call.
    */
   private IExpContext expContext;
   /**
    * May be null, as with the one-argument constructor; it is only passed on when the context is
    * an IExpContext2.
    */
   private IDependence dependItems;
   
   public EvalVisitor(IExpContext newExpContext) {
	   this(newExpContext,null);
   }
   
   public EvalVisitor(IExpContext newExpContext, IDependence dependItems) {
	   this.expContext = newExpContext;
	   this.dependItems = dependItems;
   }
	
 public Object visit(SimpleNode node, Object data) throws ParseException
 {
     // A bare token directly under a function call is passed as its literal text rather than
     // looked up, so the function receives the name itself.
     if(node.jjtGetParent() instanceof ASTFunOp){
    	 return node.getText();
     }else{
    	return getVarValue(node.getText());
     }
 }

 public Object visit(ASTRoot node, Object data) throws ParseException
 {
     return node.children[0].jjtAccept(this, data);
 }

    public Object visit(ASTBinOp node, Object data) throws ParseException
    {
    	int count = node.jjtGetNumChildren();
    	Object paras[]=new Object[count];
        for (int i=0;i<count;i++){
    		Object para = node.children[i].jjtAccept(this,data);
    		// The first operand that returns a DelayExp aborts this operator and returns that
    		// DelayExp with its node replaced by a copy of this operator. For example, in a
    		// three-operand node where the second operand is delayed, the copy holds the first
    		// value as a constant node, the second operand's pending node, and the third operand's
    		// original unevaluated node.
    		if(para instanceof DelayExp){
    			DelayExp delayNode = (DelayExp)para;
    			ASTBinOp newNode = new ASTBinOp(0);
    			newNode.text = node.text;
        		newNode.children=new Node[count];
        		for(int j=0;j<i;j++){
        			newNode.children[j] =DelayExp.getConstantNode(paras[j]);
        		}
        		newNode.children[i] = delayNode.node;
        		for(int j=i+1;j<count;j++){
        			newNode.children[j] = node.children[j];
        		}
        		delayNode.node =newNode;
        		return delayNode;
    		}
    		paras[i] = para;
    	}

    	// Only reached when no operand was delayed, so paras holds every operand value in order.
    	return EvalBinOp.eval(node.text, paras);
    }

    public Object visit(ASTBoolConstrant node, Object data) throws ParseException
    {
        return node.getValue();
    }

    public Object visit(ASTNullConstrant node, Object data) throws ParseException
    {
        return Exp.getNull();
    }

    public Object visit(ASTNumConstrant node, Object data) throws ParseException
    {
    	 return node.getValue();
    }

    public Object visit(ASTStrConstant node, Object data) throws ParseException
    {
        return node.getValue(expContext);
    }
    
    public Object visit(ASTFunShortCircuit node, Object data) throws ParseException
    {
        return EvalFunShortCircuit.eval(node,this,data);
    }
    
    public Object visit(ASTFunFixed node, Object data) throws ParseException
    {
    	int count = node.jjtGetNumChildren();
    	Object paras[]=new Object[count];
        for (int i=0;i<count;i++){
    		Object para = node.children[i].jjtAccept(this,data);
    		// Uses the same deferral scheme as the binary operator, but rebuilds an ASTFunFixed so
    		// that the pending tree keeps this function call around the delayed argument.
    		if(para instanceof DelayExp){
    			DelayExp delayNode = (DelayExp)para;
    			ASTFunFixed newNode = new ASTFunFixed(0);
    			newNode.text = node.text;
        		newNode.children=new Node[count];
        		for(int j=0;j<i;j++){
        			newNode.children[j] =DelayExp.getConstantNode(paras[j]);
        		}
        		newNode.children[i] = delayNode.node;
        		for(int j=i+1;j<count;j++){
        			newNode.children[j] = node.children[j];
        		}
        		delayNode.node =newNode;
        		return delayNode;
    		}
    		paras[i] = para;
    	}

    	return EvalFunFixed.eval(node.text, paras);
    }

    public Object visit(ASTVar node, Object data) throws ParseException
    {
        return getVarValue(node.getText());
    }
    
    /**
     * Maps a variable to a one-argument context call. CurValue and OldValue, in any case, are
     * called as functions of that name; names the context knows as parameters go through para;
     * everything else goes through Value. For example, Qty that is not a parameter becomes
     * functionEval("Value", ["Qty"]).
     */
    private Object getVarValue(String varText)throws ParseException{
    	String sFormula;
    	if(varText.equalsIgnoreCase("CurValue")||varText.equalsIgnoreCase("OldValue")){
     	   sFormula = varText;// 构建get函数
        }else if(expContext.existPara(varText)){// 先判断是否为参数
     	   sFormula = "para";
        }else{
     	   sFormula = "Value";
        }
    	Object[] paras = new Object[1];
        paras[0] = varText;
    	try {
    		if(expContext instanceof IExpContext2){
				return ((IExpContext2)expContext).functionEval(sFormula,paras,this.dependItems);
			}else{
				return expContext.functionEval(sFormula,paras);
			}
		} catch (Throwable e) {
			// Any failure from the context, checked or unchecked, is converted by
			// BKException.dealBKEx and thrown as its result.
			throw BKException.dealBKEx(e);
		}
    }

    /**
     * Calls the named function through the context with all argument values, after the same
     * DelayExp handling as the other composite nodes. Child tokens that are plain SimpleNodes
     * arrive here as their literal text.
     */
    public Object visit(ASTFunOp node, Object data) throws ParseException
    {
    	int count = node.jjtGetNumChildren();
    	Object paras[]=new Object[count];
        for (int i=0;i<count;i++){
    		Object para = node.children[i].jjtAccept(this,data);
    		if(para instanceof DelayExp){
    			DelayExp delayNode = (DelayExp)para;
    			ASTFunOp newNode = new ASTFunOp(0);
    			newNode.text = node.text;
        		newNode.children=new Node[count];
        		for(int j=0;j<i;j++){
        			newNode.children[j] =DelayExp.getConstantNode(paras[j]);
        		}
        		newNode.children[i] = delayNode.node;
        		for(int j=i+1;j<count;j++){
        			newNode.children[j] = node.children[j];
        		}
        		delayNode.node =newNode;
        		return delayNode;
    		}
    		paras[i] = para;
    	}
	    try {
			String sFormula = node.getText();
			if(expContext instanceof IExpContext2){
				return ((IExpContext2)expContext).functionEval(sFormula,paras,dependItems);
			}else{
				return expContext.functionEval(sFormula,paras);
			}
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		}
    }
}
