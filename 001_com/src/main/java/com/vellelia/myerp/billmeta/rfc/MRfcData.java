/*
 * Holds one data element: tablekey and tablefilter attributes plus an ordered list of MRfcRow
 * children. ReadProperties reads both attributes with an empty-string default, then builds one
 * MRfcRow per child element named row, ignoring case, appending them in document order without
 * clearing rows already held. WriteProperties creates a data element, writes both attributes, lets
 * each row append itself in list order, and attaches the result to the given parent.
 */
package com.vellelia.myerp.billmeta.rfc;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//一个<data>中有多个<row>的对象
public class MRfcData {
    private static String METANAME = "data";
    private static String XML_ELEMENTKEY = "row";

    private ArrayList<MRfcRow> rows = new ArrayList<>();

    /**
     * MRfcBill uses this value as its map key, so it decides which entry this data occupies, or
     * replaces, in the bill.
     */
    private String tableKey;

    private String tableFilter;

    public String getTableKey()
    {
        return this.tableKey;
    }

    public void setTableKey(String key)
    {
        this.tableKey = key;
    }
    public String getTableFilter() {
        return this.tableFilter;
    }

    public void setTableFilter(String filter) {
        this.tableFilter = filter;
    }

    public void WriteProperties(Document doc, Element element, int ver)
    {
        Element eleMe = doc.createElement(METANAME);
        XMLPropertyBag.writeAttribute(eleMe, "tablekey", this.tableKey, null);
        XMLPropertyBag.writeAttribute(eleMe, "tablefilter", this.tableFilter, null);
        for (int i = 0; i < this.rows.size(); i++) {
            this.rows.get(i).WriteProperties(doc, eleMe, ver);
        }

        element.appendChild(eleMe);
    }

    public void ReadProperties(Document pDoc, Element pElement, int pVersion){
        Element element = pElement;
        Document doc = pDoc;
        int version = pVersion;
        NodeList children = element.getChildNodes();

        // These empty-string defaults differ from the null defaults MRfcBill uses for its own key
        // and filter attributes.
        this.tableKey = XMLPropertyBag.readAttribute(element, "tablekey", "");
        this.tableFilter = XMLPropertyBag.readAttribute(element, "tablefilter", "");
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            if ((!(node instanceof Element)) || (!(node.getNodeName().equalsIgnoreCase(XML_ELEMENTKEY)))) continue;
            Element data = (Element)node;
            MRfcRow mrfcRow = new MRfcRow();
            mrfcRow.ReadProperties(doc, data, version);
            this.rows.add(mrfcRow);
        }
    }

    public ArrayList<MRfcRow> getRows()
    {
        return this.rows;
    }

    public void addRow(MRfcRow r) {
        this.rows.add(r);
    }
}
