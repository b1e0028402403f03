/*
 * Compiles a small action class at test time with the platform's Java compiler and packs it into
 * the configuration's dynamic jar. It then checks that UIInVokeDynamicMethod loads the class
 * through its own class loader, binds it to the PurPlan viewer, and dispatches to it by bare or
 * qualified method name and from a viewer formula. Setup saves any jar already at that path,
 * writes the new one, opens the viewer, switches web-mid mode on and only then reloads. Teardown
 * switches the mode off, clears mid calls, and either copies the saved jar back or deletes the
 * built one. The second test runs in desktop mode against a fresh client folder.
 */
package com.vellelia.myerp.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.billui.UITestConfig;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.dev.mid.MidTestDB;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The UI action class the bill PurPlan names (UIJavaFile) is loaded from the configuration's
 * dynamic jar (Module/SCM/Java/jar/map-dynamic.jar, used in place in web-mid mode), bound to a
 * Viewer over the bill viewer, and called by name and from a formula of the viewer.
 */
public class UIInVokeDynamicMethodTest {

	/**
	 * The class extends AbstractCustomViewerAction, which gives it getViewer, getDocument and
	 * getBillMetaLinkedTable. renumber writes BillNo through the viewer and returns the linked
	 * table key, a colon and BillNo read back from the document. A result such as "PurPlan:P-1"
	 * therefore proves both the binding and that the write reached the document.
	 */
	private static final String ACTION = "package test.ui;\n"
			+ "public class PlanAction extends com.vellelia.myerp.dev.ui.AbstractCustomViewerAction {\n"
			+ "	public String renumber(String no) throws Throwable {\n"
			+ "		getViewer().setHeadFieldValue(\"BillNo\", no, true);\n"
			+ "		return getBillMetaLinkedTable().Key + \":\" + getDocument().getFieldValueByKey(\"BillNo\");\n"
			+ "	}\n"
			+ "}\n";

	/**
	 * Holds the source, the compiled classes, the copy of a previous jar and the client folder;
	 * JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private BillViewer billViewer;

	/**
	 * Stays null if setup fails before the jar path is known, and restore checks for that before
	 * deleting.
	 */
	private File jar;

	/**
	 * Null when no jar existed before the test, in which case restore deletes the built jar
	 * instead of copying one back.
	 */
	private File saved;

	/** Builds the jar of the action class where the configuration keeps it and opens a plan. */
	@Before
	public void buildJar() throws Throwable {
		// The paths are only filled in when no server.config is set, so a configuration given from
		// outside is kept; the properties cache is cleared after changing them.
		if (System.getProperty("server.config") == null) {
			System.setProperty("server.config", new File("target/test-config").getAbsolutePath());
			System.setProperty("server.path", new File("target/test-server").getAbsolutePath());
			SharedBundle.clearPropertiesCache();
		}
		File src = tmp.newFolder("src");
		File classes = tmp.newFolder("classes");
		File java = new File(src, "PlanAction.java");
		Files.write(java.toPath(), ACTION.getBytes(StandardCharsets.UTF_8));
		// run returns 0 on success, and null streams mean the standard ones. The classpath is
		// wherever AbstractCustomViewerAction was loaded from, so the superclass resolves. This
		// needs a JDK, because on a runtime without a compiler getSystemJavaCompiler returns null.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		assertEquals(0, javac.run(null, null, null, "-cp", location(AbstractCustomViewerAction.class), "-d",
				classes.getPath(), java.getPath()));

		// mkdirs covers a fresh configuration folder that has no Module/SCM/Java/jar directory
		// yet.
		jar = new File(SharedBundle.getServerConfigPath(), "Module/SCM/Java/jar/map-dynamic.jar");
		jar.getParentFile().mkdirs();
		// Any existing jar is copied aside first because the stream below truncates and overwrites
		// it.
		if (jar.exists()) {
			saved = tmp.newFile("map-dynamic.jar");
			Files.copy(jar.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry name must follow the package path test/ui so that a class loader over the
			// jar finds test.ui.PlanAction.
			out.putNextEntry(new JarEntry("test/ui/PlanAction.class"));
			out.write(Files.readAllBytes(new File(classes, "test/ui/PlanAction.class").toPath()));
			out.closeEntry();
		}
		billViewer = UITestConfig.newViewer("PurPlan");
		App.setWebMid(true);
		// reload comes after the jar is written and web-mid mode is on, so the class loader is
		// built over the new jar at its configuration path.
		UIInVokeDynamicMethod.reload();
	}

	@After
	public void restore() throws Throwable {
		// App state is global, so it is reset here to keep later tests in the same JVM in desktop
		// mode with no leftover mid calls.
		App.setWebMid(false);
		App.clearMidCall();
		if (saved != null) {
			Files.copy(saved.toPath(), jar.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} else if (jar != null) {
			jar.delete();
		}
	}

	/**
	 * Going through toURI decodes escapes such as %20 that a plain URL path would keep, so the
	 * path works as a classpath entry.
	 */
	private static String location(Class<?> c) throws URISyntaxException {
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Test
	public void loadsAndInvokesTheBillsActionClass() throws Throwable {
		UIInVokeDynamicMethod invoker = new UIInVokeDynamicMethod(billViewer);

		// One entry means only the jar's PlanAction was picked up, and the class loader check
		// shows it came from the dynamic loader rather than the test classpath.
		HashMap<String, Object> actions = invoker.getUIDynamicClsInstance();
		assertEquals(1, actions.size());
		Object action = actions.get("test.ui.PlanAction");
		assertEquals(UIInVokeDynamicMethod.getClassLoader(), action.getClass().getClassLoader());
		assertEquals(billViewer, ((Viewer) ((ICustomViewerAction) action).getViewer()).getBillViewer());

		// The argument count must match as well as the name, so renumber with two arguments is
		// false, just like an unknown name.
		assertTrue(invoker.isMethod("renumber", new Object[] { "P-1" }));
		assertFalse(invoker.isMethod("renumber", new Object[] { "P-1", "P-2" }));
		assertFalse(invoker.isMethod("missing", new Object[0]));
		assertEquals("PurPlan:P-1", invoker.invokeMethod("renumber", new Object[] { "P-1" }));
		assertEquals("P-1", billViewer.getBillDoc().GetFieldValueByKey("BillNo"));
		// The qualified form class name plus method name picks the class directly, where the bare
		// name above is looked up across the loaded classes.
		assertEquals("PurPlan:P-2", invoker.invokeMethod("test.ui.PlanAction.renumber", new Object[] { "P-2" }));

		// a formula of the viewer calls the action class by the method's name
		assertEquals("PurPlan:P-3", billViewer.evaluate("renumber(\"P-3\")", ""));
		// Reads the field back through the viewer to show the formula's call changed the bill, not
		// just the returned text.
		assertEquals("P-3", billViewer.getValue("BillNo"));
	}

	@Test
	public void desktopClientLoadsTheActionClassFromTheDownloadedJar() throws Throwable {
		// MidTestDB serves the middle-tier calls in this process; the dictionaries are released in
		// the finally block.
		MidTestDB.prepareDictionaries();
		App.setWebMid(false);
		App.setLocalPath(tmp.newFolder("client").getPath());
		try {
			UIInVokeDynamicMethod.reload();
			// In desktop mode reload is expected to place the jar under the client's local path at
			// config/main/Java/jar.
			assertTrue(new File(App.getLocalPath(), "config/main/Java/jar/map-dynamic.jar").isFile());
			assertEquals("PurPlan:P-4", new UIInVokeDynamicMethod(billViewer).invokeMethod("renumber", new Object[] { "P-4" }));
		} finally {
			App.setLocalPath(null);
			MidTestDB.releaseDictionaries();
		}
	}
}
