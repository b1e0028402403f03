/*
 * Holds BillMetaSubHook items under the element key "BillMetaSubHook" and streams them as a count
 * followed by each item's own external form. readExternal builds each item with this collection as
 * its parent and appends it through Add, so items come back in the order writeExternal wrote them.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaSubHookCollection extends GenericKeyCollection<BillMetaSubHook> {
	public String getMetaName() {
		return METANAME;
	}

	private static String METANAME = "BillMetaSubHookCollection";
	
	private static final long serialVersionUID = 1L;

	public BillMetaSubHookCollection() {
		super(BillMetaSubHook.class, XML_ELEMENTKEY);
	}

	public BillMetaSubHookCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaSubHook.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	private static String XML_ELEMENTKEY = "BillMetaSubHook";
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,  ClassNotFoundException {
		// The count must match what writeExternal wrote; a count of zero adds nothing, and items
		// already in the collection are not cleared first.
		int cnt = in.readInt();
		for (int i = 0; i < cnt; i++) {
			BillMetaSubHook o = new BillMetaSubHook(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaSubHook o : this.values()) {
			o.writeExternal(out);
		}
	}
}
