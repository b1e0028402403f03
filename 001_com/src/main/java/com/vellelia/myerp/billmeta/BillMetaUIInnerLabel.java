/*
 * Describes a label placed inside another control: its own box (left, top, width, height),
 * horizontal and vertical alignment, colours, panel key and a nested font. The state moves along
 * two paths. ReadProperties and WriteProperties map it to attributes of an XML element plus a
 * child BillMetaUIFont element. readExternal and writeExternal stream it in a fixed binary order.
 * Both constructors run init, so the font object exists before either read path fills it.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIInnerLabel extends XMLPropertyBagObject implements
		Externalizable {
	private static String METANAME = "BillMetaUIInnerLabel";

	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaUIInnerLabel() {
		super();
		init();
	}

	public BillMetaUIInnerLabel(XMLPropertyBagBaseObject obj) {
		super();
		setParentItem(obj);
		init();
	}

	public int left;
	public int top;
	public int width;
	public int height;
	public EnumAlignment alignment;
	public EnumAlignment valignment;
	public String color;
	public String background;
	public String PanelKey; // 面板键
	public BillMetaUIFont UIFont;

	/**
	 * Gives each new instance a font whose parent is this label, left-or-top horizontal alignment
	 * and centred vertical alignment. readExternal depends on UIFont already existing here.
	 */
	private void init() {
		UIFont = new BillMetaUIFont(this);
		alignment = EnumAlignment.eaLEFTORTOP;
		valignment = EnumAlignment.eaCENTER;
	}

	/**
	 * A missing attribute falls back to a default: 0 for the four integers, an empty string for
	 * the three strings and eaLEFTORTOP for both alignments. So a missing valignment reads as
	 * eaLEFTORTOP rather than the eaCENTER that init sets.
	 */
	public void ReadProperties(Document doc, Element element, int opt) {
		left = XMLPropertyBag.readAttributeInt(element, "left", 0);
		top = XMLPropertyBag.readAttributeInt(element, "top", 0);
		width = XMLPropertyBag.readAttributeInt(element, "width", 0);
		height = XMLPropertyBag.readAttributeInt(element, "height", 0);
		alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element,
				"alignment", EnumAlignment.eaLEFTORTOP.toString()));
		valignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element,
				"valignment", EnumAlignment.eaLEFTORTOP.toString()));
		color = XMLPropertyBag.readAttribute(element, "color", "");
		background = XMLPropertyBag.readAttribute(element, "background", "");
		PanelKey = XMLPropertyBag.readAttribute(element, "PanelKey", "");
		// The font is read from a child element named BillMetaUIFont into the existing UIFont
		// object, with opt passed through unchanged.
		XMLPropertyBag
				.readProperties(doc, "BillMetaUIFont", element, UIFont, opt);
	}

	public void WriteProperties(Document doc, Element element, int opt) {
		XMLPropertyBag.writeAttribute(element, "left", left, null);
		XMLPropertyBag.writeAttribute(element, "top", top, null);
		XMLPropertyBag.writeAttribute(element, "width", width, null);
		XMLPropertyBag.writeAttribute(element, "height", height, null);
		XMLPropertyBag.writeAttribute(element, "alignment", alignment
				.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(element, "valignment", valignment
				.toString(), EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(element, "color", color, "");
		XMLPropertyBag.writeAttribute(element, "background", background, "");
		XMLPropertyBag.writeAttribute(element, "PanelKey", PanelKey, null);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont,
				opt);
	}

	/**
	 * Reads fields in exactly the order writeExternal writes them: four ints, two alignment codes,
	 * three strings, then the font. Reordering either method alone would misalign every later
	 * value. Each alignment is rebuilt by EnumAlignment.getObject from the int that get()
	 * produced.
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.left = in.readInt();
		this.top = in.readInt();
		this.width = in.readInt();
		this.height = in.readInt();
		this.alignment = EnumAlignment.getObject(in.readInt());
		this.valignment = EnumAlignment.getObject(in.readInt());
		this.color = StringUtil.readInternUTF(in);
		this.background = StringUtil.readInternUTF(in);
		this.PanelKey = StringUtil.readInternUTF(in);
		this.UIFont.readExternal(in);
	}

	/**
	 * Needs alignment, valignment and UIFont to be non-null, which init provides. Each alignment
	 * is written as its int code, not its text.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.left);
		out.writeInt(this.top);
		out.writeInt(this.width);
		out.writeInt(this.height);
		out.writeInt(this.alignment.get());
		out.writeInt(this.valignment.get());
		StringUtil.writeUTF(out, this.color);
		StringUtil.writeUTF(out, this.background);
		StringUtil.writeUTF(out, this.PanelKey);
		this.UIFont.writeExternal(out);
	}
}
