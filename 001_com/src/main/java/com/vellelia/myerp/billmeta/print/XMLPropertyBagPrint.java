/*
 * Loads and saves a BillPrintModes object as an XML document whose root carries a Version
 * attribute. Reads and writes each have a local-file form and a form going through the shared
 * IFileResolver. Reads parse with a DOM builder that does not load external entities or DTDs; a
 * root Version of 2 is read as is, and any other value goes through updateGradeRead, which
 * converts the old flat format into one "Default" set. Both writes build a fresh document at
 * version 2.
 */
package com.vellelia.myerp.billmeta.print;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
import org.xml.sax.SAXException;

public class XMLPropertyBagPrint extends XMLPropertyBag {

	public static void setPrintResourceResolver(IFileResolver printResolver) {
		printResourceResolver = printResolver;
	}

	public static IFileResolver getPrintResourceResolver() {
		return printResourceResolver;
	}

	/**
	 * Shared by all callers; readPrintProperties and writePrintProperties return false while it is
	 * unset.
	 */
	private static IFileResolver printResourceResolver = null;

	@SuppressWarnings("resource")
	public static boolean readLocalPrintProperties(String fileName, BillPrintModes printmodes, int debugFlags) {
		String RootName = "PropertyBag";
		String PropertyName = "BillPrintmodes";
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 不解析外部实体
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references stay as nodes instead of being replaced with their text.
			domFactory.setExpandEntityReferences(false);
			db = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw BKException.dealEx(e1);
		}
		Document doc = null;

		File localFile = new File(fileName);
		// A missing file returns false and leaves printmodes untouched.
		if (!localFile.exists()) {
			DebugUtil.debug(">resolver==null.2");
			return false;
		}
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(localFile);
			doc = db.parse(inputStream);
		} catch (SAXException e) {
			DebugUtil.debug(">error.xml:" + fileName);
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			DebugUtil.debug(">error.xml:" + fileName);
			throw BKException.dealEx(e);
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		Element rootnode = doc.getDocumentElement();
		// Any value other than 2, including a missing attribute read as 0, is treated as the old
		// format.
		int newVersion = readAttributeInt(rootnode, "Version", 0);
		if (newVersion != 2) {
			// The old format keeps its entries right under the root, so the root goes to the
			// converter, which adds to printmodes.PrintModesCollection.
			updateGradeRead(doc, printmodes.PrintModesCollection, rootnode, debugFlags);
		} else {
			XMLPropertyBag.readProperties(doc, PropertyName, rootnode, printmodes, debugFlags);
		}
		// Set on both paths, so a converted object is later written with version 2.
		printmodes.Version = 2;
		return true;
	}

	/**
	 * Same as readLocalPrintProperties, but the document comes from the print resource resolver;
	 * false when no resolver is set, the resolver yields no stream, or the document does not
	 * parse.
	 */
	public static boolean readPrintProperties(String fileName, BillPrintModes printmodes, int debugFlags) {
		String RootName = "PropertyBag";
		String PropertyName = "BillPrintmodes";
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			// 不解析外部实体
			domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domFactory.setExpandEntityReferences(false);
			db = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw BKException.dealEx(e1);
		}
		Document doc = null;

		IFileResolver resolver = null;
		resolver = XMLPropertyBagPrint.getPrintResourceResolver();
		if (resolver == null) {
			DebugUtil.debug(">resolver==null.3");
			return false;
		}
		InputStream inputStream = null;
		try {
			inputStream = resolver.getInputStream(fileName, -1);
			if (inputStream == null) {
				return false;
			}
			doc = db.parse(inputStream);
		} catch (SAXException e) {
			DebugUtil.debug(">error.xml:" + fileName);
			e.printStackTrace();
			return false;
		} catch (Throwable e) {
			DebugUtil.debug(">error.xml:" + fileName);
			throw BKException.dealEx(e);
		} finally {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		Element rootnode = doc.getDocumentElement();
		int newVersion = readAttributeInt(rootnode, "Version", 0);
		if (newVersion != 2) {
			updateGradeRead(doc, printmodes.PrintModesCollection, rootnode, debugFlags);
		} else {
			XMLPropertyBag.readProperties(doc, PropertyName, rootnode, printmodes, debugFlags);
		}

		printmodes.Version = 2;

		return true;
	}

	/**
	 * Each old entry becomes a PrintMode under one new set keyed and named "Default", matching the
	 * starting modesKey of BillPrintModes.
	 */
	private static void updateGradeRead(Document doc, PrintModesCollection printModesCollection, Element rootnode, int debugFlags) {
		// 旧版本格式的打印配置，转换为新版本结构
		OldPrintModes oldModes = new OldPrintModes();
		oldModes.ReadProperties(doc, rootnode, debugFlags);
		PrintModes printModes = new PrintModes();
		printModes.Key = "Default";
		printModes.Name = "Default";
		printModesCollection.Add(printModes);

		OldPrintMode printMode = null;
		PrintMode pm = null;
		int itemCount = oldModes.Count();
		for (int i = 0; i < itemCount; i++) {
			printMode = oldModes.Item(i);
			pm = new PrintMode();
			pm.Key = printMode.Key;
			printModes.Add(pm);

			// 获取打印模板
			String printTemlate = printMode.PrintTemplate;
			// PrintTemplate is a ";"-separated list of "key:file" pairs: "A:a.xml;B:b.xml" gives
			// item A with file a.xml and item B with file b.xml.
			String[] splits = printTemlate.split(";");
			int templateCount = splits.length;
			for (int j = 0; j < templateCount; j++) {
				String template = splits[j];
				// Blank pieces are skipped, such as the middle one in "A:a.xml;;B:b.xml" or the
				// single piece an empty PrintTemplate splits into, which leaves that PrintMode
				// without items.
				if (StringUtil.isBlankOrNull(template)) {
					continue;
				}
				String[] split2 = template.split(":");
				PrintModeItem pmi = new PrintModeItem();
				pmi.Key = split2[0];
				pmi.File = split2[1];
				pm.Add(pmi);
			}
		}

	}

	/**
	 * Writes a PropertyBag root with Version 2 and the object under a BillPrintmodes child to a
	 * local file, creating or overwriting it; every failure is thrown wrapped by
	 * BKException.dealEx, so the only return value is true.
	 */
	public static boolean writeLocalPrintProperties(String fileName, BillPrintModes printmodes, int debugFlags) {
		String RootName = "PropertyBag";
		String PropertyName = "BillPrintmodes";
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw BKException.dealEx(e1);
		}
		Document newDoc = db.newDocument();

		Element rootnode = null;
		rootnode = newDoc.createElement(RootName);
		XMLPropertyBag.writeAttribute(rootnode, "Version", 2, 0);
		newDoc.appendChild(rootnode);

		XMLPropertyBag.writeProperties(newDoc, PropertyName, rootnode, printmodes, 0);

		Transformer trans = null;
		try {
			trans = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			throw BKException.dealEx(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw BKException.dealEx(e);
		}
		String uri = fileName;
		File file = new File(uri);
		// The stream is closed even when the transform fails.
		try (FileOutputStream fileOut = new FileOutputStream(file)) {
			trans.transform(new DOMSource(newDoc), new StreamResult(fileOut));
		} catch (FileNotFoundException e) {
			throw BKException.dealEx(e);
		} catch (TransformerException e) {
			throw BKException.dealEx(e);
		} catch (IOException e) {
			throw BKException.dealEx(e);
		}
		return true;
	}

	/**
	 * Same document as writeLocalPrintProperties, serialized in memory and passed to the
	 * resolver's write; false without writing when no resolver is set.
	 */
	public static boolean writePrintProperties(String fileName, BillPrintModes printmodes, int debugFlags) {
		String RootName = "PropertyBag";
		String PropertyName = "BillPrintmodes";
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = null;
		try {
			db = domFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			throw BKException.dealEx(e1);
		}
		Document newDoc = db.newDocument();

		Element rootnode = null;
		if (RootName == null) {
			RootName = "PropertyBag";
		}
		rootnode = newDoc.createElement(RootName);
		XMLPropertyBag.writeAttribute(rootnode, "Version", 2, 0);
		newDoc.appendChild(rootnode);

		XMLPropertyBag.writeProperties(newDoc, PropertyName, rootnode, printmodes, 0);

		IFileResolver resolver = null;
		resolver = XMLPropertyBagPrint.getPrintResourceResolver();
		if (resolver == null)
			return false;

		Transformer trans = null;
		ByteArrayOutputStream fos = new ByteArrayOutputStream();
		try {
			trans = TransformerFactory.newInstance().newTransformer();
		} catch (TransformerConfigurationException e) {
			throw BKException.dealEx(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw BKException.dealEx(e);
		}
		try {
			// The whole document is serialized before the resolver is called, so a transform
			// failure never reaches the write.
			trans.transform(new DOMSource(newDoc), new StreamResult(fos));
		} catch (TransformerException e) {
			throw BKException.dealEx(e);
		}
		try {
			resolver.write(fileName, fos.toByteArray(), -1);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		return true;
	}
}
