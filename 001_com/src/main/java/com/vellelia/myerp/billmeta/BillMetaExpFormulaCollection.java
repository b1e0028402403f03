/*
 * Keyed collection of BillMetaExpFormula entries that can be sent through a binary stream.
 * writeExternal writes the entry count followed by each formula's own fields. readExternal reads
 * the count and rebuilds that many formulas, each parented to this collection. add is a lower-case
 * entry point that only forwards to Add.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaExpFormulaCollection extends GenericKeyCollection<BillMetaExpFormula>  implements Externalizable
{
	public static String METANAME="BillMetaExpFormulaCollection";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaExpFormulaCollection()
	{
		super(BillMetaExpFormula.class,XML_ELEMENTKEY);
	}
	
	public BillMetaExpFormulaCollection(XMLPropertyBagBaseObject parent)
	{
		super(BillMetaExpFormula.class,XML_ELEMENTKEY);
		this.setParentItem(parent);		
	}
	private static String XML_ELEMENTKEY="BillMetaExpFormula";

	
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		int count = in.readInt();
		for(int i=0;i<count;i++)
		{
		 // The parent is set at construction, so each formula links back to this collection before
		 // its fields are read and it is added.
		 BillMetaExpFormula o= new BillMetaExpFormula(this) ;
		 o.readExternal(in);
		 Add(o);}
	}

	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for(BillMetaExpFormula o: this.values()  )
			{o.writeExternal(out);}
		
	}
	public void add(BillMetaExpFormula o){
		this.Add(o);
	}
}
