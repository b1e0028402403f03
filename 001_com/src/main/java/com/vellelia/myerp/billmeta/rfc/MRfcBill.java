/*
 * Holds one bill element: its key and filter attributes and its data children, mapped by table key
 * in a LinkedHashMap. ReadProperties reads both attributes, then turns each child element named
 * data, ignoring case, into an MRfcData and files it through addRfcData under that data's own
 * table key. WriteProperties creates a bill element, writes filter and key, lets each data append
 * itself in map order, and appends the result to the given parent. A later data with an equal
 * table key replaces the earlier one but keeps the earlier one's position in the map.
 */
package com.vellelia.myerp.billmeta.rfc;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//一个<bill>中按表key存放多个<data>的对象
public class MRfcBill {
    private static String METANAME = "bill";
    private static String XML_ELEMENTKEY = "data";

    private String key;
    private String filter;

    private LinkedHashMap<String, MRfcData> datas = new LinkedHashMap<>();

    public void WriteProperties(Document doc, Element element, int ver) {
        Element eleMe = doc.createElement(METANAME);

        XMLPropertyBag.writeAttribute(eleMe, "filter", this.filter, null);
        XMLPropertyBag.writeAttribute(eleMe, "key", this.key, null);

        for (String dataKey : this.datas.keySet())
        {
            MRfcData data = this.datas.get(dataKey);

            data.WriteProperties(doc, eleMe, ver);
        }

        element.appendChild(eleMe);
    }

    public void ReadProperties(Document pDoc, Element pElement, int pVersion) {
        Element element = pElement;
        Document doc = pDoc;
        int version = pVersion;
        NodeList children = element.getChildNodes();

        this.key = XMLPropertyBag.readAttribute(element, "key", (String) null);
        this.filter = XMLPropertyBag.readAttribute(element, "filter", (String) null);

        int length = children.getLength();
        for (int i = 0; i < length; i++)
        {
            Node node = children.item(i);
            if ((!(node instanceof Element)) || (!(node.getNodeName().equalsIgnoreCase(XML_ELEMENTKEY)))) continue;
            Element data = (Element)node;
            MRfcData mrfcData = new MRfcData();
            mrfcData.ReadProperties(doc, data, version);
            addRfcData(mrfcData);
        }
    }

    public String getKey()
    {
        return this.key;
    }

    public void setKey(String pKey) {
        this.key = pKey;
    }

    public String getFilter() {
        return this.filter;
    }

    public void setFilter(String filter)
    {
        this.filter = filter;
    }

    /**
     * Reads the named column from the first row of the data stored under table key "1". If no data
     * is stored under that key this throws NullPointerException, and if that data has no rows it
     * throws IndexOutOfBoundsException.
     */
    public String getPrimaryValue(String sPrimaryKey)
    {
        MRfcData data = this.datas.get("1");
        MRfcRow row = data.getRows().get(0);
        return row.getValue(sPrimaryKey);
    }

    public void setRfcData(String tableKey, MRfcData data) {
        this.datas.put(tableKey, data);
    }

    public MRfcData getData(String sTableKey) {
        return this.datas.get(sTableKey);
    }

    public void addRfcData(MRfcData data)
    {
        this.datas.put(data.getTableKey(), data);
    }

    public LinkedHashMap<String, MRfcData> getDatas() {
        return this.datas;
    }
}
