/*
 * Keeps the key and caption of one relation and loads, on demand, the LayerMetaLinkedRelation
 * stored in a file named after that key. Key and Caption round-trip through XML attributes and
 * through a binary stream, but the linked relation is part of neither. internalLinkedTableEx loads
 * the linked relation once under this object's lock, and reLinkedRelation clears the loaded flag
 * to force a new load into the same object.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.IFileResolver;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LayerMetaRelation extends KeyPairObject implements Externalizable {
	public static final String META_NAME = "LayerMetaRelation";

	public LayerMetaRelation() {

	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 */
	public LayerMetaRelation(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	/**
	 * 键值
	 */
	public String Key;
	/**
	 * 标题
	 */
	public String Caption;

	/**
	 * 获取Key
	 * 
	 * @return
	 */
	public String getKey() {
		return this.Key;
	}

	/**
	 * 写属性
	 * 
	 * @param doc
	 * @param element
	 * @param Version
	 */
	public void WriteProperties(Document doc, Element element, int Version) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key);
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption);
	}

	/**
	 * 读属性
	 * 
	 * @param doc
	 * @param element
	 * @param Version
	 */
	public void ReadProperties(Document doc, Element element, int Version) {
		// Missing attributes read as empty strings rather than null.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Order must match writeExternal, Key then Caption; interning lets equal strings read from
		// many entries share one instance.
		this.Key = in.readUTF().intern();
		this.Caption = in.readUTF().intern();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(this.Key);
		out.writeUTF(this.Caption);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * 是否已连接加载
	 */
	private boolean isLinkedLoaded = false;

	/**
	 * 是否已加载映射关系文件
	 * 
	 * @return
	 */
	public boolean isLinkedTableLoad() {
		return this.isLinkedLoaded;
	}

	/**
	 * 获取映射关系的文件名
	 * 
	 * @return
	 */
	public String getLinkedTableFile() {
		// A Key of Sales gives sales.xml.
		return (this.Key + ".xml").toLowerCase();
	}

	/**
	 * 映射关系
	 */
	private LayerMetaLinkedRelation linkedRelation = null;

	/**
	 * 获取映射关系
	 * 
	 * @return
	 */
	public LayerMetaLinkedRelation getLinkedRelationEx(IFileResolver resolver) {
		return internalLinkedTableEx(resolver);
	}
	
	private LayerMetaLinkedRelation internalLinkedTableEx(IFileResolver resolver){
		synchronized (this) {
			// The flag is set only after a successful load, so a call that throws leaves it false
			// and the next call tries again.
			if (this.isLinkedLoaded == false) {
				try {
					// 读取加载
					if (this.linkedRelation == null) {
						// The linked object is created once and reused, so a later reload reads
						// into that same instance.
						this.linkedRelation = new LayerMetaLinkedRelation(this.Key,this.Caption);
					}
					this.linkedRelation.load(resolver);

					this.isLinkedLoaded = true;
				} catch (Throwable e) {
					e.printStackTrace();
					throw new RuntimeException("Failed to load linked relation: " + this.Key, e);
				}
			}
		}
		
		// This runs outside the lock. A failed load throws above instead of returning here.
		return this.linkedRelation;
	}

	/**
	 * 获取映射关系
	 * 
	 * @return
	 */
	public LayerMetaLinkedRelation getLinkedRelation() {
		// Uses the same loader with a null resolver.
		return internalLinkedTableEx(null);
	}

	/**
	 * 获取映射关系
	 * 
	 * @return
	 */
	public LayerMetaLinkedRelation getLinkedRelationCur() {
		// Returns what is held now without loading; this is null before the first load.
		return this.linkedRelation;
	}

	public LayerMetaLinkedRelation reLinkedRelation(IFileResolver resolver) {
		// The flag is cleared before the lock is taken; the loader then reloads into the existing
		// linkedRelation object.
		this.isLinkedLoaded = false;
		return internalLinkedTableEx(resolver);
	}
}
