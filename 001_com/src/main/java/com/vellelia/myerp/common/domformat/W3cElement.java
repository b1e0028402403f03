/*
 * Wraps a DOM node as the element view used during attribute-sorted serialisation. It lists the
 * node's element and CDATA children, and its attributes, as new wrapper objects.
 */
package com.vellelia.myerp.common.domformat;

import java.util.ArrayList;
import java.util.LinkedList;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class W3cElement {

	private Node	node	= null;

	public W3cElement(Node initNode) {
		this.node = initNode;
	}

	public String getTagName() {
		return node.getNodeName();
	}

	public LinkedList<W3cElement> getChildNodes() {
		// Returns null, not an empty list, when the node has no children; when the children are
		// only text or comments it returns an empty list, because only Element and CDATASection
		// nodes are kept.
		LinkedList<W3cElement> resultChildNodes = null;

		NodeList childNodes = node.getChildNodes();
		int length = childNodes.getLength();

		if (length > 0) {
			resultChildNodes = new LinkedList<W3cElement>();
			Node node = null;

			for (int i = 0; i < length; i++) {
				node = childNodes.item(i);

				if (node instanceof Element) {
					resultChildNodes.add(new W3cElement(node));
				} else if (node instanceof CDATASection) {
					resultChildNodes.add(new W3cElement(node));
				}
			}

			return resultChildNodes;
		}

		return resultChildNodes;
	}

	/**
	 * Returns null when the node has no attribute map or an empty one, so callers must check for
	 * null rather than for size.
	 */
	public ArrayList<W3cAttribute> getAttributes() {
		ArrayList<W3cAttribute> resultAttributes = null;

		NamedNodeMap attrs = node.getAttributes();

		if (attrs != null) {
			int length = attrs.getLength();

			if (length > 0) {
				resultAttributes = new ArrayList<W3cAttribute>();
				Node att = null;

				for (int i = 0; i < length; i++) {
					att = attrs.item(i);
					resultAttributes.add(new W3cAttribute(att));
				}

				return resultAttributes;
			}
		}

		return resultAttributes;
	}

	public boolean isCDATA() {
		return node instanceof CDATASection;
	}

	public String getText() {
		return node.getTextContent();
	}
}
