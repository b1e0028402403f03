/*
 * Describes a grid row whose row-type code is 5. It adds TableIndex, which is saved after the
 * inherited row data in both the XML and the stream forms, and ExpandFldKey, which getExpandFld
 * resolves against the parent linked table's MetaFields.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUIGridExpandRow extends BillMetaUIGridRow {
	private static String METANAME = "BillMetaUIGridExpandRow";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	
	public BillMetaUIGridExpandRow() {
	}
	
	public BillMetaUIGridExpandRow(XMLPropertyBagBaseObject parent) {
		super(parent);
	}
	
	/**
	 * No method of this class reads or writes ExpandFldKey in XML or in the stream; getExpandFld
	 * only reads it.
	 */
	public String ExpandFldKey;
	public int TableIndex;
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		super.ReadProperties(doc, element, flag);
		// TableIndex falls back to 0 when the attribute is absent, and 0 is also the default
		// passed on write.
		this.TableIndex = XMLPropertyBag.readAttributeInt(element, "TableIndex", 0);		
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		super.WriteProperties(doc, element, flag);
		XMLPropertyBag.writeAttribute(element, "TableIndex", this.TableIndex, 0);		
	}

	public BillMetaField getExpandFld()
	{
		
		// Looks up the field named by ExpandFldKey in the MetaFields of the table returned by
		// getParentLinkedTable.
		return this.getParentLinkedTable().MetaFields.Item(this.ExpandFldKey);
	}


	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		// The inherited row data is read first and TableIndex last, mirroring writeExternal.
		super.readExternal(in);
		this.TableIndex = in.readInt();
	}


	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		
		super.writeExternal(out);
		out.writeInt(this.TableIndex);
	}


	@Override
	public int getMetaRowType() {
		return 5;
	}
}
