/*
 * Root of a bill import definition: reads Key and MultImport attributes plus a nested
 * BillImportDataCollection from an XML element, and writes them back the same way. The data forms
 * a tree: table, then BillImportData entries, each with head items of BillData pairs and detail
 * items of rows of BillData pairs. Both constructors call init first, so the collection exists
 * before ReadProperties fills it; the stream constructor parses the input itself and reads from
 * the document root.
 */
package com.vellelia.myerp.billmeta.importexport;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class BillImportTable extends XMLPropertyBagObject implements
		Cloneable {

	/**
	 * the meta structure for a bill import meta item
	 */

	private static String METANAME = "BillImportTable";
	private static final long serialVersionUID = 1L;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private String Key = "";
	private Boolean MultImport = false;
	/**
	 * Created in init with this table as parent; read and written under the element name
	 * BillImportDataCollection.
	 */
	public BillImportDataCollection ImportDataCollection;

	public BillImportTable() {
		this.init();
	}
	
	/**
	 * A null stream leaves the same empty table as the no-argument constructor; parser
	 * configuration, parse and I/O errors are rethrown through BKException.dealEx.
	 */
	public BillImportTable(InputStream in) {
		this.init();
		if(in != null){
			 DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        DocumentBuilder builder = null;
			try {
				// do not resolve external entities or DTDs from the input
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				// Features are set before newDocumentBuilder because a builder takes the factory
				// settings in force when it is created.
				builder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw BKException.dealEx(e);
			}
	        Document doc = null;
			try {
				doc = builder.parse(in);
			} catch (SAXException e) {
				throw BKException.dealEx(e);
			} catch (IOException e) {
				throw BKException.dealEx(e);
			}
			Element root = doc.getDocumentElement();
			// The root element itself must carry the Key and MultImport attributes; flag 0 is
			// passed down.
			this.ReadProperties(doc, root, 0);
		}
	}

	private void init() {
		ImportDataCollection = new BillImportDataCollection(this);
	}
	
	public String getKey() {
		return Key;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		Key = XMLPropertyBag.readAttributeNoCache(element, "Key", "");
		// Missing attributes fall back to an empty Key and false, so reading a bare root gives the
		// values of a new table.
		MultImport = XMLPropertyBag.readAttribute(element, "MultImport", Boolean.valueOf(false));
		XMLPropertyBag.readProperties(doc, "BillImportDataCollection", element, ImportDataCollection, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, "");
		XMLPropertyBag.writeAttribute(element, "MultImport", MultImport, Boolean.valueOf(false));
		XMLPropertyBag.writeProperties(doc, "BillImportDataCollection", element, ImportDataCollection, flag);
	}

	public boolean isMultImport(){
		return MultImport;
	}
	public void setMultImport(boolean multi){
		this.MultImport=multi;
	}
	
	public void setKey(String key){
		Key=key;
	}
	
	
	/**
	 * Manual check that parses a fixed file, reads it into a fresh table and prints each detail
	 * TableIndex and each detail BillData key and value; head data is not printed.
	 */
	public static void main(String[] args) {
		File f = new File("e:/aaa.xml");
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
        Document doc = null;
        InputStream in = null;
		try {
			in = new FileInputStream(f);
			if(in == null) DebugUtil.debug(">Cannot resolver resource import.1. "+f);
			doc = builder.parse(in);
		} catch (SAXException e) {
			throw BKException.dealEx(e);
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}finally {
			// The stream is closed whether or not parsing succeeded, and a close failure is
			// rethrown like the parse errors.
			if(in!=null)
				try {
					in.close();
				} catch (IOException e) {
					throw BKException.dealEx(e);
				}
		}
		Element root = doc.getDocumentElement();
    	BillImportTable t = new BillImportTable();
		t.ReadProperties(doc, root, 0);
		System.out.print("aaa");
		
		BillImportDataCollection importDatac = t.ImportDataCollection;
		for(BillImportData importData : importDatac.values()){
			System.out.println("===============================================");
			BillDtlDataCollection dtlData = importData.getBillDtlDataCollection();
			for(BillDtlDataItem dtlItem:dtlData.values()){
				System.out.print("==========="+dtlItem.getTableIndex());
				for(BillDataRow row : dtlItem.values()){
					for(BillData data : row.values()){
						DebugUtil.debug("Key : "+data.getKey()+"     value : "+data.getValue());
					}
				}
			}
		}
    }
	
}
