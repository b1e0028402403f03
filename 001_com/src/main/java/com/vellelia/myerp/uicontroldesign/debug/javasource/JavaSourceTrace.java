package com.vellelia.myerp.uicontroldesign.debug.javasource;

import com.vellelia.myerp.uicontroldesign.debug.JavaDebugAgent;

import java.lang.reflect.Method;

/**
 * The user Java method a Java frame runs.
 */
public class JavaSourceTrace {

	public final Method method;

	public JavaSourceTrace(Method method) {
		this.method = method;
	}

	public String getClassName() {
		return method.getDeclaringClass().getName();
	}

	/**
	 * Makes the debug thread stop once control is back in a frame of this class.
	 */
	public void stepToFrame() {
		JavaDebugAgent.instance.addClassBreakPoint(getClassName());
	}
}
