package com.vellelia.myerp.uicontroldesign.debug;

import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.exp.debug.BreakPoints;
import com.vellelia.myerp.uicontroldesign.DesignerUtil;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceTrace;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceTraceNode;

import java.lang.reflect.Method;
import java.util.HashSet;

/**
 * Runs user Java methods as frames of the debug thread's trace, so stepping can enter them and
 * come back to them. A class breakpoint stops the debug thread when control is back in a frame of
 * that class.
 */
public class JavaDebugAgent {

	public static JavaDebugAgent instance = new JavaDebugAgent();

	private final HashSet<String> classBreakPoints = new HashSet<String>();

	/**
	 * Invokes m on the current debug thread inside a Java frame of its trace, with loader as the
	 * context class loader. With stepInto the thread first stops at the entry of the frame. Errors
	 * of m arrive wrapped in InvocationTargetException, as with Method.invoke.
	 */
	public Object invokeInJavaFrame(ClassLoader loader, Method m, Object target, Object[] args, boolean stepInto) throws Throwable {
		DebugThread debugThread = DebugThreadManager.instance.getDebugThread();
		JavaSourceTraceNode node = new JavaSourceTraceNode(new JavaSourceTrace(m), args);
		debugThread.pushTrace(node);
		Thread current = Thread.currentThread();
		ClassLoader oldLoader = current.getContextClassLoader();
		current.setContextClassLoader(loader);
		try {
			if (stepInto && !BreakPoints.getInstance().isSkipAllBreakPoint()) {
				debugThread.tempBreakPoint.clear();
				suspendInFrame(debugThread, node);
			}
			return m.invoke(target, args);
		} finally {
			current.setContextClassLoader(oldLoader);
			debugThread.popTrace(null);
		}
	}

	/**
	 * Shows the frame's variables and suspends the debug thread there.
	 */
	public void suspendInFrame(DebugThread debugThread, final JavaSourceTraceNode node) {
		DesignerUtil.runInDispatchThread(new Runnable() {
			@Override
			public void run() {
				VariableViewer.getInstance().showVariable(node);
			}
		});
		debugThread.suspendThread();
	}

	public void addClassBreakPoint(String className) {
		synchronized (classBreakPoints) {
			classBreakPoints.add(className);
		}
	}

	public boolean isClassBreakPoint(String className) {
		synchronized (classBreakPoints) {
			return classBreakPoints.contains(className);
		}
	}

	public void clearClassBreakPoint() {
		synchronized (classBreakPoints) {
			classBreakPoints.clear();
		}
	}
}
