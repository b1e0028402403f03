/*
 * Routes a client call, named by a class constant and a method constant, to a public method of a
 * middle-tier class through reflection. The byte-level dispatch parses a request frame and builds
 * the request context. It then calls the typed dispatch, commits or rolls back, copies OUT and REF
 * values and the return value into the reply, and serializes it. The typed dispatch resolves the
 * class and method name and makes the context current on the thread for the call, restoring the
 * previous one afterwards. Constant-name maps and the index of classes under the middle-tier
 * package are built on first use and then kept in static fields.
 */
package com.vellelia.myerp.mid.proxy.core;

import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.IDispatch;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.FunctionPara;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 中间层分发器：把客户端请求(MidClassName.MidMethodName)交给中间层的类和方法。
 * <p>
 * 类：分配器名(pkg)不为空时为 pkg.类名；类名带"."时即完整类名；否则在中间层包(core属性APP_SERVER，
 * 默认com.vellelia.myerp.mid)下按名字找(不分大小写)，"包_类"对应 包.类，如 BKMSYSBASE_SYSDSN 为
 * BKMSysBase.SysDSN，不带"_"的名字按类的简单名找。MidClassName/MidMethodName 常量按常量名解析。
 * <p>
 * 方法：同名的公共方法，参数可为 (上下文, 参数...)、(Env, 参数...) 或 (参数...)；
 * 实例方法在上下文本身(类为上下文类时)或新实例上调用(构造参数为上下文、Env或无)。
 * OUT/REF参数为RefParameter(日期、Variant为对象本身)，方法写入的值回传给客户端。
 */
public class MidDispatch implements IDispatch {

	private static final String DEF_APP_SERVER = "com.vellelia.myerp.mid";

	/**
	 * 常量的传输名 -> 常量名
	 */
	private static HashMap<String, String> classNames = null;

	/**
	 * Same role as classNames for MidMethodName constants; each map is assigned once and then only
	 * read.
	 */
	private static HashMap<String, String> methodNames = null;

	/**
	 * 中间层包下的类：小写的相对名("bkmsysbase.sysdsn")和小写的简单名 -> 类名
	 */
	private static HashMap<String, String> midClasses = null;

	public Object dispatch(IContext ctx, MidClassName cName, MidMethodName mName, Object[] params) throws Throwable {
		return dispatch(ctx, cName, mName, null, params);
	}

	public Object dispatch(IContext ctx, MidClassName cName, MidMethodName mName, String pkg, Object[] params)
			throws Throwable {
		// A null argument array is treated as no arguments so matchArgs can compare lengths.
		if (params == null) {
			params = new Object[0];
		}
		Class<?> cls = getMidClass(cName, pkg);
		String methodName = getConstName(MidMethodName.class, mName.content);
		// The thread's previous context is saved and restored so a nested dispatch leaves its
		// caller's context current.
		IContext old = ContextUtil.get();
		ContextUtil.set(ctx);
		try {
			return invoke(ctx, cls, methodName, params);
		} catch (InvocationTargetException ex) {
			// Reflection wraps whatever the called method throws; unwrapping passes on the
			// method's own exception.
			throw ex.getTargetException();
		} finally {
			ContextUtil.set(old);
		}
	}

	/**
	 * 请求帧 -> 应答帧：解析、在新的请求上下文中调用并提交(出错时回滚，错误写入应答)、关闭上下文
	 */
	public byte[] dispatch(byte[] data) throws Throwable {
		Request request = new Request();
		request.setEnv(new Env());
		IContext ctx = null;
		try {
			request.parserClient(data);
			FunctionPara[] paras = request.getFunctionParaList();
			Object[] args = new Object[paras.length];
			for (int i = 0; i < paras.length; i++) {
				args[i] = paras[i].getParamValue();
			}
			// The context is created only after parsing, so a parse failure leaves ctx null and
			// neither setFail nor close is called.
			ctx = createContext(request.getEnv());
			Object retVal = dispatch(ctx, request.getMidClassName(), request.getFunctionName(),
					request.getMidDispatchName(), args);
			// Reached only when the call returned normally; any later exception goes to the catch,
			// which calls setFail.
			ctx.setComplete();
			for (int i = 0; i < paras.length; i++) {
				// Only OUT and REF parameters are written back; a RefParameter is unwrapped to the
				// value the method stored, and any other argument is sent back as the object
				// itself, including changes made to it in place.
				if (paras[i].getMode() != FunctionPara.IN) {
					paras[i].setValue(args[i] instanceof RefParameter ? ((RefParameter<?>) args[i]).getValue() : args[i]);
				}
			}
			if (request.isReturnValue()) {
				request.setReturnValue(retVal);
			}
		} catch (Throwable ex) {
			// Errors are not rethrown: they are logged, the context is rolled back and the error
			// travels in the reply frame.
			DebugUtil.error("中间层调用出错:" + request.getMidClassName() + "." + request.getFunctionName(), ex);
			if (ctx != null) {
				try {
					ctx.setFail();
				} catch (Throwable e) {
					// A failure in setFail is only logged, so the original error still reaches the
					// reply.
					DebugUtil.error(e);
				}
			}
			request.setErr(ex);
		} finally {
			if (ctx != null) {
				// close runs after either commit or rollback.
				ctx.close();
			}
		}
		try {
			return request.buildClient();
		} catch (Throwable ex) {
			// a value the frame cannot carry: the caller gets this error instead
			request.setErr(ex);
			// If this second build also fails, its exception leaves the method.
			return request.buildClient();
		}
	}

	/**
	 * 请求的上下文：桩(ContextUtil)给出的，没有时为该Env的MBillContext
	 */
	protected IContext createContext(Env env) throws Throwable {
		IContext ctx = ContextUtil.getRequestContext(env);
		// The request context from ContextUtil wins; MBillContext over the Env is the fallback.
		return ctx != null ? ctx : new MBillContext(env);
	}

	protected Class<?> getMidClass(MidClassName cName, String pkg) throws Throwable {
		ClassLoader cl = getClassLoader();
		String name = getConstName(MidClassName.class, cName.content);
		// Example: pkg "x.y" with name "SysDSN" loads "x.y.SysDSN"; "a.b.C" is loaded as it
		// stands; "BKMSYSBASE_SYSDSN" is looked up in the package index.
		if (!StringUtil.isBlankOrNull(pkg) && name.indexOf('.') < 0) {
			return Class.forName(pkg + "." + name, true, cl);
		}
		if (name.indexOf('.') >= 0) {
			return Class.forName(name, true, cl);
		}
		// Underscores become dots and the name is lower-cased, the same way the index keys are
		// built.
		String className = getMidClasses().get(name.replace('_', '.').toLowerCase());
		if (className == null) {
			throw new BKError(12345, "MidDispatch", "中间层类不存在:" + name);
		}
		return Class.forName(className, true, cl);
	}

	private static ClassLoader getClassLoader() {
		// The thread's context class loader is used when present, the loader of this class
		// otherwise; the index and Class.forName use the same one.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : MidDispatch.class.getClassLoader();
	}

	/**
	 * 传输名对应的常量名，不是常量时即传输名本身
	 */
	private static synchronized String getConstName(Class<?> cls, String content) throws Throwable {
		// Any class other than MidClassName selects the method-name map.
		HashMap<String, String> map = cls == MidClassName.class ? classNames : methodNames;
		if (map == null) {
			map = new HashMap<String, String>();
			for (Field f : cls.getDeclaredFields()) {
				// Only static fields whose type is the class itself count as constants; a field
				// FOO whose content is "x" maps "x" to "FOO".
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == cls) {
					map.put(((MidClassName.class == cls) ? ((MidClassName) f.get(null)).content
							: ((MidMethodName) f.get(null)).content), f.getName());
				}
			}
			if (cls == MidClassName.class) {
				classNames = map;
			} else {
				methodNames = map;
			}
		}
		String name = map.get(content);
		// Names that are not constants pass through unchanged, so plain class and method names
		// also work.
		return name != null ? name : content;
	}

	private static synchronized HashMap<String, String> getMidClasses() throws Throwable {
		if (midClasses == null) {
			HashMap<String, String> map = new HashMap<String, String>();
			String root = SharedBundle.getLocalProperties("APP_SERVER", DEF_APP_SERVER);
			String path = root.replace('.', '/');
			// getResources returns every classpath location of the package, directories and jars
			// alike, and all are merged into one index.
			Enumeration<URL> urls = getClassLoader().getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				ArrayList<String> names = new ArrayList<String>();
				if ("file".equals(url.getProtocol())) {
					// File URLs percent-encode characters such as spaces, so the path is decoded
					// before it is listed.
					listClasses(new File(URLDecoder.decode(url.getPath(), "UTF-8")), "", names);
				} else {
					URLConnection conn = url.openConnection();
					if (conn instanceof JarURLConnection) {
						JarFile jar = ((JarURLConnection) conn).getJarFile();
						for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements();) {
							String entry = en.nextElement().getName();
							// Inner classes (names with '$') are skipped; with the default root,
							// entry "com/vellelia/myerp/mid/a/B.class" yields the relative name
							// "a.B".
							if (entry.startsWith(path + "/") && entry.endsWith(".class") && entry.indexOf('$') < 0) {
								names.add(entry.substring(path.length() + 1, entry.length() - 6).replace('/', '.'));
							}
						}
					}
				}
				for (String rel : names) {
					// Class "a.B" gives the keys "a.b" and "b"; a later class with the same
					// relative key replaces the earlier one, but a simple key keeps the first
					// class found.
					String simple = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
					map.put(rel.replace('_', '.').toLowerCase(), root + "." + rel);
					if (!map.containsKey(simple)) {
						map.put(simple, root + "." + rel);
					}
				}
			}
			midClasses = map;
		}
		return midClasses;
	}

	private static void listClasses(File dir, String prefix, ArrayList<String> names) {
		// listFiles returns null for a non-directory or on an I/O error; nothing is added then.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName();
			if (f.isDirectory()) {
				listClasses(f, prefix + n + ".", names);
			} else if (n.endsWith(".class") && n.indexOf('$') < 0) {
				// File "X.class" inside folder "a" (prefix "a.") gives "a.X".
				names.add(prefix + n.substring(0, n.length() - 6));
			}
		}
	}

	/**
	 * 找到可用所给参数调用的方法并调用，先找同名(区分大小写)的，再找不分大小写同名的
	 */
	private Object invoke(IContext ctx, Class<?> cls, String methodName, Object[] params) throws Throwable {
		// Pass 0 matches the name exactly and pass 1 ignores case; within a pass the first method
		// whose parameters fit wins, in getMethods order, which has no fixed order.
		for (int pass = 0; pass < 2; pass++) {
			for (Method m : cls.getMethods()) {
				if (pass == 0 ? !m.getName().equals(methodName) : !m.getName().equalsIgnoreCase(methodName)) {
					continue;
				}
				Object[] args = matchArgs(ctx, m.getParameterTypes(), params);
				if (args == null) {
					continue;
				}
				Object target = null;
				if (!Modifier.isStatic(m.getModifiers())) {
					// An instance method of the context's own class runs on the context; otherwise
					// a new object is built for each call.
					target = cls.isInstance(ctx) ? ctx : newInstance(ctx, cls);
				}
				return m.invoke(target, args);
			}
		}
		throw new BKError(12345, "MidDispatch", "中间层方法不存在:" + cls.getName() + "." + methodName + "("
				+ params.length + ")");
	}

	/**
	 * 实参：(上下文或Env, 参数...) 或 (参数...)；类型不符时为null
	 */
	private static Object[] matchArgs(IContext ctx, Class<?>[] types, Object[] params) {
		// The context form is tried first: two params and a method (IContext, String, int) get the
		// context prepended; when the first type accepts neither context nor Env, the plain form
		// is tried.
		if (types.length == params.length + 1 && ctx != null) {
			Object first = null;
			if (types[0].isInstance(ctx)) {
				first = ctx;
			} else if (types[0].isInstance(ctx.getEnv())) {
				first = ctx.getEnv();
			}
			if (first != null && matches(types, 1, params)) {
				Object[] args = new Object[types.length];
				args[0] = first;
				System.arraycopy(params, 0, args, 1, params.length);
				return args;
			}
		}
		if (types.length == params.length && matches(types, 0, params)) {
			// The plain form passes the caller's array itself, not a copy.
			return params;
		}
		return null;
	}

	private static boolean matches(Class<?>[] types, int from, Object[] params) {
		for (int i = from; i < types.length; i++) {
			Object p = params[i - from];
			Class<?> t = wrap(types[i]);
			// Null fits any reference parameter but no primitive; a non-null value must be an
			// instance of the boxed type, so an Integer fits int but not long.
			if (p == null ? types[i].isPrimitive() : !t.isInstance(p)) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> t) {
		if (!t.isPrimitive()) {
			return t;
		}
		if (t == int.class) {
			return Integer.class;
		} else if (t == boolean.class) {
			return Boolean.class;
		} else if (t == long.class) {
			return Long.class;
		} else if (t == byte.class) {
			return Byte.class;
		} else if (t == double.class) {
			return Double.class;
		} else if (t == short.class) {
			return Short.class;
		} else if (t == float.class) {
			return Float.class;
		}
		// char is the only primitive left here, since void never appears as a parameter type.
		return Character.class;
	}

	private static Object newInstance(IContext ctx, Class<?> cls) throws Throwable {
		// The first public one-argument constructor taking the context, or failing that the Env,
		// is used; without one, a public no-argument constructor is needed, or getConstructor
		// throws NoSuchMethodException.
		for (Constructor<?> c : cls.getConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			if (types.length == 1 && ctx != null && types[0].isInstance(ctx)) {
				return c.newInstance(ctx);
			}
			if (types.length == 1 && ctx != null && types[0].isInstance(ctx.getEnv())) {
				return c.newInstance(ctx.getEnv());
			}
		}
		return cls.getConstructor().newInstance();
	}
}
