package com.vellelia.myerp.common;

/**
 * Creates objects from class names.
 */
public class RttiUtil {

	/**
	 * Loads the class through the thread's context class loader and calls its no-argument
	 * constructor.
	 */
	public static Object instance(String cls) throws ReflectiveOperationException {
		return instance(cls, null, null, null);
	}

	public static Object instance(String cls, ClassLoader loader) throws ReflectiveOperationException {
		return instance(cls, null, null, loader);
	}

	/**
	 * Calls the public constructor with the given parameter types (none when types is null). A null
	 * loader means the thread's context class loader.
	 */
	public static Object instance(String cls, Class<?>[] types, Object[] args, ClassLoader loader)
			throws ReflectiveOperationException {
		if (loader == null) {
			loader = Thread.currentThread().getContextClassLoader();
		}
		if (loader == null) {
			loader = RttiUtil.class.getClassLoader();
		}
		Class<?> c = Class.forName(cls, true, loader);
		if (types == null) {
			return c.getConstructor().newInstance();
		}
		return c.getConstructor(types).newInstance(args);
	}
}
