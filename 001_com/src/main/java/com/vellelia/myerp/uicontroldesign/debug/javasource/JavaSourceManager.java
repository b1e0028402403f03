package com.vellelia.myerp.uicontroldesign.debug.javasource;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user Java sources the debugger can show, by class name. Only methods of classes registered
 * here run in debuggable Java frames.
 */
public class JavaSourceManager {

	public static JavaSourceManager instance = new JavaSourceManager();

	private final ConcurrentHashMap<String, File> sources = new ConcurrentHashMap<String, File>();

	public void addJavaSource(String className, File sourceFile) {
		sources.put(className, sourceFile);
	}

	public boolean hasJavaSource(String className) {
		return sources.containsKey(className);
	}
}
