/*
 * Writes user Java sources under the configuration folder, compiles them with
 * MidInvokeDynamicMethod.compiler, and calls their methods by "package.Class.method" name inside a
 * logged-in context. A broken source makes the compile report failure and name the file. Once that
 * source is removed, the compile builds map-dynamic.jar, which a fresh class loader must pick up
 * before the calls.
 */
package com.vellelia.myerp.dev.mid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.mid.cache.SPM;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server-side user Java compiled from the configuration folder and called in a logged-in
 * context (needs the database that .ci/run starts).
 */
public class MidInvokeDynamicMethodTest {

	/**
	 * Starts with a byte-order mark, so the compile must accept one. greet reads the context's
	 * user code and an operator name; renumber changes BillNo on the context's document.
	 */
	private static final String ACTION = "\ufeffpackage test.mid;\n"
			+ "import com.vellelia.myerp.common.rowset.BKRowSet;\n"
			+ "import com.vellelia.myerp.dev.mid.AbstractCustomContextAction;\n"
			+ "public class HelloAction extends AbstractCustomContextAction {\n"
			+ "	public String greet(String code) throws Throwable {\n"
			+ "		BKRowSet rst = getMidContext().getPrepareResultSet(\"select Name from gp_operator where Code=?\", new Object[] { code });\n"
			+ "		rst.bkFirst();\n"
			+ "		return ((com.vellelia.myerp.common.midproxy.Env) getMidContext().getEnv()).getUserCode() + \":\" + rst.bkGetString(\"Name\");\n"
			+ "	}\n"
			+ "	public String renumber(String no) throws Throwable {\n"
			+ "		getMidContext().getDocument().setFieldValueByKey(\"BillNo\", no);\n"
			+ "		return no;\n"
			+ "	}\n"
			+ "}\n";

	@BeforeClass
	public static void setUp() throws Throwable {
		MidTestDB.prepare();
	}

	@AfterClass
	public static void tearDown() {
		MidTestDB.release();
	}

	@Test
	public void compileAndCallUserAction() throws Throwable {
		// The folder under source matches the package test.mid.
		File java = new File(SPM.getServerConfigPath(), "Module/SCM/Java/source/test/mid");
		java.mkdirs();
		File broken = new File(java, "Broken.java");
		Files.write(broken.toPath(), "package test.mid; public class Broken { int x = ; }".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(java, "HelloAction.java").toPath(), ACTION.getBytes(StandardCharsets.UTF_8));

		String result = MidInvokeDynamicMethod.compiler();
		// Any result other than "success" is the error report, which names the failing source.
		assertNotEquals("success", result);
		assertTrue(result, result.contains("Broken.java"));

		broken.delete();
		assertEquals("success", MidInvokeDynamicMethod.compiler());
		assertTrue(new File(SPM.getServerConfigPath(), "Module/SCM/Java/jar/map-dynamic.jar").isFile());
		// a loader built by an earlier test does not see the new jar
		MidInvokeDynamicMethod.clzLoader = null;

		MidContext ctx = (MidContext) new MidContextFactory().createMidContext("admin");
		try {
			MidInvokeDynamicMethod invoker = new MidInvokeDynamicMethod(ctx.getBillContext());
			// "ADMIN" is the login's user code and "Clerk" is the Name of operator CLERK.
			assertEquals("ADMIN:Clerk", invoker.invokeMethod("test.mid.HelloAction.greet", new Object[] { "CLERK" }));
			try {
				invoker.invokeMethod("test.mid.HelloAction.missing", new Object[0]);
				fail();
			} catch (BKError e) {
				// An unknown method gives a BKError with code 12345.
				assertEquals(12345, e.getErrCode());
			}

			BillDocument doc = new BillDocument((Env) ctx.getEnv(), MidContextTool.getMetaTable("MidOrder"));
			doc.reset();
			doc.SetFieldValueByKey("BillNo", "SO-1");
			// The bill goes in serialized as a string inside a RefParameter, so the method's
			// change can come back through the same holder.
			RefParameter<String> sDoc = new RefParameter<String>(doc.saveToStr());
			// The third argument reaches renumber as the new number. The call returns it and
			// writes the changed document back into sDoc, which loadFromStr then reads.
			assertEquals("SO-2", MidInvokeDynamicMethod.callMethod(ctx.getBillContext(), sDoc, "test.mid.HelloAction.renumber", new Object[] { null, null, "SO-2" }));
			doc.loadFromStr(ctx.getBillContext().getBillMetaData(), sDoc.getValue());
			assertEquals("SO-2", doc.GetFieldValueByKey("BillNo"));
		} finally {
			ctx.close();
		}
	}
}
