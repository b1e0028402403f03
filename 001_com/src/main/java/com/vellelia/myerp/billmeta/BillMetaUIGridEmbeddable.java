/*
 * Describes a control embedded in a grid: its key, control type, position, size, stretch flag,
 * template path and a BillMetaField that holds the control. Both constructors start the object as
 * a chart, with the field pointing at a new BillMetaUIChart. The XML and stream reads then
 * overwrite the scalar fields and fill the existing Field in place. The stream form is a fixed
 * sequence: key, type, the four geometry ints, the stretch flag, the template path, then the
 * field.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridEmbeddable extends KeyPairObject implements Externalizable {
	private static String METANAME = "BillMetaUIGridEmbeddable";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public EControlType ControlType = null;
	public String Key = "";
	/**
	 * Left and Top start at -1 and Width and Height at 0, matching the fallbacks ReadProperties
	 * uses for those attributes.
	 */
	public int Left = -1;

	public int Top = -1;
	public int Width = 0;
	public int Height = 0;
	public boolean IsStretch = false;
	public String TemplatePath = "";
	public BillMetaField Field = null;

	public BillMetaUIGridEmbeddable()
	{
		this.initField();
	}
	
	public BillMetaUIGridEmbeddable(XMLPropertyBagBaseObject parent)
	{
		this.setParentItem(parent);
		this.initField();
	}
	
	/**
	 * Every new instance starts as a chart: its Field gets a new BillMetaUIChart control, and both
	 * Field.ControlType and this.ControlType are set to etCHART. Field must exist before
	 * ReadProperties or readExternal run, because both fill it in place.
	 */
	private void initField()
	{
		this.Field = new BillMetaField(this);
		this.Field.ControlObj = new BillMetaUIChart();
		this.Field.ControlType = EControlType.etCHART;
		this.ControlType = EControlType.etCHART;
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		
		// A missing ControlType attribute yields etUNKNOWN, not the etCHART set by initField, so
		// reading an element without the attribute changes the type.
		String strControlType = XMLPropertyBag.readAttribute(element, "ControlType", EControlType.etUNKNOWN.toString());
		this.ControlType =EControlType.parse(strControlType);
		
		this.Left = XMLPropertyBag.readAttributeInt(element, "Left", -1);

		this.Top = XMLPropertyBag.readAttributeInt(element, "Top", -1);
		this.Width = XMLPropertyBag.readAttributeInt(element, "Width", 0);
		this.Height = XMLPropertyBag.readAttributeInt(element, "Height", 0);
		this.IsStretch = XMLPropertyBag.readAttribute(element, "IsStretch", false);
		this.TemplatePath = XMLPropertyBag.readAttribute(element, "TemplatePath", "");

		// The field is read from a child element named "Field" into the existing Field instance.
		XMLPropertyBag.readProperties(doc, "Field", element, this.Field, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, "");
		
		// ControlType is written only when it is non-null, and etUNKNOWN is passed as its default.
		if(this.ControlType !=null)
		{
			XMLPropertyBag.writeAttribute(element, "ControlType", this.ControlType.toString(), EControlType.etUNKNOWN.toString());
		}
		
		XMLPropertyBag.writeAttribute(element, "Left", this.Left, -1);
		XMLPropertyBag.writeAttribute(element, "Top", this.Top, -1);
		XMLPropertyBag.writeAttribute(element, "Width", this.Width, 0);
		XMLPropertyBag.writeAttribute(element, "Height", this.Height, 0);
		XMLPropertyBag.writeAttribute(element, "IsStretch", this.IsStretch, false);
		XMLPropertyBag.writeAttribute(element, "TemplatePath", this.TemplatePath, "");

		XMLPropertyBag.writeProperties(doc, "Field", element, this.Field, flag);
	}

	/**
	 * Returns the Key field, which starts empty and is replaced by ReadProperties or readExternal.
	 */
	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// The order must match writeExternal: key, control type as an int, left, top, width,
		// height, stretch flag, template path, then the field.
		this.Key = StringUtil.readUTF(in);
		this.ControlType = EControlType.getObject(in.readInt());
		this.Left = in.readInt();
		this.Top = in.readInt();
		this.Width = in.readInt();
		this.Height = in.readInt();
		this.IsStretch = in.readBoolean();
		this.TemplatePath = StringUtil.readUTF(in);
		this.Field.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		StringUtil.writeUTF(out, this.Key);
		// The control type travels as the int from get(), and readExternal turns it back with
		// EControlType.getObject.
		out.writeInt(this.ControlType.get());
		out.writeInt(this.Left);
		out.writeInt(this.Top);
		out.writeInt(this.Width);
		out.writeInt(this.Height);
		out.writeBoolean(this.IsStretch);
		StringUtil.writeUTF(out, this.TemplatePath);
		this.Field.writeExternal(out);
	}
}
