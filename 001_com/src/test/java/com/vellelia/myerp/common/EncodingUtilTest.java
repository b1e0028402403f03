/*
 * Checks that EncodingUtil writes two bytes per character, low byte first, and reads them back;
 * int2bytes puts the most significant byte first.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EncodingUtilTest {

	@Test
	public void vbStringIsTwoBytesPerCharLowByteFirstAndRoundTrips() {
		byte[] b = EncodingUtil.stringToVBByte("A中");
		// 'A' is U+0041, giving 41 00, and '中' is U+4E2D, giving 2D 4E.
		assertArrayEquals(new byte[] { 0x41, 0x00, 0x2D, 0x4E }, b);
		assertEquals("A中", EncodingUtil.vbByteToString(b));
		assertEquals((byte) 0x78, EncodingUtil.int2bytes(0x12345678)[3]);
		assertEquals((byte) 0x12, EncodingUtil.int2bytes(0x12345678)[0]);
	}
}
