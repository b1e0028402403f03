/*
 * Describes one grid column: its width, hidden flag, column name, optional dimension, virtual key
 * and column type. The XML form carries the width, hidden flag, column name, dimension child and
 * column type, and it writes the virtual key only when DataConstant.isNewDesigner is set. The
 * binary form carries the width, hidden flag, dimension and column type, in that order. The
 * dimension is either read as a child element or created on demand by setDimension(String).
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DataConstant;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridColumn extends KeyPairObject implements Externalizable {
	private static String METANAME = "BillMetaUIGridColumn";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIGridColumn(){
	}
	
	public BillMetaUIGridColumn(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
	}
	
	/**
	 * Width is boxed. ReadProperties stores -1 when the attribute is absent, and writeExternal
	 * writes -1 for null, so after a stream round trip a null width comes back as -1.
	 */
	public Integer Width = null;
	public boolean Hidden = false;
	public String ColumnName = null;
	public BillMetaDimension dimension = null;
	public String VirtualKey;
	/**
	 * 1 is also the fallback used when reading and writing the ColumnType attribute.
	 */
	public int columnType = 1;

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		this.Width = XMLPropertyBag.readAttributeInt(element, "Width", -1);
		this.Hidden = XMLPropertyBag.readAttribute(element, "Hidden", false);
		this.ColumnName = XMLPropertyBag.readAttribute(element, "ColumnName", "");
		// The class-based overload returns a dimension read from the child element
		// BillMetaDimension, with this column as its parent, and that object replaces the current
		// field.
		this.dimension = (BillMetaDimension)XMLPropertyBag.readProperties(doc, "BillMetaDimension", element, BillMetaDimension.class, this, flag);
		
		this.columnType = XMLPropertyBag.readAttributeInt(element,  "ColumnType", 1);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Width", this.Width, -1);
		XMLPropertyBag.writeAttribute(element, "Hidden", this.Hidden, false);
		XMLPropertyBag.writeAttribute(element, "ColumnName", this.ColumnName, "");
		XMLPropertyBag.writeProperties(doc, "BillMetaDimension", element, this.dimension, flag);
		// DataConstant.isNewDesigner is a global flag, so whether VirtualKey appears in the XML
		// depends on state outside this object. ReadProperties does not read the attribute back.
		if(DataConstant.isNewDesigner)
		{
			XMLPropertyBag.writeAttribute(element, "VirtualKey", this.VirtualKey, "");
		}
		XMLPropertyBag.writeAttribute(element, "ColumnType", columnType, 1);
	}
	
	private String Key = "";

    @Override
    public String getKey() {
    	return Key;
    }

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The order must match writeExternal: width, hidden flag, the dimension through
		// SerializeUtil, then column type.
		this.Width = in.readInt();
		this.Hidden = in.readBoolean();
		
		this.dimension = SerializeUtil.readDimension(in, this);
		
		this.columnType = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Width == null ? -1 : this.Width);
		out.writeBoolean(this.Hidden);
		SerializeUtil.writeObject(out, this.dimension);
		
		out.writeInt(columnType);
	}

	/**
	 * Creates a dimension with this column as its parent on the first call, then passes the string
	 * to it. Later calls reuse that same object.
	 */
	public void setDimension(String sDimension)
	{
		if(this.dimension == null)
		{
			this.dimension = new BillMetaDimension(this);
		}
		this.dimension.setDimension(sDimension);
	}
	
	/**
	 * Replaces the dimension with the given object as it is, and null is accepted. Unlike the
	 * string overload, this one does not create a dimension or set its parent.
	 */
	public void setDimension(BillMetaDimension dimension)
	{
		this.dimension = dimension;
	}
}
