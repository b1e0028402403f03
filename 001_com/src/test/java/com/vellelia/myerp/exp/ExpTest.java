/*
 * Evaluates formulas through the Exp singleton against a stub context. In that context Value
 * returns 4 for qty, GetProp returns 0.17 and boom is unknown, which makes it easy to see when an
 * argument is evaluated. The tests cover operator precedence, literals, short-circuit and fixed
 * functions, and the RebuildVisitor and MidVisitor that write a parsed tree back as text. The
 * rebuild tests require that rebuilt text parses back to the same text, and Chinese money and
 * number conversion is checked with worked values.
 */
package com.vellelia.myerp.exp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.debug.MidVisitor;
import com.vellelia.myerp.exp.dependence.ParsedExp;
import com.vellelia.myerp.exp.dependence.RebuildVisitor;

import java.io.StringReader;

import org.junit.Test;

public class ExpTest {

	/** Value(x) reads a variable, GetProp gives 0.17, boom fails; anything else is unknown. */
	private static class Context implements IExpContext {
		public Object functionEval(String formula, Object[] paras) throws Throwable {
			if (formula.equalsIgnoreCase("Value")) {
				// The first parameter is treated as a name and matched ignoring case; any other
				// name gives null, which the formula treats as Null.
				return "qty".equalsIgnoreCase((String) paras[0]) ? 4 : null;
			} else if (formula.equalsIgnoreCase("GetProp")) {
				return 0.17;
			}
			throw new RuntimeException("不存在的函数：" + formula);
		}

		public boolean existPara(String name) {
			return false;
		}

		public Context newContext(HashMapKeyIgnoreCase<Object> expFunctionParas) {
			return this;
		}

		public void clear() {
		}
	}

	private static Object eval(String exp) throws ParseException {
		return Exp.getInstance().eval(new Context(), exp);
	}

	@Test
	public void operatorsFollowSpreadsheetPrecedence() throws Exception {
		// Arithmetic results come back as Double.
		assertEquals(7.0, eval("1+2*3"));
		assertEquals(9.0, eval("(1+2)*3"));
		// ^ groups from the left: (2^3)^2 is 64, where 2^(3^2) would be 512.
		assertEquals(64.0, eval("2^3^2"));
		// Unary minus binds tighter than ^, so this is (-2)^2 = 4.
		assertEquals(4.0, eval("-2^2"));
		// The sum compares equal to 0.3, not the binary 0.30000000000000004.
		assertEquals(0.3, eval("0.1+0.2"));
		// Counts as 2 + 4*2 + 1 = 11, with the doubled signs acting as unary operators.
		assertEquals(11.0, eval("--2+Qty*2++1"));
		// + and * come before &, so this is "1" & "10" = "110", with 1.0 written without a
		// fraction.
		assertEquals("110", eval("1+0&5*2"));
		// = binds loosest: the right side is "6" & 0 = "60", which equals 60. In the next line,
		// "5" & (4 + 3*2) = "510" is not 6.
		assertEquals(true, eval("60=\"6\"&4-4"));
		assertEquals(false, eval("6=\"5\"&4+3*2^1"));
		assertEquals(true, eval("3>2=true"));
		// Strings compare ignoring case.
		assertEquals(true, eval("\"abc\"=\"ABC\""));
		assertEquals(true, eval("\"a\"<\"b\""));
		// An unknown variable reads as null, and arithmetic on it gives the shared Null object.
		assertSame(Exp.getNull(), eval("Missing+1"));
	}

	@Test
	public void literals() throws Exception {
		assertEquals("say \"hi\"", eval("\"say \"\"hi\"\"\""));
		// Braces delimit a string in which quotes and nested braces are kept as written.
		assertEquals("x{y}\"z", eval("{x{y}\"z}"));
		assertEquals("张三1", eval("\"张三\"&1"));
		assertEquals(1.5, eval("1.50"));
		assertEquals(true, eval("TRUE"));
		assertSame(Exp.getNull(), eval("nULL"));
		// 0.17 * 100 = 17, then & joins the text "%".
		assertEquals("17%", eval("GetProp(TaxRate,TaxRate)*100&{%}"));
		try {
			eval("1+");
			fail();
		} catch (ParseException e) {
			assertEquals(-1, e.getCode());
		}
	}

	@Test
	public void shortCircuitFunctionsEvaluateOnlyWhatTheyNeed() throws Exception {
		assertEquals("ok", eval("if(1>2,boom(),\"ok\")"));
		// and stops at the falsy 0, so boom is never called; or likewise stops at the string
		// "true".
		assertEquals(false, eval("and(true,0,boom())"));
		assertEquals(true, eval("or(false,\"true\",boom())"));
		// switch takes condition and value pairs: Qty=4 is the first true one, so the result is 2.
		// When no pair matches, as in the next line, the result is Null.
		assertEquals(2.0, eval("switch(false,boom(),Qty=4,2)"));
		assertSame(Exp.getNull(), eval("switch(false,1)"));
		try {
			eval("if(true,boom(),1)");
			fail();
		} catch (RuntimeException e) {
			// The function's error reaches the caller wrapped, so the root cause is unwrapped
			// before its message is compared.
			assertEquals("不存在的函数：boom", BKException.getRootCause(e).getMessage());
		}
	}

	@Test
	public void fixedFunctions() throws Exception {
		// Rounds 2.345 up to 2.35 even though the double 2.345 lies slightly below it.
		assertEquals(2.35, eval("Round(2.345,2)"));
		// int rounds down, so -1.5 gives -2.
		assertEquals(-2.0, eval("int(-1.5)"));
		assertEquals("bcd", eval("Mid(\"abcdef\",2,3)"));
		// A Chinese character counts as two bytes, so "a张" is 3. LeftB with 2 bytes stops before
		// splitting it and leaves "a".
		assertEquals(3, eval("LenB(\"a张\")"));
		assertEquals("a", eval("LeftB(\"a张\",2)"));
		// Positions are 1-based, and 0 means not found.
		assertEquals(3, eval("Find(\"c\",\"abcabc\")"));
		assertEquals(0, eval("Find(\"x\",\"abc\")"));
		assertEquals(0, eval("FindB(\"张\",\"张a\",2)"));
		// The result takes the divisor's sign: -3 mod 2 is 1.
		assertEquals(1.0, eval("Mod(-3,2)"));
		assertEquals(false, eval("Exact(\"a\",\"A\")"));
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分", eval("RmbDx(1234.56)"));
		try {
			eval("Mid(\"abc\",1)");
			fail();
		} catch (ParseException e) {
			// A wrong argument count to a fixed function gives code 1, the same as in the check.
			assertEquals(1, e.getCode());
		}
	}

	private static String rebuild(String exp) throws ParseException {
		// The text goes through preDealOuter before parsing, as Exp does.
		ASTRoot root = new Parser(new StringReader(Exp.preDealOuter(exp))).Start();
		return new RebuildVisitor().visit(root, new StringBuffer()).toString();
	}

	@Test
	public void rebuildVisitorSamples() throws Exception {
		assertEquals("{abc}&def", rebuild("\"abc\"&def"));
		// Each binary operation is parenthesised and chained from the left, and names such as abs,
		// if and and without arguments are kept as variables.
		assertEquals("((((((GetProp(Code))+abs)+code)+if)+and)+or)+getprop", rebuild("GetProp(Code)+abs+code+if+and+or+getprop"));
		assertEquals("if(Sequence=0,{自动编号},Sequence)", rebuild("if(Sequence=0,\"自动编号\",Sequence)"));
		// Reads as (-1 * -1) - (-1 ^ -1), with the unary minus binding tightest.
		assertEquals("((-1)*(-1))-((-1)^(-1))", rebuild("-1*-1--1^-1"));
		assertEquals("(hihi({haHa\"},1+2,3*4,haha(1,2),ha))+hI", rebuild("hihi(\"haHa\"\"\",1+2,(3*4),haha(1,2),ha)+hI"));
		assertEquals("a|b(c:d,e|:f)", rebuild("a|b(c:d,e|:f)"));
		assertEquals("((((((((((1+1)-((3*2)/(3^4)))-(-2))+(+3))&7)>5)<0)>=4)<=3)<>2)=7",
				rebuild("1+1-3*2/3^4--2++3&7>5<0>=4<=3<>2=7"));
		// The text written back parses to the same tree, for every sample of RebuildVisitor.main.
		String[] samples = { "abc&def", "ab1&def", "\"123\"&def", "{123}&def", "(123)&def", "abc& hef", "123& hef",
				"GetProp(abs)", "GetProp(if)", "getprop(Supplier,Code,1)", "MATERIALDTL.DealerID",
				"Supplier=Getprop(MtlID,MATERIALDTL.DealerID)", "a@+b@b", "True>=fALse+true-False", "6=\"5\"&4+3*2^1",
				"6=hihi&4+3*2^1", "hihi(\"haha(\"\"\",1+2,(3*4),haha(1,haha(),2),ha)+hi",
				"and(true, if(true,hihi,or(true,false)))", "aBS(LefT())", "int(haha)",
				"hihi(haha +hehe,hi*hi,hi(hihi()),hi)", "if(haha +hehe,hi*hi,and(hihi,int(haha)),(hihi()),hi)",
				"hihi(((1+1)=3))", "int(1.1)+InT(1.2)+Int(((1+1)>3))", "Int(1+1>3)", "\"张三\"",
				"GetProp(TaxRate,TaxRate)*100 &{%}", "1*1=3-2" };
		for (String s : samples) {
			// Rebuilding the rebuilt text must give it back unchanged. ParsedExp's text is that
			// rebuilt text plus a tab and an empty realDepends list.
			String once = rebuild(s);
			assertEquals(s, once, rebuild(once));
			assertEquals(s, once + "\t\trealDepends: []", new ParsedExp(s).toString());
		}
		// Empty arguments are a syntax error, code -1.
		for (String s : new String[] { "hihi(,,hihi,)", "and(,,hihi,)" }) {
			try {
				rebuild(s);
				fail(s);
			} catch (ParseException e) {
				assertEquals(-1, e.getCode());
			}
		}
	}

	@Test
	public void chineseMoneyAndNumbers() {
		// 零 stands for a missing thousands digit below 亿 or 万 and for a missing 角.
		assertEquals("壹亿零伍万圆整", ChineseMoney.getChineseMoney(100050000));
		assertEquals("壹亿零壹仟贰佰叁拾肆圆整", ChineseMoney.getChineseMoney(100001234));
		assertEquals("壹拾亿零壹拾圆整", ChineseMoney.getChineseMoney(1000000010));
		assertEquals("壹万零壹圆整", ChineseMoney.getChineseMoney(10001));
		assertEquals("壹仟零伍圆伍角整", ChineseMoney.getChineseMoney(1005.5));
		assertEquals("零圆零伍分", ChineseMoney.getChineseMoney(0.05));
		assertEquals("负壹拾贰圆整", ChineseMoney.getChineseMoney(-12));
		try {
			// Amounts outside plus or minus 999999999999999.99 are rejected with the range in the
			// message.
			ChineseMoney.getChineseMoney(2E15);
			fail();
		} catch (RuntimeException e) {
			assertEquals("参数值超出允许范围 (-999999999999999.99 ～ 999999999999999.99)！", e.getMessage());
		}
		assertEquals(1005, ChineseMoney.parseChineseNumber("一千零五"));
		// A digit after 千 counts as hundreds, so 三千五 is 3500, and in the same way 一亿二 is 1.2 亿 =
		// 120000000. Text without numerals gives -1.
		assertEquals(3500, ChineseMoney.parseChineseNumber("三千五"));
		assertEquals(15, ChineseMoney.parseChineseNumber("十五"));
		assertEquals(12000, ChineseMoney.parseChineseNumber("壹万贰仟"));
		assertEquals(120000000, ChineseMoney.parseChineseNumber("一亿二"));
		assertEquals(-1, ChineseMoney.parseChineseNumber("abc"));
	}

	private static String mid(String exp) throws ParseException {
		ASTRoot root = new Parser(new StringReader(Exp.preDealOuter(exp))).Start();
		// Same preprocessing as rebuild, but MidVisitor writes arguments comma-separated and adds
		// no parentheses.
		return new MidVisitor().visit(root, new StringBuffer()).toString();
	}

	@Test
	public void midVisitorWritesArgumentsCommaSeparated() throws Exception {
		assertEquals("f(a,1+2)", mid("f(a,1+2)"));
		assertEquals("f(a,b*c,d)", mid("f(a,b*c,d)"));
		assertEquals("g(x,f(1),-2)+3", mid("g(x,f(1),-2)+3"));
		assertEquals("if(a>1,abs(-b),NULL)", mid("if(a>1,abs(-b),NULL)"));
	}
}
