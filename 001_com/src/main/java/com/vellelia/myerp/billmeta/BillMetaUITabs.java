/*
 * Holds an ordered, keyless list of BillMetaUITab entries, stored in XML as child elements named
 * "BillMetaUITab". Binary form is a tab count followed by each tab's own data; reading creates
 * that many tabs parented to this collection and appends each one.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUITabs extends GenericNoKeyCollection<BillMetaUITab>
		implements Externalizable {
	private static String METANAME = "BillMetaUITabs";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaUITabs() {
		super(BillMetaUITab.class, XML_ELEMENTKEY);
	}

	public BillMetaUITabs(XMLPropertyBagBaseObject parent) {
		super(BillMetaUITab.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int version) {

		// An empty Key attribute is written on the collection element before the base class writes
		// the tab elements.
		XMLPropertyBag.writeAttribute(element, "Key", "", null);

		super.WriteProperties(doc, element, version);
	}

	/**
	 * Both constructors use this static field; it is initialized before any instance exists even
	 * though it appears after them.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUITab";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		BillMetaUITab o = null;
		// Tabs read here are appended to whatever the collection already holds.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			o = new BillMetaUITab(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(Count());
		for (BillMetaUITab o : values()) {
			o.writeExternal(out);
		}
	}
}
