/*
 * Wraps a DOM document; each getDocumentElement call returns a new W3cElement around the root.
 */
package com.vellelia.myerp.common.domformat;

import org.w3c.dom.Document;

public class W3cDocument {

	private Document	document	= null;

	public W3cDocument(Document initDocument) {
		this.document = initDocument;
	}

	public W3cElement getDocumentElement() {
		return new W3cElement(document.getDocumentElement());
	}

	public Document getDocument() {
		return document;
	}
}
