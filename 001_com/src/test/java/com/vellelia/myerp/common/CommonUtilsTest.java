/*
 * Exercises small value helpers: mixed-type comparison and min/max picking in CommonUtils,
 * wildcard matching, and array resizing. It also covers ParaCollection text round-trips, colour
 * parsing, bookmarks and diagonal header strings. The last tests cover exceptions carried as bytes
 * and variables kept per session in VarFacade. Most checks are either round-trips or fixed
 * expected outputs.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.ColorUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;

import java.awt.Color;

import org.junit.Test;

/** Value helpers. */
public class CommonUtilsTest {

	@Test
	public void compareMixedTypes() throws Throwable {
		// The text "10" against 9 gives 1, so the comparison is numeric; compared as text, "10"
		// would sort before "9".
		assertEquals(1, CommonUtils.compare("10", 9));
		// The text "NULL" counts as equal to null, and null sorts below a number.
		assertEquals(0, CommonUtils.compare("NULL", null));
		assertEquals(-1, CommonUtils.compare(null, 3));
		// Integer[] against Integer[] is a subset test
		assertEquals(0, CommonUtils.compare(new Integer[] { 1, 2 }, new Integer[] { 1, 2, 3 }));
		// 4 is not in {1,2,3}, so the first array is no subset and the result is -1.
		assertEquals(-1, CommonUtils.compare(new Integer[] { 1, 4 }, new Integer[] { 1, 2, 3 }));
		// A semicolon-separated string is split first, then tested as a subset of the String
		// array.
		assertEquals(0, CommonUtils.compare("a;b", new String[] { "a", "b", "c" }));
		// With the boolean, compare returns a value, not a sign: true gives the larger (7), false
		// the smaller (3).
		assertEquals(7, CommonUtils.compare(7, 3, true));
		assertEquals(3, CommonUtils.compare(7, 3, false));
		// Array elements are compared as numbers, so "10" beats "9"; with false and date strings,
		// the earlier date "2009-01-01" is returned.
		assertEquals("5", CommonUtils.compare(new Object[] { "1", "-2", "5", "3" }, true));
		assertEquals("10", CommonUtils.compare(new Object[] { "9", "10", "2" }, true));
		assertEquals("2009-01-01", CommonUtils.compare(new Object[] { "2009-12-02", "2009-01-01" }, false));
		try {
			// A plain Object has no comparison with a String and fails with a RuntimeException
			// carrying the fixed message below.
			CommonUtils.compare(new Object(), "x");
			throw new AssertionError("no error");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("不能比较的类型进行比较"));
		}
	}

	@Test
	public void wildcardMatch() {
		// * matches any run, ? one character and [a-c] a range; the whole input must match, so
		// "abcd" fails "abc", and "**" matches an empty string.
		assertTrue(CommonUtils.WildcardMatch("BillMetaTable", "Bill*Table"));
		assertTrue(CommonUtils.WildcardMatch("abc", "a?c"));
		assertTrue(CommonUtils.WildcardMatch("b7", "[a-c][0-9]"));
		assertFalse(CommonUtils.WildcardMatch("d7", "[a-c][0-9]"));
		assertFalse(CommonUtils.WildcardMatch("abcd", "abc"));
		assertTrue(CommonUtils.WildcardMatch("", "**"));
	}

	@Test
	public void smallValueHelpers() {
		Integer[] kept = { 1, 2, 3 };
		// reDim with bounds 0..1 on a three-element array leaves that array holding all three
		// values.
		ReDimUtil.INTEGER_REDIM.reDim(kept, 0, 1);
		assertArrayEquals(new Integer[] { 1, 2, 3 }, kept);
		ParaCollection p = new ParaCollection();
		p.put("a", "1");
		p.putBooleanPara("flag", true);
		p.put("empty", "");
		// Text saved from the collection restores an equal one, including the empty value and the
		// boolean parameter.
		ParaCollection back = ParaCollection.loadFromString(ParaCollection.saveToString(p));
		assertEquals(p, back);
		assertTrue(back.getBooleanPara("flag"));

		// parseColor reads comma-separated hex parts: ff,80,0 is 255,128,0, written as "#ff8000";
		// parseColorByDec reads the same colour from decimals.
		assertEquals("#ff8000", ColorUtil.toString(ColorUtil.parseColor("ff,80,0")));
		assertEquals(new Color(255, 128, 0), ColorUtil.parseColorByDec("255,128,0"));

		// Upper bound 4 is inclusive: the result has 5 elements, the two new ones filled with 0.
		assertArrayEquals(new Integer[] { 1, 2, 3, 0, 0 }, ReDimUtil.INTEGER_REDIM.reDim(new Integer[] { 1, 2, 3 }, 0, 4));
		assertEquals(2, UtilArray.indexOf(new int[] { 5, 6, 7 }, 7));
		// A bookmark's text form parses back to an equal bookmark.
		assertEquals(BKBookmark.valueOf(12), BKBookmark.parseBookmark(BKBookmark.valueOf(12).toString()));

		// diagonal header angles and captions
		assertArrayEquals(new Double[] { 0.0, 45.0 }, DiagonalUtil.splitAngles(";45"));
		assertEquals("30.0;45.0", DiagonalUtil.builtAngles(new Double[] { 30.0, 45.0 }));
		assertArrayEquals(new String[] { "Item", "Month" }, DiagonalUtil.splitCaption(DiagonalUtil.builtCaption(new String[] { "Item", "Month" })));
	}

	@Test
	public void exceptionTransport() {
		BKError err = new BKError(4711, "src", "bad thing");
		// The BKError is sent wrapped in a RuntimeException, yet bytes2Exception returns the
		// BKError itself, marked as a bridge error, with code and head message intact.
		Throwable back = Utils.bytes2Exception(Utils.exception2Bytes(new RuntimeException(err)));
		assertTrue(back instanceof BKError);
		assertTrue(((BKError) back).isBridgeError());
		assertEquals(4711, Utils.getErrorCode(back));
		assertEquals("bad thing", Utils.getErrHeadMessage(back));
	}

	@Test
	public void variablesPerSession() {
		Env a = new Env();
		// Two Envs with different DSN session IDs: variables are kept per session, so b does not
		// see a's variable.
		a.setDSNSessionID("sid-a", false);
		Env b = new Env();
		b.setDSNSessionID("sid-b", false);
		VarFacade.addVariable(a, "Period", 202403);
		// Variable names ignore case: "PERIOD" and "period" both reach "Period", and
		// removeVariable returns the removed value.
		assertEquals(202403, VarFacade.getVariable(a, "PERIOD"));
		assertFalse(VarFacade.existsVariable(b, "Period"));
		assertEquals(202403, VarFacade.removeVariable(a, "period"));
		assertNull(VarFacade.getVariable(a, "Period"));

		VarFacade.setEnv("sid-a", a);
		assertTrue(VarFacade.existsEnv("sid-a"));
		assertSame(a, VarFacade.getEnv("sid-a"));
	}
}
