/*
 * Holds a collection of grid columns whose XML children are elements named BillMetaUIGridColumn.
 * The binary form is a count followed by each column, and readExternal rebuilds each column with
 * this collection as its parent.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaUIGridColumns extends GenericNoKeyCollection<BillMetaUIGridColumn> implements Externalizable{
	private static String METANAME = "BillMetaUIGridColumns";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridColumns(){
		super(BillMetaUIGridColumn.class, XML_ELEMENTKEY);
	}
	
	public BillMetaUIGridColumns(XMLPropertyBagBaseObject parent){
		super(BillMetaUIGridColumn.class,XML_ELEMENTKEY);
		this.setParentItem(parent);
	}
	
	/**
	 * The field is static, so it is set at class load, before either constructor passes it to the
	 * superclass.
	 */
	private static String XML_ELEMENTKEY = "BillMetaUIGridColumn";

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Reads the count that writeExternal wrote, then creates, fills and appends that many
		// columns in stream order.
		int count = in.readInt();
		for(int i=0; i<count; i++)
		{
			BillMetaUIGridColumn o = new BillMetaUIGridColumn(this);
			o.readExternal(in);
			this.Add(o);
		}		
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count is written before the columns so that readExternal knows how many to read.
		out.writeInt(this.Count());
		for(BillMetaUIGridColumn o : this.values())
		{
			o.writeExternal(out);
		}
	}

}
