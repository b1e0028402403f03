/*
 * Tree node of a bill definition that carries user property metadata in one
 * BillMetaPropCollection. That collection is the whole binary payload and a single child element
 * in XML. Both read paths build a new collection with this node as its parent before filling it.
 * INSTANCE is one shared object created with no collection.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 单据定义的树节点对象,放入用户属性信息。
 */
public class BillMetaUserProp extends XMLPropertyBagObject implements Externalizable {

	private static final long serialVersionUID = 1L;

	private static String METANAME = "BillMetaUserProp";

	public static final BillMetaUserProp INSTANCE = new BillMetaUserProp();

	public BillMetaPropCollection MetaProps;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.MetaProps = new BillMetaPropCollection(this);
		this.MetaProps.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		this.MetaProps.writeExternal(out);
	}

	/**
	 * Only direct children are scanned, and names are matched without regard to case. If several
	 * match, the last one replaces the earlier ones; if none match, MetaProps keeps its previous
	 * value.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {

		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element el = (Element) node;
				String strNodeName = node.getNodeName();
				if (strNodeName.equalsIgnoreCase("BillMetaPropCollection")) {
					this.MetaProps = new BillMetaPropCollection(this);
					this.MetaProps.ReadProperties(doc, el, flag);
				}
			}
		}

	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeProperties(doc, "BillMetaPropCollection", element, this.MetaProps, flag);
	}

}
