/*
 * Holds BillMetaHook entries in a keyed collection and moves them through Java externalization as
 * an int count followed by each hook's own record. Reading builds each hook with this collection
 * as its parent, lets the hook read its record, then adds it, so hooks come back in the order
 * values() wrote them.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 单据钩子公式
 */

public class BillMetaHookCollection extends GenericKeyCollection<BillMetaHook> {
	private static String METANAME = "BillMetaHookCollection";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaHookCollection() {
		super(BillMetaHook.class, XML_ELEMENTKEY);
	}

	public BillMetaHookCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaHook.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	/**
	 * Static fields are set when the class initializes, before any constructor runs, so the
	 * constructors above already see this element name.
	 */
	private static String XML_ELEMENTKEY = "BillMetaHook";
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int cnt = in.readInt();
		for(int i=0;i<cnt;i++) {
			BillMetaHook o = new BillMetaHook(this);
			o.readExternal(in);
			Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for( BillMetaHook o : values()) {
			o.writeExternal(out);
		}
	}
}
