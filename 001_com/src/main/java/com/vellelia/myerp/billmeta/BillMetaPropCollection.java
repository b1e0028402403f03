/*
 * Collects BillMetaProp items under the XML element name BillMetaProp. It streams them as an int
 * count followed by each item's binary form, in values() order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaPropCollection extends GenericKeyCollection<BillMetaProp> implements Externalizable {
	private static final long serialVersionUID = 1L;
	private static String METANAME = "BillMetaPropCollection";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaPropCollection() {
		super(BillMetaProp.class, XML_ELEMENTKEY);
	}
	
	public BillMetaPropCollection(XMLPropertyBagObject parentItem) {
		super(BillMetaProp.class, XML_ELEMENTKEY);
		super.setParentItem(parentItem);
	}
	
	private static String XML_ELEMENTKEY = "BillMetaProp";
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		// Each item is created with this collection as its parent, so its UIFont exists before
		// readExternal fills it; the loop never clears the collection first.
		int iCount = in.readInt();
		for( int i = 0; i< iCount; i++) {
			BillMetaProp item = new BillMetaProp(this);
			item.readExternal(in);
			super.Add(item);
		}
	}
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for(BillMetaProp item : this.values()) {
			item.writeExternal(out);
		}
	}
}
