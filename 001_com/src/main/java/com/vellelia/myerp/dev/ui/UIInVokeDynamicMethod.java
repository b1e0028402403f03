/*
 * Loads the user Java classes listed in a bill's metadata and its parent metadata, creates an
 * instance of each, and binds each instance to a Viewer wrapper. Method calls are then dispatched
 * to those instances by name through reflection. Every class comes through one static class loader
 * shared by all instances. That loader is built lazily from the dynamic map jars and their
 * third-party client jars, and reload() discards and rebuilds it. invokeMethod resolves the method
 * through getMethod, converts the arguments, and then invokes either directly or through the debug
 * agent.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.debug.DebugThread;
import com.vellelia.myerp.debug.DebugThreadManager;
import com.vellelia.myerp.dev.URLClassLoaderWithTag;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.exp.debug.TempBreakPoint;
import com.vellelia.myerp.start.ClzLoader;
import com.vellelia.myerp.uicontroldesign.debug.JavaDebugAgent;
import com.vellelia.myerp.uicontroldesign.debug.javasource.JavaSourceManager;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UIInVokeDynamicMethod {
	/**
	 * Set to null by clear(); every instance method reads it, so they need it still set.
	 */
	private BillViewer _billViewer = null;
	/**
	 * Shared by all instances and built under the class lock by getClassLoader(boolean); null
	 * means it is not yet built or was discarded by reload().
	 */
	private static ClassLoader clzLoader = null;
	/**
	 * Guards the platform function classes added in getUIDynamicClsInstance; it is cleared when
	 * loading them throws.
	 */
	private static boolean hasYigoJar = false;

	public UIInVokeDynamicMethod(BillViewer billViewer) {
		_billViewer = billViewer;
	}

	public void clear() {
		_billViewer = null;
	}

	/**
	 * 获取动态类的实例
	 */
	public HashMap<String, Object> getUIDynamicClsInstance() throws Throwable {
		// Keys are class names. Parent metadata classes go in first, so a bill class with the same
		// name replaces the parent's instance.
		HashMap<String, Object> dynamicClsInstance = new HashMap<String, Object>();
		String[] globalJavaFiles = _billViewer.getMetaTable().getParentMetaData().getUIJavaFiles();
		// The null check sits in the loop condition, so a parent with no Java files skips the
		// loop.
		for (int i = 0; globalJavaFiles != null && i < globalJavaFiles.length; i++) {
			String className = globalJavaFiles[i];
			Object clsInstance = getClsInstance(className);
			if (clsInstance != null) {
				dynamicClsInstance.put(className, clsInstance);
			}
		}
		BillMetaLinkedTable table = _billViewer.getMetaTable();
		String[] javaFiles = table.UIJavaFiles;
		if (javaFiles != null) {
			for (int i = 0; i < javaFiles.length; i++) {
				String className = javaFiles[i];
				Object clsInstance = getClsInstance(className);
				if (clsInstance != null) {
					dynamicClsInstance.put(className, clsInstance);
				}
			}
		}

		// Passing false keeps missing or failing platform classes quiet; their null result is
		// still stored under the class name.
		try {
			if (hasYigoJar) {
				dynamicClsInstance.put("com.vellelia.yigo.ui.DictionaryFunction",
						getClsInstance("com.vellelia.yigo.ui.DictionaryFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.ui.GridFunction",
						getClsInstance("com.vellelia.yigo.ui.GridFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.ui.ViewerFunction",
						getClsInstance("com.vellelia.yigo.ui.ViewerFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.common.BillMetaTableFunction",
						getClsInstance("com.vellelia.yigo.common.BillMetaTableFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.common.CommonFunction",
						getClsInstance("com.vellelia.yigo.common.CommonFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.common.ConvertFunction",
						getClsInstance("com.vellelia.yigo.common.ConvertFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.common.DateFunction",
						getClsInstance("com.vellelia.yigo.common.DateFunction", false));
				dynamicClsInstance.put("com.vellelia.yigo.common.DocumentFunction",
						getClsInstance("com.vellelia.yigo.common.DocumentFunction", false));
			}
		} catch (Throwable e) {
			// Any throwable from the block turns the flag off, so later calls skip these classes.
			DebugUtil.error("不存在平台默认的公式jar包。");
			hasYigoJar = false;
		}
		return dynamicClsInstance;
	}

	/**
	 * 获取动态类的实例
	 */
	private Object getClsInstance(String className) throws Throwable {
		return getClsInstance(className, true);
	}

	/**
	 * 获取动态类的实例
	 */
	private Object getClsInstance(String className, boolean bShowError) throws Throwable {
		// Classes come from whichever jars the shared loader was last built with.
		ClassLoader cl = getClassLoader();
		Class<?> c = null;
		try {
			// A missing class is logged only when bShowError is set, and it leads to a null
			// result.
			c = cl.loadClass(className);
		} catch (ClassNotFoundException e) {
			if (bShowError) {
				DebugUtil.debug("不存在" + className + "类");
			}
		}
		if (c != null) {
			Object clsIns = null;
			try {
				// Needs an accessible no-argument constructor; any failure here yields null.
				clsIns = c.newInstance();
			} catch (Throwable e) {
				if (bShowError) {
					DebugUtil.debug(className + "类创建失败,可能是编译不通过.");
				}
				return null;
			}
			// A class is accepted if it extends AbstractCustomViewerAction or has
			// ICustomViewerAction, checked by interface name, on its class or a superclass.
			boolean isExtendCBV = clsIns instanceof AbstractCustomViewerAction;
			boolean isImpCBV = false;
			if (!isExtendCBV) {
				isImpCBV = isImpICustomBillViewerAction(c);
			}
			if (!isExtendCBV && !isImpCBV) {
				DebugUtil.error(className + "没有实现ICustomViewerAction 接口 或者 继承AbstractCustomViewerAction 类，请确认");
				return null;
			}

			// Each instance gets its own Viewer wrapper around the current bill viewer.
			com.vellelia.myerp.dev.ui.Viewer ui = new com.vellelia.myerp.dev.ui.Viewer(_billViewer);
			if (isExtendCBV) {
				AbstractCustomViewerAction aca = (AbstractCustomViewerAction) clsIns;
				aca.setViewer(ui);
			} else if (isImpCBV) {
				ICustomViewerAction ica = (ICustomViewerAction) clsIns;
				ica.setViewer(ui);
			}
			return clsIns;
		}
		return null;
	}

	/**
	 * 获取jar类加载器
	 */
	public static synchronized ClassLoader getClassLoader() {
		return getClassLoader(false);
	}

	/**
	 * Discards the shared loader and rebuilds it at once, asking for the jars to be downloaded
	 * again.
	 */
	public static synchronized void reload() {
		clzLoader = null;
		getClassLoader(true);
	}

	// 获取jar类加载器
	private static synchronized ClassLoader getClassLoader(boolean forceRedownload) {
		if (clzLoader == null) {
			ArrayList<URL> urlList;
			// Starts from the thread's context loader. When that loader is a ClzLoader and this is
			// not the Web middle tier, it is used as is.
			clzLoader = Thread.currentThread().getContextClassLoader();
			boolean startUI = clzLoader instanceof ClzLoader;// 由启动类加载器启动且不是Web中间层时，直接使用该类加载器
			if (!startUI || App.isWebMid()) {
				RefParameter<ArrayList<URL>> refUrls = new RefParameter<ArrayList<URL>>();
				// Maps each config name to its dynamic map jar. Only jars that exist on disk add
				// URLs, and each one is followed by that config's third-party client jars.
				HashMap<String, File> dynamicMapJars = App.getDynamicMapJarFile(null, forceRedownload);

				for (String configName : dynamicMapJars.keySet()) {
					File dynamicMapJar = dynamicMapJars.get(configName);
					if (dynamicMapJar.exists()) {
						// Created only when a jar exists, so urlList stays null when none does.
						if (refUrls.getValue() == null) {
							refUrls.setValue(new ArrayList<URL>());
						}
						try {
							refUrls.getValue().add(dynamicMapJar.toURI().toURL());
						} catch (MalformedURLException e) {
							throw BKException.dealEx(e);
						}
						UIInVokeDynamicMethod.getThirdClientURls(refUrls, configName);
					}
				}
				urlList = refUrls.getValue();
				// With no jars the context loader is kept. Otherwise a tagged URL loader is made
				// with the context loader as parent; for example, two existing configs with one
				// third-party jar each give four URLs.
				if (urlList != null) {
					URL[] urls = getURLArray(urlList);
					clzLoader = new URLClassLoaderWithTag(urls, Thread.currentThread().getContextClassLoader());
				} else {
					clzLoader = Thread.currentThread().getContextClassLoader();
				}
			}
		}
		return clzLoader;
	}

	/**
	 * Keeps the list order, which is the order the URL loader searches.
	 */
	private static URL[] getURLArray(ArrayList<URL> urlList) {
		int size = urlList.size();
		URL[] urls = new URL[size];
		for (int i = 0; i < size; i++) {
			urls[i] = urlList.get(i);
		}
		return urls;
	}

	private static void getThirdClientURls(RefParameter<ArrayList<URL>> refUrls, String ConfigName) {
		ArrayList<File> dynamicThirdClientJars = App.getDynamicThirdClientJarFiles(null, ConfigName);
		ArrayList<URL> thirdJars = refUrls.getValue();
		if (dynamicThirdClientJars != null) {
			int size = dynamicThirdClientJars.size();
			if (thirdJars == null) {
				thirdJars = new ArrayList<URL>();
			}

			// Adds to the list held in refUrls, which the caller has already created; a malformed
			// URL is rethrown through BKException.dealEx.
			for (int i = 0; i < size; i++) {
				try {
					thirdJars.add(dynamicThirdClientJars.get(i).toURI().toURL());
				} catch (MalformedURLException e) {
					throw BKException.dealEx(e);
				}
			}
		}
		return;
	}

	/**
	 * True when getMethod resolves a method for these arguments; the instance it found is dropped.
	 */
	public Boolean isMethod(String methodName, Object[] paras) throws Throwable {
		RefParameter<Object> refClsInstance = new RefParameter<Object>();
		Method method = getMethod(methodName, paras, refClsInstance);
		if (method != null) {
			return true;
		}
		return false;
	}

	/**
	 * 获取方法
	 */
	private Method getMethod(String methodName, Object[] paras, RefParameter<Object> refClsInstance) throws Throwable {
		HashMap<String, Object> dynamicClsInstance = _billViewer.getUIDynamicClsInstance();
		// A dot after the first character marks a class-qualified name. The dotted path runs
		// before the empty-map check because it can load the class itself.
		if (methodName.lastIndexOf(".") > 0) {
			return getMethod_longMethodName(methodName, paras, dynamicClsInstance, refClsInstance);
		}
		if (dynamicClsInstance == null || dynamicClsInstance.size() == 0) {
			return null;
		}
		BillMetaLinkedTable metaTable = _billViewer.getMetaTable();
		// Short names search the bill's own classes first and then the parent's, in listed order;
		// the first class with a matching method wins.
		if (metaTable.UIJavaFiles != null) {
			for (String key : metaTable.UIJavaFiles) {
				Object clsInstance = dynamicClsInstance.get(key);
				if (clsInstance == null) {
					continue;
				}
				Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
				if (method != null) {
					refClsInstance.setValue(clsInstance);
					return method;
				}
			}
		}
		if (metaTable.getParentMetaData().getUIJavaFiles() != null) {
			for (String key : metaTable.getParentMetaData().getUIJavaFiles()) {
				Object clsInstance = dynamicClsInstance.get(key);
				if (clsInstance == null) {
					continue;
				}
				Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
				if (method != null) {
					refClsInstance.setValue(clsInstance);
					return method;
				}
			}
		}
		return null;
	}

	/**
	 * 获取方法
	 */
	private Method getMethod_longMethodName(String wholeMethodName, Object[] paras,
			HashMap<String, Object> dynamicClsInstance, RefParameter<Object> refClsInstance) throws Throwable {
		// For "a.B.run", los is 3, the class part is "a.B" and the method part is the last 7-3-1=3
		// characters, "run".
		int los = wholeMethodName.lastIndexOf(".");
		String className = StringUtil.left(wholeMethodName, los);
		String methodName = StringUtil.right(wholeMethodName, wholeMethodName.length() - los - 1);

		// A null map becomes an empty one, so the name falls through to getClsInstance.
		if (dynamicClsInstance == null) {
			dynamicClsInstance = new HashMap<String, Object>();
		}
		// If nothing is stored under the name, the first instance whose superclass chain has a
		// class of that name is stored under it. This lets a base class name reach a loaded
		// subclass; the instance's own class is not compared.
		if (!dynamicClsInstance.containsKey(className)) {
			for (Iterator<Map.Entry<String, Object>> it = dynamicClsInstance.entrySet().iterator(); it.hasNext();) {
				Object obj = it.next().getValue();
				Class<?> superCls = obj.getClass().getSuperclass();
				boolean found = false;
				while (superCls != null) {
					if (superCls.getName().equals(className)) {
						dynamicClsInstance.put(className, obj);
						found = true;
						break;
					}
					superCls = superCls.getSuperclass();
				}
				if (found) {
					break;
				}
			}
		}

		// If the name is still missing, the class is loaded directly; a null result leaves the map
		// unchanged and the method yields null.
		if (!dynamicClsInstance.containsKey(className)) {
			Object clsInstance = getClsInstance(className);
			if (clsInstance != null) {
				dynamicClsInstance.put(className, clsInstance);
			}
		}
		if (dynamicClsInstance.containsKey(className)) {
			Object clsInstance = dynamicClsInstance.get(className);
			Method method = BillHelper.getMethod(clsInstance.getClass(), methodName, paras);
			if (method != null) {
				refClsInstance.setValue(clsInstance);
				return method;
			}
		}
		return null;
	}

	/**
	 * 调用动态方法
	 */
	public Object invokeMethod(String methodName, Object[] paras) throws Throwable {

		// The name must resolve, as isMethod checks; otherwise method is null at
		// getParameterTypes.
		RefParameter<Object> refClsInstance = new RefParameter<Object>();
		Method method = getMethod(methodName, paras, refClsInstance);
		Object clsInstance = refClsInstance.getValue();

		// 转换参数类型
		Class<?>[] paraTypes = method.getParameterTypes();
		// Arguments are converted to the declared parameter types before either invoke path.
		paras = VariantConvertor.toParameterTypes(paras, paraTypes);

		// 新版设计器支持断点调试
		if (DataConstant.isNewDesigner
				&& JavaSourceManager.instance.hasJavaSource(method.getDeclaringClass().getName())) {
			// The debug agent path is taken only in the new designer, when the declaring class has
			// Java source and a debug thread exists; the step-into flag is passed through.
			DebugThread debugThread = DebugThreadManager.instance.getDebugThread();
			if (debugThread != null) {
				return JavaDebugAgent.instance.invokeInJavaFrame(getClassLoader(), method, clsInstance, paras,
						TempBreakPoint.isStepInto);
			}
		}

		// Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
		return method.invoke(clsInstance, paras);
	}

	/**
	 * Walks c and each superclass but checks only directly declared interfaces, so
	 * ICustomViewerAction reached through another interface is not found.
	 */
	private boolean isImpICustomBillViewerAction(Class<?> c) {
		while (c != null) {
			Class<?>[] it = c.getInterfaces();
			for (int j = 0; j < it.length; j++) {
				if (it[j].getName().equals("com.vellelia.myerp.dev.ui.ICustomViewerAction")) {
					return true;
				}
			}
			c = c.getSuperclass();
		}
		return false;
	}
}
