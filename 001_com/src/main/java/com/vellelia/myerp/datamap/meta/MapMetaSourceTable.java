/*
 * Source-table node of the mapping graph: the shared table attributes from MapMetaTable plus a
 * collection of target tables owned by this node. Both write paths emit the base attributes first
 * and the target collection second, and both read paths keep that order. Each read replaces the
 * collection with a new one whose parent is this table, so target tables held from before are
 * dropped, not merged.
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
 * 关系图中的源表, 带有它连到的目标表
 */
public class MapMetaSourceTable extends MapMetaTable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaSourceTable";

	private MapMetaTargetTableCollection mapTargetTables;

	public MapMetaSourceTable() {
		this.mapTargetTables = new MapMetaTargetTableCollection(this);
	}

	public MapMetaSourceTable(XMLPropertyBagBaseObject parent) {
		this();
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * 目标表集合
	 */
	public MapMetaTargetTableCollection getMapTargetTables() {
		return this.mapTargetTables;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		writeTableProperties(element);
		XMLPropertyBag.writeProperties(doc, MapMetaTargetTableCollection.META_NAME, element, this.mapTargetTables, flag);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		readTableProperties(element);
		this.mapTargetTables = new MapMetaTargetTableCollection(this);
		XMLPropertyBag.readProperties(doc, MapMetaTargetTableCollection.META_NAME, element, this.mapTargetTables, flag);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		readTableExternal(in);
		// A new collection is needed here because the collection's readExternal adds items to what
		// it already holds rather than clearing it.
		this.mapTargetTables = new MapMetaTargetTableCollection(this);
		this.mapTargetTables.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		writeTableExternal(out);
		this.mapTargetTables.writeExternal(out);
	}
}
