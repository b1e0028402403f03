/*
 * Keeps BillMetaMgtField entries in a keyed collection and externalizes them as an int count
 * followed by each field's own binary record. Reading creates each field with this collection as
 * its parent, has the field read its record, then adds it, keeping the order in which the records
 * were written.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaMgtFieldCollection extends GenericKeyCollection<BillMetaMgtField> {
	public static String METANAME = "BillMetaMgtFieldCollection";

	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaMgtFieldCollection() {
		super(BillMetaMgtField.class, XML_ELEMENTKEY);
	}

	public BillMetaMgtFieldCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaMgtField.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	private static String XML_ELEMENTKEY = "BillMetaMgtField";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int i,cnt = in.readInt();
		for( i=0;i<cnt;i++) {
			// The parent is set in the constructor, so the field is already attached to this
			// collection when its data is read and it is added.
			BillMetaMgtField list = new BillMetaMgtField(this);
			list.readExternal(in);
			Add(list);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for( BillMetaMgtField list : values()) {
			list.writeExternal(out);
		}
	}
}
