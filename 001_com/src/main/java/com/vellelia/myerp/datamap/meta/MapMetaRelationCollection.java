/*
 * Keyed collection of relations. In binary form it is an int count followed by each relation in
 * iteration order. XML handling comes from the generic base, with each item stored under an
 * element named after MapMetaRelation.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 关系集合, 以关系Key为键
 */
public class MapMetaRelationCollection extends GenericKeyCollection<MapMetaRelation> {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaRelationCollection";

	/** 关联的XML文件的元素的名字 */
	private static final String XML_ELEMENTKEY = MapMetaRelation.META_NAME;

	public MapMetaRelationCollection() {
		super(MapMetaRelation.class, XML_ELEMENTKEY);
	}

	public MapMetaRelationCollection(XMLPropertyBagBaseObject parent) {
		super(MapMetaRelation.class, XML_ELEMENTKEY);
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
			// Each item is created with this collection as its parent before it is read, so the
			// parent link exists even when the stream carries no graph.
			MapMetaRelation item = new MapMetaRelation(this);
			item.readExternal(in);
			this.Add(item);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (MapMetaRelation item : this.values()) {
			item.writeExternal(out);
		}
	}
}
