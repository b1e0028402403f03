/*
 * Keeps an unkeyed collection of function-extension items for a bill workflow, with the element
 * key BillMetaWorkflowFunExtendItem handed to the base collection. writeExternal writes the item
 * count, then each item. readExternal reads the count, creates that many items parented to this
 * collection, lets each read itself and adds it. copyFrom clears this collection and fills it with
 * new items copied from the source, so neither collection holds the other's item objects.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public class BillMetaWorkflowFunExtends extends
		GenericNoKeyCollection<BillMetaWorkflowFunExtendItem> implements
		Externalizable {
	private static String XML_ELEMENTKEY = "BillMetaWorkflowFunExtendItem";

	/**
	 * Leaves the parent unset; the other constructor attaches the collection to a parent.
	 */
	public BillMetaWorkflowFunExtends() {
		super(BillMetaWorkflowFunExtendItem.class, XML_ELEMENTKEY);
	}

	public BillMetaWorkflowFunExtends(XMLPropertyBagBaseObject _parent) {
		super(BillMetaWorkflowFunExtendItem.class, XML_ELEMENTKEY);
		this.setParentItem(_parent);
	}

	private static String METANAME = "BillMetaWorkflowFunExtends";

	public String getMetaName() {
		return METANAME;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int iCount = in.readInt();
		BillMetaWorkflowFunExtendItem o = null;
		for (int i = 0; i < iCount; i++) {
			o = new BillMetaWorkflowFunExtendItem(this);
			o.readExternal(in);
			Add(o);
		}

	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaWorkflowFunExtendItem o : this.values()) {
			o.writeExternal(out);
		}
	}

	public void copyFrom(BillMetaWorkflowFunExtends _src) {
		this.Clear();
		Iterator<BillMetaWorkflowFunExtendItem> it = _src.iterator();
		BillMetaWorkflowFunExtendItem item = null, itemnew = null;
		while (it.hasNext()) {
			item = it.next();
			itemnew = new BillMetaWorkflowFunExtendItem(this);
			itemnew.copyFrom(item);
			this.Add(itemnew);
		}

	}

}
