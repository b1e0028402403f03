/*
 * Evaluates formulas through CommonExpContext on a fresh order with two lines. The current detail
 * row decides which line field references and Value read, while the Sum, Max and row-count
 * functions cover every line. The last calls write a header field through a formula and read the
 * bill's new state.
 */
package com.vellelia.myerp.om;

import static com.vellelia.myerp.billmeta.TestBills.addLine;
import static org.junit.Assert.assertEquals;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.TestBills;
import com.vellelia.myerp.common.datatype.BKBookmark;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Formulas evaluated on a purchase order of the test configuration, with the functions of
 * BillDocFunction and the bill's own formula LineAmount (Qty*Price).
 */
public class CommonExpContextTest {

	private static TestBills bills;

	@BeforeClass
	public static void load() {
		bills = new TestBills();
		// Paired with restoreGenNewID in restore, so the replacement lasts only for this class.
		TestBills.installGenNewID();
	}

	@AfterClass
	public static void restore() {
		TestBills.restoreGenNewID();
	}

	/**
	 * Any Number result becomes a double, so integer and decimal results compare alike; the
	 * formula text doubles as its name.
	 */
	private static double eval(BillDocument doc, String formula) throws Throwable {
		return ((Number) new CommonExpContext(doc).evaluate(formula, formula)).doubleValue();
	}

	@Test
	public void formulasOnTheDocument() throws Throwable {
		BillDocument doc = bills.newOrder();
		BKBookmark b1 = addLine(doc, "M1", 5, "2.5");
		addLine(doc, "M2", 3, "1");
		// Making the first line of table 2 current is why Qty*Price gives 5*2.5 = 12.5 and
		// Value("Qty") gives 5, while SumValueByFilter adds both lines, 5+3 = 8.
		doc.setBookmark(2, b1);

		assertEquals(12.5, eval(doc, "Qty*Price"), 0);
		assertEquals(12.5, eval(doc, "LineAmount()"), 0);
		assertEquals(5, eval(doc, "Value(\"Qty\")"), 0);
		assertEquals(8, eval(doc, "SumValueByFilter(\"Qty\")"), 0);
		assertEquals(3, eval(doc, "SumValueByFilter(\"Qty\",\"Material='M2'\")"), 0);
		assertEquals(5, eval(doc, "MaxValue(\"Qty\")"), 0);
		assertEquals(2, eval(doc, "GetRowCount(0)"), 0);

		new CommonExpContext(doc).evaluate("SetDocFldValue(\"BillNo\",\"PO-9\")", "");
		assertEquals("PO-9", doc.GetFieldValueByKey("BillNo"));
		assertEquals(Boolean.TRUE, new CommonExpContext(doc).evaluate("IsNewBill()", ""));
	}
}
