/*
 * Converts trees of property-bag objects to and from DOM XML. Readers walk the direct children of
 * an element, create an instance of a given class (or one looked up by tag name), link it to its
 * parent and let it fill itself through ReadProperties. Writers create child elements and let each
 * object fill them through WriteProperties. Typed readAttribute/readElement and
 * writeAttribute/writeElement helpers convert single values, and writers leave out values equal to
 * a default. Entry points parse from a local path or an IFileResolver with external entities
 * disabled, and serialize through a Transformer.
 */
package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DateUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.LinkedHashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds only static helpers; the single shared state is the mutable THROW_EX flag.
 */
public class XMLPropertyBag {

	/**
	 * Rebuilds arr from the direct element children of element whose tag equals key ignoring case,
	 * or from every element child when key is empty. Each match becomes a fresh cls instance that
	 * is given parent and then reads itself from that child, so list order follows document order.
	 * The list is cleared first, and cls must produce XMLPropertyBagBaseObject instances or the
	 * cast throws ClassCastException.
	 */
	public static void readProperties(Document doc, String key, Element element, Class<?> cls, XMLPropertyBagBaseObject parent, ArrayList arr, int flag) {
		arr.clear();
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				// An empty key turns the tag filter off; key must not be null because length() is
				// called on it.
				if (key.length() == 0 || node.getNodeName().equalsIgnoreCase(key)) {
					Object o = null;
					
					// A child whose only attribute is vartype="nothing" stands for a null entry:
					// no instance is created and null is still added to arr, keeping positions in
					// step with the document.
					if (elm.getAttributes().getLength()==1 && elm.hasAttribute("vartype") && elm.getAttribute("vartype").equals("nothing")) {
						//null
					}
					else {
						// Instantiation failures are only printed, never rethrown; o stays null
						// and the method returns at the check below, leaving arr with just the
						// entries read so far.
						try {
							o = cls.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if (o == null) {
							return;
						}
						XMLPropertyBagBaseObject bag = (XMLPropertyBagBaseObject) o;
						// The parent link is set before ReadProperties, so it is already in place
						// while the child reads itself.
						bag.setParentItem(parent);
						bag.ReadProperties(doc, elm, flag);
					}
					arr.add(o);
				}
			}
		}
	}

	/**
	 * Collects only direct element children, not deeper descendants, whose tag equals tagName
	 * ignoring case, in document order; the result is an empty list, never null, when nothing
	 * matches.
	 */
	public static List<Element> enumChildren(Document doc, Element element, String tagName) {
		ArrayList<Element> arrChild = new ArrayList<Element>();
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				if (elm.getTagName().equalsIgnoreCase(tagName)) {
					arrChild.add(elm);
				}
			}
		}
		return arrChild;
	}

	/**
	 * Global switch read by the two map-filling readProperties overloads: when true, a failure to
	 * create a child object is rethrown through BKException.dealEx; when false it is logged
	 * through DebugUtil and handling goes on as described there. Being public, static and mutable,
	 * a change affects every caller in the process.
	 */
	public static boolean THROW_EX = true;

	/**
	 * Fills map from every direct element child, picking each child's class by looking its tag
	 * name up in metaNameToClass. Each instance gets parent, reads itself from the child and is
	 * then stored under its getKey() value; reading first means getKey() is called on a populated
	 * object. The instance must implement both KeyPairBaseObject and XMLPropertyBagBaseObject, or
	 * one of the casts throws ClassCastException.
	 */
	public static void readProperties(Document doc, Element element, HashMapKeyIgnoreCase<Class> metaNameToClass, XMLPropertyBagBaseObject parent, LinkedHashMapKeyIgnoreCase map, int flag) {
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				Object o = null;
				try {
					// A tag with no mapping yields a null class, so newInstance throws
					// NullPointerException, which ends up in the Throwable catch.
					Class<?> cls = metaNameToClass.get(node.getNodeName());
					o = cls.newInstance();
				} catch (InstantiationException e) {
					// With THROW_EX false, these two exceptions are only logged and o stays null,
					// so the method returns below and skips all later children; the Throwable
					// branch instead skips just this child through continue.
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
				} catch (IllegalAccessException e) {
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
				} catch (Throwable e) {
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
					continue;
				}
				if (o == null) {
					return;
				}
				KeyPairBaseObject ko = (KeyPairBaseObject) o;
				XMLPropertyBagBaseObject bag = (XMLPropertyBagBaseObject) o;
				bag.setParentItem(parent);
				bag.ReadProperties(doc, elm, flag);
				map.put(ko.getKey(), ko);
			}
		}
	}

	/**
	 * Same map filling as the class-lookup overload, but every accepted child becomes an instance
	 * of the single class cls, and children are filtered by tag name equal to key ignoring case
	 * unless key is empty.
	 */
	public static void readProperties(Document doc,String key, Element element, Class<?> cls, XMLPropertyBagBaseObject parent, LinkedHashMapKeyIgnoreCase map, int flag) {
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				Object o = null;
				try {
					String nodeName = node.getNodeName();
					// Non-matching children are skipped here, before any instance is created.
					if (key.length() != 0 && !nodeName.equalsIgnoreCase(key)) {
						continue;
					}

					o = cls.newInstance();
				} catch (InstantiationException e) {
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
				} catch (IllegalAccessException e) {
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
				} catch (Throwable e) {
					if (THROW_EX) {
						throw BKException.dealEx(e);
					}
					DebugUtil.error(e);
					continue;
				}
				if (o == null) {
					return;
				}
				KeyPairBaseObject ko = (KeyPairBaseObject) o;
				XMLPropertyBagBaseObject bag = (XMLPropertyBagBaseObject) o;
				bag.setParentItem(parent);
				bag.ReadProperties(doc, elm, flag);
				map.put(ko.getKey(), ko);
			}
		}
	}

	/**
	 * Fills an existing bag from the node at position key of element's child list. The position
	 * counts every node type, so whitespace text between tags takes indices too: for
	 * <a>\n<b/></a>, index 0 is the text node and index 1 is <b>. Returns bag when that node is an
	 * element without the vartype="nothing" marker. Returns null for a null bag, a non-element
	 * node or a marked element. Throws RuntimeException when key is at or past the node count.
	 */
	public static IXMLPropertyBag readProperties(Document doc, int key, Element element, IXMLPropertyBag bag, int flag) throws Throwable {
		if (bag == null) {
			return null;
		}
		NodeList children = element.getChildNodes();
		if (key >= children.getLength()) {
			throw new RuntimeException("数据读取错误");
		}
		Node node = children.item(key);
		if (node instanceof Element) {
			Element elm = (Element) node;
			if (elm.getAttributes().getLength()==1 && elm.hasAttribute("vartype") && elm.getAttribute("vartype").equals("nothing")) {
				//null
			}
			else {
				bag.ReadProperties(doc, elm,flag);
				return bag;
			}
		}
		return null;
	}
	
	/**
	 * Runs bag.ReadProperties once for every direct child whose tag equals key ignoring case, in
	 * document order, always on the same bag object; a null bag makes this a no-op.
	 */
	public static void readProperties(Document doc,String key, Element element, IXMLPropertyBag bag, int flag) {
		if (bag == null) {
			return;
		}
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				if (elm.getNodeName().equalsIgnoreCase(key)) {
					bag.ReadProperties(doc, elm, flag);
				}
			}
		}
	}

	/**
	 * Returns a new cls instance read from the first direct child whose tag equals key ignoring
	 * case, or null when no child matches; later matches are ignored. Unlike the map readers,
	 * instantiation errors are always rethrown through BKException.dealEx, whatever THROW_EX says.
	 */
	public static IXMLPropertyBag readProperties(Document doc, String key, Element element, Class<?> cls, XMLPropertyBagBaseObject parentItem, int flag) {
		NodeList children = element.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element elm = (Element) node;
				if (elm.getNodeName().equalsIgnoreCase(key)) {
					XMLPropertyBagBaseObject bag;
					try {
						bag = (XMLPropertyBagBaseObject) cls.newInstance();
					} catch (InstantiationException e) {
						throw BKException.dealEx(e);
					} catch (IllegalAccessException e) {
						throw BKException.dealEx(e);
					}
					bag.setParentItem(parentItem);
					bag.ReadProperties(doc, elm, flag);
					return bag;
				}
			}
		}
		return null;
	}

	public static void readPropertie(Document doc, String key, Element element, Class<?> cls, XMLPropertyBagBaseObject parent, XMLPropertyBagBaseObject o, int flag) {
		ArrayList<XMLPropertyBagBaseObject> arr = new ArrayList<XMLPropertyBagBaseObject>();
		readProperties(doc, key, element, cls, parent, arr, flag);
	}

	/**
	 * Appends one child element named key per list entry, in list order. Non-null entries must
	 * implement IXMLPropertyBag and write themselves into the new element; a null entry gets
	 * vartype="nothing". Every element also gets a zero-based Index attribute counting all
	 * entries, nulls included, except when key is BillDocument, Menu or Command ignoring case.
	 * Example: key Field with [a, null, b] gives three Field elements with Index 0, 1 and 2, the
	 * middle one carrying vartype="nothing".
	 */
	public static void writeProperties(Document doc,String key, Element element, ArrayList<?> arr, int flag) {
		Iterator<?> it = arr.iterator();
		int index = 0;
		while (it.hasNext()) {
			Element el = doc.createElement(key);
			Object o = it.next();
			if (o != null) {
				IXMLPropertyBag bag = (IXMLPropertyBag) o;
				bag.WriteProperties(doc, el,flag);
			}
			else {
				el.setAttribute("vartype", "nothing");
			}
			
			//输出时取消Index
			if (!key
				.equalsIgnoreCase("BillDocument")) {
				if (!key.equalsIgnoreCase("Menu")) {
					if (!key.equalsIgnoreCase("Command")) {
						el.setAttribute("Index", new StringBuilder().append(index).toString());
					}
				}
			}
			++index;
			element.appendChild(el);
		}
	}

	/**
	 * Writes each map value, in the map's iteration order, as a child element named by that
	 * value's getMetaName(), and lets the value fill it through WriteProperties; every value must
	 * be an XMLPropertyBagBaseObject.
	 */
	public static void writeProperties(Document doc, Element element, LinkedHashMapKeyIgnoreCase<?> map, int flag) {
		Collection<?> col = map.values();
		Iterator<?> it = col.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			XMLPropertyBagBaseObject bag = (XMLPropertyBagBaseObject) o;
			Element el = doc.createElement(bag.getMetaName());
			bag.WriteProperties(doc, el,flag);
			element.appendChild(el);
		}
	}
	
	/**
	 * Wraps a single bag in a new child element named key; a null bag adds nothing at all, unlike
	 * the list writer, which marks nulls with vartype.
	 */
	public static void writeProperties(Document doc, String key, Element element, IXMLPropertyBag bag, int flag) {
		if(bag==null) {
			return;
		}
		Element elm = doc.createElement(key);
		bag.WriteProperties(doc, elm,flag);
		element.appendChild(elm);
	}
	
	/**
	 * Sends one value through the list writer, so it gets the same element name, null marking and
	 * Index 0 unless key is one of the exempt names; a non-null o must implement IXMLPropertyBag.
	 */
	public static <T> void writePropertie(Document doc, String key, Element element, T o, int flag)
			throws Throwable {
		ArrayList<T> arr = new ArrayList<T>();
		arr.add(o);
		writeProperties(doc, key, element, arr, flag);
	}

    /**
     * Returns the pooled String.intern() instance, so equal strings read from many documents share
     * one object; null passes through.
     */
    public static String getCachedString(String s) {
    	if(s==null) {
    		return null;
    	}
        return s.intern();
    }
    
	/**
	 * Applies readAttributeNoCache's default rules and then interns the result.
	 */
	public static String readAttribute(Element element, String name, String defaultValue) {
		String s = readAttributeNoCache(element, name, defaultValue);
		return s==null ? null : getCachedString(s);
	}

	/**
	 * Returns the text content of the first direct child whose tag equals name ignoring case.
	 * getTextContent joins text and CDATA children, so content written by writeNamedCDATAContent
	 * comes back without the CDATA wrapper. defaultValue is returned only when no such child
	 * exists.
	 */
	public static String readNamedCDATAContent(Element element, String name, String defaultValue) {
	    String value = defaultValue;
	    NodeList childList = element.getChildNodes();
	    int length = childList.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node child = childList.item(i);
	        if (!(child instanceof Element)) continue;
	        Element elementChild = (Element)child;
	        if (!elementChild.getTagName().equalsIgnoreCase(name)) continue;
	        value = elementChild.getTextContent();
	        break;
	    }
	    return value;
	}

	/**
	 * Adds a child element named name holding value as one CDATA section. Nothing is written when
	 * value is null or equals defaultValue ignoring case; for example, value ABC with default abc
	 * writes nothing, and a reader given abc as its default returns abc.
	 */
	public static void writeNamedCDATAContent(Document doc, Element element, String name, String value, String defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equalsIgnoreCase(defaultValue)) {
	        return;
	    }
	    Element dataElement = doc.createElement(name);
	    element.appendChild(dataElement);
	    CDATASection attrElement = doc.createCDATASection(value);
	    dataElement.appendChild(attrElement);
	}

	/**
	 * A missing attribute gives defaultValue. With a null default the raw value is returned even
	 * if blank; otherwise a value that StringUtil.isBlankOrNull reports as blank is replaced by
	 * the default. Example: an attribute "" with default null returns "".
	 */
	public static String readAttributeNoCache(Element element, String name, String defaultValue) {
	    Attr attr = element.getAttributeNode(name);
	    if (attr == null) {
	        return defaultValue;
	    }
	    String attrValue = attr.getNodeValue();
	    if (defaultValue == null) {
	        return attrValue;
	    }
	    return StringUtil.isBlankOrNull(attrValue) ? defaultValue : attrValue;
	}

	/**
	 * Interns the result of the allowBlank variant; getCachedString passes a null result through.
	 */
	public static String readAttribute(Element element, String name, String defaultValue, boolean allowBlank) {
	    return XMLPropertyBag.getCachedString(XMLPropertyBag.readAttributeNoCache(element, name, defaultValue, allowBlank));
	}

	/**
	 * Resolution order: no attribute and no default gives null; an attribute of length zero with
	 * allowBlank set gives ""; otherwise a missing or blank attribute gives defaultValue and a
	 * present one gives its own value. If that still leaves null or empty while the attribute
	 * exists, the raw attribute value is used. Example: attribute "" with default "" and
	 * allowBlank false ends at the last step and returns the attribute's "".
	 */
	public static String readAttributeNoCache(Element element, String name, String defaultValue, boolean allowBlank) {
		String value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    if (attr != null && attr.getNodeValue().length() == 0 && allowBlank) {
	        return "";
	    }
	    value = attr == null || StringUtil.isBlankOrNull(attr.getNodeValue()) ? defaultValue : attr.getNodeValue();
	    if ((value == null || value.length() == 0) && attr != null) {
	        value = attr.getNodeValue() == null ? defaultValue : attr.getNodeValue();
	    }
	    return value;
	}

	public static String readElementNoCache(Element element, String name, String defaultValue) {
	    String value = XMLPropertyBag.readElementNoCache(element, name);
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Starts from "", so a missing child yields an empty string rather than null; otherwise the
	 * first matching child's text content is returned.
	 */
	private static String readElementNoCache(Element element, String name) {
	    String value = "";
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        value = elm.getTextContent();
	        break;
	    }
	    return value;
	}

	public static String readElement(Element element, String name, String defaultValue) {
	    return XMLPropertyBag.getCachedString(XMLPropertyBag.readElementNoCache(element, name, defaultValue));
	}

	public static Integer readElement(Element element, String name, Integer defaultValue) {
		String sValue = XMLPropertyBag.readElementNoCache(element, name);
	    if (sValue == null) {
	        return defaultValue;
	    }
	    return Integer.parseInt(sValue);
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" ignoring case, so any other text reads as
	 * false.
	 */
	public static Boolean readElement(Element element, String name, Boolean defaultValue) {
		String sValue = readElementNoCache(element, name);
	    if (sValue == null) {
	        return defaultValue;
	    }
	    return Boolean.parseBoolean(sValue);
	}

	/**
	 * A missing attribute gives defaultValue, but a present blank one gives 0, not the default.
	 * Other text goes to Integer.parseInt, which throws NumberFormatException for anything that is
	 * not an integer.
	 */
	public static int readAttributeInt(Element element, String name, int defaultValue) {
	    Attr attr = element.getAttributeNode(name);
	    if (attr == null) {
	        return defaultValue;
	    }
	    if (StringUtil.isBlankOrNull(attr.getNodeValue())) {
	        return 0;
	    }
	    DebugUtil.asert(!StringUtil.isNumeric(attr.getNodeValue()));
	    return Integer.parseInt(attr.getNodeValue());
	}

	/**
	 * The private lookup yields "" for a missing child, which the empty check maps to
	 * defaultValue. This matches writeElement(int, int), which leaves out values equal to the
	 * default. Example: with default 5 and no child, 5 is returned.
	 */
	public static int readElement(Element element, String name, int defaultValue) {
		String sValue = readElementNoCache(element, name);
	    if (sValue == null || sValue.equals("")) {
	        return defaultValue;
	    }
	    return Integer.parseInt(sValue);
	}

	/**
	 * No attribute gives defaultValue, or null when that default is null. A present attribute is
	 * parsed with Short.parseShort, which throws NumberFormatException for blank or out-of-range
	 * text such as 40000.
	 */
	public static Short readAttribute(Element element, String name, Short defaultValue) {
		Short value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    value = attr == null ? defaultValue : Short.parseShort(attr.getNodeValue());
	    return value;
	}

	/**
	 * Parses every direct child whose tag equals name ignoring case without breaking, so the last
	 * match decides; a parse failure on any match throws. With no match the default is returned.
	 */
	public static Short readElement(Element element, String name, Short defaultValue) {
	    Short value = null;
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        value = Short.parseShort(elm.getTextContent());
	    }
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Absent gives defaultValue. Present text goes to the BigDecimal constructor, which keeps the
	 * written scale, so "1.50" reads back with scale 2.
	 */
	public static BigDecimal readAttribute(Element element, String name, BigDecimal defaultValue) {
		BigDecimal value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    value = attr == null ? defaultValue : new BigDecimal(attr.getNodeValue());
	    return value;
	}

	/**
	 * The last matching child wins, as in the Short element reader, and malformed text throws
	 * NumberFormatException.
	 */
	public static BigDecimal readElement(Element element, String name, BigDecimal defaultValue) {
	    BigDecimal value = null;
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        value = new BigDecimal(elm.getTextContent());
	    }
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Absent gives defaultValue; present text goes to Float.parseFloat, which throws
	 * NumberFormatException on blank text.
	 */
	public static Float readAttribute(Element element, String name, Float defaultValue) {
		Float value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    value = attr == null ? defaultValue : Float.parseFloat(attr.getNodeValue());
	    return value;
	}

	public static Float readElement(Element element, String name, Float defaultValue) {
		Float value = null;
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        value = Float.parseFloat(elm.getTextContent());
	    }
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Absent gives defaultValue; present text goes to Double.parseDouble, which throws on blank or
	 * malformed text.
	 */
	public static Double readAttribute(Element element, String name, Double defaultValue) {
		Double value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    value = attr == null ? defaultValue : Double.parseDouble(attr.getNodeValue());
	    return value;
	}

	public static Double readElement(Element element, String name, Double defaultValue) {
		Double value = null;
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        value = Double.parseDouble(elm.getTextContent());
	    }
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Absent gives defaultValue. Boolean.parseBoolean ignores case, so the "True"/"False" written
	 * by writeAttribute(Boolean) read back correctly, and any other text is false.
	 */
	public static Boolean readAttribute(Element element, String name, Boolean defaultValue) {
		Boolean value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    value = attr == null ? defaultValue : Boolean.parseBoolean(attr.getNodeValue());
	    return value;
	}

	/**
	 * Absent gives defaultValue. Present text is parsed by DateUtil.getDate, and any failure there
	 * is logged and answered with null rather than the default.
	 */
	public static Date readAttribute(Element element, String name, Date defaultValue) {
	    Date value;
	    Attr attr = element.getAttributeNode(name);
	    if (defaultValue == null && attr == null) {
	        return null;
	    }
	    try {
	        value = attr == null ? defaultValue : DateUtil.getDate(attr.getNodeValue());
	        return value;
	    }
	    catch (Throwable e) {
	        DebugUtil.error(e);
	        return null;
	    }
	}

	/**
	 * Parses each matching child with DateFormat.getInstance(), the default-locale SHORT date and
	 * time style, keeping the last successful parse. A failed parse is printed and keeps the
	 * earlier value. With no successful parse the default is returned.
	 */
	public static Date readElement(Element element, String name, Date defaultValue) {
		Date value = null;
	    NodeList children = element.getChildNodes();
	    int length = children.getLength();
	    for (int i = 0; i < length; ++i) {
	        Node node = children.item(i);
	        if (!(node instanceof Element)) continue;
	        Element elm = (Element)node;
	        if (!elm.getNodeName().equalsIgnoreCase(name)) continue;
	        try {
	            value = DateFormat.getInstance().parse(elm.getTextContent());
	        }
	        catch (DOMException e) {
	            e.printStackTrace();
	        }
	        catch (ParseException e) {
	            e.printStackTrace();
	        }
	    }
	    if (value == null) {
	        value = defaultValue;
	    }
	    return value;
	}

	/**
	 * Leaves out the attribute when value is null or equals defaultValue ignoring case, so the
	 * attribute readers' missing-attribute path returns that default instead.
	 */
	public static void writeAttribute(Element element, String name, String value, String defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equalsIgnoreCase(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value);
	}

	/**
	 * Always writes the attribute; null becomes an empty string, so the attribute is present for
	 * readers.
	 */
	public static void writeAttribute(Element element, String name, String value) {
	    if (value == null) {
	    	value = "";
	    }
	    element.setAttribute(name, value);
	}

	/**
	 * Only a non-null value equal to defaultValue ignoring case is left out; a null value still
	 * produces an empty element through the four-argument writer.
	 */
	public static void writeElement(Document doc, Element element, String name, String value, String defaultValue) {
	    if (defaultValue != null && value != null && value.equalsIgnoreCase(defaultValue)) {
	        return;
	    }
	    XMLPropertyBag.writeElement(doc, element, name, value);
	}

	/**
	 * Null becomes an empty element. The two indexOf character checks choose between a CDATA
	 * section and plain text content; plain text is escaped by the serializer when written.
	 */
	public static void writeElement(Document doc, Element element, String name, String value) {
	    if (value == null) {
	    	value = "";
	    }
	    CDATASection cdata;
	    Element el = doc.createElement(name);
	    if (value.indexOf(60) > 0 || value.indexOf(62) > 0) {
	        cdata = doc.createCDATASection(value);
	        el.appendChild(cdata);
	    } else {
	        el.setTextContent(value);
	    }
	    element.appendChild(el);
	}

	/**
	 * Integer.equals compares values, so value 5 with default 5 writes nothing; a null value never
	 * writes.
	 */
	public static void writeAttribute(Element element, String name, Integer value, Integer defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, Integer value, Integer defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	@Deprecated
	public static void writeAttribute(Element element, String name, Long value, Long defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	/**
	 * Primitive pair: equal values are skipped, so value 0 with default 0 writes nothing, and
	 * readElement(int) given default 0 returns it.
	 */
	public static void writeElement(Document doc, Element element, String name, int value, int defaultValue) {
	    if (value == defaultValue) {
	        return;
	    }
	    XMLPropertyBag.writeElement(doc, element, name, value);
	}

	public static void writeElement(Document doc, Element element, String name, int value) {
	    Element el = doc.createElement(name);
	    el.setTextContent(String.valueOf(value));
	    element.appendChild(el);
	}

	public static void writeAttribute(Element element, String name, Short value, Short defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, Short value, Short defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	/**
	 * BigDecimal.equals also compares scale, so value 1.5 against a default of 1.50 is still
	 * written.
	 */
	public static void writeAttribute(Element element, String name, BigDecimal value, BigDecimal defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, BigDecimal value, BigDecimal defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	/**
	 * Float.equals compares bit patterns, so NaN against a NaN default is skipped while 0.0f
	 * against a default of -0.0f is written.
	 */
	public static void writeAttribute(Element element, String name, Float value, Float defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, Float value, Float defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	public static void writeAttribute(Element element, String name, Double value, Double defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, Double value, Double defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	/**
	 * Writes capitalized "True" or "False", which Boolean.parseBoolean reads back ignoring case;
	 * null, or a value equal to the default, writes nothing.
	 */
	public static void writeAttribute(Element element, String name, Boolean value, Boolean defaultValue) {
	    String ret;
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, ret = value != false ? "True" : "False");
	}

	/**
	 * Skips values equal to the default; otherwise the four-argument writer adds lowercase "true"
	 * or "false" text.
	 */
	public static void writeElement(Document doc, Element element, String name, boolean value, boolean defaultValue) {
	    if (value == defaultValue) {
	        return;
	    }
	    XMLPropertyBag.writeElement(doc, element, name, value);
	}

	public static void writeElement(Document doc, Element element, String name, boolean value) {
	    Element el = doc.createElement(name);
	    el.setTextContent(String.valueOf(value));
	    element.appendChild(el);
	}

	/**
	 * Date.equals compares millisecond times, so an identical instant is left out; otherwise
	 * Date.toString() text, which uses the JVM's default time zone, is written.
	 */
	public static void writeAttribute(Element element, String name, Date value, Date defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    element.setAttribute(name, value.toString());
	}

	public static void writeElement(Document doc, Element element, String name, Date value, Date defaultValue) {
	    if (value == null) {
	        return;
	    }
	    if (defaultValue != null && value.equals(defaultValue)) {
	        return;
	    }
	    Element el = doc.createElement(name);
	    el.setTextContent(value.toString());
	    element.appendChild(el);
	}

	/**
	 * Loads a local XML file and feeds the root's direct children whose tag equals key ignoring
	 * case into bag. Returns false when the file does not exist or the parser reports a
	 * SAXException; other failures, such as I/O errors, are rethrown as BKException. The input
	 * stream is closed in finally on every path.
	 */
	public static boolean readLocalProperties(String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			// Turning off external general and parameter entities keeps the parser from resolving
			// entity references to outside resources.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
		Document doc = null;
		File f = new File(fileName);
		if (!f.exists()) {
			DebugUtil.debug(">resolver==null.2");
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// DataConstant.isNewDesigner picks Xerces' DOMParser, given the same two entity
			// features, instead of the JAXP builder; both produce a DOM Document.
			if (!DataConstant.isNewDesigner) {
				doc = builder.parse(in);
			} else {
				DOMParser domParse = new DOMParser();
				domParse.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domParse.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domParse.parse(new InputSource(in));
				doc = domParse.getDocument();
			}
		} catch (SAXException e) {
			DebugUtil.debug(">error.xml:"+fileName);
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			DebugUtil.debug(">error.xml:"+fileName);
			throw BKException.dealEx(e);
		} finally {
			CloseUtil.close(in);
		}
		// doc is non-null here because every failed parse above has already returned or thrown.
		Element root = doc.getDocumentElement();
		XMLPropertyBag.readProperties(doc, key, root, bag, flag);
		return true;
	}
	

	/**
	 * Works like readLocalProperties, but the stream comes from resolver. Returns false when
	 * readRoot finds no resolver or no stream, and parse errors propagate as BKException.
	 */
	public static boolean readProperties(IFileResolver resolver, String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag,
			int resourceType) {
		XMLItem root = readRoot(resolver, fileName, rootNode, key, bag, flag, resourceType);
		if (root != null) {
			XMLPropertyBag.readProperties(root.document, key, root.root, bag, flag);
			return true;
		}
		return false;
	}
	

	/**
	 * Unlike readProperties, hands the root element itself to bag.ReadProperties instead of
	 * searching its children for key. This mirrors writeObject, which writes the bag straight into
	 * the root.
	 */
	public static boolean readObject(IFileResolver resolver, String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag,
			int resourceType) {
		XMLItem root = readRoot(resolver, fileName, rootNode, key, bag, flag, resourceType);
		if (root != null) {
			bag.ReadProperties(root.document, root.root,flag);
			return true;
		}
		return false;
	}

	/**
	 * Parses a file path with the same entity settings and parser choice. Instead of returning a
	 * flag, it throws BKException naming the file for every failure, including a missing file.
	 */
	public static Document readDocument(String sFileName) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
		Document doc = null;
		InputStream in = null;
		try {
			in = new FileInputStream(sFileName);
			if (!DataConstant.isNewDesigner) {
				doc = builder.parse(in);
			} else {
				DOMParser domParse = new DOMParser();
				domParse.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domParse.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domParse.parse(new InputSource(in));
				doc = domParse.getDocument();
			}
		} catch (SAXException e) {
			DebugUtil.debug(">error.xml:" + sFileName);
			e.printStackTrace();
			throw new BKException("xml文件" + sFileName + "解析错误,请检查文件格式.", e);
		} catch (Throwable e) {
			DebugUtil.debug(">error.xml:" + sFileName);
			throw new BKException("xml文件" + sFileName + "解析错误,请检查文件格式.", e);
		} finally {
			CloseUtil.close(in);
		}
		return doc;
	}

	/**
	 * Shared parsing step for the resolver-based readers: a null resolver, or a null stream from
	 * getInputStream, yields null, while parse and I/O errors throw BKException. The result pairs
	 * the Document with its root element for the callers.
	 */
	private static XMLItem readRoot(IFileResolver resolver, String sFileName, String rootNode, String key, IXMLPropertyBag bag, int flag,
			int resourceType) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
		Document doc = null;
		if (resolver == null) {
			DebugUtil.debug(">resolver==null.3");
			return null;
		}
		InputStream in = null;
		try {
			in = resolver.getInputStream(sFileName,resourceType);
			if (in == null) {
				DebugUtil.debug(">Cannot resolver resource read.5. "+sFileName);
				return null;
			}
			if (!DataConstant.isNewDesigner) {
				doc = builder.parse(in);
			} else {
				DOMParser domParse = new DOMParser();
				domParse.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domParse.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				domParse.parse(new InputSource(in));
				doc = domParse.getDocument();
			}
		} catch (SAXException e) {
			DebugUtil.debug(">error.xml:" + sFileName);
			throw new BKException("xml文件" + sFileName + "解析错误,请检查文件格式.", e);
		} catch (Throwable e) {
			DebugUtil.debug(">error.xml:" + sFileName);
			throw new BKException("xml文件" + sFileName + "解析错误,请检查文件格式.", e);
		} finally {
			CloseUtil.close(in);
		}
		Element root = doc.getDocumentElement();
		return new XMLItem(doc,root);
	}

	
	/**
	 * Builds a fresh document whose root element is rootNode, or PropertyBag when rootNode is
	 * null, writes bag as a child named key and saves it to fileName. A null bag leaves only the
	 * empty root.
	 */
	public static boolean writeLocalProperties(String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag) {
		Document newDoc = createDocument();
		Element root = null;
		if (rootNode == null) {
			rootNode = "PropertyBag";
		}

		root = newDoc.createElement(rootNode);
		newDoc.appendChild(root);
		XMLPropertyBag.writeProperties(newDoc, key, root, bag, 0);
		return writeLocalDocument(fileName, newDoc);
	}

	/**
	 * Same layout as writeLocalProperties, but the bytes go through resolver; it returns false
	 * only for a null resolver, and other failures throw.
	 */
	public static boolean writeProperties(IFileResolver resolver, String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag,
			int resourceType) {
		Document newDoc = createDocument();
		Element root = null;
		if (rootNode == null) {
			rootNode = "PropertyBag";
		}

		root = newDoc.createElement(rootNode);
		newDoc.appendChild(root);
		XMLPropertyBag.writeProperties(newDoc, key, root, bag, 0);
		return writeDocument(resolver, fileName, newDoc, resourceType);
	}

	/**
	 * Writes bag directly into the root element rather than under a key child, the layout
	 * readObject expects; bag must be non-null here.
	 */
	public static boolean writeObject(IFileResolver resolver, String fileName, String rootNode, String key, IXMLPropertyBag bag, int flag,
			int resourceType) {
		Document newDoc = createDocument();
		Element root = null;
		if (rootNode == null) {
			rootNode = "PropertyBag";
		}

		root = newDoc.createElement(rootNode);
		newDoc.appendChild(root);
		bag.WriteProperties(newDoc, root, flag);
		return writeDocument(resolver, fileName, newDoc, resourceType);
	}

	/**
	 * Builds the empty documents the writers fill; nothing is parsed here.
	 */
	private static Document createDocument() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
		return builder.newDocument();
	}

	/**
	 * Serializes the whole document into memory and only then passes the byte array to
	 * resolver.write, so a transform failure throws before anything reaches the resolver. Every
	 * failure becomes BKException, and a null resolver returns false.
	 */
	private static boolean writeDocument(IFileResolver resolver, String fileName, Document document, int resourceType) {
		if (resolver == null) {
			return false;
		}

		Transformer trans = null;


		ByteArrayOutputStream out = new ByteArrayOutputStream();

		try {
			trans = TransformerFactory.newInstance().newTransformer();

		} catch (TransformerConfigurationException e) {
			throw BKException.dealEx(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw BKException.dealEx(e);
		}
		try {
			trans.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			throw BKException.dealEx(e);
		}

		try {
			resolver.write(fileName, out.toByteArray(), resourceType);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}

		return true;

	}
	

	/**
	 * Transforms straight into a FileOutputStream opened with try-with-resources, which closes the
	 * file even when the transform throws. An existing file is overwritten, and every failure is
	 * rethrown as BKException.
	 */
	private static boolean writeLocalDocument( String fileName, Document document) {
		Transformer trans = null;
		try {
			trans = TransformerFactory.newInstance().newTransformer();

		} catch (TransformerConfigurationException e) {
			throw BKException.dealEx(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw BKException.dealEx(e);
		}
		String uri = fileName;
		File f = new File(uri);
		try (FileOutputStream out = new FileOutputStream(f)) {
			trans.transform(new DOMSource(document),
					new StreamResult(out));
		} catch (FileNotFoundException e) {
			throw BKException.dealEx(e);
		} catch (IOException e) {
			throw BKException.dealEx(e);
		} catch (TransformerException e) {
			throw BKException.dealEx(e);
		}
		return true;
	}
	
	
}
