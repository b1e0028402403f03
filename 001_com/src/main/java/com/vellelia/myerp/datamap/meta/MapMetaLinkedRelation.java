/*
 * Shows one relation between a source bill and a target bill: the source tables it pushes from and
 * the bills that receive feedback, both collections owned with this object as their parent. Key
 * and Caption are fixed by the constructor. The XML and stream forms carry only the two bill keys
 * and the two collections. There is no no-argument constructor, so the owner must build the object
 * with Key and Caption before calling a read method.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 关系的图: 下推的源表(带目标表和字段连线)以及反馈的单据
 */
public class MapMetaLinkedRelation extends KeyPairObject {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaLinkedRelation";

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
	public String SrcBillKey;
	/**
	 * 目标单据Key
	 */
	public String TgtBillKey;

	/**
	 * Never null: created by the constructor and replaced on each read, as is feedBackBills.
	 */
	private MapMetaSourceTableCollection pushSourceTables;

	private MapMetaFeedBackBillCollection feedBackBills;

	/**
	 * Key and Caption come from the relation; they are not part of this object's XML or stream.
	 */
	public MapMetaLinkedRelation(String Key, String Caption) {
		this.Key = Key;
		this.Caption = Caption;
		// Both collections are created here, so their getters return non-null values even before
		// any read.
		this.pushSourceTables = new MapMetaSourceTableCollection(this);
		this.feedBackBills = new MapMetaFeedBackBillCollection(this);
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
	 * 下推的源表集合
	 */
	public MapMetaSourceTableCollection getPushSourceTables() {
		return this.pushSourceTables;
	}

	/**
	 * 反馈的单据集合
	 */
	public MapMetaFeedBackBillCollection getFeedBackBills() {
		return this.feedBackBills;
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// The bill keys come first, then the push tables and the feedback bills, each under its
		// collection's META_NAME element.
		XMLPropertyBag.writeAttribute(element, "SrcBillKey", this.SrcBillKey, null);
		XMLPropertyBag.writeAttribute(element, "TgtBillKey", this.TgtBillKey, null);
		XMLPropertyBag.writeProperties(doc, MapMetaSourceTableCollection.META_NAME, element, this.pushSourceTables, flag);
		XMLPropertyBag.writeProperties(doc, MapMetaFeedBackBillCollection.META_NAME, element, this.feedBackBills, flag);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Missing bill key attributes read as "".
		this.SrcBillKey = XMLPropertyBag.readAttribute(element, "SrcBillKey", "");
		this.TgtBillKey = XMLPropertyBag.readAttribute(element, "TgtBillKey", "");
		// Fresh collections make a read replace the held contents;
		// MapMetaFeedBackBillCollection.readExternal, for example, adds to whatever it already
		// holds.
		this.pushSourceTables = new MapMetaSourceTableCollection(this);
		XMLPropertyBag.readProperties(doc, MapMetaSourceTableCollection.META_NAME, element, this.pushSourceTables, flag);
		this.feedBackBills = new MapMetaFeedBackBillCollection(this);
		XMLPropertyBag.readProperties(doc, MapMetaFeedBackBillCollection.META_NAME, element, this.feedBackBills, flag);
	}

	/**
	 * The order is SrcBillKey, TgtBillKey, push source tables, feedback bills, matching writeExternal.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.SrcBillKey = StringUtil.readUTF(in);
		this.TgtBillKey = StringUtil.readUTF(in);
		// Recreated for the same reason as in ReadProperties, so that a second read does not add
		// to the first one's tables and bills.
		this.pushSourceTables = new MapMetaSourceTableCollection(this);
		this.pushSourceTables.readExternal(in);
		this.feedBackBills = new MapMetaFeedBackBillCollection(this);
		this.feedBackBills.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Written in the order readExternal reads: the two keys, the push tables, then the
		// feedback bills.
		StringUtil.writeUTF(out, this.SrcBillKey);
		StringUtil.writeUTF(out, this.TgtBillKey);
		this.pushSourceTables.writeExternal(out);
		this.feedBackBills.writeExternal(out);
	}
}
