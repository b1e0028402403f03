/*
 * Holds a collection of grid cell formats whose XML children are elements named
 * BillMetaUIGridCellFormat. The binary form is a count followed by each format in iteration order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaUIGridCellFormats extends GenericNoKeyCollection<BillMetaUIGridCellFormat> implements Externalizable{
	private static String METANAME = "BillMetaUIGridCellFormats";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridCellFormats(){
		super(BillMetaUIGridCellFormat.class,XML_ELEMENTKEY);
	}
	
	public BillMetaUIGridCellFormats(XMLPropertyBagBaseObject parent){
		super(BillMetaUIGridCellFormat.class,XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * The field is static, so it is set when the class loads, before either constructor passes it
	 * to the superclass, even though it is declared below them.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIGridCellFormat";

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for(int i=0; i<count; i++)
		{
			// Each entry is built with this collection as its parent, so its font already exists
			// when readExternal fills it. Entries are appended in the order they appear in the
			// stream.
			BillMetaUIGridCellFormat o = new BillMetaUIGridCellFormat(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count written first tells readExternal how many entries follow.
		out.writeInt(this.Count());
		for(BillMetaUIGridCellFormat o : this.values())	{
			o.writeExternal(out);
		}	
	}
}
