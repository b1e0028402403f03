/*
 * Round-trips values through the codec helpers: XStream XML and JSON, zip compression, CLOB
 * conversion, and JasperReports objects stored with JRSaver. Each test encodes, decodes and
 * compares the result with the input, and also checks the inputs a helper answers with null. The
 * Jasper test compiles a tiny in-memory JRXML and passes both the compiled report and a filled
 * print through JasperUtil's byte[] readers. It then checks the text printed on the page.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.util.JRSaver;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.junit.Test;

/** Serialization and codecs. */
public class CodecUtilsTest {

	/**
	 * Bean with public accessors and a fixed serialVersionUID, carried through both the XStream
	 * map round-trip and the JSON round-trip.
	 */
	public static class Item implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private String code;
		private int qty;

		public Item() {
		}

		/**
		 * Used only by these tests to build items with values in one step.
		 */
		Item(String code, int qty) {
			this.code = code;
			this.qty = qty;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public int getQty() {
			return qty;
		}

		public void setQty(int qty) {
			this.qty = qty;
		}
	}

	@Test
	public void xstreamAndJson() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("item", new Item("A-1", 3));
		@SuppressWarnings("unchecked")
		HashMap<String, Object> back = (HashMap<String, Object>) XStreamUtil.fromXStream(XStreamUtil.toXStream(map));
		assertEquals("A-1", ((Item) back.get("item")).getCode());
		// Truncated XML yields null instead of an exception.
		assertNull(XStreamUtil.fromXStream("<a"));

		String json = XStreamUtil.toJson(new Item("B-2", 5));
		// Keys come out in field order, code then qty, and the int is written without quotes.
		assertEquals("{\"code\":\"B-2\",\"qty\":5}", json);
		Item item = (Item) XStreamUtil.fromJson(json, Item.class);
		assertEquals(5, item.getQty());
	}

	@Test
	public void zipAndClob() throws Throwable {
		ZipUtil zip = new ZipUtil();
		StringBuilder sb = new StringBuilder();
		// Each row is 5 bytes plus its digits: 10 rows of 6, 90 of 7 and 400 of 8 give 3890 highly
		// repetitive bytes, so zipping must shrink them.
		for (int i = 0; i < 500; i++) {
			sb.append("row ").append(i).append(';');
		}
		byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
		byte[] packed = zip.zip(data);
		assertTrue(packed.length < data.length);
		assertArrayEquals(data, zip.unzip(packed));

		// Non-ASCII text comes back unchanged from the CLOB form.
		assertEquals("单据 text", ClobUtil.clob2String(ClobUtil.string2Clob("单据 text")));
		// A whitespace-only string gives null, not a CLOB.
		assertNull(ClobUtil.string2Clob(" "));
	}

	/**
	 * One 200 by 100 page without margins and a single title text field joining the Title
	 * parameter and PAGE_NUMBER, so one record prints exactly "Stock #1".
	 */
	private static final String JRXML = "<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\""
			+ " name=\"t\" pageWidth=\"200\" pageHeight=\"100\" columnWidth=\"200\" leftMargin=\"0\" rightMargin=\"0\""
			+ " topMargin=\"0\" bottomMargin=\"0\">"
			+ "<parameter name=\"Title\" class=\"java.lang.String\"/>"
			+ "<title><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"200\" height=\"20\"/>"
			+ "<textFieldExpression><![CDATA[$P{Title} + \" #\" + $V{PAGE_NUMBER}]]></textFieldExpression>"
			+ "</textField></band></title></jasperReport>";

	@Test
	public void jasperCompileAndFill() throws Throwable {
		JasperDesign design = JRXmlLoader.load(new ByteArrayInputStream(JRXML.getBytes(StandardCharsets.UTF_8)));
		JasperReport report = JasperUtil.getJasperReport(design);
		assertNotNull(report);

		// the byte[] forms read what getJasperReport(JasperDesign) writes: a JRSaver stream inside an
		// ObjectOutputStream
		report = JasperUtil.getJasperReport(saved(report));

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Title", "Stock");
		// JREmptyDataSource(1) supplies one empty record, enough for the title band to print once.
		JasperPrint print = JasperFillManager.fillReport(report, params, new JREmptyDataSource(1));
		print = JasperUtil.getJasperPrint(saved(print));

		List<String> texts = new ArrayList<String>();
		for (JRPrintPage page : print.getPages()) {
			for (JRPrintElement e : page.getElements()) {
				if (e instanceof JRPrintText) {
					texts.add(((JRPrintText) e).getFullText());
				}
			}
		}
		// Only one text element exists on the single page.
		assertEquals("[Stock #1]", texts.toString());
	}

	/**
	 * Writes o through JRSaver into an ObjectOutputStream, the layout JasperUtil's byte[] readers
	 * expect; close flushes the stream before the bytes are taken.
	 */
	private static byte[] saved(Object o) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bout);
		JRSaver.saveObject(o, out);
		out.close();
		return bout.toByteArray();
	}
}
