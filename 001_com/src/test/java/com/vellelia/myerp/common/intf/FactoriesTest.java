package com.vellelia.myerp.common.intf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.vellelia.myerp.common.SharedBundle;

import org.junit.Test;

/**
 * Factories creates the class the invoke bundle maps (here the bundle factoriestest) once, and
 * gives the caller's default for a key that is not mapped or names a missing class.
 */
public class FactoriesTest {

	public static class QREncoder implements IQREncoder {
		public byte[] encode(String content, int width, int height) {
			return new byte[] { (byte) width, (byte) height };
		}
	}

	@Test
	public void mappedClassOrDefault() {
		String bundle = SharedBundle.INVOKE_BUNDLE_NAME;
		SharedBundle.INVOKE_BUNDLE_NAME = "factoriestest";
		try {
			IQREncoder encoder = Factories.createQREncoder(null);
			assertArrayEquals(new byte[] { 2, 3 }, encoder.encode("x", 2, 3));
			assertSame(encoder, Factories.createQREncoder(null));

			// intf.IImageCompress names a class that does not exist, intf.IJMSManager is not mapped
			IImageCompress compress = (file, width, height) -> null;
			assertSame(compress, Factories.createImageCompress(compress));
			IJMSManager jms = (env, subject, message) -> { };
			assertSame(jms, Factories.createJMSManager(jms));
			assertNull(Factories.create("intf.IUnknown"));
		} finally {
			SharedBundle.INVOKE_BUNDLE_NAME = bundle;
		}
	}

	/** JDK 17 reads a bundle as UTF-8: a non-ASCII value comes back as written. */
	@Test
	public void nonAsciiValue() {
		String bundle = SharedBundle.INVOKE_BUNDLE_NAME;
		SharedBundle.INVOKE_BUNDLE_NAME = "factoriestest";
		try {
			assertEquals("Zürich 采购", SharedBundle.getInvokeProperties("city", true));
		} finally {
			SharedBundle.INVOKE_BUNDLE_NAME = bundle;
		}
	}
}
