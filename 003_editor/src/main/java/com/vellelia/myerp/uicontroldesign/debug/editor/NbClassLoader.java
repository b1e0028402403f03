package com.vellelia.myerp.uicontroldesign.debug.editor;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Loader of the embedded NetBeans editor. It reads the entries of the class path itself and
 * defines their classes child-first, so NbSourceEditorImpl, NbClassPathProvider and the NetBeans
 * jars live together in this loader. NetBeans finds its services (META-INF/services) and layers
 * through the thread's context loader, which NbSourceEditor sets to this loader, so it sees the
 * same classes. Only java.* and what the class path lacks come from the parent: like the NetBeans
 * module loader, which hides the JDK's compiler packages (javax.lang.model, javax.tools,
 * com.sun.source, com.sun.tools.javac) from the modules, this loader lets nb-javac's copies of
 * them win over the JDK's.
 */
public class NbClassLoader extends URLClassLoader
{
	static
	{
		registerAsParallelCapable();
	}

	private final ClassLoader platform = ClassLoader.getPlatformClassLoader();

	public NbClassLoader(ClassLoader parent)
	{
		super(classPathURLs(), parent);
	}

	/**
	 * The entries of java.class.path; entries that do not exist are left out.
	 */
	private static URL[] classPathURLs()
	{
		List<URL> urls = new ArrayList<URL>();
		String path = System.getProperty("java.class.path", "");
		for (String entry : path.split(File.pathSeparator))
		{
			File f = new File(entry);
			if (entry.length() == 0 || !f.exists())
				continue;
			try
			{
				urls.add(f.toURI().toURL());
			}
			catch (MalformedURLException ex)
			{
				ex.printStackTrace();
			}
		}
		return urls.toArray(new URL[urls.size()]);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		synchronized (getClassLoadingLock(name))
		{
			Class<?> c = findLoadedClass(name);
			if (c == null && !name.startsWith("java."))
			{
				try
				{
					c = findClass(name);
				}
				catch (ClassNotFoundException ex)
				{
					// not on the class path: the parent has it or nobody
				}
			}
			if (c == null)
				c = getParent().loadClass(name);
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	@Override
	public URL getResource(String name)
	{
		URL url = findResource(name);
		if (url == null)
			url = getParent().getResource(name);
		return url;
	}

	/**
	 * Those of the class path and the JDK's, each once: the parent reads the same class path, so
	 * only the JDK's own loader is asked after this one.
	 */
	@Override
	public Enumeration<URL> getResources(String name) throws IOException
	{
		List<URL> urls = Collections.list(findResources(name));
		urls.addAll(Collections.list(platform.getResources(name)));
		return Collections.enumeration(urls);
	}
}
