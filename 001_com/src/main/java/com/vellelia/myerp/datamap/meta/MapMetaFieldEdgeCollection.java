/*
 * Holds field edges with no key lookup, each written under the element name MapMetaFieldEdge in
 * XML. A stream holds an int count followed by each edge, and the count drives how many edges
 * readExternal reads back.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 字段连线集合(无键, 按加入顺序)
 */
public class MapMetaFieldEdgeCollection extends GenericNoKeyCollection<MapMetaFieldEdge> implements Externalizable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaFieldEdgeCollection";

	/** 关联的XML文件的元素的名字 */
	private static final String XML_ELEMENTKEY = MapMetaFieldEdge.META_NAME;

	public MapMetaFieldEdgeCollection() {
		super(MapMetaFieldEdge.class, XML_ELEMENTKEY);
	}

	public MapMetaFieldEdgeCollection(XMLPropertyBagBaseObject parent) {
		super(MapMetaFieldEdge.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The edges read are added to those already held and nothing is cleared first, so this
		// suits a newly created collection.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each edge gets this collection as its parent before it reads its six strings.
			MapMetaFieldEdge edge = new MapMetaFieldEdge(this);
			edge.readExternal(in);
			this.Add(edge);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Writing the count before the edges lets readExternal know how many to read.
		out.writeInt(this.Count());
		for (MapMetaFieldEdge edge : this.values()) {
			edge.writeExternal(out);
		}
	}
}
