/*
 * Holds BillMetaPeriodCount items in a keyed collection whose XML child element name is
 * BillMetaPeriodCount. It streams them as an int count followed by each item's own binary form.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaPeriodCounts extends GenericKeyCollection<BillMetaPeriodCount> {
	
	private static String METANAME = "BillMetaPeriodCounts";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaPeriodCounts() {
		super(BillMetaPeriodCount.class, XML_ELEMENTKEY);
	}
	
	public BillMetaPeriodCounts(XMLPropertyBagBaseObject parentItem) {
		super(BillMetaPeriodCount.class, XML_ELEMENTKEY);
		super.setParentItem(parentItem);
	}
	
	private static String XML_ELEMENTKEY = "BillMetaPeriodCount";
	
	@Override  
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {  
		// Reads the item count first; each item is built with this collection as its parent, reads
		// its own fields, then is added. A count of zero adds nothing.
		int iCount = in.readInt();
		for(int i=0; i < iCount; i++){
			BillMetaPeriodCount item = new BillMetaPeriodCount(this);
			item.readExternal(in);
			super.Add(item);
		}
	}  

	@Override  
	public void writeExternal(ObjectOutput out) throws IOException {  
		out.writeInt(super.Count());
		for(BillMetaPeriodCount item : this.values()){
			item.writeExternal(out);
		}
	}

}
