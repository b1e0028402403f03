/*
 * Keeps feedback bills so that each can be found by its Key, writing every item under the element
 * name MapMetaFeedBackBill in XML. A stream holds an int count, then each bill in turn, and
 * reading adds the bills to those already held.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 反馈单据集合, 以单据Key为键
 */
public class MapMetaFeedBackBillCollection extends GenericKeyCollection<MapMetaFeedBackBill> {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaFeedBackBillCollection";

	/** 关联的XML文件的元素的名字 */
	private static final String XML_ELEMENTKEY = MapMetaFeedBackBill.META_NAME;

	public MapMetaFeedBackBillCollection() {
		// The base class is given the item class and the element name used for each item.
		super(MapMetaFeedBackBill.class, XML_ELEMENTKEY);
	}

	public MapMetaFeedBackBillCollection(XMLPropertyBagBaseObject parent) {
		super(MapMetaFeedBackBill.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * An int count, then each item; items are added to what is already held.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each item gets this collection as its parent before it reads its own fields.
			MapMetaFeedBackBill item = new MapMetaFeedBackBill(this);
			item.readExternal(in);
			this.Add(item);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count goes first so that readExternal knows how many items follow; for two bills,
		// that is int 2, then the two bills.
		out.writeInt(this.Count());
		for (MapMetaFeedBackBill item : this.values()) {
			item.writeExternal(out);
		}
	}
}
