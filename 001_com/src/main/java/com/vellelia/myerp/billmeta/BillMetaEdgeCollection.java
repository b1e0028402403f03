/*
 * Keyed collection of BillMetaEdge items, stored under XML elements named "BillMetaEdge". It adds
 * a lookup by the edge's Key2ID. The binary form is an int count followed by each edge's
 * writeExternal output.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaEdgeCollection extends
		GenericKeyCollection<BillMetaEdge> implements Externalizable {
	private static String METANAME = "BillMetaEdgeCollection";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaEdgeCollection() {
		super(BillMetaEdge.class, XML_ELEMENTKEY);
	}

	public BillMetaEdgeCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaEdge.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	/**
	 * Scans every edge and returns the first whose Key2ID equals the given number, or null if none
	 * does. A null ID throws NullPointerException as soon as at least one edge exists.
	 */
	public BillMetaEdge getItemByID(Integer ID) {
		for (BillMetaEdge o : this.Elements.values()) {
			if (o.Key2ID == ID.intValue())
				return o;
		}
		return null;
	}
	/**
	 * Static, so it is already set when the constructors above pass it to super.
	 */
	private static String XML_ELEMENTKEY = "BillMetaEdge";
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each edge is created with this collection as its parent and is appended, without
			// clearing existing items.
			BillMetaEdge o = new BillMetaEdge(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaEdge o : this.values()) {
			o.writeExternal(out);
		}
	}
}
