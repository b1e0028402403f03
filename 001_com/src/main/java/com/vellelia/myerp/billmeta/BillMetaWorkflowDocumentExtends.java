/*
 * Keeps an unkeyed collection of workflow document items and gives it a binary form. writeExternal
 * emits the item count followed by each item's own fields. readExternal reads that count, builds
 * each item with this collection as parent, lets it read itself and appends it. copyFrom rebuilds
 * the collection from another one with fresh items, so the two collections share no item objects.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

public class BillMetaWorkflowDocumentExtends extends
		GenericNoKeyCollection<BillMetaWorkflowDocumentItem> implements
		Externalizable {
	/**
	 * Spelled the same as the METANAME of BillMetaWorkflowDocumentItem.
	 */
	private static String XML_ELEMENTKEY = "BillMetaWorflowDocumentItem";

	protected BillMetaWorkflowDocumentExtends(XMLPropertyBagBaseObject _parent) {
		super(BillMetaWorkflowDocumentItem.class, XML_ELEMENTKEY);
		this.setParentItem(_parent);
	}

	private static String METANAME = "BillMetaWorkflowDocumentExtends";

	public String getMetaName() {
		return METANAME;
	}

	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int iCount = in.readInt();
		BillMetaWorkflowDocumentItem o = null;
		for (int i = 0; i < iCount; i++) {
			o = new BillMetaWorkflowDocumentItem(this);
			o.readExternal(in);
			Add(o);
		}

	}

	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaWorkflowDocumentItem o : this.values()) {
			o.writeExternal(out);
		}
	}

	public void copyFrom(BillMetaWorkflowDocumentExtends _src) {
		// Clearing first makes the copy replace the current items instead of adding to them.
		this.Clear();
		Iterator<BillMetaWorkflowDocumentItem> it = _src.iterator();
		BillMetaWorkflowDocumentItem item = null, itemnew = null;
		while (it.hasNext()) {
			item = it.next();
			itemnew = new BillMetaWorkflowDocumentItem(this);
			itemnew.copyFrom(item);
			this.Add(itemnew);
		}

	}

}
