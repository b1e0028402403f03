/*
 * Keyed collection of BillMetaDictionaryLayer items, stored under XML elements named
 * "BillMetaDictionaryLayer". The binary form is an int count followed by each layer's own
 * writeExternal output, and readExternal rebuilds the items in that same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaDictionaryLayerCollection extends GenericKeyCollection<BillMetaDictionaryLayer> {
	private static final long serialVersionUID = 1L;
	public static String METANAME = "BillMetaDictionaryLayerCollection";

	public BillMetaDictionaryLayerCollection() {
		super(BillMetaDictionaryLayer.class, XML_ELEMENTKEY);
	}

	public BillMetaDictionaryLayerCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaDictionaryLayer.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * Although declared after the constructors, this is static, so it is set when the class loads,
	 * before either constructor passes it to super.
	 */
	private static String XML_ELEMENTKEY = "BillMetaDictionaryLayer";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each layer gets this collection as its parent before its fields are read. Items are
			// appended to any already present, because the collection is not cleared first.
			BillMetaDictionaryLayer o = new BillMetaDictionaryLayer(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaDictionaryLayer o : this.values()) {
			o.writeExternal(out);
		}
	}
}
