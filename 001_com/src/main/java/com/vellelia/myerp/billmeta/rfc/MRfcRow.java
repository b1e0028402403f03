/*
 * Holds one row element as a LinkedHashMap from attribute name to attribute value. ReadProperties
 * copies every attribute of the element into the map, and WriteProperties writes every entry back
 * as an attribute of a new row element appended to the parent.
 */
package com.vellelia.myerp.billmeta.rfc;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.util.LinkedHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//一个<row>的对象
public class MRfcRow {
    private static String METANAME = "row";

    private LinkedHashMap<String, String> row = new LinkedHashMap<>();

    public void WriteProperties(Document doc, Element element, int ver){
        Element eleMe = doc.createElement(METANAME);
        for (String sKey : this.row.keySet()) {
            String value = this.row.get(sKey);
            XMLPropertyBag.writeAttribute(eleMe, sKey, value, "");
        }

        element.appendChild(eleMe);
    }

    public void ReadProperties(Document pDoc, Element pElement, int pVersion)
    {
        Element element = pElement;
        NamedNodeMap attributes = element.getAttributes();

        // DOM returns attributes in no guaranteed order, so map order may differ from the source
        // text. Reading into a row that already has values overwrites matching names and keeps the
        // rest.
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            String sNodeName = attribute.getNodeName();
            String sNodeValue = attribute.getNodeValue();
            this.row.put(sNodeName, sNodeValue);
        }
    }

    public LinkedHashMap<String, String> getValues() {
        return this.row;
    }

    public String getValue(String sKey)
    {
        return this.row.get(sKey);
    }

    public void setValue(String sKey, String sValue) {
        this.row.put(sKey, sValue);
    }
}
