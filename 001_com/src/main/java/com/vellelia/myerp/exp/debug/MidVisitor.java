/*
 * Turns a parsed expression back into text in the StringBuffer passed as data. Binary operators
 * are written between their operands and functions as name(arg,arg). The shared bFirstPara flag
 * decides whether a comma goes before the next item, so one instance renders one tree at a time,
 * starting from ASTRoot, which resets the flag.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.exp.ASTBinOp;
import com.vellelia.myerp.exp.ASTBoolConstrant;
import com.vellelia.myerp.exp.ASTFunFixed;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.ASTFunShortCircuit;
import com.vellelia.myerp.exp.ASTNullConstrant;
import com.vellelia.myerp.exp.ASTNumConstrant;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.ASTStrConstant;
import com.vellelia.myerp.exp.ASTVar;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.exp.ParserVisitor;
import com.vellelia.myerp.exp.SimpleNode;

public class  MidVisitor implements ParserVisitor {
		public Object visit(SimpleNode node, Object data)throws ParseException {
			return null;
		}
		/**
		 * True right after an opening parenthesis or an operator, where no comma is wanted. Each
		 * leaf clears it, so a following sibling gets a comma.
		 */
		private Boolean bFirstPara = true;//是否第一个参数
		public Object visit(ASTRoot node, Object data)throws ParseException { 					
			bFirstPara= true;
			node.childrenAccept(this, data);	
			return data;
			
		}

	
		/**
		 * With two children it writes left, operator, right; with one it writes the operator
		 * before its operand. The flag is set before each operand so no comma lands inside the
		 * operation, while the comma check at the start separates this operation from a preceding
		 * argument.
		 */
		public Object visit(ASTBinOp node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = true;
			int iCount = node.jjtGetNumChildren(); //取节点的子节点的个数
			if(iCount == 2)//如果子节点的数目为2  即AB形式，那么先计算A
				node.jjtGetChild(0).jjtAccept(this, data);
			sb.append(node.getText());
			bFirstPara = true;			
			node.jjtGetChild(iCount-1).jjtAccept(this, data); //计算B
			return data; 
		}
 

		public Object visit(ASTBoolConstrant node, Object data)throws ParseException { 			
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = false;
			sb.append(node.getText()); 			
			return data; 
		}
		/**
		 * A null constant is always written as NULL, whatever its text.
		 */
		public Object visit(ASTNullConstrant node, Object data)throws ParseException { 			
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = false;
			sb.append("NULL"); 			
			return data; 
		}
		public Object visit(ASTVar node, Object data)throws ParseException { 			
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = false;
			sb.append(node.getText()); 			
			return data; 
		}

		public Object visit(ASTNumConstrant node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = false;
			sb.append(node.getText()); 
			return data; 
		}
	
		public Object visit(ASTStrConstant node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");
			bFirstPara = false;
			sb.append(node.getText()); 
			return data; 													
		}
 			
		/**
		 * For example, f with arguments a and b+c: f( is written, a gets no comma, and the BinOp
		 * adds one, giving f(a,b+c). Clearing the flag after ) makes a later sibling argument
		 * comma-separated.
		 */
		public Object visit(ASTFunOp node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");		
			sb.append(node.getText());
			sb.append("(");
			
			bFirstPara = true;		
			sb = (StringBuffer)node.childrenAccept(this, data);		
			sb.append(")");	
			bFirstPara = false;
			return data; 					
		}
		
 	
		/**
		 * Rendered the same way as ASTFunOp: name, parenthesised comma-separated children, then
		 * the flag is cleared.
		 */
		public Object visit(ASTFunShortCircuit node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");		
			sb.append(node.getText());
			sb.append("(");
			
			bFirstPara = true;		
			sb = (StringBuffer)node.childrenAccept(this, data);		
			sb.append(")");	
			bFirstPara = false;
			return data; 						
		}
		
 		
		/**
		 * Rendered the same way as ASTFunOp, so a following sibling argument is preceded by a
		 * comma.
		 */
		public Object visit(ASTFunFixed node, Object data)throws ParseException { 
			StringBuffer sb = (StringBuffer)data;
			if (!bFirstPara)
				sb.append(",");		
			sb.append(node.getText());
			sb.append("(");
			
			bFirstPara = true;		
			sb = (StringBuffer)node.childrenAccept(this, data);		
			sb.append(")");	
			bFirstPara = false;
			return data; 									
		}


		
	}
