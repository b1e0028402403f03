package com.vellelia.myerp.exp.debug;

import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billform.common.EControlProperty;
import com.vellelia.myerp.billmeta.BillMetaExpFormula;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.exp.IExpContext;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/**
 * What the formula debugger tests share: an evaluater, an empty breakpoint set per test, a
 * formula evaluated in a debug thread and the wait for it to stop.
 */
abstract class FormulaDebugTestBase {

	/** Evaluates formulas of the formula object F1; Value(x) reads the variables a and b. */
	static class Evaluater extends ExpEvaluaterDebug {
		final BillMetaExpFormula formula = formula("F1");
		final HashMap<String, Object> values = new HashMap<String, Object>();

		Evaluater() {
			values.put("a", 1);
			values.put("b", 3);
		}

		static BillMetaExpFormula formula(String key) {
			BillMetaExpFormula f = new BillMetaExpFormula();
			f.Key = key;
			return f;
		}

		public Object evaluate(String exp, String des) throws Throwable {
			return evaluate(formula, EControlProperty.epFormula, exp, des);
		}

		public Object functionEval(String name, Object[] paras) throws Throwable {
			if ("Value".equals(name)) {
				return values.get(paras[0]);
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

	protected File configDir;

	/** Each test works on an empty breakpoint set kept in a config folder of its own. */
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

	/** Evaluates exp in a new debug thread; result[0] gets the value, or the error thrown. */
	static DebugThread startEvaluating(final Evaluater evaluater, final String exp, final Object[] result) {
		return DebugThreadManager.instance.startDebugThread(new Runnable() {
			public void run() {
				try {
					result[0] = evaluater.evaluate(exp, "test");
				} catch (Throwable e) {
					result[0] = e;
				}
			}
		});
	}

	static void waitSuspended(DebugThread debugThread) throws Exception {
		for (int i = 0; i < 500 && !debugThread.isSuspended(); i++) {
			Thread.sleep(10);
		}
		assertTrue(debugThread.isSuspended());
		// The step is shown on the dispatch thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}
}
