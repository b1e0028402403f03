/*
 * Keyed collection of LayerMetaItem entries, used as the item list of a LayerMetaLevel. XML
 * handling comes from GenericKeyCollection, which uses "LayerMetaItem" as the element name. Stream
 * form is an int count followed by each item's own externalized data.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LayerMetaItemCollection extends GenericKeyCollection<LayerMetaItem> implements Externalizable{
	public static final String META_NAME = "LayerMetaItemCollection";
	
	private static final String XML_ELEMENTKEY = LayerMetaItem.META_NAME;
	
	public LayerMetaItemCollection(int levelIndex){
		super(LayerMetaItem.class, LayerMetaItemCollection.XML_ELEMENTKEY);
	}
	
	/**
	 * Links the collection to its owning level, so items created during readExternal can reach it
	 * through their parent.
	 */
	public LayerMetaItemCollection(XMLPropertyBagBaseObject parent, int levelIndex){
		super(LayerMetaItem.class, LayerMetaItemCollection.XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Items are read one by one, created with this collection as parent, and appended to
		// whatever the collection already holds.
		int count = in.readInt();
		
		LayerMetaItem layerItem = null;
		for(int i = 0; i < count; i ++){
			layerItem = new LayerMetaItem(this);
			layerItem.readExternal(in);
			this.Add(layerItem);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count written here tells readExternal how many items to read back.
		out.writeInt(this.Count());
		for(LayerMetaItem layerItem : this.values()){
			layerItem.writeExternal(out);
		}
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}
}
