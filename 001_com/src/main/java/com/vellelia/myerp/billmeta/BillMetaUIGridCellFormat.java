/*
 * Holds the look of one grid cell: its text, column index, row and column spans, four border
 * values, two alignments, two colours, a vertical-text flag and a nested font. ReadProperties and
 * WriteProperties turn each field into an attribute of one XML element, and the font goes into its
 * own child element through XMLPropertyBag. readExternal and writeExternal carry the same fields
 * as a fixed sequence that ends with the font. Both constructors create UIFont before anything
 * else, because the XML read and both stream methods fill or write that existing font object.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.ColorUtil;

import java.awt.Color;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridCellFormat extends XMLPropertyBagObject implements Externalizable{
	private static String METANAME = "BillMetaUIGridCellFormat";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridCellFormat(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		this.init();
	}
	
	public BillMetaUIGridCellFormat(){
		this.init();
	}
	
	/**
	 * Creates the font with this cell as its parent. It must run before any read, because
	 * ReadProperties and readExternal fill the existing UIFont in place instead of creating a new
	 * one.
	 */
	private void init()
	{
		this.UIFont = new BillMetaUIFont(this);
	}
	
	public BillMetaUIFont UIFont = null;
	public int MergedRowSpan = 0; // <0 表示没有跨行
	public int MergedColumnSpan = 0; // <0 表示没有跨列
	public String Text = null;
	public int LeftBorder = 0;
	public int TopBorder = 0;
	public int RightBorder = 0;
	public int BottomBorder = 0;
	/**
	 * -1 is also the fallback ReadProperties uses when the "Col" attribute is absent.
	 */
	public int ColumnIndex = -1;
	public EnumAlignment HAlign = null;
	public EnumAlignment VAlign = null;
	public Color ForeColor = null;
	public Color BackColor = null;
	public boolean VerticalText = false; //文本方向

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Each read passes the value to use when the attribute is missing. The spans fall back to
		// -1, which the field comments say means no merge, while a newly constructed cell starts
		// with 0.
		this.ColumnIndex = XMLPropertyBag.readAttributeInt(element, "Col",-1);
		this.Text = XMLPropertyBag.readAttribute(element, "Text", "");
		this.MergedRowSpan = XMLPropertyBag.readAttributeInt(element, "RowSpan", -1);
		this.MergedColumnSpan = XMLPropertyBag.readAttributeInt(element, "ColSpan", -1);
		this.LeftBorder = XMLPropertyBag.readAttributeInt(element, "LeftBorder", 0);
		this.TopBorder = XMLPropertyBag.readAttributeInt(element, "TopBorder", 0);
		this.RightBorder = XMLPropertyBag.readAttributeInt(element, "RightBorder", 0);
		this.BottomBorder = XMLPropertyBag.readAttributeInt(element, "BottomBorder", 0);
		
		String tmpValue = "";
		// Alignments are read as strings and parsed. A missing HAlign gives eaLEFTORTOP and a
		// missing VAlign gives eaCENTER, the same defaults writeExternal substitutes for null.
		tmpValue = XMLPropertyBag.readAttribute(element, "HAlign", EnumAlignment.eaLEFTORTOP.toString());
		this.HAlign = EnumAlignment.parse(tmpValue);
		
		tmpValue = XMLPropertyBag.readAttribute(element, "VAlign", EnumAlignment.eaCENTER.toString());
		this.VAlign = EnumAlignment.parse(tmpValue);
		
		String color = "";
		
		// A colour is parsed only when the attribute is non-empty, so a missing colour leaves the
		// field unchanged, which is null on a new object.
		color = XMLPropertyBag.readAttribute(element, "ForeColor", "");
		if(!color.isEmpty())
		{
			this.ForeColor = ColorUtil.toColor(color);
		}
		
		color = XMLPropertyBag.readAttribute(element, "BackColor", "");
		if(!color.isEmpty())
		{
			this.BackColor = ColorUtil.toColor(color);
		}
		
		this.VerticalText = XMLPropertyBag.readAttribute(element, "VerticalText", false);

		// The font is read from a child element named BillMetaUIFont into the UIFont instance
		// created by init.
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);		
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		
		// The last argument of each write is the same fallback ReadProperties uses for that
		// attribute, so a value equal to it reads back as itself.
		XMLPropertyBag.writeAttribute(element, "Col", this.ColumnIndex, -1);
		XMLPropertyBag.writeAttribute(element, "Text", this.Text, "");
		XMLPropertyBag.writeAttribute(element, "RowSpan", this.MergedRowSpan, -1);
		XMLPropertyBag.writeAttribute(element, "ColSpan", this.MergedColumnSpan, -1);
		XMLPropertyBag.writeAttribute(element, "LeftBorder", this.LeftBorder, 0);
		XMLPropertyBag.writeAttribute(element, "TopBorder", this.TopBorder, 0);
		XMLPropertyBag.writeAttribute(element, "RightBorder", this.RightBorder, 0);
		XMLPropertyBag.writeAttribute(element, "BottomBorder", this.BottomBorder, 0);

		// A null alignment is not written, so on the next XML read it comes back as eaLEFTORTOP or
		// eaCENTER instead of null.
		if(this.HAlign != null)
		{
			XMLPropertyBag.writeAttribute(element, "HAlign", this.HAlign.toString(), "");
		}
		
		if(this.VAlign != null)
		{
			XMLPropertyBag.writeAttribute(element, "VAlign", this.VAlign.toString(), "");
		}
		
		XMLPropertyBag.writeAttribute(element, "VerticalText", this.VerticalText, false);
		
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
		
		String color = "";
		// A colour is written only when it is set, which matches ReadProperties skipping an empty
		// or missing colour.
		if(ForeColor !=null)
		{
			color = ColorUtil.toString(this.ForeColor);
			XMLPropertyBag.writeAttribute(element, "ForeColor", color);
		}
		
		if(BackColor !=null)
		{
			color = ColorUtil.toString(this.BackColor);
			XMLPropertyBag.writeAttribute(element, "BackColor", color);
		}	
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The fields are read in the exact order writeExternal writes them: column, text, both
		// spans, the four borders, both alignments, both colours, the vertical flag and then the
		// font. Any change on one side must be made on the other.
		this.ColumnIndex = in.readInt();
		this.Text = StringUtil.readUTF(in);
		this.MergedRowSpan = in.readInt();
		this.MergedColumnSpan = in.readInt();
		this.LeftBorder = in.readInt();
		this.TopBorder = in.readInt();
		this.RightBorder = in.readInt();
		this.BottomBorder = in.readInt();
		// Each alignment travels as the int from EnumAlignment.get() and is turned back into an
		// alignment by getObject.
		this.HAlign = EnumAlignment.getObject(in.readInt());
		this.VAlign = EnumAlignment.getObject(in.readInt());
	
		// Each colour is rebuilt by ColorUtil.toColor from the int that writeExternal produced
		// with ColorUtil.getInt.
		this.ForeColor = ColorUtil.toColor(in.readInt());
		this.BackColor = ColorUtil.toColor(in.readInt());
		this.VerticalText = in.readBoolean();
		this.UIFont.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.ColumnIndex);
		StringUtil.writeUTF(out, this.Text);
		out.writeInt(this.MergedRowSpan);
		out.writeInt(this.MergedColumnSpan);
		out.writeInt(this.LeftBorder);
		out.writeInt(this.TopBorder);
		out.writeInt(this.RightBorder);
		out.writeInt(this.BottomBorder);
		// A null alignment is written as the same default ReadProperties uses.
		out.writeInt((this.HAlign != null ? this.HAlign : EnumAlignment.eaLEFTORTOP).get());
		out.writeInt((this.VAlign != null ? this.VAlign : EnumAlignment.eaCENTER).get());
		// ColorUtil.getInt is called whether or not the colour is null, and each colour takes one
		// int slot in the stream.
		out.writeInt(ColorUtil.getInt(ForeColor));
		out.writeInt(ColorUtil.getInt(BackColor));
		out.writeBoolean(VerticalText);
		
		// The font comes last, after all the fixed fields, which matches the order in
		// readExternal.
		this.UIFont.writeExternal(out);
	}
}
