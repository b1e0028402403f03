/*
 * Describes one level of a layered form: a key, a depth index, a position and size, and a
 * LayerMetaItemCollection of the items at that depth. Levels live inside a LayerMetaItem's
 * childLayerLevels, and their items can hold further levels, so reads and writes recurse down the
 * tree. After reading XML, each item gets this level's LevelIndex copied into it.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 层级配置的层级实体
 * 
 *
 */
public class LayerMetaLevel extends KeyPairObject implements Externalizable{
	public static final String META_NAME = "LayerMetaLevel";
	
	public String Key; // 该层级的唯一标识
	/**
	 * Depth number; XML read and write use default 0, and ReadProperties copies it into every item
	 * it loads.
	 */
	public int LevelIndex;
	public int StartX;
	public int StartY;
	public int Height;
	public int Width;
	public LayerMetaItemCollection layerItems = null;
	
	public LayerMetaLevel(){
		this.init();
	}
	
	public LayerMetaLevel(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
		this.init();
	}
	
	private void init(){
		// Runs from the constructors, so layerItems is never null on a new level.
		this.layerItems = new LayerMetaItemCollection(this , this.LevelIndex);
	}
	
	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key);
		XMLPropertyBag.writeAttribute(element,"LevelIndex", this.LevelIndex, 0);
		XMLPropertyBag.writeAttribute(element, "StartX", this.StartX,0);
		XMLPropertyBag.writeAttribute(element, "StartY", this.StartY,0);
		XMLPropertyBag.writeAttribute(element, "Height", this.Height,0);
		XMLPropertyBag.writeAttribute(element, "Width", this.Width,0);
		
		XMLPropertyBag.writeProperties(doc,LayerMetaItemCollection.META_NAME, element, this.layerItems, flag);
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.Key = XMLPropertyBag.readAttribute(element,"Key","");
		this.LevelIndex = XMLPropertyBag.readAttributeInt(element,"LevelIndex",0);
		this.StartX = XMLPropertyBag.readAttributeInt(element,"StartX",0);
		this.StartY = XMLPropertyBag.readAttributeInt(element,"StartY",0);
		this.Height = XMLPropertyBag.readAttributeInt(element,"Height",0);
		this.Width = XMLPropertyBag.readAttributeInt(element,"Width",0);
		
		// Item elements must be read before the loop below, which stamps each loaded item with
		// this level's index.
		XMLPropertyBag.readProperties(doc,LayerMetaItemCollection.META_NAME, element, this.layerItems, flag);
		
		//设置各项的层级
		for( LayerMetaItem layerItem : this.layerItems.values()){
			layerItem.setLevelIndex(this.LevelIndex);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.Key = StringUtil.readInternUTF(in);
		// Order must match writeExternal: key, LevelIndex, StartX, StartY, Height, Width, then the
		// items.
		this.LevelIndex = in.readInt();
		this.StartX = in.readInt();
		this.StartY = in.readInt();
		this.Height = in.readInt();
		this.Width = in.readInt();
		
		// Guards against a null layerItems, for example after a caller replaced the public field.
		if(layerItems == null) {
			layerItems = new LayerMetaItemCollection(this,this.LevelIndex);
		}
		
		layerItems.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeInt(LevelIndex);
		out.writeInt(StartX);
		out.writeInt(StartY);
		out.writeInt(Height);
		out.writeInt(Width);
		
		// Writes an empty collection when none exists, so readExternal always finds the item
		// count.
		if(layerItems == null) {
			layerItems = new LayerMetaItemCollection(this,this.LevelIndex);
		}
		
		layerItems.writeExternal(out);
	}
	
	@Override
	public String getMetaName() {
		return META_NAME;
	}
}
