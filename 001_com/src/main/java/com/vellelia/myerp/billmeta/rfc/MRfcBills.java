/*
 * Models the outermost bills element: a whereclause attribute plus an ordered list of MRfcBill
 * children. loadFromXml parses a string and hands the document root to ReadProperties with version
 * 0. ReadProperties reads whereclause and builds one MRfcBill per child element named bill,
 * ignoring case, in document order, skipping every other node. toXml builds a fresh document whose
 * root is a bills element, lets WriteProperties add whereclause and each bill in list order, and
 * returns the root as a string. The list is never cleared, so loading twice into one instance
 * appends the second set after the first.
 */
package com.vellelia.myerp.billmeta.rfc;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.UtilXml;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//最外层的元素
public class MRfcBills {
    private static String METANAME = "bills";
    private static String XML_ELEMENTKEY = "bill";

    private ArrayList<MRfcBill> bills = new ArrayList<>();

    private String whereclause;

    /**
     * The root element's name is not checked, so any root element is read as if it were bills.
     */
    public void loadFromXml(String strXml) throws Throwable {
        Document doc = UtilXml.XmlString2Document(strXml);
        Element root = doc.getDocumentElement();

        ReadProperties(doc, root, 0);
    }

    public String toXml() throws Throwable {
        Document doc = UtilXml.createDocument();
        Element root = doc.createElement(METANAME);
        doc.appendChild(root);
        WriteProperties(doc, root, 0);
        return UtilXml.node2str(root);
    }

    public void WriteProperties(Document doc, Element element, int ver)
    {
        XMLPropertyBag.writeAttribute(element, "whereclause", this.whereclause, null);
        for (int i = 0; i < this.bills.size(); i++)
            this.bills.get(i).WriteProperties(doc, element, ver);
    }

    public void ReadProperties(Document pDoc, Element pElement, int pVersion) {
        Element element = pElement;
        Document doc = pDoc;
        int version = pVersion;
        this.whereclause = XMLPropertyBag.readAttribute(element, "whereclause", (String) null);
        NodeList children = element.getChildNodes();

        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            if ((!(node instanceof Element)) || (!(node.getNodeName().equalsIgnoreCase(XML_ELEMENTKEY)))) continue;
            Element data = (Element)node;
            MRfcBill mrfcBill = new MRfcBill();
            mrfcBill.ReadProperties(doc, data, version);
            this.bills.add(mrfcBill);
        }
    }

    public ArrayList<MRfcBill> getBills() {
        return this.bills;
    }

    public void addBill(MRfcBill rfcBill)
    {
        this.bills.add(rfcBill);
    }

    public void setWhereClause(String whereclause) {
        this.whereclause = whereclause;
    }
}
