/*
 * Keyed collection of BillMetaDataProcess definitions, read from child elements named
 * "BillMetaDataProcess". Its binary form is a count followed by each definition's own binary form,
 * and readExternal rebuilds them in that order with this collection as their parent.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaDataProcessCollection extends GenericKeyCollection<BillMetaDataProcess>{
	private static String METANAME = "BillMetaDataProcessCollection";
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	 public BillMetaDataProcessCollection() { 
		 super(BillMetaDataProcess.class,BillMetaDataProcessCollection.XML_ELEMENTKEY);
	 }  
	 public BillMetaDataProcessCollection(XMLPropertyBagBaseObject parent) { 
		 super(BillMetaDataProcess.class,BillMetaDataProcessCollection.XML_ELEMENTKEY);
		 this.setParentItem(parent);
	 } 
	 private static String XML_ELEMENTKEY = "BillMetaDataProcess";
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for(int i = 0 ; i < count ; i++){
			BillMetaDataProcess o = new BillMetaDataProcess(this);
			o.readExternal(in);
			this.Add(o);
		}
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Items are written in values() order, and readExternal adds them back one at a time in
		// the order it reads them.
		out.writeInt(Count());
		for(BillMetaDataProcess o : values()){
			o.writeExternal(out);
		}
	}
}
