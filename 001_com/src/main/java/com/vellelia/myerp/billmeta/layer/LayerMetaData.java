/*
 * Holds the whole layered-form design as one LockVersion counter plus a
 * LayerMetaRelationCollection, and moves it between memory, the "LayerMeta.xml" property-bag file
 * and an object stream. load reads the file through XMLPropertyBag, which calls back into
 * ReadProperties. save rereads the file first and refuses to overwrite a copy with a higher
 * LockVersion. If the check passes, save increments the counter, backs up the old content under
 * Bak and writes this object through WriteProperties.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.IMetaResourceResolver;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 多层级FORM的设计实体
 * 
 *
 */
public class LayerMetaData extends XMLPropertyBagObject implements Externalizable{
	/**
	 * Returned by getMetaName and also passed to XMLPropertyBag as the meta name in load and save.
	 */
	public static final String META_NAME = "LayerMetaData";
	
	private LayerMetaRelationCollection _layerRelations = null;
	
	/**
	 * Set to true by ReadProperties, readExternal and a successful load; save does not change it.
	 */
	private boolean isLoaded = false;
	
	/**
	 * Optimistic lock counter: save compares it with the stored file and increments it only when
	 * this copy is not older.
	 */
	public int LockVersion = 0; 
	
	private LayerMetaData(){
		this.init();
	}
	
	private void init(){
		_layerRelations = new LayerMetaRelationCollection(this);
	}
	
	/**
	 * Shared object created lazily on the first getInstance call; newInstance and save build
	 * separate objects that never replace it.
	 */
	private static LayerMetaData INSTANCE = null;
	
	public static LayerMetaData getInstance(){
		if( INSTANCE == null ){
			INSTANCE = new LayerMetaData();
		}
		return INSTANCE;
	}
	
	public static LayerMetaData newInstance(){
		return new LayerMetaData();
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Written with default 0, the same default ReadProperties uses for a missing attribute.
		XMLPropertyBag.writeAttribute(element, "LockVersion", LockVersion, 0);
		XMLPropertyBag.writeProperties(doc, "LayerMetaRelationCollection", element, _layerRelations, flag);
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.LockVersion = XMLPropertyBag.readAttributeInt(element, "LockVersion", 0);
		
		NodeList children = element.getChildNodes();
		Node node;
		int nlength	 = children.getLength();
		for( int i = 0; i < nlength; i ++){
			node = children.item(i);
			if(node instanceof Element){
				Element el = (Element) node;
				
				String strNodeName = node.getNodeName();
				// Each matching child element (name compared case-insensitively) replaces the
				// collection with a freshly read one, so with several matches the last wins; with
				// none the existing collection is kept.
				if( strNodeName.equalsIgnoreCase("LayerMetaRelationCollection") ){
					this._layerRelations = new LayerMetaRelationCollection(this);
					this._layerRelations.ReadProperties(doc, el, flag);
				}
			}
		}
		this.isLoaded = true;
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Field order must mirror writeExternal: the int LockVersion first, then the relation
		// collection.
		this.LockVersion = in.readInt();
		
		if( _layerRelations == null ){
			_layerRelations = new LayerMetaRelationCollection(this);
		}
		_layerRelations.readExternal(in);
		
		this.isLoaded = true;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.LockVersion);
		// Creates an empty collection when none exists, so the stream always carries the relation
		// section that readExternal expects.
		if( _layerRelations == null ){
			_layerRelations = new LayerMetaRelationCollection(this);
		}
		_layerRelations.writeExternal(out);
	}
	
	@Override
	public String getMetaName() {
		return META_NAME;
	}
	
	public LayerMetaRelationCollection getLayerRelations() {
		return _layerRelations;
	}
	
	public void removeRelation(String key){
		_layerRelations.Remove(key);
	}
	
	public void load(IFileResolver resolver){
		try{
			XMLPropertyBag.readProperties(resolver, "LayerMeta.xml", "PropertyBag", META_NAME, this, 0, 0);
			this.isLoaded = true;
		}catch(Throwable e){
			DebugUtil.error(e);
		}
	}
	
	public void save(IMetaResourceResolver resolver){
		// Kept so the catch block can undo the increment below if any later step fails.
		int nOldVersion = this.LockVersion;
		try{
			LayerMetaData oldMetaData = new LayerMetaData();
			boolean bValidLock = true;
			// A false return, for example when no file exists yet, skips the version check, so a
			// first save is allowed.
			boolean ret = XMLPropertyBag.readProperties(resolver, "LayerMeta.xml", "PropertyBag", META_NAME, oldMetaData, 0, 0);
			if( ret ){
				// Example: this copy was loaded at version 3 and another save already raised the
				// file to 4, so 4 > 3 rejects this save; with the file at 3 the save goes ahead
				// and writes version 4.
				if( oldMetaData.LockVersion > this.LockVersion ){
					bValidLock = false;
				}
			}
			if( !bValidLock ){
				throw new BKError(12335, "", "LayerMeta.xml已在其他地方修改！请重新载入后在编辑。");
			}
			
			this.LockVersion ++;
			
			if( _layerRelations == null ){
				_layerRelations = new LayerMetaRelationCollection(this);
			}else{
				// Backup name is Bak/LayerMeta plus a yyyyMMddHHmmss timestamp and .xml, and it
				// holds the content read from the file before this save.
				String sBakPath = new StringBuilder("Bak").append(File.separator).append("LayerMeta")
						.append(ModCommon.format(new Date(), "yyyyMMddHHmmss")).append(".xml").toString();
				XMLPropertyBag.writeProperties(resolver, sBakPath, null, META_NAME, oldMetaData, 0, 0);
			}
			
			XMLPropertyBag.writeProperties(resolver, "LayerMeta.xml", null, META_NAME, this, 0, 0);
		}catch(Throwable e){
			// Restores the counter, then rethrows RuntimeExceptions unchanged and wraps checked
			// throwables, so callers always see an unchecked failure.
			this.LockVersion = nOldVersion;
			DebugUtil.error(e);
			if( e instanceof RuntimeException ){
				throw (RuntimeException) e;
			}
			throw new RuntimeException(e);
		}
	}
	
	public boolean isLoaded(){
		return this.isLoaded;
	}
}
