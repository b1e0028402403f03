package com.vellelia.myerp.exp.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.IExpContext;
import com.vellelia.myerp.uicontroldesign.debug.ExpDebugger;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * D4: a formula evaluated inside another one (F1 = Inner()+b calls F2 = a*10 in the same
 * evaluater), stepped back out to the enclosing formula, and ExpEvaluaterDebug outside a debug
 * thread.
 */
public class NestedFormulaStepTest {

	private static class Evaluater extends ExpEvaluaterDebug {
		final BillMetaExpFormula outer = formula("F1"), inner = formula("F2");
		final HashMap<String, Object> values = new HashMap<String, Object>();

		Evaluater() {
			values.put("a", 1);
			values.put("b", 3);
		}

		private static BillMetaExpFormula formula(String key) {
			BillMetaExpFormula f = new BillMetaExpFormula();
			f.Key = key;
			return f;
		}

		public Object evaluate(String exp, String des) throws Throwable {
			return evaluate(outer, EControlProperty.epFormula, exp, des);
		}

		public Object functionEval(String name, Object[] paras) throws Throwable {
			if ("Value".equals(name)) {
				return values.get(paras[0]);
			} else if ("Inner".equals(name)) {
				return evaluate(inner, EControlProperty.epFormula, "a*10", "inner");
			}
			throw new RuntimeException("不存在的函数：" + name);
		}

		public IExpContext newContext(HashMapKeyIgnoreCase<Object> paras) {
			return this;
		}

		public Object getDebugContext() {
			return values;
		}
	}

	private File configDir;

	@Before
	public void useEmptyConfig() throws Throwable {
		configDir = Files.createTempDirectory("config").toFile();
		App.setConfigPath(configDir.getPath());
		BreakPoints.reLoad();
	}

	@After
	public void dropConfig() {
		new File(configDir, "BreakPoints.xml").delete();
		configDir.delete();
		App.setConfigPath(null);
	}

	@Test
	public void runsToTheEnclosingFormula() throws Throwable {
		final Evaluater evaluater = new Evaluater();
		BreakPoints.getInstance().add(new ExpBreakPoint("", "BillMetaExpFormula", "F2", "Formula", "a*10", "", true));
		DataConstant.isNewDesigner = true;
		final Object[] result = new Object[1];
		try {
			DebugThread debugThread = DebugThreadManager.instance.startDebugThread(new Runnable() {
				public void run() {
					try {
						result[0] = evaluater.evaluate("Inner()+b", "test");
					} catch (Throwable e) {
						result[0] = e;
					}
				}
			});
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
		assertEquals(4, evaluater.getInt(evaluater.outer, EControlProperty.epFormula, "=a+b"));
		assertEquals(12, evaluater.getInt(evaluater.outer, EControlProperty.epFormula, "12"));
		assertEquals("13", evaluater.getString(evaluater.outer, EControlProperty.epFormula, "=a&b"));
		assertEquals("a&b", evaluater.getString(evaluater.outer, EControlProperty.epFormula, "a&b"));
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

	private static void waitSuspended(DebugThread debugThread) throws Exception {
		for (int i = 0; i < 500 && !debugThread.isSuspended(); i++) {
			Thread.sleep(10);
		}
		assertTrue(debugThread.isSuspended());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
