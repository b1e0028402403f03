/*
 * One line of the map, from a source field or formula to a target field, with a condition and
 * three enum-valued kinds. The values move either as six XML attributes or as six strings in a
 * stream. The enums become text through each enum's toString and come back through its parse, and
 * both forms use the same conversions.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.datamap.meta.type.EFeedBackType;
import com.vellelia.myerp.datamap.meta.type.EFieldEdgeType;
import com.vellelia.myerp.datamap.meta.type.ELineType;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 字段连线: 源字段(或公式)到目标字段, 条件, 连线类型和反馈类型
 */
public class MapMetaFieldEdge extends XMLPropertyBagObject implements Externalizable {

	private static final long serialVersionUID = 1L;

	public static final String META_NAME = "MapMetaFieldEdge";

	/**
	 * 源字段Key(或公式)
	 */
	public String SrcKey;
	/**
	 * 目标字段Key
	 */
	public String TgtKey;
	/**
	 * 条件
	 */
	public String Condition;
	/**
	 * 字段或公式; 反馈连线上为null
	 */
	public EFieldEdgeType Type;
	/**
	 * 连线类型; 反馈连线上为null
	 */
	public ELineType lineType;
	/**
	 * 反馈类型; 下推连线上为null
	 */
	public EFeedBackType feedBackType;

	public MapMetaFieldEdge() {
	}

	/**
	 * Only the parent is set; every field stays null until one of the read methods fills it.
	 */
	public MapMetaFieldEdge(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * A null type is written as nothing and read back as null.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// The last argument is the default given to writeAttribute: null for the two keys, and ""
		// for the condition and the three enum texts.
		XMLPropertyBag.writeAttribute(element, "SrcKey", this.SrcKey, null);
		XMLPropertyBag.writeAttribute(element, "TgtKey", this.TgtKey, null);
		XMLPropertyBag.writeAttribute(element, "Condition", this.Condition, "");
		XMLPropertyBag.writeAttribute(element, "Type", EFieldEdgeType.toString(this.Type), "");
		XMLPropertyBag.writeAttribute(element, "LineType", ELineType.toString(this.lineType), "");
		XMLPropertyBag.writeAttribute(element, "FeedBackType", EFeedBackType.toString(this.feedBackType), "");
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Every missing attribute reads as "", so a key that was null when written comes back as
		// "" rather than null.
		this.SrcKey = XMLPropertyBag.readAttribute(element, "SrcKey", "");
		this.TgtKey = XMLPropertyBag.readAttribute(element, "TgtKey", "");
		this.Condition = XMLPropertyBag.readAttribute(element, "Condition", "");
		// When the attribute is absent, each parse call receives "".
		this.Type = EFieldEdgeType.parse(XMLPropertyBag.readAttribute(element, "Type", ""));
		this.lineType = ELineType.parse(XMLPropertyBag.readAttribute(element, "LineType", ""));
		this.feedBackType = EFeedBackType.parse(XMLPropertyBag.readAttribute(element, "FeedBackType", ""));
	}

	/**
	 * The order is SrcKey, TgtKey, Condition, Type, LineType, FeedBackType, matching writeExternal.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.SrcKey = StringUtil.readUTF(in);
		this.TgtKey = StringUtil.readUTF(in);
		this.Condition = StringUtil.readUTF(in);
		this.Type = EFieldEdgeType.parse(StringUtil.readUTF(in));
		this.lineType = ELineType.parse(StringUtil.readUTF(in));
		this.feedBackType = EFeedBackType.parse(StringUtil.readUTF(in));
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Six strings are written in exactly the order readExternal reads them; reordering either
		// method alone would misread every stream written by the other.
		StringUtil.writeUTF(out, this.SrcKey);
		StringUtil.writeUTF(out, this.TgtKey);
		StringUtil.writeUTF(out, this.Condition);
		StringUtil.writeUTF(out, EFieldEdgeType.toString(this.Type));
		StringUtil.writeUTF(out, ELineType.toString(this.lineType));
		StringUtil.writeUTF(out, EFeedBackType.toString(this.feedBackType));
	}
}
