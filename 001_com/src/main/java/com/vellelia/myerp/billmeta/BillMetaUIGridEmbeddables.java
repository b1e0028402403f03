/*
 * Holds a collection of embedded grid controls whose XML children are elements named
 * BillMetaUIGridEmbeddable. The binary form is a count followed by each control in iteration
 * order, and readExternal rebuilds each control with this collection as its parent.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaUIGridEmbeddables extends GenericKeyCollection<BillMetaUIGridEmbeddable> implements Externalizable {
	private static String METANAME = "BillMetaUIGridEmbeddables";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridEmbeddables(){
		super(BillMetaUIGridEmbeddable.class, XML_ELEMENTKEY);
	}

	public BillMetaUIGridEmbeddables(XMLPropertyBagBaseObject parent){
		super(BillMetaUIGridEmbeddable.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * The field is static, so it is set at class load, before either constructor passes it to the
	 * superclass.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIGridEmbeddable";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		int count = in.readInt();

		for (int i = 0; i < count; i++) {
			// Each control is created with this collection as its parent, so its chart Field
			// already exists when readExternal fills it.
			BillMetaUIGridEmbeddable o = new BillMetaUIGridEmbeddable(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		// The count comes first so that readExternal knows how many controls follow.
		out.writeInt(this.Count());
		for (BillMetaUIGridEmbeddable o : this.values()) {
			o.writeExternal(out);
		}
	}

}
