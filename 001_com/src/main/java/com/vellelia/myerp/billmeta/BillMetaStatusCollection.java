/*
 * Holds BillMetaStatus items under the XML element name BillMetaStatus and streams them as a count
 * plus each item's binary form. It adds two lookups: one by key that throws when the key is
 * absent, and one by integer value.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class BillMetaStatusCollection extends GenericKeyCollection<BillMetaStatus> {
	
	private static String METANAME = "BillMetaStatusCollection";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaStatusCollection() {
		super(BillMetaStatus.class, XML_ELEMENTKEY);
	}
	
	public BillMetaStatusCollection(XMLPropertyBagBaseObject parentItem) {
		super(BillMetaStatus.class, XML_ELEMENTKEY);
		super.setParentItem(parentItem);
	}
	
	private static String XML_ELEMENTKEY = "BillMetaStatus";
	
	@Override  
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {  
		int iCount = in.readInt();
		for(int i=0; i < iCount; i++){
			BillMetaStatus item = new BillMetaStatus(this);
			item.readExternal(in);
			super.Add(item);
		}
	}  

	@Override  
	public void writeExternal(ObjectOutput out) throws IOException {  
		out.writeInt(super.Count());
		for(BillMetaStatus item : this.values()){
			item.writeExternal(out);
		}
	}
	
	@Override
	public BillMetaStatus ItemNotNull(String Key){
		// Looks up Key directly in the Elements map. A miss throws a RuntimeException whose
		// message contains the requested key, instead of returning null.
		BillMetaStatus result = Elements.get(Key); 
		if ( result == null){
			throw new RuntimeException(new StringBuilder().append("表单状态配置中不存在Key为[").append(Key).append("]的对象.").toString());
		}
		return result;
	}
	
	public BillMetaStatus ItemByValue(int Value){
		// Scans values() one item at a time. When values repeat, the first item in iteration order
		// wins; no match returns null.
		for(BillMetaStatus item : this.values()){
			if ( item.Value == Value)
				return item;
		}
		return null;
	}
	
}
