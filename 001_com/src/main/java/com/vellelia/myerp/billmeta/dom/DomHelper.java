/*
 * Static helpers for DOM work: typed attribute read and write pairs, direct-child lookups by tag
 * name, and loading, creating and serializing documents. The write helpers omit an attribute whose
 * value equals the default, and the read helpers return the default when the attribute is absent,
 * so a write followed by a read restores the value. The file methods open a stream, delegate to
 * the stream methods and close the stream afterwards.
 */
package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.exception.BKException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.LinkedList;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DomHelper {

	public DomHelper() {
	}

	/**
	 * An absent or empty attribute gives defaultValue, but text that is not an integer gives -1
	 * instead: with default 5, "" reads as 5 and "abc" reads as -1.
	 */
	public static int readAttribute(Element element, String name, int defaultValue) {
		int value = -1;
		String textValue = element.getAttribute(name);
		if (textValue.isEmpty()) {
			value = defaultValue;
		} else {
			try {
				value = Integer.parseInt(textValue);
			} catch (Exception e) {
				value = -1;
			}
		}

		return value;
	}

	/**
	 * With value 0, default 0 and ignoreDefaultValue false, nothing is written; ignoreDefaultValue
	 * true forces the attribute out whatever the value.
	 */
	public static void writeAttribute(Element element, String name, int value, int defaultValue,
			boolean ignoreDefaultValue) {
		if (value != defaultValue || ignoreDefaultValue) {
			String textValue = Integer.toString(value);
			element.setAttribute(name, textValue);
		}
	}

	public static String readAttribute(Element element, String name, String defaultValue) {
		String value = element.getAttribute(name);
		if (value.isEmpty()) {
			value = defaultValue;
		}

		return value;
	}

	public static void writeAttribute(Element element, String name, String value, String defaultValue,
			boolean ignoreDefaultValue) {
		// && binds before ||, so ignoreDefaultValue alone forces the write. Otherwise a non-null
		// value is written only if it differs from the default ignoring case, so "ABC" against
		// default "abc" is skipped.
		if (value != null && !value.equalsIgnoreCase(defaultValue) || ignoreDefaultValue) {
			element.setAttribute(name, value);
		}
	}

	/**
	 * Boolean.parseBoolean accepts "true" in any case and turns every other non-empty text, such
	 * as "yes", into false.
	 */
	public static boolean readAttribute(Element element, String name, boolean defaultValue) {
		String value = element.getAttribute(name);
		if (value == null || value.isEmpty()) {
			return defaultValue;
		}

		return Boolean.parseBoolean(value);
	}

	public static void writeAttribute(Element element, String name, boolean value, boolean defaultValue,
			boolean ignoreDefaultValue) {
		if (value != defaultValue || ignoreDefaultValue) {
			element.setAttribute(name, Boolean.toString(value));
		}
	}

	/**
	 * Convenience form that collects the matches into a fresh list.
	 */
	public static LinkedList<Element> getChildNodes(Element element, String tagName) {
		LinkedList<Element> listResult = new LinkedList<Element>();
		getChildNodes(element, tagName, listResult);
		return listResult;
	}

	/**
	 * Scans only direct children, not descendants; a null tagName matches every element, and names
	 * compare ignoring case. Matches are appended, so the returned size includes anything the
	 * caller's list already held.
	 */
	public static int getChildNodes(Element element, String tagName, List<Element> listResult) {
		NodeList childNodes = element.getChildNodes();
		if (childNodes != null) {
			int length = childNodes.getLength();
			Node node = null;
			for (int i = 0; i < length; ++i) {
				node = childNodes.item(i);
				if (node instanceof Element) {
					Element tmpElement = (Element) node;
					if (tagName == null || tagName.equalsIgnoreCase(tmpElement.getTagName())) {
						listResult.add((Element) node);
					}
				}
			}
		}

		return listResult.size();
	}

	/**
	 * Unlike getChildNodes, matching here is exact and case-sensitive, through HashSet.contains on
	 * the tag name.
	 */
	public static LinkedList<Element> getChildNodesByHashSet(Element element, HashSet<String> setTagName) {
		LinkedList<Element> listResult = new LinkedList<Element>();
		NodeList childNodes = element.getChildNodes();
		if (childNodes != null) {
			int length = childNodes.getLength();
			Node node = null;
			for (int i = 0; i < length; ++i) {
				node = childNodes.item(i);
				if (node instanceof Element) {
					Element tmpElement = (Element) node;
					if (setTagName.contains(tmpElement.getTagName())) {
						listResult.add((Element) node);
					}
				}
			}

			return listResult;
		}

		return listResult;
	}

	/**
	 * Returns the first direct child element whose tag matches ignoring case, or the first element
	 * of any tag when tagName is null; returns null if none matches.
	 */
	public static Element getSingleChildNode(Element element, String tagName) {
		Element result = null;
		NodeList childNodes = element.getChildNodes();
		if (childNodes != null) {
			int length = childNodes.getLength();
			Node node = null;
			for (int i = 0; i < length; ++i) {
				node = childNodes.item(i);
				if (node instanceof Element) {
					Element tmpElement = (Element) node;
					if (tagName == null || tagName.equalsIgnoreCase(tmpElement.getTagName())) {
						result = tmpElement;
						break;
					}
				}
			}

			return result;
		}

		return result;
	}

	/**
	 * Uses a default Transformer with no output properties set, so the DOM is written as it
	 * stands. Any configuration or transform failure is rethrown as RuntimeException, so the
	 * method either returns true or throws.
	 */
	public static boolean writeDocumentToStream(Document document, OutputStream out) {
		Transformer trans = null;
		try {
			TransformerFactory transFactory = TransformerFactory.newInstance();
			trans = transFactory.newTransformer();
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new RuntimeException(e);
		}

		try {
			trans.transform(new DOMSource(document), new StreamResult(out));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}

		return true;
	}

	public static boolean writeDocumentToFile(Document document, String fileName) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fileName);
			// The finally block closes the file after the transform finishes, on both success and
			// failure.
			return writeDocumentToStream(document, out);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parse errors are printed and yield a null document instead of an exception, so callers must
	 * check for null.
	 */
	public static Document readDocumentFromStream(InputStream in) {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 禁止加载外部实体，DOCTYPE 仍可解析
		try {
			// These three features stop the parser from fetching external general entities,
			// parameter entities and external DTDs, so parsing reads only the given stream.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
		}

		try {
			doc = builder.parse(in);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return doc;
	}

	/**
	 * If the file cannot be opened, the error is printed and a null stream is passed on, which the
	 * parse step turns into a null document.
	 */
	public static Document readDocumentFromFile(String fileName) {

		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Document doc = readDocumentFromStream(in);

		// The stream is closed only after parsing is done with it.
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return doc;
	}

	/**
	 * 创建DOM文档
	 */
	public static Document createDocument() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// A configuration failure is passed to BKException.dealEx, and its result is thrown.
			throw BKException.dealEx(e);
		}
		Document newDoc = builder.newDocument();

		return newDoc;
	}
}
