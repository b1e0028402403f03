/*
 * Checks StringUtil's stream helpers and its split variants. The UTF test writes null, an empty
 * string, a text over 64 KB and two string arrays into one ObjectOutputStream, then reads them
 * back in the same order. A trailing int proves each reader consumed exactly what its writer
 * produced. The split test fixes how each variant treats separators and empty fields.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void utfRoundTripKeepsNullEmptyAndTextBeyond64KB() throws Exception {
		// 70000 characters of three UTF-8 bytes each come to about 210000 bytes, beyond the
		// 65535-byte limit of DataOutput.writeUTF.
		char[] big = new char[70000];
		Arrays.fill(big, '单');
		String longText = new String(big) + "end";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		StringUtil.writeUTF(out, null);
		StringUtil.writeUTF(out, "");
		StringUtil.writeUTF(out, longText);
		StringUtil.writeUTFs(out, new String[] { "a", null });
		// A null array must read back as null, not as an empty array.
		StringUtil.writeUTFs(out, null);
		out.writeInt(42);
		out.close();

		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertNull(StringUtil.readUTF(in));
		assertEquals("", StringUtil.readUTF(in));
		assertEquals(longText, StringUtil.readInternUTF(in));
		assertArrayEquals(new String[] { "a", null }, StringUtil.readInternUTFs(in));
		assertNull(StringUtil.readInternUTFs(in));
		assertEquals(42, in.readInt());
	}

	@Test
	public void splitVariants() {
		// split: every character of the second argument separates, empty tokens are dropped
		assertArrayEquals(new String[] { "a", "b", "c" }, StringUtil.split("/a\\b//c", "/\\"));
		assertArrayEquals(new String[0], StringUtil.split("", ";"));
		assertArrayEquals(new String[0], StringUtil.split(null, ";"));
		// splitHasNVL: literal separator, empty fields kept in place
		assertArrayEquals(new String[] { "f", "", "s", "", "", "" }, StringUtil.splitHasNVL("f::s:::", ":"));
		assertArrayEquals(new String[] { "", "a", "b", "", "c", "" }, StringUtil.splitHasNVL("|a|b||c|", "|", false));
		// With true, blank fields, including " " and the empty one after the last comma, are
		// dropped.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.splitHasNVL("a, ,b,", ",", true));
		assertArrayEquals(new String[] { "x", "y" }, StringUtil.splitHasNVL("x<>y", "<>"));
		// Empty input yields one empty field here, unlike splitVB, which yields none.
		assertArrayEquals(new String[] { "" }, StringUtil.splitHasNVL("", ";"));
		// splitVB: as VB Split, an empty string has no field
		assertArrayEquals(new String[0], StringUtil.splitVB("", ";"));
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.splitVB("a;;b", ";"));
	}
}
