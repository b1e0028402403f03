/*
 * Exercises the function libraries by evaluating formula text on a fresh purchase order through
 * CommonExpContext. Class setup adds a table formula and installs a metadata formula collection
 * that the later tests rely on. Each test builds its own order; the detail-checking functions
 * report failures in the document's Log, which is read right after each call. Errors come back as
 * exceptions whose root cause carries the message.
 */
package com.vellelia.myerp.om;

import static com.vellelia.myerp.billmeta.TestBills.addLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.billmeta.BillMetaExpFormulaCollection;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.om.BillOmEx.BillOmExFormula;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The function libraries BillOmExFormula, MetaTableFunction and ModCommonFormula, formulas of
 * the bill metadata (ExpFunction) and the typed helpers of ExpEvaluater, all through
 * CommonExpContext on a purchase order of the test configuration.
 */
public class FunctionLibrariesTest {

	private static TestBills bills;

	@BeforeClass
	public static void load() {
		bills = new TestBills();
		TestBills.installGenNewID();
		// A table formula with one parameter, and metadata formulas: Join with two parameters,
		// LineAmount shadowed by the table's own formula of that name.
		bills.order.expFunctions.add(formula(bills.order.expFunctions, "Twice", "x", "Para(\"x\")*2"));
		// Installed on the shared metadata before any test, so every order built later sees Join
		// and this LineAmount, which returns 0.
		BillMetaExpFormulaCollection global = new BillMetaExpFormulaCollection(bills.md);
		global.add(formula(global, "Join", "a,b", "Para(\"a\")&\"-\"&Para(\"b\")"));
		global.add(formula(global, "LineAmount", "", "0"));
		bills.md.setExpFormulaCollection(global);
	}

	@AfterClass
	public static void restore() {
		TestBills.restoreGenNewID();
	}

	/**
	 * para holds the parameter names separated by commas, which the body reads by name through
	 * Para, e.g. Para("a").
	 */
	private static BillMetaExpFormula formula(BillMetaExpFormulaCollection parent, String key, String para, String text) {
		BillMetaExpFormula f = new BillMetaExpFormula(parent);
		f.Key = key;
		f.para = para;
		f.Formula = text;
		return f;
	}

	/**
	 * The result is returned as it is so tests can check its type, e.g. Integer 20210101 against
	 * Double 8.0.
	 */
	private static Object eval(BillDocument doc, String formula) throws Throwable {
		return new CommonExpContext(doc).evaluate(formula, formula);
	}

	/**
	 * Date results are compared by day only; a result that is not a Date fails the cast.
	 */
	private static String day(Object date) {
		return new SimpleDateFormat("yyyy-MM-dd").format((Date) date);
	}

	@Test
	public void billOmExFormulas() throws Throwable {
		BillDocument doc = bills.newOrder();
		assertEquals("ababab", eval(doc, "String(3,\"ab\")"));
		assertEquals("", eval(doc, "String(0,\"ab\")"));
		assertEquals("a b", eval(doc, "Trim(\"  a b  \")"));
		assertEquals("12", eval(doc, "CStr(12)"));
		assertEquals("2020-01-05", day(eval(doc, "Date(\"2020-1-5\",\"yyyyMMdd\")")));
		// Adding a month to 31 January lands on 29 February, the last day of that month in 2020.
		assertEquals("2020-02-29", day(eval(doc, "DateAdd(\"m\",1,\"2020-01-31\")")));
		assertEquals(20210101, eval(doc, "DateIntAdd(\"d\",1,20201231)"));
		// Accepts yyyyMM, yyyyMMdd and yyyy-MM-dd text: 2020 is a leap year, so February has 29
		// days, and 28 in 2021.
		assertEquals(29, eval(doc, "GetDaysByMonth(\"202002\")"));
		assertEquals(28, eval(doc, "GetDaysByMonth(\"20210215\")"));
		assertEquals(30, eval(doc, "GetDaysByMonth(\"2021-04-10\")"));
		assertEquals("2020-02-01", day(eval(doc, "GetMonthFirstDay(\"2020-02-15\")")));
		assertEquals("2020-02-29", day(eval(doc, "GetMonthLastDay(\"2020-02-15\")")));

		// Years from year-before to year+after; type 1 gives months as "yyyy<sp>MM,yyyyMM".
		int y = Calendar.getInstance().get(Calendar.YEAR);
		assertEquals((y - 1) + "," + (y - 1) + ";" + y + "," + y + ";" + (y + 1) + "," + (y + 1), eval(doc, "GenDateDropItems(1,1)"));
		// A negative count gives an empty list.
		assertEquals("", eval(doc, "GenDateDropItems(1,-2)"));
		String ym = new SimpleDateFormat("yyyyMM").format(new Date());
		// With counts of 0 only the current month is listed: its caption joins year and month with
		// the given separator, and its value is yyyyMM.
		assertEquals(ym.substring(0, 4) + "-" + ym.substring(4) + "," + ym, eval(doc, "GenDateDropItems(0,0,1,\"-\")"));

		// ExcludeFilter drops the condition and the connective that went with it.
		assertEquals(" b=2", eval(doc, "ExcludeFilter(\"a=1 and b=2\",\"a=1\")"));
		assertEquals("a=1 ", eval(doc, "ExcludeFilter(\"a=1 and b=2\",\"b=2\")"));
		// Removing the only condition leaves " 1=1 " rather than empty text; a condition that is
		// not in the filter leaves it unchanged.
		assertEquals(" 1=1 ", eval(doc, "ExcludeFilter(\"a=1\",\"a=1\")"));
		assertEquals("a=1", eval(doc, "ExcludeFilter(\"a=1\",\"c=3\")"));

		doc.SetFieldValueByKey("Status", 1);
		assertEquals(true, eval(doc, "GetFrost(\"Status\")"));
		// The value is random, so only its shape is checked: exactly six digits as a string.
		assertTrue(((String) eval(doc, "RandomNum(6)")).matches("\\d{6}"));
		// A null result (an unset property) comes back as TRUE.
		assertEquals(Boolean.TRUE, eval(doc, "SysProperty(\"myerp.no.such.property\")"));
		try {
			// Called directly, an unknown name throws a RuntimeException whose message has the
			// name in lower case.
			new BillOmExFormula().eval(doc, "NoSuch", new Object[0]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("unkown function:nosuch", e.getMessage());
		}
	}

	@Test
	public void metaTableFunctions() throws Throwable {
		BillDocument doc = bills.newOrder();
		// Compared as text, so the check does not depend on the type of the result.
		assertEquals("Bill", String.valueOf(eval(doc, "BillType()")));
		assertEquals("PurOrder", eval(doc, "BillKey()"));
		// An unknown key gives 0 rather than an error; GetBillKeyByID maps 1002 back to PurIn.
		assertEquals(1002, eval(doc, "GetKeyToID(\"PurIn\")"));
		assertEquals(0, eval(doc, "GetKeyToID(\"Nope\")"));
		assertEquals("PurIn", eval(doc, "GetBillKeyByID(1002)"));
		assertEquals("采购入库单", eval(doc, "GetBillCaptionByID(1002)"));
		assertEquals("PUR_ORDERDTL", eval(doc, "TableName(2)"));
		assertEquals("2020/01/05", eval(doc, "Format(\"2020-01-05\",\"yyyy/MM/dd\")"));
		assertEquals("12.500", eval(doc, "Format(12.5,\"#.0##\")"));
		// An empty date text formats the current date, hence the comparison with this year.
		assertEquals(new SimpleDateFormat("yyyy").format(new Date()), eval(doc, "Format(\"\",\"yyyy\")"));
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分", eval(doc, "RMB(1234.56)"));
		assertEquals("负零圆零伍分", eval(doc, "ConvertRMB(-0.05)"));
		// Without a third argument two decimal digits are written; passing 1 keeps one.
		assertEquals("壹拾贰点伍壹米", eval(doc, "DataToChinese(12.505,\"米\")"));
		assertEquals("壹拾贰点伍米", eval(doc, "DataToChinese(12.505,\"米\",1)"));
		assertEquals("ababab", eval(doc, "ReturnStrs(3,\"ab\")"));
		// Without a string, two spaces are returned; the appended "|" makes them visible.
		assertEquals("  |", eval(doc, "ReturnStrs(2)&\"|\""));
		assertEquals("a-b-c", eval(doc, "Replace(\"a;b;c\",\";\",\"-\")"));
		assertEquals("a,b", eval(doc, "ReFill(\"a;b\",\",\")"));
		// Positions are 1-based: "c" is at 3, and a missing text gives 0.
		assertEquals(3, eval(doc, "Instr(\"abc\",\"c\")"));
		assertEquals(0, eval(doc, "Instr(\"abc\",\"x\")"));
		try {
			eval(doc, "RaiseErr(\"bad input\")");
			fail();
		} catch (Throwable e) {
			// The BKError raised by RaiseErr may arrive wrapped, so its root cause is unwrapped
			// before checking.
			Throwable root = BKException.getRootCause(e);
			assertTrue(root instanceof BKError);
			assertEquals("bad input", root.getMessage());
		}
	}

	@Test
	public void modCommonFormulasCheckDetailRows() throws Throwable {
		BillDocument doc = bills.newOrder();
		addLine(doc, "M1", 5, "2.5");
		addLine(doc, "M2", 3, "1");
		addLine(doc, "M1", 5, "2");

		// Distinct returns 1 and writes both row numbers to Log on a duplicate; adding Price makes
		// each pair unique, so 0.
		assertEquals(1, eval(doc, "Distinct(\"Material\")"));
		assertEquals("行号为1：物料=M1的明细与行号为3：物料=M1的明细字段重复，请检查", doc.Log);
		assertEquals(0, eval(doc, "Distinct(\"Material\",\"Price\")"));

		// Fields are separated by colons; a repeated combination gives false, and Material with
		// Price has none.
		assertEquals(false, eval(doc, "DistinctRow(\"Material:Qty\")"));
		assertEquals("行号1与行号3重复,请检查", doc.Log);
		assertEquals(true, eval(doc, "DistinctRow(\"Material:Price\")"));

		// Rows with equal Material must agree on the second field: Qty agrees (5 and 5), Price
		// does not.
		assertEquals(true, eval(doc, "CheckRowEqual(\"Material\",\"Qty\")"));
		assertEquals(false, eval(doc, "CheckRowEqual(\"Material\",\"Price\")"));
		assertEquals("行号3与行号1相同物料存在不同单价,请检查", doc.Log);
		// Rows whose Material is M1 take no part.
		assertEquals(true, eval(doc, "CheckRowEqual(\"Material\",\"Price\",\"Material\",\"M1\")"));
		// With one argument the check returns false and explains the missing parameter in Log.
		assertEquals(false, eval(doc, "CheckRowEqual(\"Material\")"));
		assertEquals("CheckRowEqual公式必须要有两个参数,请检查", doc.Log);
	}

	@Test
	public void metadataFormulasAndTypedHelpers() throws Throwable {
		BillDocument doc = bills.newOrder();
		addLine(doc, "M1", 5, "2.5");
		// Twice yields a Double 8.0; Join turns the number 1 into the text "1".
		assertEquals(8.0, eval(doc, "Twice(4)"));
		assertEquals("x-1", eval(doc, "Join(\"x\",1)"));
		assertEquals(12.5, eval(doc, "LineAmount()"));

		CommonExpContext ctx = new CommonExpContext(doc);
		// Text starting with "=" is a formula; anything else is converted as it stands.
		assertEquals(6, ctx.getInt("=Twice(3)"));
		assertEquals(7, ctx.getInt("7"));
		assertEquals("a-b", ctx.getString("=Join(\"a\",\"b\")"));
		// A lone "=" comes back as it is rather than being evaluated as an empty formula.
		assertEquals("=", ctx.getString("="));
		assertEquals(12.5, ctx.getDouble("=Qty*Price"), 0);
		assertTrue(ctx.getBoolean("=Qty>4"));
		assertFalse(ctx.getBoolean("false"));
		// Without "=", getObject returns the text "Qty" itself, not the field's value.
		assertEquals("Qty", ctx.getObject("Qty"));
		try {
			// A string literal is not converted to a logical value; a BKError is thrown instead.
			ctx.evaluateBoolean("\"x\"", "");
			fail();
		} catch (BKError e) {
			assertEquals("\"x\" 不能转换为逻辑值", e.getMessage());
		}
	}
}
