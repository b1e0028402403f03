/*
 * Describes one bill that receives feedback, named by its Key, together with the source tables its
 * feedback comes from. As a key pair object it is found by Key in its collection. In XML, Key is
 * an attribute and the tables are a child collection element; a stream carries Key, then the
 * tables.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 接收反馈的单据, 带有反馈的源表
 */
public class MapMetaFeedBackBill extends KeyPairObject {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaFeedBackBill";

	/**
	 * 单据Key
	 */
	public String Key;

	/**
	 * Never null: created by the constructor and replaced by a new collection on each read.
	 */
	private MapMetaSourceTableCollection feedBackSourceTables;

	public MapMetaFeedBackBill() {
		this.feedBackSourceTables = new MapMetaSourceTableCollection(this);
	}

	public MapMetaFeedBackBill(XMLPropertyBagBaseObject parent) {
		// this() runs first, so the table collection exists before the parent is set; that
		// collection's own parent is this bill, not the given parent.
		this();
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	/**
	 * 反馈的源表集合
	 */
	public MapMetaSourceTableCollection getFeedBackSourceTables() {
		return this.feedBackSourceTables;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeProperties(doc, MapMetaSourceTableCollection.META_NAME, element, this.feedBackSourceTables, flag);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// A missing Key attribute reads as an empty string, not null.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		// A fresh collection, so tables from an earlier read do not stay mixed with the new ones.
		this.feedBackSourceTables = new MapMetaSourceTableCollection(this);
		XMLPropertyBag.readProperties(doc, MapMetaSourceTableCollection.META_NAME, element, this.feedBackSourceTables, flag);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Key comes before the tables, the same order writeExternal uses.
		this.Key = StringUtil.readUTF(in);
		this.feedBackSourceTables = new MapMetaSourceTableCollection(this);
		this.feedBackSourceTables.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		this.feedBackSourceTables.writeExternal(out);
	}
}
