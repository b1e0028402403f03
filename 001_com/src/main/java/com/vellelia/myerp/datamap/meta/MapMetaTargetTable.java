/*
 * Target-table node of the mapping graph: the shared table attributes plus the field edges that
 * lead into this table. Writing emits the base attributes and then the edge collection, and
 * reading keeps that order. Every read builds a new edge collection whose parent is this table
 * before filling it, so edges held from before on a reused object are discarded.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 关系图中的目标表, 带有连到它的字段连线
 */
public class MapMetaTargetTable extends MapMetaTable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaTargetTable";

	private MapMetaFieldEdgeCollection mapFieldEdges;

	public MapMetaTargetTable() {
		// The edge collection is created in the constructor, and both readers put a new one in its
		// place, so getMapFieldEdges does not return null for a table built here.
		this.mapFieldEdges = new MapMetaFieldEdgeCollection(this);
	}

	public MapMetaTargetTable(XMLPropertyBagBaseObject parent) {
		this();
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * 字段连线集合
	 */
	public MapMetaFieldEdgeCollection getMapFieldEdges() {
		return this.mapFieldEdges;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		writeTableProperties(element);
		XMLPropertyBag.writeProperties(doc, MapMetaFieldEdgeCollection.META_NAME, element, this.mapFieldEdges, flag);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		readTableProperties(element);
		this.mapFieldEdges = new MapMetaFieldEdgeCollection(this);
		XMLPropertyBag.readProperties(doc, MapMetaFieldEdgeCollection.META_NAME, element, this.mapFieldEdges, flag);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		readTableExternal(in);
		// Building a new collection before reading drops any edges held from before, so the result
		// reflects only the stream.
		this.mapFieldEdges = new MapMetaFieldEdgeCollection(this);
		this.mapFieldEdges.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		writeTableExternal(out);
		this.mapFieldEdges.writeExternal(out);
	}
}
