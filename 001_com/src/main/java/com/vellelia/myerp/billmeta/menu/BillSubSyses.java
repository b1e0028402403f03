/*
 * Holds BillSubSys objects keyed by their names, each stored as a "subsys" element, while the
 * collection itself reports the meta name "subsyses".
 */
package com.vellelia.myerp.billmeta.menu;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillSubSyses extends
		GenericKeyCollection<BillSubSys> {

	private static final long serialVersionUID = 1L;

	private static String XML_ELEMENTKEY = "subsys";
	private static String META_NAME = "subsyses";

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	public BillSubSyses() {
		// Ties the collection to BillSubSys and the "subsys" element name.
		super(BillSubSys.class, XML_ELEMENTKEY);
	}

	/**
	 * Empty body: no state is read here.
	 */
	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {

	}

	@Override
	public void writeExternal(ObjectOutput output) throws IOException {

	}

}
