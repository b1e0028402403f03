/*
 * Pairs a DOM document with the element that acts as the root of the current property group.
 */
package com.vellelia.myerp.billmeta.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XMLItem{
	public XMLItem(Document initDocument,Element initRoot){
		document = initDocument;
		root = initRoot;
	}
	/**
	 * 当前属性组的Dom节点
	 */
	public Document document = null;
	/**
	 * 当前属性组的根节点
	 */
	public Element root = null;
}
