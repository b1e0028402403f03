/*
 * Tests the formula debugger's breakpoints: parsing and matching breakpoint patterns, saving the
 * set to BreakPoints.xml and loading it back, and stepping through a + b*2 in a debug thread. The
 * base class gives each test an empty set in a config folder of its own. Stepping runs the formula
 * on a debug thread that suspends at each stop, while the test thread waits, checks the debugger's
 * node path and result, and resumes with a step code.
 */
package com.vellelia.myerp.exp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.debug.DebugExpTraceNode;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.FieldValueChangeBreakPoint;
import com.vellelia.myerp.debug.SQLBreakPoint;
import com.vellelia.myerp.uicontroldesign.debug.ExpDebugger;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceBreakPoint;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class BreakPointsTest extends FormulaDebugTestBase {

	@Test
	public void parsesAndMatchesPatterns() {
		// The expression stands for the formula property of the formula object F1, which is what
		// the patterns below are matched against.
		Expression expression = new Expression(new Evaluater().formula, EControlProperty.epFormula, "a+b*2");

		// Without a leading table segment the table key is empty. Here "+;1*" is the path of the
		// b*2 operand of +, as the stepping test shows.
		ExpBreakPoint bp = (ExpBreakPoint) BreakPoints.parseString("BillMetaExpFormula.F1.Formula.a+b*2.+;1*");
		assertEquals("", bp.metaTableKey);
		assertEquals("F1", bp.objectKey);
		assertEquals("a+b*2", bp.expression);
		assertEquals("+;1*", bp.nodePath);
		// Only the node at the pattern's path matches, so the a operand ("+;a") does not.
		assertTrue(bp.isMatch(expression, "+;1*"));
		assertFalse(bp.isMatch(expression, "+;a"));

		// "*" takes any object and expression; a pattern without a path stops at the top node only.
		ExpBreakPoint any = (ExpBreakPoint) BreakPoints.parseString("!SO.BillMetaExpFormula.*.Formula.*");
		assertEquals("!SO", any.metaTableKey);
		assertTrue(any.isMatch(expression, "+"));
		assertFalse(any.isMatch(expression, "+;a"));
		ExpBreakPoint notF1 = (ExpBreakPoint) BreakPoints.parseString("BillMetaExpFormula.!F1.Formula.*");
		assertFalse(notF1.isMatch(expression, "+"));
		// A doubled ! negates twice and matches a, while "!*" matches nothing, not even null.
		assertTrue(BreakPoints.isMatch("!!a", "a"));
		assertFalse(BreakPoints.isMatch("!*", null));

		FieldValueChangeBreakPoint field = (FieldValueChangeBreakPoint) BreakPoints.parseString("SO.Qty");
		// A two-part pattern becomes a field change breakpoint that matches table and field
		// ignoring case.
		assertTrue(field.isBreak("so", "QTY"));
		SQLBreakPoint sql = (SQLBreakPoint) BreakPoints.parseString("SQL:select * from T");
		// SQL text is matched ignoring case.
		assertTrue(sql.isBreak("SELECT * FROM t"));
		// An unknown property, or text that is no pattern at all, gives null rather than a
		// breakpoint.
		assertNull(BreakPoints.parseString("BillMetaExpFormula.F1.NoSuchProperty.a+b"));
		assertNull(BreakPoints.parseString("a b"));
	}

	@Test
	public void savesAndReloadsTheSet() throws Throwable {
		BreakPoints breakPoints = BreakPoints.getInstance();
		breakPoints.add(new ExpBreakPoint("", "BillMetaExpFormula", "F1", "Formula", "a+b*2", "+;a", true));
		breakPoints.add(new SQLBreakPoint("select 1"));
		breakPoints.add(new SQLBreakPoint("SELECT 1")); // the same statement: dropped
		FieldValueChangeBreakPoint field = new FieldValueChangeBreakPoint("SO", "Qty");
		field.setEnable(false);
		breakPoints.add(field);
		breakPoints.add(new JavaSourceBreakPoint("a.B", 12));
		breakPoints.setSkipAllBreakPoint(true);
		// Each add writes the set to BreakPoints.xml in the test's config folder.
		assertTrue(new File(configDir, "BreakPoints.xml").exists());

		// reLoad replaces the singleton with one read from the file, so the loaded set is a new
		// object.
		BreakPoints.reLoad();
		BreakPoints loaded = BreakPoints.getInstance();
		assertNotSame(breakPoints, loaded);
		assertTrue(loaded.isSkipAllBreakPoint());
		// Four entries remain because the second SQL breakpoint was dropped, and they compare
		// equal in the same order.
		assertEquals(4, loaded.breakpoints.size());
		assertEquals(breakPoints.breakpoints, loaded.breakpoints);
		// Index 2 is the disabled field breakpoint, showing the enabled flag survives the file.
		assertFalse(loaded.breakpoints.get(2).isEnable());
		assertTrue(loaded.breakpoints.get(3).isEnable());
	}

	@Test
	public void stepsIntoAndOverAFormula() throws Throwable {
		final Evaluater evaluater = new Evaluater();
		// No path: stops at the top node of the formula.
		ExpBreakPoint bp = new ExpBreakPoint("", "BillMetaExpFormula", "F1", "Formula", "a+b*2", "", true);
		BreakPoints.getInstance().add(bp);
		// The flag is static, so the finally block resets it for later tests.
		DataConstant.isNewDesigner = true;
		final Object[] result = new Object[1];
		try {
			// The formula runs on the debug thread and stops at the breakpoint, while this thread
			// steers it.
			DebugThread debugThread = startEvaluating(evaluater, "a+b*2", result);
			ExpDebugger debugger = ExpDebugger.getInstance();

			waitSuspended(debugThread);
			assertEquals("+", debugger.getStepNodePath());
			// One trace stays open while the formula is being evaluated, and it is gone once the
			// evaluation ends.
			assertEquals(1, debugThread.getTraceCount());
			DebugExpTraceNode trace = (DebugExpTraceNode) debugThread.getCurTrace();
			assertSame(debugger.getStepExpression(), trace.expression);

			debugThread.resumeThread(1); // step into
			waitSuspended(debugThread);
			assertEquals("+;a", debugger.getStepNodePath());

			debugThread.resumeThread(2); // step over a, to its sibling b*2
			waitSuspended(debugThread);
			assertEquals("+;1*", debugger.getStepNodePath());
			// The result shown is the value of the last node evaluated, a = 1.
			assertEquals(1, debugger.getResult());

			debugThread.resumeThread(2); // over b*2: no sibling left, so back at + once its operands are done
			waitSuspended(debugThread);
			assertEquals("+", debugger.getStepNodePath());
			// b*2 with b = 3 gives 6, and the variables a and b are read from the evaluater's
			// values.
			assertEquals(6.0, debugger.getResult());
			Map<String, Object> variables = trace.getVariables();
			assertEquals(1, variables.get("a"));
			assertEquals(3, variables.get("b"));

			debugThread.resumeThread(5); // continue
			// Waits at most 5 seconds. The result is 1 + 6 = 7.0, and the trace keeps it as text.
			debugThread.thread.join(5000);
			assertEquals(7.0, result[0]);
			assertEquals("7.0", trace.result);
			assertEquals(0, debugThread.getTraceCount());
		} finally {
			DataConstant.isNewDesigner = false;
		}
	}
}
