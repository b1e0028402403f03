/*
 * Parses one element of the dictionary structure configuration into an ordered list of mapping
 * items. load walks only the direct element children and derives each item's mapping type from its
 * tag name. Each item then reads its own attributes, and iterator later returns the items in
 * document order.
 */
package com.vellelia.myerp.billmeta.dictstruct;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillMetaDictStruct {

	private String _key = null;
	private ArrayList<BillMetaDictStructItem> arrStruct = null;

	public BillMetaDictStruct(String key) {
		_key = key;
		arrStruct = new ArrayList<BillMetaDictStructItem>();
	}

	public String getKey() {
		return _key;
	}

	public void load(Element element) {
		NodeList childNodeList = element.getChildNodes();

		Node childNode = null;
		int size = childNodeList.getLength();
		for (int i = 0; i < size; ++i) {
			childNode = childNodeList.item(i);
			if (childNode instanceof Element) {
				Element childElement = (Element) childNode;
				String tagName = childElement.getTagName();

				// Tags are compared ignoring case; a tag that is neither name keeps -1 and the
				// item is still added, so callers must check getType.
				int type = -1;
				if (tagName.equalsIgnoreCase("MapID2Prop")) {
					type = BillMetaDictStructItem.MapID2Prop;
				} else if (tagName.equalsIgnoreCase("MapProp2ID")) {
					type = BillMetaDictStructItem.MapProp2ID;
				}

				BillMetaDictStructItem item = new BillMetaDictStructItem(type);
				item.load(childElement);

				arrStruct.add(item);
			}
		}
	}

	public Iterator<BillMetaDictStructItem> iterator() {
		return arrStruct.iterator();
	}
}
