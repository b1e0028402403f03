/*
 * Keyed collection of BillMetaEstiCost entries, stored under XML elements named
 * "BillMetaEstiCost". The binary form is an int count followed by each entry's writeExternal
 * output, and readExternal rebuilds the entries in that same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaEstiCostCollection extends
		GenericKeyCollection<BillMetaEstiCost> {
	private static String METANAME = "BillMetaEstiCostCollection";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaEstiCostCollection() {
		super(BillMetaEstiCost.class, XML_ELEMENTKEY);
	}

	public BillMetaEstiCostCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaEstiCost.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	/**
	 * Static, so it is initialized at class load, before the constructors above use it.
	 */
	private static String XML_ELEMENTKEY = "BillMetaEstiCost";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each entry is parented to this collection before its fields are read, then appended
			// after any existing entries.
			BillMetaEstiCost o = new BillMetaEstiCost(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaEstiCost o : this.values()) {
			o.writeExternal(out);
		}
	}
}
