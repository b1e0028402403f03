package com.vellelia.myerp.uicontroldesign.debug;

import java.util.Map;

/**
 * One entry of a debug thread's trace: an expression evaluation or a Java frame.
 */
public interface ITraceNode {
	/**
	 * The names and values the variable window shows for this entry.
	 */
	Map<String, Object> getVariables();
}
