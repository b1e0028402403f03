/*
 * Checks BarcodeUtil: the font string each barcode type yields for valid data, and series produced
 * by stepping a start code. It also checks the BKError descriptions for malformed data, a wrong
 * check digit and an unknown type.
 */
package com.vellelia.myerp.common.codebar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vellelia.myerp.exception.BKError;

import org.junit.Test;

/** Barcode font strings, stepped code series and the checks on bad input. */
public class BarcodeUtilTest {

	/**
	 * Builds the barcode for the type and returns its native string with the flag set to true.
	 */
	private static String nativeString(String data, String type) throws Throwable {
		return new BarcodeUtil().getIBarcode(data, type).getNativeString(true);
	}

	/**
	 * Returns the description of the expected BKError and fails the test when none is thrown.
	 */
	private static String error(String data, String type) throws Throwable {
		try {
			nativeString(data, type);
		} catch (BKError e) {
			return e.getErrDes();
		}
		throw new AssertionError("no error for " + data);
	}

	@Test
	public void nativeStrings() throws Throwable {
		assertEquals("6JabcDEkPQRSTMl", nativeString("6901234567892", "EAN13"));
		// The lower-case "ean8" is accepted, so type names ignore case.
		assertEquals("lJGDIkPKROl", nativeString("96385074", "ean8"));
		assertEquals("(SdUr)", nativeString("1234", "INT2/5"));
		assertEquals("*ABC-12*", nativeString("ABC-12", "Code39"));
		assertEquals("A123B", nativeString("A123B", "Codabar"));
	}

	@Test
	public void series() {
		// Step 1 counts up the 12-digit payload 690123456789, 790, 791, and recomputes each check
		// digit: 2, 8, 5.
		assertArrayEquals(new String[] { "6901234567892", "6901234567908", "6901234567915" },
				BarcodeUtil.getBarcodeByStep("6901234567892", "EAN13", 3, 1));
		// Step 3 turns 9638507 into 9638510; both codes end in check digit 4.
		assertArrayEquals(new String[] { "96385074", "96385104" }, BarcodeUtil.getBarcodeByStep("96385074", "EAN8", 2, 3));
		// 0098 plus 2 is 0100, with leading zeros kept to the original length.
		assertArrayEquals(new String[] { "0098", "0100" }, BarcodeUtil.getBarcodeByStep("0098", "INT2/5", 2, 2));
	}

	@Test
	public void malformedInputGivesTheCodesError() throws Throwable {
		assertEquals("输入数据格式不正确！\r\n应输入13位数字。", error("690123456789X", "EAN13"));
		// The last digit 1 is not the correct check digit 2, so a checksum error is reported.
		assertEquals("校验值错误！", error("6901234567891", "EAN13"));
		assertEquals("输入数据格式不正确！\r\n要求数据是长度为偶数的数字。", error("123", "INT2/5"));
		assertEquals("输入数据格式不正确！\r\n首尾字符应为ABCD之一。", error("1234", "Codabar"));
		assertEquals("未找到匹配的编码类型。", error("1234", "QR"));
	}
}
