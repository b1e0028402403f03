/*
 * Holds a keyed collection of BillMetaEstiPlan entries and moves it to and from a binary stream.
 * writeExternal writes the entry count and then each entry in turn, and readExternal reads that
 * count and rebuilds that many entries, so both sides must keep the same order and format.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaEstiPlanCollection extends GenericKeyCollection<BillMetaEstiPlan> {

	private static String METANAME = "BillMetaEstiPlanCollection";

	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaEstiPlanCollection() {
		// XML_ELEMENTKEY is declared further down, but as a static field it already holds its
		// value when any constructor runs.
		super(BillMetaEstiPlan.class, XML_ELEMENTKEY);
	}

	public BillMetaEstiPlanCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaEstiPlan.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	private static String XML_ELEMENTKEY = "BillMetaEstiPlan";

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each entry is created with this collection as its parent before its fields are read.
			BillMetaEstiPlan o = new BillMetaEstiPlan(this);
			o.readExternal(in);
			Add(o);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());

		for (BillMetaEstiPlan o : this.values()) {
			o.writeExternal(out);
		}
	}

}
