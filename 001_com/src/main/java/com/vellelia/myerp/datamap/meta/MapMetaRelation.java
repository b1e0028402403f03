/*
 * Holds one push-down relation from a source bill key to a target bill key, with an optional
 * linked-relation graph, and moves it to and from an XML element or a binary stream. Both read
 * paths clear the graph first and build a new one only when the input says a graph exists, so a
 * reused object never keeps the graph from an earlier read. The graph is always attached through
 * setMapMetaLinkedRelation, which makes this relation the graph's parent item.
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
 * 关系图中的一条下推关系(源单据到目标单据), 带有它的图
 */
public class MapMetaRelation extends KeyPairObject {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaRelation";

	/**
	 * 键值
	 */
	public String Key;
	/**
	 * 标题
	 */
	public String Caption;
	/**
	 * 源单据Key
	 */
	public String srcBillKey;
	/**
	 * 目标单据Key
	 */
	public String tgtBillKey;

	/**
	 * 关系的图; null until set or read
	 */
	private MapMetaLinkedRelation linkedRelation = null;

	public MapMetaRelation() {
	}

	public MapMetaRelation(XMLPropertyBagBaseObject parent) {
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

	public MapMetaLinkedRelation getMapMetaLinkedRelation() {
		return this.linkedRelation;
	}

	/**
	 * Passing null drops the graph from this relation but leaves the old graph's parent pointer as
	 * it was.
	 */
	public void setMapMetaLinkedRelation(MapMetaLinkedRelation linkedRelation) {
		this.linkedRelation = linkedRelation;
		if (linkedRelation != null) {
			linkedRelation.setParentItem(this);
		}
	}

	/**
	 * The linked relation is written as a child element only when it is set.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, null);
		XMLPropertyBag.writeAttribute(element, "SrcBillKey", this.srcBillKey, null);
		XMLPropertyBag.writeAttribute(element, "TgtBillKey", this.tgtBillKey, null);
		XMLPropertyBag.writeProperties(doc, MapMetaLinkedRelation.META_NAME, element, this.linkedRelation, flag);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
		this.srcBillKey = XMLPropertyBag.readAttribute(element, "SrcBillKey", "");
		this.tgtBillKey = XMLPropertyBag.readAttribute(element, "TgtBillKey", "");
		// Cleared before the child check, so XML without a MapMetaLinkedRelation child leaves a
		// reused object with no graph rather than the earlier one.
		this.linkedRelation = null;
		if (!XMLPropertyBag.enumChildren(doc, element, MapMetaLinkedRelation.META_NAME).isEmpty()) {
			// The graph is built from the Key and Caption just read, which is why the attributes
			// are read first. Its own properties are then read from the child element.
			setMapMetaLinkedRelation(new MapMetaLinkedRelation(this.Key, this.Caption));
			XMLPropertyBag.readProperties(doc, MapMetaLinkedRelation.META_NAME, element, this.linkedRelation, flag);
		}
	}

	/**
	 * The order is Key, Caption, SrcBillKey, TgtBillKey, a presence flag, then the linked relation.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.Key = StringUtil.readUTF(in);
		this.Caption = StringUtil.readUTF(in);
		this.srcBillKey = StringUtil.readUTF(in);
		this.tgtBillKey = StringUtil.readUTF(in);
		this.linkedRelation = null;
		// This boolean, written by writeExternal, tells whether graph data follows. Reading out of
		// step with the writer would misalign every later field in the stream.
		if (in.readBoolean()) {
			setMapMetaLinkedRelation(new MapMetaLinkedRelation(this.Key, this.Caption));
			this.linkedRelation.readExternal(in);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Key);
		StringUtil.writeUTF(out, this.Caption);
		StringUtil.writeUTF(out, this.srcBillKey);
		StringUtil.writeUTF(out, this.tgtBillKey);
		out.writeBoolean(this.linkedRelation != null);
		if (this.linkedRelation != null) {
			this.linkedRelation.writeExternal(out);
		}
	}
}
