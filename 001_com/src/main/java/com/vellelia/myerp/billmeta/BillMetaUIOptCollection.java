/*
 * Keyed collection of BillMetaUIOpt items, tied to the BillMetaUIOpt element name for XML
 * handling. Its binary form is a count followed by each operation's own stream data, read back in
 * the same order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaUIOptCollection extends GenericKeyCollection<BillMetaUIOpt> implements Externalizable{

	private static String METANAME = "BillMetaUIOptCollection";

	public String getMetaName() {
		return METANAME;
	}

	/**
	 * 序列化唯一码
	 */
	private static final long serialVersionUID = 1L;
	
	public BillMetaUIOptCollection() {
		super(BillMetaUIOpt.class, XML_ELEMENTKEY);
	}

	public BillMetaUIOptCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaUIOpt.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * Static, so it is set when the class loads and is ready for the constructors even though it
	 * is declared after them.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIOpt";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Each item is created with this collection as its parent, filled by its own readExternal
		// and then added. Entries already present are not cleared first.
		int count = in.readInt();
		for(int i = 0; i < count; i++){
			BillMetaUIOpt uiOpt = new BillMetaUIOpt(this);
			uiOpt.readExternal(in);
			this.Add(uiOpt);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaUIOpt uiOpt : values()) {
			uiOpt.writeExternal(out);
		}
	}
}
