/*
 * Turns an expression tree back into text. Every visit gets the same StringBuffer as its data,
 * appends its node's text, recurses into children through jjtAccept and returns that buffer, so
 * one buffer collects the expression in tree order. Operands with children get parentheses, string
 * constants get braces and null constants become NULL. rebuildExp and main parse sample strings
 * and print each result as an assertion line.
 */
package com.vellelia.myerp.exp.dependence;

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
import com.vellelia.myerp.exp.Exp;
import com.vellelia.myerp.exp.Node;
import com.vellelia.myerp.exp.ParseException;
import com.vellelia.myerp.exp.Parser;
import com.vellelia.myerp.exp.ParserVisitor;
import com.vellelia.myerp.exp.SimpleNode;

import java.io.StringReader;

public class RebuildVisitor implements ParserVisitor
{

	@Override
	public Object visit(SimpleNode node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		return data;
	}

	@Override
	public Object visit(ASTRoot node, Object data) throws ParseException
	{
		node.childrenAccept(this, data);
		return data;
	}

	@Override
	public Object visit(ASTBinOp node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		int count = node.jjtGetNumChildren();
		// With two children the left operand comes first; with one child, only the node text and
		// that child are written. For + over 1 and a * node over 2 and 3, where each node's text
		// is its operator, the output is 1+(2*3).
		if (count == 2)
			processBinOpPara(node.jjtGetChild(0), sb);
		sb.append(node.getText());
		processBinOpPara(node.jjtGetChild(count - 1), sb);
		return data;
	}

	private StringBuffer processBinOpPara(Node child, StringBuffer sb) throws ParseException
	{
		// Parentheses go around any operand that has children, whether or not precedence needs
		// them, while leaves such as names and numbers stay bare.
		if (child.jjtGetNumChildren() > 0)
			sb.append("(");
		sb = (StringBuffer) child.jjtAccept(this, sb);
		if (child.jjtGetNumChildren() > 0)
			sb.append(")");
		return sb;
	}

	@Override
	public Object visit(ASTBoolConstrant node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		return data;

	}

	@Override
	public Object visit(ASTNullConstrant node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		// Always writes NULL, whatever the node's text.
		sb.append("NULL");
		return data;
	}

	@Override
	public Object visit(ASTVar node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		return data;
	}

	@Override
	public Object visit(ASTNumConstrant node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		return data;
	}

	@Override
	public Object visit(ASTStrConstant node, Object data) throws ParseException
	{
		StringBuffer sb = (StringBuffer) data;
		// String constants are written as {text}, so the rebuilt string uses braces as its
		// delimiter.
		sb.append("{").append(node.getText()).append("}");
		return data;
	}

	@Override
	public Object visit(ASTFunOp node, Object data) throws ParseException
	{
		// Writes the node text, then each child in order separated by commas, all inside one pair
		// of parentheses. With no children this gives the text followed by ().
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		sb.append("(");
		int count = node.jjtGetNumChildren();
		for (int i = 0; i < count; i++)
		{
			if (i != 0)
				sb.append(",");
			sb = (StringBuffer) node.jjtGetChild(i).jjtAccept(this, data);
		}
		sb.append(")");
		return data;
	}

	@Override
	public Object visit(ASTFunShortCircuit node, Object data) throws ParseException
	{
		// Same layout as the ASTFunOp visit.
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		sb.append("(");
		int count = node.jjtGetNumChildren();
		for (int i = 0; i < count; i++)
		{
			if (i != 0)
				sb.append(",");
			sb = (StringBuffer) node.jjtGetChild(i).jjtAccept(this, data);
		}
		sb.append(")");
		return data;
	}

	@Override
	public Object visit(ASTFunFixed node, Object data) throws ParseException
	{
		// Same layout as the ASTFunOp visit.
		StringBuffer sb = (StringBuffer) data;
		sb.append(node.getText());
		sb.append("(");
		int count = node.jjtGetNumChildren();
		for (int i = 0; i < count; i++)
		{
			if (i != 0)
				sb.append(",");
			sb = (StringBuffer) node.jjtGetChild(i).jjtAccept(this, data);
		}
		sb.append(")");
		return data;
	}

	private static String rebuildExp(String s)
	{
		// Prints the opening of an assertTrue line with the raw input before parsing. It then runs
		// Exp.preDealOuter, parses with Parser.Start and rebuilds, finishing the line with the
		// output and also returning the rebuilt text.
		try
		{
			// replaceAll turns each double quote into backslash-quote, so quotes stay valid inside
			// the printed Java string literal.
			System.out.print("assertTrue(rebuildExp(\"" + s.replaceAll("\"", "\\\\\"") + "\").equals(\"");
			s = Exp.preDealOuter(s);
			Parser parser = new Parser(new StringReader(s));
			ASTRoot n = parser.Start();
			RebuildVisitor v = new RebuildVisitor();
			StringBuffer bf = new StringBuffer();
			bf = (StringBuffer) v.visit(n, bf);
			System.out.println(bf.toString().replaceAll("\"", "\\\\\"") + "\"));");
			return bf.toString();
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		// Any parse or visit failure is printed and yields an empty string.
		return "";
	}

	public static void main(String[] args)
	{
		// Feeds fixed sample expressions through rebuildExp, so the console collects one assertion
		// line per input.
		rebuildExp("abc&def");
		rebuildExp("\"abc\"&def");
		rebuildExp("ab1&def");
		rebuildExp("\"123\"&def");
		rebuildExp("{123}&def");
		rebuildExp("(123)&def");
		rebuildExp("abc& hef");
		rebuildExp("abc&hef");
		rebuildExp("123& hef");
		rebuildExp("123&hef");
		rebuildExp("123&def");
		rebuildExp("GetProp(abs)");
		rebuildExp("GetProp(Code)");
		rebuildExp("GetProp(Code)+abs+code+if+and+or+getprop");
		rebuildExp("GetProp(if)");
		rebuildExp("GetProp(and)");
		rebuildExp("GetProp(or)");
		rebuildExp("GetProp(getprop)");
		rebuildExp("getprop(Supplier,Code,1)");
		rebuildExp("MATERIALDTL.DealerID");
		rebuildExp("Supplier=Getprop(MtlID,MATERIALDTL.DealerID)");
		rebuildExp("if(Sequence=0,\"自动编号\",Sequence)");
		rebuildExp("a+bb");
		rebuildExp("1+1");
		rebuildExp("a@+b@b");
		rebuildExp("1+1");
		rebuildExp("True>=fALse+true-False");
		rebuildExp("-1*-1--1^-1");
		rebuildExp("6=\"5\"&4+3*2^1");
		rebuildExp("6=hihi&4+3*2^1");
		rebuildExp("hihi(\"haHa\"\"\",1+2,(3*4),haha(1,2),ha)+hI");
		rebuildExp("hihi(\"haha(\"\"\",1+2,(3*4),haha(1,haha(),2),ha)+hi");
		rebuildExp("and(true, if(true,hihi,or(true,false)))");
		rebuildExp("aBS(LefT())");
		rebuildExp("int(haha)");
		rebuildExp("hihi(haha)");
		rebuildExp("hihi(haha +hehe,hihi(hihi()),hi)");
		rebuildExp("hihi(haha +hehe,hi*hi,hi(hihi()),hi)");
		rebuildExp("if(haha +hehe,hi*hi,and(hihi,int(haha)),(hihi()),hi)");
		rebuildExp("1>2");
		rebuildExp("hihi(1>2)");
		rebuildExp("hihi(((1+1)=3))");
		rebuildExp("int(1.1)+hihi(((1+1)=3))");
		rebuildExp("int(1.1)+InT(1.2)+Int(((1+1)>3))");
		rebuildExp("Int(1+1>3)");
		rebuildExp("hihi(,,hihi,)");
		rebuildExp("and(,,hihi,)");
		rebuildExp("\"张三\"");
		rebuildExp("a|b(c:d,e|:f)");
		rebuildExp("GetProp(TaxRate,TaxRate)&{%}");
		rebuildExp("GetProp(TaxRate,TaxRate)*100&{%}");
		rebuildExp("GetProp(TaxRate,TaxRate)*100 &{%}");
		rebuildExp("1>2");
		rebuildExp("1+1=3");
		rebuildExp("1*1=3-2");
		rebuildExp("1+1-3*2/3^4--2++3&7>5<0>=4<=3<>2=7");
	}
}
