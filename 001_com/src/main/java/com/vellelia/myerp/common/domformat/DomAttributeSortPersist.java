/*
 * Serialises a W3C DOM tree to pretty-printed XML bytes, with each element's attributes reordered
 * by the AttrSortConfig. toBytes copies the root into a new dom4j document, and transElement then
 * recurses through the tree. For each element it sorts the attributes with AttrComparator when the
 * config has an entry for the tag, and it copies element and CDATA children. The result is written
 * with tab indentation and CRLF line ends.
 */
package com.vellelia.myerp.common.domformat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class DomAttributeSortPersist {

	class AttrComparator implements Comparator<W3cAttribute> {
		private AttrSortEntry	_entry	= null;

		private AttrComparator(AttrSortEntry entry) {
			this._entry = entry;
		}

		@Override
		public int compare(W3cAttribute o1, W3cAttribute o2) {
			Integer index1 = _entry.getAttrIndex(o1.getNodeName());
			Integer index2 = _entry.getAttrIndex(o2.getNodeName());

			if (index1 != null && index2 != null) {
				return index1.compareTo(index2);
			} else if (index1 == null && index2 == null) {
				return o1.getNodeName().compareTo(o2.getNodeName());
			} else if (index1 != null && index2 == null) {
				return -1;
			} else {
				return 1;
			}
		}
	}

	private AttrSortConfig	_config	= null;

	public DomAttributeSortPersist(AttrSortConfig config) {
		this._config = config;
	}

	public byte[] toBytes(W3cDocument document) {
		Document resultDocument = DocumentHelper.createDocument();

		W3cElement root = document.getDocumentElement();
		Element resultElement = resultDocument.addElement(root.getTagName());
		transElement(resultDocument, resultElement, root);

		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setIndent(true);
			format.setIndent("\t");
			format.setNewlines(true);
			format.setLineSeparator("\r\n");
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(resultDocument);
			out.flush();
			byte[] bs = out.toByteArray();
			out.close();
			return bs;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null is returned when writing fails; the error is only printed.
		return null;
	}

	private void transElement(Document document, Element targetElement, W3cElement sourceElement) {
		ArrayList<W3cAttribute> attrs = sourceElement.getAttributes();
		W3cAttribute attr = null;

		if (attrs != null) {
			String tagName = sourceElement.getTagName();
			AttrSortEntry entry = _config.getEntry(tagName);

			if (entry != null) {
				// Without a config entry for the tag, attributes keep the order in which the DOM
				// returned them.
				Collections.sort(attrs, new AttrComparator(entry));
			}

			Iterator<W3cAttribute> itAttr = attrs.iterator();

			while (itAttr.hasNext()) {
				attr = itAttr.next();
				targetElement.addAttribute(attr.getNodeName(), attr.getNodeValue());
			}
		}

		LinkedList<W3cElement> childNodes = sourceElement.getChildNodes();

		// A null list means the source node has no child nodes at all.
		if (childNodes == null)
			return;

		Iterator<W3cElement> itChild = childNodes.iterator();
		W3cElement sourceChildElement = null;
		Element resultChildElement = null;
		String tagName = null;

		while (itChild.hasNext()) {
			sourceChildElement = itChild.next();
			tagName = sourceChildElement.getTagName();

			// Plain text, comments and other node kinds never reach here, because getChildNodes
			// keeps only elements and CDATA sections.
			if (sourceChildElement.isCDATA()) {
				String text = sourceChildElement.getText();
				targetElement.addCDATA(text);
			} else {
				resultChildElement = targetElement.addElement(tagName);
				transElement(document, resultChildElement, sourceChildElement);
			}
		}
	}
}
