/*
 * Checks that DomAttributeSortPersist writes a parsed DOM document using the attribute order an
 * AttrSortConfig reads from sectioned text. Attributes listed under the element's section come
 * first, in the listed order, and the others follow sorted by name. The expected text also shows
 * that the comment node is left out, CDATA is kept, children are indented with tabs and lines end
 * in CRLF.
 */
package com.vellelia.myerp.common.domformat;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** XML written with attributes in the configured order. */
public class DomAttributeSortPersistTest {

	@Test
	public void configuredAttributesFirstThenByName() throws Exception {
		AttrSortConfig config = new AttrSortConfig();
		// The bracketed section names the element, and the lines below it give the leading
		// attributes in order, Key then Caption.
		config.read(new ByteArrayInputStream("[BillMetaField]\nKey\nCaption\n".getBytes(StandardCharsets.UTF_8)));
		String xml = "<BillMeta><!-- dropped --><BillMetaField b=\"2\" Caption=\"c\" a=\"1\" Key=\"k\">"
				+ "<F><![CDATA[x<y]]></F></BillMetaField></BillMeta>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

		String out = new String(new DomAttributeSortPersist(config).toBytes(new W3cDocument(doc)), StandardCharsets.UTF_8);
		// Input order b, Caption, a, Key comes out as Key, Caption, a, b, and an empty line
		// follows the declaration.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n\r\n<BillMeta>\r\n"
				+ "\t<BillMetaField Key=\"k\" Caption=\"c\" a=\"1\" b=\"2\">\r\n"
				+ "\t\t<F><![CDATA[x<y]]></F>\r\n"
				+ "\t</BillMetaField>\r\n</BillMeta>\r\n", out);
	}
}
