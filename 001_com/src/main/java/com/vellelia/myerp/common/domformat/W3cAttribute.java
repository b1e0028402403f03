/*
 * Wraps a DOM attribute node and exposes only its name and value for sorting and copying.
 */
package com.vellelia.myerp.common.domformat;

import org.w3c.dom.Node;

public class W3cAttribute {

	private Node	node	= null;

	public W3cAttribute(Node initNode) {
		this.node = initNode;
	}

	public String getNodeName() {
		return node.getNodeName();
	}

	public String getNodeValue() {
		return node.getNodeValue();
	}
}
