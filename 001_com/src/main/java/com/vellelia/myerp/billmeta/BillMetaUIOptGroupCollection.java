/*
 * Keyed collection of operation groups, tied to the BillMetaUIOptGroup element name. Its binary
 * form is the group count followed by each group's own data, read back in the same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaUIOptGroupCollection extends GenericKeyCollection<BillMetaUIOptGroup> implements Externalizable {
	private static String METANAME = "BillMetaUIOptGroupCollection";
	
	public BillMetaUIOptGroupCollection() {
		super(BillMetaUIOptGroup.class, XML_ELEMENTKEY);
	}

	public BillMetaUIOptGroupCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaUIOptGroup.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaUIOptGroup uiOptGroup: values()) {
			uiOptGroup.writeExternal(out);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Each group gets this collection as its parent before reading and is added once its data
		// is complete. Entries already present stay.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			BillMetaUIOptGroup uiOptGroup = new BillMetaUIOptGroup(this);
			uiOptGroup.readExternal(in);
			this.Add(uiOptGroup);
		}
	}
	
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * Static, so it is initialized at class load, before either constructor passes it to the
	 * superclass.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIOptGroup";
}
