package com.vellelia.myerp.exp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.uicontroldesign.debug.ExpDebugger;

import org.junit.Test;

/**
 * A formula evaluated inside another one (F1 = Inner()+b calls F2 = a*10 in the same
 * evaluater), stepped back out to the enclosing formula, and ExpEvaluaterDebug outside a debug
 * thread.
 */
public class NestedFormulaStepTest extends FormulaDebugTestBase {

	/** F1 evaluates here; Inner() evaluates a*10 as the formula F2. */
	private static class Evaluater extends FormulaDebugTestBase.Evaluater {
		final BillMetaExpFormula inner = formula("F2");

		public Object functionEval(String name, Object[] paras) throws Throwable {
			if ("Inner".equals(name)) {
				return evaluate(inner, EControlProperty.epFormula, "a*10", "inner");
			}
			return super.functionEval(name, paras);
		}
	}

	@Test
	public void runsToTheEnclosingFormula() throws Throwable {
		final Evaluater evaluater = new Evaluater();
		BreakPoints.getInstance().add(new ExpBreakPoint("", "BillMetaExpFormula", "F2", "Formula", "a*10", "", true));
		DataConstant.isNewDesigner = true;
		final Object[] result = new Object[1];
		try {
			DebugThread debugThread = startEvaluating(evaluater, "Inner()+b", result);
			ExpDebugger debugger = ExpDebugger.getInstance();

			waitSuspended(debugThread);
			assertEquals("*", debugger.getStepNodePath());
			assertEquals(2, debugThread.getTraceCount());
			assertEquals("a*10", evaluater.getEvaluatingExpression().expression);
			assertEquals("Inner()+b", evaluater.getEvaluatingExpressionParent().expression);

			// Option 4: run on to the next step of the enclosing formula, past the rest of F2.
			debugThread.resumeThread(4);
			waitSuspended(debugThread);
			assertEquals("+;1b", debugger.getStepNodePath());
			assertEquals(1, debugThread.getTraceCount());
			assertEquals("Inner()+b", evaluater.getEvaluatingExpression().expression);

			debugThread.resumeThread(5);
			debugThread.thread.join(5000);
			assertEquals(13.0, result[0]);
		} finally {
			DataConstant.isNewDesigner = false;
		}
	}

	@Test
	public void evaluatesOutsideADebugThread() throws Throwable {
		Evaluater evaluater = new Evaluater();
		assertEquals(13.0, evaluater.evaluate("Inner()+b", "test"));
		assertNull(evaluater.getEvaluatingExpression());
		// "=" marks a formula; other text is taken as it stands.
		assertEquals(4, evaluater.getInt(evaluater.formula, EControlProperty.epFormula, "=a+b"));
		assertEquals(12, evaluater.getInt(evaluater.formula, EControlProperty.epFormula, "12"));
		assertEquals("13", evaluater.getString(evaluater.formula, EControlProperty.epFormula, "=a&b"));
		assertEquals("a&b", evaluater.getString(evaluater.formula, EControlProperty.epFormula, "a&b"));
		assertEquals("", evaluater.evaluate(" ", "test"));

		// Inside the application the error names the formula.
		DataConstant.STARTWITHAPP = true;
		try {
			evaluater.evaluate("Nope()+1", "test");
			fail();
		} catch (BKException e) {
			assertEquals("test,表达式Nope()+1计算错误", e.getMessage());
			assertEquals("不存在的函数：Nope", BKException.getRootCause(e).getMessage());
		} finally {
			DataConstant.STARTWITHAPP = false;
		}
		assertNull(evaluater.getEvaluatingExpression());
	}
}
