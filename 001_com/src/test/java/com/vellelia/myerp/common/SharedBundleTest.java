package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * The designer reads its configuration from WEB-INF under the server path.
 */
public class SharedBundleTest {

	@Test
	public void designerReadsItsFileUnderTheServerPath() throws Exception {
		File server = new File("target/designer-server");
		FileUtils.writeStringToFile(new File(server, "WEB-INF/" + SharedBundle.DESIGNER_CONFIG_BUNDLE_NAME + ".properties"),
				"designer.mark=web-inf\n", StandardCharsets.UTF_8);
		String serverPath = SharedBundle.SERVER_PATH;
		// the test class path is not under WEB-INF, so the server path comes from server.path
		System.setProperty("server.path", server.getAbsolutePath());
		SharedBundle.SERVER_PATH = null;
		SharedBundle.clearPropertiesCache();
		DataConstant.isNewDesigner = true;
		try {
			assertEquals("web-inf", SharedBundle.getLocalProperties("designer.mark", true));
		} finally {
			DataConstant.isNewDesigner = false;
			System.clearProperty("server.path");
			SharedBundle.SERVER_PATH = serverPath;
			SharedBundle.clearPropertiesCache();
		}
	}
}
