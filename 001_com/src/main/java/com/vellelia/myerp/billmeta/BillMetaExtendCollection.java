/*
 * Keyed collection of BillMetaExtend entries with binary stream support. writeExternal writes the
 * number of entries and then each entry's fields. readExternal reads the count and rebuilds that
 * many entries, each parented to this collection and then added.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaExtendCollection extends GenericKeyCollection<BillMetaExtend>
{
	private static String METANAME="BillMetaExtendCollection";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaExtendCollection()
	{
		super(BillMetaExtend.class,XML_ELEMENTKEY);
	}
	
	public BillMetaExtendCollection(XMLPropertyBagBaseObject parent)
	{
		super(BillMetaExtend.class,XML_ELEMENTKEY);
		this.setParentItem(parent);		
	}
	private static String XML_ELEMENTKEY="BillMetaExtend";

	
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		int count = in.readInt();
		for(int i=0;i<count;i++)
		{
		 // Each extension gets this collection as its parent before its fields are read from the
		 // stream.
		 BillMetaExtend o= new BillMetaExtend(this) ;
		 o.readExternal(in);
		 Add(o);}
	}

	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for(BillMetaExtend o: this.values()  )
			{o.writeExternal(out);}
		
	}
}
