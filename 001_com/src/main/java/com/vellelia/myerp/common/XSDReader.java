/*
 * Builds XSDNode descriptions of named elements from XSD schema files loaded as class-path
 * resources, and caches each result per element name. getXSDNode checks the cache and otherwise
 * calls paserXSD. paserXSD loads xsd/<name>.xsd, finds the element declaration and fills in the
 * node's parent name and description. It then calls readChildNode to register the allowed child
 * element references, and readAttribute to collect attributes; readAttribute uses readAttEnumValue
 * for enumerated values. Every query is an XPath built with the xs prefix and run against the
 * whole loaded document.
 */
package com.vellelia.myerp.common;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class XSDReader {
	private static final String XSD_DEFAULT_NAMESPACE = "xs";
	/**
	 * Shared instance; each XSDReader, this one included, keeps its own cache in xsdMap.
	 */
	public final static XSDReader instance = new XSDReader();
	public static String _path = "";

	/**
	 * Returns the cached node when this name has been seen before; otherwise it parses the schema
	 * and stores the result. A missing schema or element gives null, and that null is stored too,
	 * so later calls return null from the map without reading the resource again.
	 */
	public XSDNode getXSDNode(String eleName) throws Throwable {
		XSDNode xsdNode;
		if (xsdMap.containsKey(eleName)) {
			xsdNode = xsdMap.get(eleName);
		} else {
			xsdNode = paserXSD(eleName);
			xsdMap.put(eleName, xsdNode);
		}
		return xsdNode;
	}

	/**
	 * Cache keyed by the exact element name passed to getXSDNode; entries are never removed.
	 */
	private HashMap<String, XSDNode> xsdMap = new HashMap<String, XSDNode>();

	/**
	 * Prints the quoted substrings of a sample bill header with &, < and > escaped. It then prints
	 * a sample title with each whitespace character and parenthesis replaced by an underscore.
	 */
	public static void main(String[] args) {
		// Non-greedy: each match runs from one double quote to the next one, with at least one
		// character in between.
		String regex = "\".+?\"";

		StringBuffer sb = new StringBuffer();
		int from = 0;

		StringBuffer sb1 = new StringBuffer(
				"<PropertyBag><BillMetaTable Key=\"StockIn<>\"<\"\" Caption=\"采购入库单\" ");
		Matcher m = Pattern.compile(regex).matcher(sb1);
		while (m.find()) {
			String tmp = m.group();
			// The ampersand is escaped first so that the &lt; and &gt; added next are not escaped
			// again; for example "A<B" becomes "A&lt;B".
			tmp = tmp.replaceAll("&", "&amp;");
			tmp = tmp.replaceAll("<", "&lt;");
			tmp = tmp.replaceAll(">", "&gt;");
			sb.append(tmp);
			from = m.end();
		}
		System.out.println(sb.toString());
		try {
			String bbb = "Por Ti Baby (Featuring Flex)";
			// Each space and parenthesis becomes its own underscore, so a run such as " (" becomes
			// "__".
			bbb = bbb.replaceAll("[\\s()]", "_");
			System.out.println(bbb);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The resource name has no leading slash, so it is resolved relative to this class's package.
	 * Returns null when the file is absent or holds no xs:element whose name equals eleName.
	 */
	private XSDNode paserXSD(String eleName) throws Exception {
		URL xsdURL = this.getClass()
				.getResource("xsd/" + eleName + ".xsd");
		if (xsdURL == null) {
			return null;
		}

		SAXReader saxReader = new SAXReader();
		// The stream is closed in finally so that a parse failure does not leave it open;
		// exceptions from read still reach the caller.
		InputStream is = xsdURL.openStream();
		Document doc;
		try {
			doc = saxReader.read(is);
		} finally {
			is.close();
		}
		Element element = doc.getRootElement();
		// Matches element declarations at any depth, and selectSingleNode takes the first in
		// document order; for example eleName "Field" gives //xs:element[@name="Field"].
		String basePath = "//" + XSD_DEFAULT_NAMESPACE + ":element[@name=\""
				+ eleName + "\"]";
		Node node = doc.selectSingleNode(basePath);
		if (node == null) {
			return null;
		}
		Element ele = (Element) node;
		XSDNode xsdnode = new XSDNode();

		// parentNodeName is a non-standard attribute on the declaration; attributeValue gives null
		// when it is absent, and that null is stored as is.
		String parentNodeName = ele.attributeValue("parentNodeName");
		xsdnode.setParentNodeName(parentNodeName);

		String descPath = basePath + "/" + XSD_DEFAULT_NAMESPACE
				+ ":annotation/" + XSD_DEFAULT_NAMESPACE + ":documentation";
		Object descNode = doc.selectSingleNode(descPath);
		if (descNode != null) {
			Element descEnode = (Element) descNode;
			xsdnode.setDesc(descEnode.getText());
		} else {
			// An element without xs:annotation/xs:documentation gets an empty description instead
			// of null.
			xsdnode.setDesc("");
		}

		// The root element is passed here, not ele. Because basePath starts with //, the child and
		// attribute queries cover every declaration with this name, not only the first.
		readChildNode(xsdnode, element, basePath);

		String nodeName = ele.attributeValue("name");
		readAttribute(xsdnode, element, basePath, nodeName);
		return xsdnode;
	}

	/**
	 * Registers the child elements allowed by four content shapes of the element's complex type:
	 * choice, choice nested in sequence, all, and plain sequence. For each child it passes the ref
	 * and desc attributes to setChildEle, so a child declared with name instead of ref gives a
	 * null ref. Deeper shapes, such as a sequence inside a choice, are not read.
	 */
	@SuppressWarnings({ "unchecked" })
	private void readChildNode(XSDNode xsdnode, Element element, String basePath) {
		// 子元素
		// choice
		String choicePath = basePath + "/" + XSD_DEFAULT_NAMESPACE
				+ ":complexType/" + XSD_DEFAULT_NAMESPACE + ":choice/"
				+ XSD_DEFAULT_NAMESPACE + ":element";
		List choiceList = element.selectNodes(choicePath);
		int size = choiceList.size();
		for (int index = 0; index < size; index++) {
			Object child = choiceList.get(index);
			if (child != null && child instanceof Element) {
				Element childEle = (Element) child;
				String ref = childEle.attributeValue("ref");
				String desc = childEle.attributeValue("desc");
				xsdnode.setChildEle(ref, desc);
			}
		}

		// choice sequence
		choicePath = basePath + "/" + XSD_DEFAULT_NAMESPACE + ":complexType/"
				+ XSD_DEFAULT_NAMESPACE + ":sequence/" + XSD_DEFAULT_NAMESPACE
				+ ":choice/" + XSD_DEFAULT_NAMESPACE + ":element";
		choiceList = element.selectNodes(choicePath);
		size = choiceList.size();
		for (int index = 0; index < size; index++) {
			Object child = choiceList.get(index);
			if (child != null && child instanceof Element) {
				Element childEle = (Element) child;
				String ref = childEle.attributeValue("ref");
				String desc = childEle.attributeValue("desc");
				xsdnode.setChildEle(ref, desc);
			}
		}

		// all
		choicePath = basePath + "/" + XSD_DEFAULT_NAMESPACE + ":complexType/"
				+ XSD_DEFAULT_NAMESPACE + ":all/" + XSD_DEFAULT_NAMESPACE
				+ ":element";
		choiceList = element.selectNodes(choicePath);
		size = choiceList.size();
		for (int index = 0; index < size; index++) {
			Object child = choiceList.get(index);
			if (child != null && child instanceof Element) {
				Element childEle = (Element) child;
				String ref = childEle.attributeValue("ref");
				String desc = childEle.attributeValue("desc");
				xsdnode.setChildEle(ref, desc);
			}
		}
		// sequence
		String sequencePath = basePath + "/" + XSD_DEFAULT_NAMESPACE
				+ ":complexType/" + XSD_DEFAULT_NAMESPACE + ":sequence/"
				+ XSD_DEFAULT_NAMESPACE + ":element";
		List sequenceList = element.selectNodes(sequencePath);
		size = sequenceList.size();
		for (int index = 0; index < size; index++) {
			Object child = sequenceList.get(index);
			if (child != null && child instanceof Element) {
				Element childEle = (Element) child;
				String ref = childEle.attributeValue("ref");
				String desc = childEle.attributeValue("desc");
				xsdnode.setChildEle(ref, desc);
			}
		}
	}

	/**
	 * Reads each xs:attribute directly under the element's complex type into an XSDAttribute
	 * holding its name, type, use, documentation text and enumeration values, then stores it on
	 * the node under its name. Enumerations come first from an inline simpleType restriction. More
	 * are then added from a top-level named simpleType that the restriction's base refers to, all
	 * into one map.
	 */
	@SuppressWarnings({ "unchecked" })
	private void readAttribute(XSDNode xsdnode, Element element,
			String basePath, String nodeName) {
		if (element == null) {
			return;
		}
		String attriPath = basePath + "/" + XSD_DEFAULT_NAMESPACE
				+ ":complexType/" + XSD_DEFAULT_NAMESPACE + ":attribute";
		List eleList = element.selectNodes(attriPath);
		int size = eleList.size();
		for (int index = 0; index < size; index++) {
			Object child = eleList.get(index);
			if (child != null && child instanceof Element) {
				Element attriEle = (Element) child;
				XSDAttribute xsdAttribute = new XSDAttribute();
				String name = attriEle.attributeValue("name");
				xsdAttribute.name = name;
				xsdAttribute.type = attriEle.attributeValue("type");
				xsdAttribute.use = attriEle.attributeValue("use");
				// The attribute is selected again by name to reach its documentation, so if two
				// attributes share a name, both read the first one's text.
				String docPath = attriPath + "[@name=\"" + name + "\"]" + "/"
						+ XSD_DEFAULT_NAMESPACE + ":annotation/"
						+ XSD_DEFAULT_NAMESPACE + ":documentation";
				Object docObject = element.selectSingleNode(docPath);
				if (docObject != null) {
					Element docEnode = (Element) docObject;
					xsdAttribute.description = docEnode.getText();
				} else {
					xsdAttribute.description = "";
				}

				String enumPath = attriPath + "[@name=\"" + name + "\"]" + "/"
						+ XSD_DEFAULT_NAMESPACE + ":simpleType/"
						+ XSD_DEFAULT_NAMESPACE + ":restriction/"
						+ XSD_DEFAULT_NAMESPACE + ":enumeration";
				readAttEnumValue(xsdAttribute, element, enumPath);
				// 读取base的属性
				enumPath = attriPath + "[@name=\"" + name + "\"]" + "/"
						+ XSD_DEFAULT_NAMESPACE + ":simpleType/"
						+ XSD_DEFAULT_NAMESPACE + ":restriction";
				Node enumNode = element.selectSingleNode(enumPath);
				if (enumNode != null) {
					Element enumEle = (Element) enumNode;
					String base = enumEle.attributeValue("base");
					// For example, base="Status" adds the enumerations of
					// //xs:simpleType[@name="Status"]. A base with no top-level simpleType of
					// exactly that name adds nothing.
					if (!StringUtil.isBlankOrNull(base)) {
						enumPath = "//" + XSD_DEFAULT_NAMESPACE
								+ ":simpleType[@name=\"" + base + "\"]" + "/"
								+ XSD_DEFAULT_NAMESPACE + ":restriction/"
								+ XSD_DEFAULT_NAMESPACE + ":enumeration";
						readAttEnumValue(xsdAttribute, element, enumPath);
					}
				}
				xsdnode.setAttribute(name, xsdAttribute);
			}
		}
	}

	/**
	 * Puts each enumeration's value into enumValueMap with its documentation text, or an empty
	 * string when there is none. A value that appears again later replaces the earlier entry.
	 */
	@SuppressWarnings("unchecked")
	private void readAttEnumValue(XSDAttribute xsdAttribute, Element element,
			String enumPath) {
		List enumList = element.selectNodes(enumPath);
		if (enumList != null) {
			for (int enumIndex = 0; enumIndex < enumList.size(); enumIndex++) {
				Element enumEle = (Element) enumList.get(enumIndex);
				String value = enumEle.attributeValue("value");
				// The description is found by a new query with the value as a predicate, so for a
				// repeated value the first matching enumeration's text is used.
				String descPath = enumPath + "[@value=\"" + value + "\"]" + "/"
						+ XSD_DEFAULT_NAMESPACE + ":annotation/"
						+ XSD_DEFAULT_NAMESPACE + ":documentation";
				// 枚举
				String desc = "";
				Object descObj = element.selectSingleNode(descPath);
				if (descObj != null) {
					Element enumDescEle = (Element) descObj;
					desc = enumDescEle.getText();
				}
				xsdAttribute.enumValueMap.put(value, desc);
			}
		} else {
			return;
		}
	}
}
