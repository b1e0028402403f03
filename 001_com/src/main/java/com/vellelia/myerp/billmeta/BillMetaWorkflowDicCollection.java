/*
 * Keeps the workflow dictionary items in a keyed collection and gives each item this collection as
 * its parent. The stream form is an item count followed by each item, in index order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public class BillMetaWorkflowDicCollection extends GenericKeyCollection<BillMetaWorkflowDicItem> implements Externalizable {
	private static String	METANAME	= "BillMetaWorkflowDicCollection";

	public BillMetaWorkflowDicCollection() {
		super(BillMetaWorkflowDicItem.class, BillMetaWorkflowDicItem.METANAME);
	}

	public BillMetaWorkflowDicCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaWorkflowDicItem.class, BillMetaWorkflowDicItem.METANAME);
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Each item read is created with this collection as its parent and then added to the keyed
		// collection.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			BillMetaWorkflowDicItem item = new BillMetaWorkflowDicItem(this);
			item.readExternal(in);
			Add(item);
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException {
		int count = Count();
		out.writeInt(count);
		for (int i = 0; i < count; i++) {
			BillMetaWorkflowDicItem item = Item(i);
			item.writeExternal(out);
		}
	}

	public void copyFrom(BillMetaWorkflowDicCollection src) {
		// Clearing first makes this collection an exact copy. Each source item is copied into a
		// new item owned by this collection rather than shared.
		this.Clear();
		Iterator<BillMetaWorkflowDicItem> it = src.iterator();
		BillMetaWorkflowDicItem item = null;
		while (it.hasNext()) {
			item = it.next();
			BillMetaWorkflowDicItem newItem = new BillMetaWorkflowDicItem(this);
			newItem.copyFrom(item);
			this.Add(newItem);
		}
	}
}
