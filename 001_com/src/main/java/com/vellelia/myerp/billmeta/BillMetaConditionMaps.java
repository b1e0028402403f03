/*
 * A keyed collection of BillMetaConditionMap entries stored as XML child elements named
 * "BillMetaConditionMap", with its own externalized form: an entry count followed by each entry's
 * fields.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaConditionMaps extends GenericKeyCollection<BillMetaConditionMap> {

	private static String METANAME = "BillMetaConditionMaps";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaConditionMaps() {
		super(BillMetaConditionMap.class, XML_ELEMENTKEY);
	}

	public BillMetaConditionMaps(XMLPropertyBagBaseObject parent) {
		super(BillMetaConditionMap.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	private static final long serialVersionUID = 1L;
	/**
	 * Static and initialized at class load, so it is set before either constructor passes it to
	 * super.
	 */
	private static String XML_ELEMENTKEY = "BillMetaConditionMap";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// The stream starts with the entry count; each entry is created with this collection as
		// parent, reads its own fields, then is added.
		int cnt = in.readInt();
		for (int i = 0; i < cnt; i++) {

			BillMetaConditionMap o = new BillMetaConditionMap(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		// Count goes first so readExternal knows how many entries follow; for example two maps
		// give the int 2, then Key and Describe of each in turn.
		out.writeInt(this.Count());
		for (BillMetaConditionMap o : this.values()) {
			o.writeExternal(out);
		}
	}

}
