/*
 * Builds a lookup of dictionary structures from a whole document. Each direct element child of the
 * root becomes a BillMetaDictStruct named by its Key attribute, is loaded from that element, and
 * is stored under that key for getDictStruct.
 */
package com.vellelia.myerp.billmeta.dictstruct;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillMetaDictStructMap {

	private HashMapKeyIgnoreCase<BillMetaDictStruct> mapStruct = new HashMapKeyIgnoreCase<BillMetaDictStruct>();

	public BillMetaDictStructMap() {
	}

	public BillMetaDictStruct getDictStruct(String key) {
		// Returns whatever the map holds for the key; load must run first for anything to be
		// found.
		return mapStruct.get(key);
	}

	public void load(Document document) {
		Element root = document.getDocumentElement();
		NodeList childNodeList = root.getChildNodes();

		Node childNode = null;
		int size = childNodeList.getLength();
		for (int i = 0; i < size; ++i) {
			childNode = childNodeList.item(i);
			if (childNode instanceof Element) {
				Element element = (Element) childNode;
				String key = element.getAttribute("Key");

				BillMetaDictStruct struct = new BillMetaDictStruct(key);
				struct.load(element);

				mapStruct.put(key, struct);
			}
		}
	}
}
