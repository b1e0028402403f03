package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** G3: the XmlNode tree read by XmlSaxReader and written back by XmlNode.getStream. */
public class XmlSaxReaderTest {

	private static XmlNode read(String xml) {
		return new XmlSaxReader().getRootXmlNode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void readAndWriteBack() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<BillMetaTable Key=\"T1\" Caption=\"a&amp;b\">\n"
				+ "\t<!-- fields -->\n\t<BillMetaUIGrid Key=\"G\">\n\t\t<BillMetaUIGridColumns>\n"
				+ "\t\t\t<BillMetaUIGridColumn Key=\"c1\"/>\n\t\t\t<BillMetaUIGridColumn Key=\"c2\" VirtualKey=\"own\"/>\n"
				+ "\t\t\t<BillMetaUIGridColumn Key=\"c3\"/>\n\t\t</BillMetaUIGridColumns>\n\t</BillMetaUIGrid>\n"
				+ "\t<TableName><![CDATA[select * from T where a<b]]></TableName>\n</BillMetaTable>";
		XmlNode root = read(xml);
		assertEquals("BillMetaTable", root.getNodeName());
		assertEquals("a&b", root.getAttributeValue("Caption"));
		assertEquals("select * from T where a<b", root.getSubNode("CDATA", true).getAttributeValue("Value"));

		// keyless grids and columns get generated virtual keys, an existing one is kept
		XmlNode grid = root.getSubNode("BillMetaUIGrid");
		assertEquals("_GridVirtualKey_0", grid.getAttributeValue("VirtualKey"));
		XmlNode columns = grid.getSubNode("BillMetaUIGridColumns");
		assertEquals("own", columns.getSubNodes().get(1).getAttributeValue("VirtualKey"));
		assertEquals("_GridColumnVirtualKey_1", columns.getSubNodes().get(2).getAttributeValue("VirtualKey"));

		String out = root.getStream();
		assertTrue(out, out.contains("<!-- fields -->"));
		assertTrue(out, out.contains("Caption=\"a&amp;b\""));
		assertTrue(out, out.contains("<TableName><![CDATA[select * from T where a<b]]></TableName>"));
		assertTrue("virtual keys are not written", !out.contains("VirtualKey"));
		assertEquals(out, read(out).getStream());
	}

	@Test
	public void malformedXmlGivesTheCodesError() {
		try {
			read("<a><b></a>");
			throw new AssertionError("no error");
		} catch (BKException e) {
			assertEquals("xml 解析错误,请检查文件格式.", e.getMessage());
		}
	}
}
