/*
 * Keeps BillMetaOpt entries in a keyed collection and externalizes them as an int count followed
 * by each operation's own binary record. Reading creates each operation with this collection as
 * its parent, has it read its record, then adds it, in the order the records were written.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaOptCollection extends GenericKeyCollection<BillMetaOpt> implements Externalizable {
	private static String METANAME = "BillMetaOptCollection";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaOptCollection() {
		super(BillMetaOpt.class, XML_ELEMENTKEY);
	}

	public BillMetaOptCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaOpt.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	private static String XML_ELEMENTKEY = "BillMetaOpt";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int i,cnt = in.readInt();
		for( i=0;i<cnt;i++) {
			// The parent is set before reading, so each operation is already attached to this
			// collection when Add receives it.
			BillMetaOpt list = new BillMetaOpt(this);
			list.readExternal(in);
			Add(list);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for( BillMetaOpt list : values()) {
			list.writeExternal(out);
		}
	}
}
