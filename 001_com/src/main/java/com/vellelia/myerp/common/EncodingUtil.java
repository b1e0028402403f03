package com.vellelia.myerp.common;

import java.nio.charset.StandardCharsets;

/**
 * Encodings of the VB wire format: strings as 2 bytes per character, low byte first.
 */
public class EncodingUtil {

	public static byte[] stringToVBByte(String s) {
		return s.getBytes(StandardCharsets.UTF_16LE);
	}

	public static String vbByteToString(byte[] b) {
		return new String(b, StandardCharsets.UTF_16LE);
	}

	/**
	 * Four bytes, high byte first, so [3] is the low byte.
	 */
	public static byte[] int2bytes(int i) {
		return new byte[] { (byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i };
	}
}
