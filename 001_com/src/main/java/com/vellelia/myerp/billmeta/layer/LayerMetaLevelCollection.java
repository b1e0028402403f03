/*
 * Keyed collection of LayerMetaLevel entries that a LayerMetaItem keeps as its child levels. XML
 * handling is inherited from GenericKeyCollection, which uses "LayerMetaLevel" as the element
 * name. Stream form is an int count followed by each level's own data, and each level recurses
 * into its items.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 层的集合，是{@link LayerMetaItem}中的属性
 * 
 *
 */
public class LayerMetaLevelCollection  extends GenericKeyCollection<LayerMetaLevel> implements Externalizable{
	public static final String META_NAME = "LayerMetaLevelCollection";
	
	private static final String XML_ELEMENTKEY = LayerMetaLevel.META_NAME;
	
	public LayerMetaLevelCollection(){
		super(LayerMetaLevel.class, LayerMetaLevelCollection.XML_ELEMENTKEY);
	}
	
	public LayerMetaLevelCollection(XMLPropertyBagBaseObject parent){
		super(LayerMetaLevel.class, LayerMetaLevelCollection.XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Each level is created with this collection as parent, read from the stream, and then
		// added, so the stream order becomes insertion order.
		int count = in.readInt();
		
		LayerMetaLevel layerLevel = null;
		for(int i = 0; i < count; i ++){
			layerLevel = new LayerMetaLevel(this);
			layerLevel.readExternal(in);
			this.Add(layerLevel);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count is written first, so readExternal knows how many levels to read back.
		out.writeInt(this.Count());
		for(LayerMetaLevel layerLevel : this.values()){
			layerLevel.writeExternal(out);
		}
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}
}
