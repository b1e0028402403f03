/*
 * One keyed entry that links a Key to a CostFlow string. Both values are mapped to same-named XML
 * attributes and written to a binary stream as two strings, Key first. getKey exposes Key as the
 * entry's identity.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaEstiPlan extends KeyPairObject {
	private static String METANAME="BillMetaEstiPlan";
	private static final long serialVersionUID = 1L;
	public String Key;
	public String CostFlow;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaEstiPlan() {
	}

	public BillMetaEstiPlan(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}

	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// A missing Key or CostFlow attribute becomes "", so neither field is null after an XML
		// read.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.CostFlow = XMLPropertyBag.readAttribute(element, "CostFlow", "");
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(element, "CostFlow", this.CostFlow, null);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Must read in the same order writeExternal writes, Key then CostFlow, using the matching
		// StringUtil read and write pair.
		this.Key = StringUtil.readUTF(in);
		this.CostFlow = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.CostFlow);
	}
}
