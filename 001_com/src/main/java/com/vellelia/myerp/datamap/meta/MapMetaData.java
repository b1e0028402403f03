/*
 * Holds the root of the push-relation map metadata: a lock version number and one relation
 * collection owned with this object as its parent. It is filled either from MapMeta.xml, by load
 * handing this object to XMLPropertyBag.readProperties, or from a binary stream, and it is written
 * back the same two ways. Both forms carry the same two values in the same order: LockVersion
 * first, then the relations. INSTANCE is a static field that is not final, so it can be
 * reassigned.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.IMetaResourceResolver;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 下推关系图的元数据根, 存放在MapMeta.xml(Map配置目录)中
 */
public class MapMetaData extends XMLPropertyBagObject implements Externalizable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaData";

	/**
	 * 文件名
	 */
	public static final String FILE_NAME = "MapMeta.xml";

	/**
	 * 主配置共用的实例; 附加配置各用自己的实例
	 */
	public static MapMetaData INSTANCE = new MapMetaData();

	/**
	 * Written as an XML attribute with 0 as the default value, and read back as 0 when the
	 * attribute is absent; in a stream it is always one int ahead of the relations.
	 */
	public int LockVersion = 0;

	private MapMetaRelationCollection mapRelations;

	public MapMetaData() {
		// Created here so that a new object already holds an empty, non-null collection, which
		// WriteProperties and writeExternal use without a null check.
		this.mapRelations = new MapMetaRelationCollection(this);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * 关系集合
	 */
	public MapMetaRelationCollection getMapRelations() {
		return this.mapRelations;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "LockVersion", Integer.valueOf(this.LockVersion), Integer.valueOf(0));
		XMLPropertyBag.writeProperties(doc, MapMetaRelationCollection.META_NAME, element, this.mapRelations, flag);
	}

	/**
	 * A relations element replaces the held collection; without one the collection is kept.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// A missing LockVersion attribute reads as 0.
		this.LockVersion = XMLPropertyBag.readAttributeInt(element, "LockVersion", 0);

		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			// The element name is matched ignoring case, and text or comment nodes are skipped;
			// with several matching children, each one replaces the last, so only the final one's
			// relations remain.
			if (node instanceof Element && node.getNodeName().equalsIgnoreCase(MapMetaRelationCollection.META_NAME)) {
				this.mapRelations = new MapMetaRelationCollection(this);
				this.mapRelations.ReadProperties(doc, (Element) node, flag);
			}
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The stream order is the LockVersion int, then the relations, matching writeExternal; the
		// collection is recreated empty before the relations are read.
		this.LockVersion = in.readInt();
		this.mapRelations = new MapMetaRelationCollection(this);
		this.mapRelations.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.LockVersion);
		this.mapRelations.writeExternal(out);
	}

	/**
	 * Reads MapMeta.xml through the resolver. A config without the file keeps what is held; a
	 * read error is only logged, as for the other metadata roots.
	 */
	public void load(IFileResolver resolver) {
		try {
			// Passes the file name, the outer and root element names, flag 0, and the MAP_CONFIG
			// file type to the resolver.
			XMLPropertyBag.readProperties(resolver, FILE_NAME, "PropertyBag", META_NAME, this, 0, IMetaResourceResolver.MAP_CONFIG);
		} catch (Throwable e) {
			// Any Throwable is caught here, errors included, so the caller is never told that a
			// load failed.
			DebugUtil.error(e);
		}
	}
}
