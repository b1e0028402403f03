/*
 * One import data entry: a head BillDataCollection and a detail BillDtlDataCollection that both
 * read from and write to this entry's single element. The entry has no attributes of its own, and
 * the two collections are created with this object as their parent when the entry is built.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillImportData extends XMLPropertyBagObject {

	/**
	 * bill item data
	 */
	private static String METANAME = "BillImportData";
	private static final long serialVersionUID = 1L;
	
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	/**
	 * Created during field initialisation, so the getters return a usable collection unless a
	 * setter has replaced it.
	 */
	private BillDataCollection dataCollection = new BillDataCollection(this);
	private BillDtlDataCollection dtlDataCollection = new BillDtlDataCollection(this);
	
	public BillImportData() {}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		// Head data is read before detail data; each collection works on this same element.
		dataCollection.ReadProperties(doc, element, flag);
		dtlDataCollection.ReadProperties(doc, element, flag);		
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// Both collections write into the same element, head data first, as ReadProperties reads them.
		dataCollection.WriteProperties(doc, element, flag);
		dtlDataCollection.WriteProperties(doc, element, flag);
	}
	
	public BillDtlDataCollection getBillDtlDataCollection() {
		return dtlDataCollection;
	}
	public void setBillDtlDataCollection(BillDtlDataCollection dtlDataCollection) {
		this.dtlDataCollection = dtlDataCollection;
	}
	
	public BillDataCollection getBillDataCollection() {
		return dataCollection;
	}
	/**
	 * The given collection is stored as-is and is what the next read or write call uses.
	 */
	public void setBillDataCollection(BillDataCollection dc) {
		this.dataCollection = dc;
	}	
}
