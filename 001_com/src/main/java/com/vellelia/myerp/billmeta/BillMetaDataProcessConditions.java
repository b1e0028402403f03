/*
 * Keyed collection of BillMetaDataProcessCondition items, read from child elements named
 * "BillMetaDataProcessCondition". Its binary form is a count followed by each condition, and
 * readExternal adds what it reads to whatever the collection already holds.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaDataProcessConditions extends GenericKeyCollection<BillMetaDataProcessCondition> {
	private static String METANAME = "BillMetaDataProcessConditions";
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	 public BillMetaDataProcessConditions() { 
		super(BillMetaDataProcessCondition.class, BillMetaDataProcessConditions.XML_ELEMENTKEY);
	 }  
	 public BillMetaDataProcessConditions(XMLPropertyBagBaseObject parent) { 
		 super(BillMetaDataProcessCondition.class, BillMetaDataProcessConditions.XML_ELEMENTKEY);
		 this.setParentItem(parent);
	 } 
	 private static String XML_ELEMENTKEY = "BillMetaDataProcessCondition";
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for(int i = 0 ; i < count ; i++){
			// Each condition is created with this collection as its parent, filled from the stream
			// and then added.
			BillMetaDataProcessCondition o = new BillMetaDataProcessCondition(this);
			o.readExternal(in);
			this.Add(o);
		}
		
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal reads this count back to know how many conditions follow.
		out.writeInt(Count());
		for(BillMetaDataProcessCondition o : values()){
			o.writeExternal(out);
		}
		
	}
}
