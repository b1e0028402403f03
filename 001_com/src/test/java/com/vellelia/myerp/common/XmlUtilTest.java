/*
 * Checks the XmlNode model. XmlSaxReader builds a tree that keeps comments and CDATA, decodes
 * entities and gives generated virtual keys to grids and columns lacking one. getStream writes the
 * tree back without those keys, so a second read reproduces the same text. compareDiff and
 * compareBillMetaDiff compare two trees, return a readable change log and apply the changes to the
 * first tree. Applying drops attributes the element's XSD does not declare. genXmlNodeByElement
 * builds a tree from a DOM element and fails with BKError on an undeclared attribute.
 */
package com.vellelia.myerp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/** XmlNode trees read by XmlSaxReader, written back by XmlNode.getStream and diffed by XmlUtil. */
public class XmlUtilTest {

	/**
	 * Parses a UTF-8 string into its root XmlNode with a new XmlSaxReader.
	 */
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
		// &amp; is decoded on read and encoded again on write.
		assertEquals("a&b", root.getAttributeValue("Caption"));
		// CDATA text is held in a child named CDATA under the attribute Value; true lets the
		// lookup reach below the root's direct children.
		assertEquals("select * from T where a<b", root.getSubNode("CDATA", true).getAttributeValue("Value"));

		// keyless grids and columns get generated virtual keys, an existing one is kept
		XmlNode grid = root.getSubNode("BillMetaUIGrid");
		assertEquals("_GridVirtualKey_0", grid.getAttributeValue("VirtualKey"));
		XmlNode columns = grid.getSubNode("BillMetaUIGridColumns");
		assertEquals("own", columns.getSubNodes().get(1).getAttributeValue("VirtualKey"));
		// c3 gets number 1, not 2: the column that brings its own key takes no generated number.
		assertEquals("_GridColumnVirtualKey_1", columns.getSubNodes().get(2).getAttributeValue("VirtualKey"));

		String out = root.getStream();
		assertTrue(out, out.contains("<!-- fields -->"));
		assertTrue(out, out.contains("Caption=\"a&amp;b\""));
		assertTrue(out, out.contains("<TableName><![CDATA[select * from T where a<b]]></TableName>"));
		assertTrue("virtual keys are not written", !out.contains("VirtualKey"));
		// Write, read and write again give identical text.
		assertEquals(out, read(out).getStream());
	}

	@Test
	public void malformedXmlGivesTheCodesError() {
		try {
			// The closing tag does not match, and the reader reports the parse failure as a
			// BKException with a fixed message.
			read("<a><b></a>");
			throw new AssertionError("no error");
		} catch (BKException e) {
			assertEquals("xml 解析错误,请检查文件格式.", e.getMessage());
		}
	}

	/**
	 * A bill table with one property item holding a CDATA table name, three fields, a panel and
	 * one operation; the diff test edits it in several places.
	 */
	private static final String TABLE = "<BillMetaTable Key=\"PurIn\" Caption=\"采购入库单\" TableType=\"Bill\" ID=\"1002\">\n"
			+ "\t<BillMetaTablePropItem Key=\"1\" TableKey=\"PurInHead\"><TableName><![CDATA[PUR_INHEAD]]></TableName></BillMetaTablePropItem>\n"
			+ "\t<BillMetaFieldCollection>\n"
			+ "\t\t<BillMetaField Key=\"BillNo\" Caption=\"单号\" FieldType=\"Varchar\" ControlType=\"TEXTBOX\">\n"
			+ "\t\t\t<BillMetaUITextBox MaxLenth=\"30\"><BillMetaUICommon PanelKey=\"Main\" left=\"0\" top=\"0\"/></BillMetaUITextBox>\n"
			+ "\t\t</BillMetaField>\n"
			+ "\t\t<BillMetaField Key=\"Qty\" Caption=\"数量\" FieldType=\"Decimal\"/>\n"
			+ "\t\t<BillMetaField Key=\"Price\" Caption=\"单价\" FieldType=\"Decimal\"/>\n"
			+ "\t</BillMetaFieldCollection>\n"
			+ "\t<BillMetaUIPanel Key=\"main_container\"/>\n"
			+ "\t<BillMetaUIOptCollection><BillMetaUIOpt Key=\"Save\" Caption=\"保存\"/></BillMetaUIOptCollection>\n"
			+ "</BillMetaTable>";

	@Test
	public void tableDiffIsLoggedAndApplied() throws Throwable {
		// Edits the table caption, the CDATA table name, the text box length and Qty's caption,
		// replaces Price with Amount carrying an extra Junk attribute, and adds a Print operation.
		String changed = TABLE.replace("Caption=\"采购入库单\"", "Caption=\"入库单\"").replace("PUR_INHEAD]", "PUR_IN_HEAD]")
				.replace("MaxLenth=\"30\"", "MaxLenth=\"40\"").replace("Caption=\"数量\"", "Caption=\"入库数量\"")
				.replace("<BillMetaField Key=\"Price\" Caption=\"单价\" FieldType=\"Decimal\"/>",
						"<BillMetaField Key=\"Amount\" Caption=\"金额\" FieldType=\"Money\" Junk=\"x\"/>")
				.replace("<BillMetaUIOpt Key=\"Save\" Caption=\"保存\"/>", "<BillMetaUIOpt Key=\"Save\" Caption=\"保存\"/><BillMetaUIOpt Key=\"Print\"/>");
		XmlNode org = read(TABLE);
		String diff = XmlUtil.compareDiff(org, read(changed));
		// Fields are matched by Key: an existing key is logged as modify with nested changes, a
		// missing one as delete and a new one as add. The TableName change is not in the log, yet
		// it is applied, as checked below.
		assertEquals(" BillMetaTable changes:\n\t modify attribute:Name=Caption Value=采购入库单 change to 入库单\n"
				+ " BillMetaFieldCollection changes:\n"
				+ "\t modify BillMetaField:Key =BillNo\n\t\t modify BillMetaUITextBox:\n\t\t\t modify attribute:Name=MaxLenth Value=30 change to 40\n"
				+ "\t modify BillMetaField:Key =Qty\n\t\t modify attribute:Name=Caption Value=数量 change to 入库数量\n"
				+ "\t delete BillMetaField:Key =Price\n\t add BillMetaField:Key =Amount\n"
				+ " BillMetaUIOptCollection changes:\n\t add BillMetaUIOpt:Key =Print", diff);

		// the changes are applied to the original tree; attributes its XSD does not declare are dropped
		assertEquals("入库单", org.getAttributeValue("Caption"));
		assertEquals("PUR_IN_HEAD", org.getSubNode("TableName", true).getSubNode("CDATA").getAttributeValue("Value"));
		XmlNode fields = org.getSubNode("BillMetaFieldCollection");
		// Price deleted and Amount added keep the count at 3.
		assertEquals(3, fields.getChildLength());
		// Junk is undeclared and dropped; Key, Caption and FieldType keep their order.
		assertEquals("{Key=Amount, Caption=金额, FieldType=Money}", fields.getSubNode("BillMetaField", "Key", "Amount").getAttributes().toString());
	}

	@Test
	public void tableWithPanelIsReadAndDiffed() throws Throwable {
		String xml = TABLE.replace("<BillMetaUIPanel Key=\"main_container\"/>", "<BillMetaUIPanel Key=\"main_container\" Title=\"采购\">"
				+ "<BillMetaUITabs Key=\"\"><BillMetaUITab Caption=\"基本\" Index=\"0\"><BillMetaUIPanel Key=\"Main\" Rows=\"2\"/>"
				+ "</BillMetaUITab></BillMetaUITabs></BillMetaUIPanel>");
		// Both trees are built from DOM elements through genXmlNodeByElement instead of the SAX
		// reader.
		XmlNode org = XmlUtil.genXmlNodeByElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		XmlNode cur = XmlUtil.genXmlNodeByElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.replace("Rows=\"2\"", "Rows=\"3\"").getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		// The Rows change sits in a panel nested under tabs: the log stays empty, yet the next
		// check shows the change was applied to org.
		assertEquals("", XmlUtil.compareDiff(org, cur));
		assertEquals("3", org.getSubNode("BillMetaUIPanel", "Key", "Main", true).getAttributeValue("Rows"));
	}

	@Test
	public void metaDataDiff() throws Throwable {
		String org = "<BillMetaData LockVersion=\"1\"><BillMetaStatusCollection><BillMetaStatus Key=\"Saved\" Value=\"1\"/></BillMetaStatusCollection>"
				+ "<BillMetaEdgeCollection><BillMetaEdge Key=\"E1\" SrcBillKey=\"A\" TgtBillKey=\"B\"/></BillMetaEdgeCollection></BillMetaData>";
		// "\"1\"><" only hits LockVersion, because Value="1" is followed by "/>", not "><".
		String changed = org.replace("\"1\"><", "\"2\"><").replace("TgtBillKey=\"B\"", "TgtBillKey=\"C\"")
				.replace("</BillMetaStatusCollection>", "<BillMetaStatus Key=\"Approved\" Value=\"2\"/></BillMetaStatusCollection>");
		XmlNode node = read(org);
		// Collection entries are indented with two tabs here, and the edge changes come before the
		// status changes, unlike the order in the document.
		assertEquals(" BillMetaData changes:\n\t modify attribute:Name=LockVersion Value=1 change to 2\n"
				+ " BillMetaEdgeCollection changes:\n\t\t modify BillMetaEdge:Key =E1\n\t\t\t modify attribute:Name=TgtBillKey Value=B change to C\n"
				+ " BillMetaStatusCollection changes:\n\t\t add BillMetaStatus:Key =Approved", XmlUtil.compareBillMetaDiff(node, read(changed)));
		// The added status is now present in the original tree.
		assertEquals(2, node.getSubNode("BillMetaStatusCollection").getChildLength());
	}

	@Test
	public void undeclaredAttributeGivesTheCodesError() throws Throwable {
		String xml = "<BillMetaStatusCollection><BillMetaStatus Key=\"S\" Value=\"1\"/></BillMetaStatusCollection>";
		XmlNode node = XmlUtil.genXmlNodeByElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		assertEquals("1", node.getSubNode("BillMetaStatus").getAttributeValue("Value"));
		try {
			// Renaming Value to Colour gives an attribute BillMetaStatus.xsd does not declare, so
			// building fails with BKError.
			XmlUtil.genXmlNodeByElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.replace("Value", "Colour").getBytes(StandardCharsets.UTF_8))).getDocumentElement());
			throw new AssertionError("no error");
		} catch (BKError e) {
			assertEquals("BillMetaStatus.xsd 文件中缺少 Colour属性", e.getMessage());
		}
	}
}
