/*
 * Holds one keyed set of dictionary-layer settings and copies it to and from two forms: attributes
 * of an XML element, and a binary Externalizable stream. All fields are public and flat.
 * ReadProperties and WriteProperties map them by attribute name. readExternal and writeExternal
 * read and write them in one fixed order. getKey exposes Key as the entry's identity. The
 * show-style helpers convert the stored DictShowStyle string to an int code and back through
 * EDictShowStyle.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaDictionaryLayer extends KeyPairObject {
	private static final long serialVersionUID = 1L;
	private static String METANAME="BillMetaDictionaryLayer";
	public String Key;
	public int GroupType;
	public String GroupDef;
	public String PrimaryDef;
	public int PrimaryType;
	public String RefFieldKey;
	public String LookupFilter;
	public String DictShowStyle;
	public int ReferType;

	public BillMetaDictionaryLayer() {
		init();
	}

	public BillMetaDictionaryLayer(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Both constructors call this, but it currently sets nothing, so every field keeps its Java
	 * default (null or 0) until one of the read methods fills it.
	 */
	private void init() {

	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	@Override
	public String getKey() {
		return Key;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The field order here must match writeExternal exactly: Key, GroupType, GroupDef,
		// PrimaryType, PrimaryDef, RefFieldKey, LookupFilter, DictShowStyle, ReferType.
		// PrimaryType comes before PrimaryDef, which differs from the declaration order.
		// Reordering either method breaks reading streams written by the other.
		Key = StringUtil.readInternUTF(in);
		GroupType = in.readInt();
		GroupDef = StringUtil.readInternUTF(in);
		PrimaryType = in.readInt();
		PrimaryDef = StringUtil.readInternUTF(in);
		RefFieldKey = StringUtil.readInternUTF(in);
		LookupFilter = StringUtil.readInternUTF(in);
		DictShowStyle = StringUtil.readInternUTF(in);
		ReferType = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeInt(GroupType);
		StringUtil.writeUTF(out, GroupDef);
		out.writeInt(PrimaryType);
		StringUtil.writeUTF(out, PrimaryDef);
		StringUtil.writeUTF(out, RefFieldKey);
		StringUtil.writeUTF(out, LookupFilter);
		StringUtil.writeUTF(out, DictShowStyle);
		out.writeInt(ReferType);
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Attribute order in the element does not matter here. A missing string attribute becomes
		// "" and a missing number becomes 0, so no field is null after this runs.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.PrimaryType = XMLPropertyBag.readAttributeInt(element, "PrimaryType", 0);
		this.GroupType = XMLPropertyBag.readAttributeInt(element, "GroupType", 0);
		this.GroupDef = XMLPropertyBag.readAttribute(element, "GroupDef", "");
		this.PrimaryDef = XMLPropertyBag.readAttribute(element, "PrimaryDef", "");
		this.RefFieldKey = XMLPropertyBag.readAttribute(element, "RefFieldKey", "");
		this.LookupFilter = XMLPropertyBag.readAttribute(element, "LookupFilter", "");
		this.DictShowStyle = XMLPropertyBag.readAttribute(element, "DictShowStyle", "");
		this.ReferType = XMLPropertyBag.readAttributeInt(element, "ReferType", 0);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Each default passed here matches the one ReadProperties uses for that attribute, except
		// Key, which passes null while reading falls back to "".
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		XMLPropertyBag.writeAttribute(element, "GroupType", GroupType, 0);
		XMLPropertyBag.writeAttribute(element, "GroupDef", GroupDef, "");
		XMLPropertyBag.writeAttribute(element, "PrimaryType", PrimaryType, 0);
		XMLPropertyBag.writeAttribute(element, "PrimaryDef", PrimaryDef, "");
		XMLPropertyBag.writeAttribute(element, "RefFieldKey", RefFieldKey, "");
		XMLPropertyBag.writeAttribute(element, "LookupFilter", LookupFilter, "");
		XMLPropertyBag.writeAttribute(element, "DictShowStyle", DictShowStyle, "");
		XMLPropertyBag.writeAttribute(element, "ReferType", ReferType, 0);
	}
	
	/**
	 * Returns the int code that EDictShowStyle maps from the stored string. setDicShowStyle
	 * performs the reverse mapping, so the field itself always holds the string form.
	 */
	public int getDicShowStyle(){
		return EDictShowStyle.getDictShowStyle(DictShowStyle);
	}
	
	public void setDicShowStyle(int showStyle){
		this.DictShowStyle = EDictShowStyle.getDictShowStyleString(showStyle);
	}
}
