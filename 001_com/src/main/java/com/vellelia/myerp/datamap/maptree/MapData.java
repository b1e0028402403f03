package com.vellelia.myerp.datamap.maptree;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.KeyIngoreCase;
import com.vellelia.myerp.common.LinkedHashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.LinkedHashSet;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据的关联(下推)关系数据: 每个关系Key下的目标明细ID.
 * In XML it is one child element MapData of the document element, holding one MapDataItem per
 * key and ID.
 */
public class MapData implements Externalizable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapData";

	private static final String XML_ELEMENTKEY = "MapDataItem";

	/**
	 * 关系Key -> 目标明细ID, in insertion order; keys ignore case
	 */
	private LinkedHashMapKeyIgnoreCase<LinkedHashSet<Integer>> items = new LinkedHashMapKeyIgnoreCase<LinkedHashSet<Integer>>();

	public MapData() {
	}

	/**
	 * 关联数据的条数(每个Key和ID算一条)
	 */
	public int size() {
		int count = 0;
		for (LinkedHashSet<Integer> ids : this.items.values()) {
			count += ids.size();
		}
		return count;
	}

	/**
	 * A blank key matches the ID under any key.
	 */
	public boolean containsKey(String key, int primaryID) {
		if (StringUtil.isBlankOrNull(key)) {
			for (LinkedHashSet<Integer> ids : this.items.values()) {
				if (ids.contains(primaryID)) {
					return true;
				}
			}
			return false;
		}
		LinkedHashSet<Integer> ids = this.items.get(key);
		return ids != null && ids.contains(primaryID);
	}

	private void add(String key, int primaryID) {
		LinkedHashSet<Integer> ids = this.items.get(key);
		if (ids == null) {
			ids = new LinkedHashSet<Integer>();
			this.items.put(key, ids);
		}
		ids.add(primaryID);
	}

	public void WriteProperties(Document doc, Element element, int flag) {
		Element mapElement = doc.createElement(META_NAME);
		for (Map.Entry<KeyIngoreCase, LinkedHashSet<Integer>> entry : this.items.entrySet()) {
			for (Integer id : entry.getValue()) {
				Element item = doc.createElement(XML_ELEMENTKEY);
				XMLPropertyBag.writeAttribute(item, "Key", entry.getKey().getKey());
				XMLPropertyBag.writeAttribute(item, "PrimaryID", id, null);
				mapElement.appendChild(item);
			}
		}
		element.appendChild(mapElement);
	}

	/**
	 * Replaces what is held with the items of the MapData child of element.
	 */
	public void ReadProperties(Document doc, Element element, int flag) {
		this.items = new LinkedHashMapKeyIgnoreCase<LinkedHashSet<Integer>>();
		for (Element mapElement : XMLPropertyBag.enumChildren(doc, element, META_NAME)) {
			for (Element item : XMLPropertyBag.enumChildren(doc, mapElement, XML_ELEMENTKEY)) {
				add(XMLPropertyBag.readAttribute(item, "Key", ""), XMLPropertyBag.readAttributeInt(item, "PrimaryID", 0));
			}
		}
	}

	/**
	 * An int count of keys, then per key the key, an int count and the IDs.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.items = new LinkedHashMapKeyIgnoreCase<LinkedHashSet<Integer>>();
		int keyCount = in.readInt();
		for (int i = 0; i < keyCount; i++) {
			String key = StringUtil.readUTF(in);
			int idCount = in.readInt();
			for (int j = 0; j < idCount; j++) {
				add(key, in.readInt());
			}
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.items.size());
		for (Map.Entry<KeyIngoreCase, LinkedHashSet<Integer>> entry : this.items.entrySet()) {
			StringUtil.writeUTF(out, entry.getKey().getKey());
			out.writeInt(entry.getValue().size());
			for (Integer id : entry.getValue()) {
				out.writeInt(id);
			}
		}
	}
}
