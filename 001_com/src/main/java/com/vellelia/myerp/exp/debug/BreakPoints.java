/*
 * Keeps one shared list of debugger breakpoints of several kinds, loads it from BreakPoints.xml in
 * the config directory and writes the file back after each change through the public mutators.
 * Each add or remove also notifies every registered IBreakPointChangeListener. The evaluator asks
 * isBreak and isStep whether to pause, and a global skip flag makes every such check return false.
 * addNextTempBreakpoint steers stepping by placing one-shot targets, taken from the syntax tree
 * around the current node, on the debug thread's TempBreakPoint. The static isMatch holds the
 * pattern rule that expression breakpoints use to compare their fields.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.debug.AbstractBreakPoint;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.debug.FieldValueChangeBreakPoint;
import com.vellelia.myerp.debug.IBreakPointChangeListener;
import com.vellelia.myerp.debug.SQLBreakPoint;
import com.vellelia.myerp.exp.ASTRoot;
import com.vellelia.myerp.exp.SimpleNode;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceBreakPoint;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class BreakPoints {
	/**
	 * Kept in insertion order; add keeps out entries equal to an existing one, while simpleAdd
	 * does not check. removeAll swaps in a new list, so an iterator handed out earlier keeps
	 * walking the old one.
	 */
	ArrayList<AbstractBreakPoint> breakpoints = new ArrayList<AbstractBreakPoint>();
	private static BreakPoints instance;

	/**
	 * Created lazily on first call; if loading throws, the error is printed and an empty instance
	 * is used, so the method does not return null.
	 */
	public static BreakPoints getInstance() {
		if (instance == null) {
			try {
				instance = BreakPoints.load();
			} catch (Throwable e) {
				e.printStackTrace();
				instance = new BreakPoints();
			}
		}
		return instance;
	}

	/**
	 * While true, every isBreak and isStep check answers false, but the stored breakpoints stay as
	 * they are.
	 */
	private boolean skipAllBreakPoint = false;

	public boolean isSkipAllBreakPoint() {
		return skipAllBreakPoint;
	}

	/**
	 * Acts only on a real change: listeners hear of it first, then the file is saved, and a save
	 * failure is printed rather than thrown.
	 */
	public void setSkipAllBreakPoint(boolean skipAllBreakPoint) {
		if (this.skipAllBreakPoint != skipAllBreakPoint) {
			this.skipAllBreakPoint = skipAllBreakPoint;
			for (IBreakPointChangeListener l : listeners) {
				l.SkipAllBreakPointChanged(skipAllBreakPoint);
			}
			try {
				save();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the flag without notifying listeners or writing the file.
	 */
	public void setSkipAllBreakPointOnly(boolean skipAllBreakPoint) {
		this.skipAllBreakPoint = skipAllBreakPoint;
	}

	/**
	 * An entry equal to one already stored is dropped silently, with no listener call and no save.
	 * Listeners are called after the list has grown, so they can already see the new entry.
	 */
	public void add(AbstractBreakPoint breakPoint) {
		for (AbstractBreakPoint bp : breakpoints) {
			if (bp.equals(breakPoint)) {
				return;
			}
		}
		breakpoints.add(breakPoint);
		for (IBreakPointChangeListener l : listeners) {
			l.addBreakPoint(breakPoint);
		}
		try {
			save();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends with no duplicate check, no listener call and no save; only this method lets its
	 * Throwable reach the caller.
	 */
	protected void simpleAdd(AbstractBreakPoint breakPoint) throws Throwable {
		breakpoints.add(breakPoint);

	}

	public void addExpBreakPoint(String metaTableKey, String metaClass, String ObjectKey, String propertyKey, String expression, String nodePath) throws Throwable {
		add(new ExpBreakPoint(metaTableKey, metaClass, ObjectKey, propertyKey, expression, nodePath, true));
	}

	/**
	 * Unlike add and remove, a failing save here is thrown to the caller rather than printed.
	 */
	public void removeAll() throws Throwable {
		breakpoints = new ArrayList<AbstractBreakPoint>();
		for (IBreakPointChangeListener l : listeners) {
			l.removeAll();
		}
		save();
	}

	/**
	 * Removes only the first equal entry. Listeners receive the argument, not the stored object,
	 * which can be a different instance that is merely equal.
	 */
	public boolean remove(AbstractBreakPoint breakPoint) {
		for (Iterator<AbstractBreakPoint> iterator = iterator(); iterator.hasNext();) {
			AbstractBreakPoint bp = iterator.next();
			if (bp.equals(breakPoint)) {
				iterator.remove();
				for (IBreakPointChangeListener l : listeners) {
					l.removeBreakPoint(breakPoint);
				}
				try {
					save();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares SQL text ignoring case and returns the first hit, or null when no SQL breakpoint
	 * matches.
	 */
	public SQLBreakPoint getSQLBreakPoint(String sql) {
		for (Iterator<AbstractBreakPoint> iterator = iterator(); iterator.hasNext();) {
			AbstractBreakPoint abp = iterator.next();
			if (abp instanceof SQLBreakPoint) {
				SQLBreakPoint bp = (SQLBreakPoint) abp;
				if (bp.sql.equalsIgnoreCase(sql)) {
					return bp;
				}
			}
		}
		return null;
	}

	public boolean removeExpBreakPoint(String metaTableKey, String metaClass, String ObjectKey, String propertyKey, String expression, String nodePath) throws Throwable {
		return remove(new ExpBreakPoint(metaTableKey, metaClass, ObjectKey, propertyKey, expression, nodePath, true));
	}

	public Iterator<AbstractBreakPoint> iterator() {
		return breakpoints.iterator();
	}

	/**
	 * The thread's temporary target is tried first, and the stored breakpoints only when it
	 * misses. Any hit clears the temporary target, so a step target fires once.
	 */
	public boolean isStep(Expression expression, String nodePath) {
		if (skipAllBreakPoint) {
			return false;
		}
		TempBreakPoint tempBreakPoint = DebugThreadManager.instance.getDebugThread().tempBreakPoint;
		boolean result = tempBreakPoint.isStep(expression, nodePath) || isBreak(expression, nodePath);
		if (result) {
			tempBreakPoint.clear();
		}
		return result;
	}

	/**
	 * Looks only at the temporary step target; stored breakpoints are not consulted at this point.
	 */
	public boolean isStepAfterParasEval(Expression expression, String nodePath) {
		if (skipAllBreakPoint) {
			return false;
		}
		if (expression.metaObject == null) {
			return false;
		}
		TempBreakPoint tempBreakPoint = DebugThreadManager.instance.getDebugThread().tempBreakPoint;
		boolean result = tempBreakPoint.isStep(expression, nodePath);
		if (result) {
			tempBreakPoint.clear();
		}
		return result;
	}

	/**
	 * Uses the six-argument equals, so comparison is exact with no wildcards, the metaClass
	 * argument plays no part, and the enabled state is ignored.
	 */
	public boolean existBreak(String metaTableKey, String metaClass, String ObjectKey, String propertyKey, String expression, String nodePath) {
		for (Iterator<AbstractBreakPoint> iterator = breakpoints.iterator(); iterator.hasNext();) {
			AbstractBreakPoint tmp = iterator.next();
			if (tmp instanceof ExpBreakPoint) {
				ExpBreakPoint breakpoint = (ExpBreakPoint) tmp;
				if (breakpoint.equals(metaTableKey, metaClass, ObjectKey, propertyKey, expression, nodePath)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Unlike existBreak, this applies the wildcard rules of ExpBreakPoint.isMatch, and only
	 * enabled breakpoints count.
	 */
	public boolean isBreak(Expression expression, String nodePath) {

		// 还没加载好公式对象，不能断点
		if (expression.metaObject == null) {
			return false;
		}
		if (skipAllBreakPoint) {
			return false;
		}
		for (Iterator<AbstractBreakPoint> iterator = breakpoints.iterator(); iterator.hasNext();) {
			AbstractBreakPoint tmp = iterator.next();
			if (tmp instanceof ExpBreakPoint) {
				ExpBreakPoint breakpoint = (ExpBreakPoint) tmp;
				if (breakpoint.isMatch(expression, nodePath) && breakpoint.isEnable()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The file path is built from the config path of App.getEnv(null), and an empty file is
	 * created before the parser writes to it.
	 */
	public void save() throws Throwable {
		File file = new File(App.getConfigPath(App.getEnv(null)) + File.separator + "BreakPoints.xml");
		if (!file.exists()) {
			file.createNewFile();
		}
		ExpBreakPointsParser.saveToFile(this, file);
	}

	/**
	 * A missing file gives an empty instance; otherwise the parser builds the whole instance from
	 * the file.
	 */
	public static BreakPoints load() throws Throwable {
		File file = new File(App.getConfigPath(App.getEnv(null)) + File.separator + "BreakPoints.xml");
		if (!file.exists()) {
			return new BreakPoints();
		}
		System.out.println("Load BreakPoint From:" + file.getAbsolutePath());
		return ExpBreakPointsParser.loadFromFile(file);
	}

	/**
	 * Option 5 does nothing. Every other value first records the parent expression, and option 1
	 * stops there. Option 2 targets the next sibling, falling back to option 3 when there is none,
	 * and option 3 targets the parent node. For example, with the stepping node as child 0 of
	 * three children, option 2 sets the next target to child 1, the one after to child 2, and
	 * parent to their parent.
	 */
	public void addNextTempBreakpoint(DebugThread debugThread, ExpEvaluaterDebug evaluater, int option) {

		if (option == 5) {
			return;
		}
		Expression expression = evaluater.getEvaluatingExpression();
		// When the expression has no stepping node, the node the evaluator stopped at after its
		// parameters were evaluated is used instead.
		SimpleNode node = expression.getStepingNode();
		if (node == null) {
			node = evaluater.getStepingNodeBreakAfterParasEval();
		}
		TempBreakPoint tempBreakPoint = debugThread.tempBreakPoint;
		// 当单步跳转表达式或两者单步后，设置上一层表达式位置为断点
		setParentExp(debugThread, evaluater);
		if (option == 1) {
			return;
		}
		if (option == 2) {
			if (node.jjtGetParent() != null) {
				SimpleNode parent = (SimpleNode) node.jjtGetParent();
				SimpleNode nextBrother = getNextBrotherNode(node);
				if (nextBrother != null) {
					// Each temporary target copies the table key, meta name, object key, property
					// and text of the current expression and differs only in its node path.
					tempBreakPoint.nextBreakPoint = new ExpBreakPoint(expression.getMetaTableKey(), expression.metaObject.getMetaName(), expression.metaObject.getKey(), expression.property, expression.expression, Expression.getNodePath(nextBrother), true);
					SimpleNode nextNextBrother = getNextBrotherNode(nextBrother);
					if (nextNextBrother != null) {
						tempBreakPoint.nextNextBrother = new ExpBreakPoint(expression.getMetaTableKey(), expression.metaObject.getMetaName(), expression.metaObject.getKey(), expression.property, expression.expression, Expression.getNodePath(nextNextBrother), true);
					}
					tempBreakPoint.parent = new ExpBreakPoint(expression.getMetaTableKey(), expression.metaObject.getMetaName(), expression.metaObject.getKey(), expression.property, expression.expression, Expression.getNodePath(parent), true);
					return;
				}
			}
			// 没有下一个兄弟节点时，按跳到父节点处理
			option = 3;
		}
		if (option == 3) {
			// A parent that is ASTRoot is excluded, so no target is set on the root and
			// nextBreakPoint keeps whatever it held before.
			if (node.jjtGetParent() != null && !(node.jjtGetParent() instanceof ASTRoot)) {
				SimpleNode parent = (SimpleNode) node.jjtGetParent();
				tempBreakPoint.nextBreakPoint = new ExpBreakPoint(expression.getMetaTableKey(), expression.metaObject.getMetaName(), expression.metaObject.getKey(), expression.property, expression.expression, Expression.getNodePath(parent), true);
				return;
			}
		}
	}

	/**
	 * Looks for the enclosing expression in three places: the evaluator's own parent expression,
	 * then the expression of this thread's parent evaluator, then the current expression of the
	 * thread's uiDebugThread. In the last case the value is stored on that UI thread's temporary
	 * breakpoint, not this thread's.
	 */
	private void setParentExp(DebugThread debugThread, ExpEvaluaterDebug evaluater) {

		Expression parentExp = evaluater.getEvaluatingExpressionParent();
		// 父表达式为空时，取父求值器正在求值的表达式
		if (parentExp == null) {
			ExpEvaluaterDebug evaluaterParent = debugThread.getDebugingEvaluaterParent();
			if (evaluaterParent != null) {
				parentExp = evaluaterParent.getEvaluatingExpression();
			}
		}
		// 如果获得父表达式成功，存入临时断点的父表达式属性中，否则返回父线程，重复上述动作
		if (parentExp != null) {
			debugThread.tempBreakPoint.parentExp = parentExp;
		} else {
			DebugThread debugThreadParent = debugThread.uiDebugThread;
			if (debugThreadParent != null) {

				ExpEvaluaterDebug evaluaterParent = debugThreadParent.getDebugingEvaluater();
				if (evaluaterParent != null) {
					parentExp = evaluaterParent.getEvaluatingExpression();
					if (parentExp != null) {
						debugThreadParent.tempBreakPoint.parentExp = parentExp;
					}
				}
			}
		}
	}

	/**
	 * Finds the node among its parent's children by identity. The loop stops one short of the last
	 * child, so the last child has no next sibling. For example, with three children and the node
	 * at index 2, i runs over 0 and 1, finds no match, and null is returned.
	 */
	private SimpleNode getNextBrotherNode(SimpleNode node) {
		if (node.jjtGetParent() != null) {
			SimpleNode parent = (SimpleNode) node.jjtGetParent();
			int count = parent.jjtGetNumChildren();
			for (int i = 0; i < count - 1; i++) {
				if (parent.jjtGetChild(i) == node) {
					return (SimpleNode) parent.jjtGetChild(i + 1);
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Listeners belong to this instance; the shown code offers no way to remove one, and adding
	 * the same listener twice makes it hear events twice.
	 */
	ArrayList<IBreakPointChangeListener> listeners = new ArrayList<>();

	public void addBreakPointChangeListener(IBreakPointChangeListener l) {
		listeners.add(l);
	}

	/**
	 * An existing breakpoint for the class and line is removed and null is returned; otherwise a
	 * new one is added and returned.
	 */
	public JavaSourceBreakPoint toggleJavaSourceBreakPoint(String className, int lineNumber) {
		for (Iterator<AbstractBreakPoint> iterator = iterator(); iterator.hasNext();) {
			AbstractBreakPoint tmp = iterator.next();
			if (tmp instanceof JavaSourceBreakPoint) {
				JavaSourceBreakPoint breakPoint = (JavaSourceBreakPoint) tmp;
				if (breakPoint.equals(className, lineNumber)) {
					remove(breakPoint);
					return null;
				}
			}
		}
		JavaSourceBreakPoint result = new JavaSourceBreakPoint(className, lineNumber);
		add(result);
		return result;
	}

	/**
	 * Matches on the key of the field's parent linked table together with the field key, skipping
	 * disabled breakpoints.
	 */
	public boolean isBreak(BillMetaField field) {
		if (skipAllBreakPoint) {
			return false;
		}
		for (Iterator<AbstractBreakPoint> iterator = iterator(); iterator.hasNext();) {
			AbstractBreakPoint tmp = iterator.next();
			if (tmp instanceof FieldValueChangeBreakPoint) {
				if (!tmp.isEnable()) {
					continue;
				}
				FieldValueChangeBreakPoint breakPoint = (FieldValueChangeBreakPoint) tmp;
				if (breakPoint.isBreak(field.getParentLinkedTable().getKey(), field.Key)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each enabled SQL breakpoint decides for itself whether the statement hits; the first yes
	 * ends the search.
	 */
	public boolean isBreak(String sql) {
		if (skipAllBreakPoint) {
			return false;
		}
		for (Iterator<AbstractBreakPoint> iterator = iterator(); iterator.hasNext();) {
			AbstractBreakPoint tmp = iterator.next();
			if (tmp instanceof SQLBreakPoint) {
				if (!tmp.isEnable()) {
					continue;
				}
				SQLBreakPoint breakPoint = (SQLBreakPoint) tmp;
				if (breakPoint.isBreak(sql)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tries the formats in a fixed order, expression first, and the first parser that returns
	 * non-null wins. A string that fits the expression format is therefore never read as a field
	 * or SQL breakpoint.
	 */
	public static AbstractBreakPoint parseString(String s) {
		AbstractBreakPoint result;
		result = ExpBreakPoint.parseString(s);
		if (result != null) {
			return result;
		}
		result = FieldValueChangeBreakPoint.parseString(s);
		if (result != null) {
			return result;
		}
		result = SQLBreakPoint.parseString(s);
		if (result != null) {
			return result;
		}
		return null;
	}

	/**
	 * s1 is the pattern and s2 the actual value. A leading "!" negates the match on the rest,
	 * recursively, so "!!a" behaves like "a". "*" matches anything, null included, and two nulls
	 * match. For example, isMatch("!*", "x") is false, and isMatch("a", null) is false.
	 */
	public static boolean isMatch(String s1, String s2) {
		if (s1 != null && s1.startsWith("!")) { // !号打头表示匹配的时候取反
			return !isMatch(s1.substring(1), s2);
		} else if ((s1 == null && s2 == null) || (s1 != null && s1.equals(s2)) || "*".equals(s1)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Replaces the shared instance. Listeners registered on the old instance are not carried over,
	 * because the list belongs to each instance.
	 */
	public static void reLoad() throws Throwable {
		instance = load();
	}

}
