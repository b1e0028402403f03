/*
 * Checks that NbClassLoader defines class-path classes itself while java.* still comes from the
 * parent. It also checks that NetBeans' META-INF/services lookup built over it returns the
 * editor's provider and encoding query first. The NetBeans types are reached by reflection because
 * they must be the loader's copies.
 */
package com.vellelia.myerp.uicontroldesign.debug.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.junit.Test;

public class NbClassLoaderTest
{
	/**
	 * The loader defines the editor's classes itself (the JDK's come from the JDK), and NetBeans'
	 * service lookup through it asks the editor's class path provider and encoding query first.
	 */
	@Test
	public void editorClassesAndServicesComeFromTheLoader() throws Exception
	{
		// The system loader reads the same class path, so only the child-first order makes this
		// loader define its own copy.
		NbClassLoader loader = new NbClassLoader(ClassLoader.getSystemClassLoader());
		Class<?> provider = loader.loadClass(NbSourceEditor.CLASS_PATH_PROVIDER_CLASS);
		assertSame(loader, provider.getClassLoader());
		// A different Class for the same name shows the class was defined here, not delegated.
		assertNotSame(NbClassPathProvider.class, provider);
		// java.* names skip findClass and go to the parent.
		assertSame(String.class, loader.loadClass("java.lang.String"));

		Class<?> lookup = loader.loadClass("org.openide.util.Lookup");
		// The lookup reads its service files through this loader.
		Object services = loader.loadClass("org.openide.util.lookup.Lookups")
				.getMethod("metaInfServices", ClassLoader.class).invoke(null, loader);
		Method lookupAll = lookup.getMethod("lookupAll", Class.class);

		Collection<?> providers = (Collection<?>) lookupAll.invoke(services,
				loader.loadClass("org.netbeans.spi.java.classpath.ClassPathProvider"));
		assertSame(provider, providers.iterator().next().getClass());

		Collection<?> encodings = (Collection<?>) lookupAll.invoke(services,
				loader.loadClass("org.netbeans.spi.queries.FileEncodingQueryImplementation"));
		Object encoding = encodings.iterator().next();
		assertEquals(DefaultEncodingQueryImplementation.class.getName(), encoding.getClass().getName());
		// A null FileObject still gives UTF-8.
		assertEquals(StandardCharsets.UTF_8, encoding.getClass()
				.getMethod("getEncoding", loader.loadClass("org.openide.filesystems.FileObject"))
				.invoke(encoding, (Object) null));
	}
}
