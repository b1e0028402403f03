/*
 * Checks that the formula parser builds the expected node tree and that CheckVisitor rejects calls
 * with a bad argument count or an unknown function. The tree is printed in prefix form by walking
 * ParserTreeConstants node names. A stub check context answers function lookups: Value and GetProp
 * count as known, and every other name throws.
 */
package com.vellelia.myerp.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

import java.io.StringReader;

import org.junit.Test;

public class CheckVisitorTest {

	/** Knows Qty and the function GetProp; anything else is an unknown function. */
	private static class Context implements ICheckContext {
		/**
		 * Names are matched ignoring case, and returning true for Value is what lets variables
		 * such as Qty pass the check.
		 */
		public Object functionEval(String formula, Object[] paras) throws Throwable {
			if (formula.equalsIgnoreCase("Value") || formula.equalsIgnoreCase("GetProp")) {
				return true;
			}
			// Any other name throws, which CheckVisitor reports with code -1, as nosuch(1) shows.
			throw new RuntimeException("不存在的函数：" + formula);
		}

		public boolean existPara(String name) {
			return false;
		}

		/**
		 * Nested calls get this same context back, so they share the same lookups.
		 */
		public ICheckContext newContext(HashMapKeyIgnoreCase<Object> expFunctionParas) {
			return this;
		}
	}

	private static ASTRoot parse(String exp) throws ParseException {
		// A syntax error raises ParseException with code -1.
		return new Parser(new StringReader(exp)).Start();
	}

	/** The tree in prefix form: BinOp(+ 1 2), FunFixed(Abs 1), Var(a) ... */
	private static String tree(Node n) {
		// Each node prints as its kind, then its text (empty when null), then its children in
		// parentheses. For example, "1+2" prints as "Root( BinOp(+ NumConstrant(1)
		// NumConstrant(2)))".
		String name = ParserTreeConstants.jjtNodeName[((SimpleNode) n).getId()];
		StringBuilder sb = new StringBuilder(name).append('(').append(n.getText() == null ? "" : n.getText());
		for (int i = 0; i < n.jjtGetNumChildren(); i++) {
			sb.append(' ').append(tree(n.jjtGetChild(i)));
		}
		return sb.append(')').toString();
	}

	@Test
	public void parserBuildsTheTree() throws Exception {
		// The nesting shows the binding order, tightest first: ^, then *, then +, then &, then =.
		// Unary minus is a BinOp with one child.
		assertEquals("Root( BinOp(= BinOp(& BinOp(+ NumConstrant(1) BinOp(* NumConstrant(2) BinOp(^ NumConstrant(3) "
				+ "BinOp(- NumConstrant(4))))) Var(a)) BoolConstrant(TRUE)))", tree(parse("1+2*3^-4&a=TRUE")));
		// Comparisons group from the left, so 7>5 is taken first.
		assertEquals("Root( BinOp(<> BinOp(> NumConstrant(7) NumConstrant(5)) NumConstrant(2)))", tree(parse("7>5<>2")));
		// IF becomes a short-circuit node, abs a fixed function and GetProp a FunOp, while "if"
		// used as an argument is a plain variable.
		assertEquals("Root( FunShortCircuit(IF FunFixed(abs Var(x)) FunOp(GetProp Var(if)) NullConstrant(Null)))",
				tree(parse("IF(abs(x),GetProp(if),Null)")));
		// A doubled quote inside a string literal stands for one quote character.
		assertEquals("Root( BinOp(& StrConstant(a\"b) StrConstant(张三)))", tree(parse("\"a\"\"b\" & \"张三\"")));
		assertEquals("Root( Var(MATERIALDTL.DealerID))", tree(parse("MATERIALDTL.DealerID")));
		for (String bad : new String[] { "1+", "(1", "f(,1)", "a b", "1 $ 2" }) {
			try {
				parse(bad);
				fail(bad);
			} catch (ParseException e) {
				// Every malformed input gives code -1, set apart from the code 1 for a wrong
				// argument count.
				assertEquals(bad, -1, e.getCode());
			}
		}
	}

	private static void check(String exp, int code) throws Exception {
		try {
			// fail raises an AssertionError, which this catch does not take, so a formula that
			// passes the check fails the test.
			new CheckVisitor(new Context()).visit(parse(exp), null);
			fail(exp);
		} catch (ParseException e) {
			assertEquals(exp, code, e.getCode());
		}
	}

	@Test
	public void checkVisitorReportsBadCalls() throws Exception {
		// Passes because if gets three arguments, Left two, and Qty and GetProp are known.
		assertEquals(true, new CheckVisitor(new Context()).visit(parse("if(Qty>1,Left(\"ab\",1),GetProp(a))"), null));
		// A wrong argument count, even inside a nested call or on a short-circuit function, gives
		// code 1.
		check("Left(\"abc\")", 1);
		check("aBS(LefT())", 1);
		check("if(1,2)", 1);
		check("switch(1,2,3)", 1);
		check("1+Round(1,2,3)", 1);
		check("nosuch(1)", -1);
	}
}
