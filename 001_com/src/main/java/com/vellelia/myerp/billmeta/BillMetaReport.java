/*
 * Represents the root of a bill metadata report: a version number, a table collection and a
 * per-instance BillKey2ID. ReadProperties scans the element's children and builds the tables from
 * the child named BillMetaTableCollection. WriteProperties writes the version attribute and the
 * tables back.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.math.BigDecimal;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillMetaReport extends XMLPropertyBagObject {
	private static String METANAME = "BillMetaReport";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaReport() {
		
	}
	
	public static final BillMetaReport INSTANCE = new BillMetaReport();
	
	private BillKey2ID key2ID = new BillKey2ID();
	
	public BillKey2ID getBillKey2ID() {
		return key2ID;
	}
	
	public BigDecimal Version;
	public BillMetaTableCollection MetaTables;
	
	@Override
	public void ReadProperties(Document doc, Element nodeElem, int storageModel) {
		// The 0.5 fallback is exact because 0.5 has an exact binary form, so the
		// BigDecimal(double) constructor yields exactly 0.5.
		Version = XMLPropertyBag.readAttribute(nodeElem, "Version", new BigDecimal(0.5));
		NodeList children = nodeElem.getChildNodes(); 
		int iCount = children.getLength();
		for(int i=0; i< iCount; i++){
			Node cNode = children.item(i);
			// Text and comment nodes are skipped, and the name match ignores case. Each matching
			// child replaces MetaTables, so the last one wins; with no match, MetaTables keeps its
			// prior value.
			if ( cNode instanceof Element){
				Element cElem = (Element)cNode;
				String nodeName = cNode.getNodeName();
				if ( nodeName.equalsIgnoreCase( "BillMetaTableCollection") ){
					MetaTables = new BillMetaTableCollection(this);
					MetaTables.ReadProperties(doc,cElem,storageModel);
				}
			}
		}
	}

	@Override
	public void WriteProperties(Document doc, Element nodeElem, int storageModel) {
		XMLPropertyBag.writeAttribute(nodeElem, "Version", Version, new BigDecimal(0.5));
		XMLPropertyBag.writeProperties(doc, "BillMetaTableCollection", nodeElem, MetaTables, storageModel);
	}

}
