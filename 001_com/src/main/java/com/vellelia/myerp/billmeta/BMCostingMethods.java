/*
 * Keyed collection of costing-method entries whose XML child element name is BMCostingMethod. Its
 * stream form is an int count followed by each entry's own fields, written in values() order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BMCostingMethods extends GenericKeyCollection<BMCostingMethod> {
	private static String METANAME = "BMCostingMethods";

	private static final long serialVersionUID = 1L;
	private static String XML_ELEMENTKEY = "BMCostingMethod";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			// Each entry gets this collection as its parent before its fields are read and it is
			// added.
			BMCostingMethod o = new BMCostingMethod(this);
			o.readExternal(in);
			Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(Count());
		for (BMCostingMethod o : this.values()) {
			o.writeExternal(out);
		}
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BMCostingMethods() {
		super(BMCostingMethod.class, XML_ELEMENTKEY);
	}

	public BMCostingMethods(XMLPropertyBagBaseObject parent) {
		super(BMCostingMethod.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}
}
