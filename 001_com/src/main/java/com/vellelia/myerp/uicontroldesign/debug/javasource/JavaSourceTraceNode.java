package com.vellelia.myerp.uicontroldesign.debug.javasource;

import com.vellelia.myerp.uicontroldesign.debug.ITraceNode;

import java.lang.reflect.Parameter;
import java.util.LinkedHashMap;

/**
 * A Java frame in a debug thread's trace: the method and the arguments it was called with.
 */
public class JavaSourceTraceNode implements ITraceNode {

	public JavaSourceTrace trace;
	public Object[] args;

	public JavaSourceTraceNode(JavaSourceTrace trace, Object[] args) {
		this.trace = trace;
		this.args = args;
	}

	/**
	 * The arguments by parameter name (arg0, arg1, ... unless compiled with -parameters).
	 */
	@Override
	public LinkedHashMap<String, Object> getVariables() {
		LinkedHashMap<String, Object> variables = new LinkedHashMap<String, Object>();
		Parameter[] parameters = trace.method.getParameters();
		for (int i = 0; i < parameters.length && args != null && i < args.length; i++) {
			variables.put(parameters[i].getName(), args[i]);
		}
		return variables;
	}

	@Override
	public String toString() {
		return trace.getClassName() + "." + trace.method.getName();
	}
}
