/*
 * Keeps a library of BillMetaJSFile entries and externalizes it as an int count followed by each
 * entry's record, which holds only the file name. Script bytes do not travel in this format and
 * have to be loaded per file after reading.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaJSLib extends GenericKeyCollection<BillMetaJSFile> implements Externalizable {
	private static String METANAME = "BillMetaJSLib";
	public BillMetaJSLib() {
		super(BillMetaJSFile.class, XML_ELEMENTKEY);
	}
	
	public BillMetaJSLib(XMLPropertyBagBaseObject parent) {
		super(BillMetaJSFile.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	private static String XML_ELEMENTKEY = "BillMetaJSFile";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		int i,cnt = in.readInt();
		for( i=0;i<cnt;i++) {
			// Each entry gets this collection as its parent before its fields are read, and is
			// added only after reading succeeds.
			BillMetaJSFile list = new BillMetaJSFile(this);
			list.readExternal(in);
			Add(list);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for( BillMetaJSFile list : values()) {
			list.writeExternal(out);
		}
	}

}
