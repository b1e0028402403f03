package com.vellelia.myerp.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Assume;
import org.junit.Test;

public class GetSystemInfoTest {
	@Test
	public void cpuIdIsStableHex() {
		// CPUID exists on x86 processors only; elsewhere the native method returns null.
		Assume.assumeTrue(System.getProperty("os.arch").matches("x86|i.86|amd64|x86_64"));
		// Loaded as GetSystemInfo.main does, from java.library.path.
		System.loadLibrary("com_vellelia_myerp_jni_GetSystemInfo");
		String Serial = GetSystemInfo.getCPUID();
		assertTrue(Serial, Serial.matches("[0-9A-F]{16}"));
		assertEquals(Serial, GetSystemInfo.getCPUID());
	}
}
