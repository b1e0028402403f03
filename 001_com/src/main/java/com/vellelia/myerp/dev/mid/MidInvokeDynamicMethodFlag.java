/*
 * Holds the string constant that marks a successful compile.
 */
package com.vellelia.myerp.dev.mid;

public class MidInvokeDynamicMethodFlag {
	/**
	 * 编译成功标志
	 */
	public static final String Compile_Success = "success";
}
