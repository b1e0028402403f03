/*
 * Persists a BreakPoints collection as XML and reads it back. saveToDocument builds a Debug root
 * that holds the skip-all flag and a BreakPoints element with one BreakPoint child per breakpoint.
 * Each child carries Type and Enable, and the breakpoint writes its own attributes to it.
 * saveToFile then serialises the DOM with the attribute order read from attrsort.txt. loadFromFile
 * and loadFromByteArray parse XML into a DOM and share loadFromDocument, which rebuilds each
 * breakpoint through the type factory and lets it read its own attributes back. main writes sample
 * breakpoints, reloads them and saves a copy, using getAppPath to locate the class-loading folder.
 */
package com.vellelia.myerp.exp.debug;

import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.domformat.AttrSortConfig;
import com.vellelia.myerp.common.domformat.DomAttributeSortPersist;
import com.vellelia.myerp.common.domformat.W3cDocument;
import com.vellelia.myerp.debug.AbstractBreakPoint;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.uicontroldesign.DesignerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExpBreakPointsParser {
	public static void saveToFile(BreakPoints breakPoints, File file)
			throws Throwable {
		Document doc = UtilXml.createDocument();
		saveToDocument(breakPoints, doc);

		// The sort config is read from the application path given by DesignerUtil, not the one
		// computed by getAppPath below. If attrsort.txt is missing, the FileInputStream throws
		// before the target file is opened.
		AttrSortConfig attrSortConfig = new AttrSortConfig();
		attrSortConfig.read(new FileInputStream(getAttrSortFilePath()));
		DomAttributeSortPersist persist = new DomAttributeSortPersist(
				attrSortConfig);
		byte[] bytes = persist.toBytes(new W3cDocument(doc));
		FileOutputStream out = new FileOutputStream(file);
		// The stream is closed in finally, so a failed write still releases the target file.
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static BreakPoints loadFromFile(File file) throws Throwable {
		Document doc = UtilXml.xmlFile2Document(file);
		return loadFromDocument(doc);
	}

	/**
	 * Same as loadFromFile, but it parses XML that is already held in memory.
	 */
	public static BreakPoints loadFromByteArray(byte[] bytes) throws Throwable {
		Document doc = UtilXml.XmlByte2Document(bytes);
		return loadFromDocument(doc);
	}

	private static String getAttrSortFilePath() {
		return new StringBuilder(String.valueOf(DesignerUtil.getAppPath()))
				.append(File.separator).append("attrsort.txt").toString();
	}

	/**
	 * Returns the parent of the class-loading root. For example, classes loaded from /x/classes
	 * give /x, and a jar at /x/lib/app.jar (whose root is /x/lib) also gives /x.
	 */
	public static String getAppPath() {
		return new File(getAppPath(ExpBreakPointsParser.class)).getParent();
	}

	/**
	 * Locates the folder that cls was loaded from by finding its own .class resource and trimming
	 * the package path off the end of the resource URL.
	 */
	public static String getAppPath(Class<?> cls) {
		ClassLoader loader = cls.getClassLoader();
		String clsName = new StringBuilder(String.valueOf(cls.getName()))
				.append(".class").toString();

		Package pack = cls.getPackage();
		String path = "";
		if (pack != null) {
			String packName = pack.getName();

			// Strips the package prefix and its dot, so a.b.Foo.class becomes Foo.class.
			clsName = clsName.substring(packName.length() + 1);
			// Turns the package into a resource folder path. For a.b.c, the loop appends a/ then
			// b/ and the tail appends c/, giving a/b/c/. A package without dots just gets a
			// trailing slash.
			if (packName.indexOf(".") < 0) {
				path = new StringBuilder(String.valueOf(packName))
						.append("/").toString();
			} else {
				int start = 0;
				int end = 0;
				for (end = packName.indexOf("."); end != -1; end = packName
						.indexOf(".", start)) {
					path = new StringBuilder(String.valueOf(path))
							.append(packName.substring(start, end))
							.append("/").toString();
					start = end + 1;
				}

				path = new StringBuilder(String.valueOf(path)).append(
						packName.substring(start)).append("/").toString();
			}

		}

		URL url = loader.getResource(new StringBuilder(String.valueOf(path))
				.append(clsName).toString());
		String realPath = url.getPath();
		// Inside a jar the URL path still starts with file:, as in
		// file:/x/lib/app.jar!/a/b/Foo.class, so that scheme is removed first.
		int pos = realPath.indexOf("file:");
		if (pos > -1) {
			realPath = realPath.substring(pos + 5);
		}
		// Cuts at the package path, also dropping the separator before it.
		// /x/classes/a/b/Foo.class gives /x/classes, and /x/lib/app.jar!/a/b/Foo.class gives
		// /x/lib/app.jar!.
		pos = realPath.indexOf(new StringBuilder(String.valueOf(path)).append(
				clsName).toString());
		realPath = realPath.substring(0, pos - 1);
		// A trailing ! marks a jar, so the jar name is dropped to keep its folder, /x/lib.
		if (realPath.endsWith("!")) {
			realPath = realPath.substring(0, realPath.lastIndexOf("/"));
		}
		try {
			// URL paths are percent-encoded, so %20 becomes a space here, for example.
			realPath = URLDecoder.decode(realPath, "utf-8");
			return realPath;
		} catch (Exception e) {
			throw BKException.dealEx(e);
		}
	}

	private static BreakPoints loadFromDocument(Document doc) throws Throwable {
		BreakPoints breakPoints = new BreakPoints();
		Element root = doc.getDocumentElement();
		breakPoints.setSkipAllBreakPointOnly(VariantConvertor.toBool(root
				.getAttribute("isSkipAllBreakPoint")));

		// getElementsByTagName searches all descendants, and only the first BreakPoints element is
		// read. Without one, the result carries only the skip-all flag.
		NodeList breakPointsNodes = root.getElementsByTagName("BreakPoints");
		if (breakPointsNodes == null || breakPointsNodes.getLength() == 0) {
			return breakPoints;
		}

		NodeList children = breakPointsNodes.item(0).getChildNodes();
		int count = children.getLength();
		for (int i = 0; i < count; ++i) {
			Node node = children.item(i);
			// Whitespace text and comments between elements are skipped. Any element name is
			// accepted, because only the Type attribute picks the breakpoint class.
			if (node instanceof Element) {
				Element element = (Element) node;
				AbstractBreakPoint breakPoint = AbstractBreakPoint
						.getInstanceByType(element.getAttribute("Type"));
				// Enable is read here, and then the breakpoint reads its own type-specific
				// attributes from the same element.
				breakPoint.enable = VariantConvertor.toBool(element
						.getAttribute("Enable"));
				breakPoint.loadAttribute(element);
				breakPoints.breakpoints.add(breakPoint);
			}
		}

		return breakPoints;
	}

	/**
	 * Writes the exact layout that loadFromDocument reads, so the two methods must change
	 * together.
	 */
	private static void saveToDocument(BreakPoints breakPoints, Document doc) {
		Element root = doc.createElement("Debug");
		root.setAttribute("isSkipAllBreakPoint",
				String.valueOf(breakPoints.isSkipAllBreakPoint()));
		doc.appendChild(root);

		Element breakPointsElement = doc.createElement("BreakPoints");
		root.appendChild(breakPointsElement);
		Iterator<AbstractBreakPoint> it = breakPoints.iterator();
		while (it.hasNext()) {
			AbstractBreakPoint breakPoint = it.next();
			Element elem = doc.createElement("BreakPoint");
			breakPointsElement.appendChild(elem);
			elem.setAttribute("Type", breakPoint.getType());
			elem.setAttribute("Enable", String.valueOf(breakPoint.isEnable()));
			breakPoint.saveAttribute(elem);
		}
	}

	/**
	 * Builds two enabled ExpBreakPoint samples that differ only in their first two arguments.
	 */
	public static BreakPoints genExpBreakPoints() throws Throwable {
		BreakPoints expBreakPoints = new BreakPoints();
		expBreakPoints.simpleAdd(new ExpBreakPoint("hihi", "da", "haha",
				"hehe", "hoho", "huhu", true));
		expBreakPoints.simpleAdd(new ExpBreakPoint("hihi1", "ad", "haha",
				"hehe", "hoho", "huhu", true));
		return expBreakPoints;
	}

	/**
	 * Writes the samples to etc/BreakPoint1.xml one level above the application path. It then
	 * reloads that file and saves it again as BreakPoint2.xml, giving two files from the same
	 * data.
	 */
	public static void main(String[] args) {
		try {
			File file = new File(new StringBuilder(
					String.valueOf(getAppPath())).append(File.separator)
					.append("..").append(File.separator).append("etc")
					.append(File.separator).append("BreakPoint1.xml")
					.toString());
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			System.out.println(file.getAbsolutePath());
			saveToFile(genExpBreakPoints(), file);

			File copyFile = new File(new StringBuilder(
					String.valueOf(getAppPath())).append(File.separator)
					.append("BreakPoint2.xml").toString());
			System.out.println(copyFile.getAbsolutePath());
			BreakPoints loadedBreakPoints = loadFromFile(file);
			saveToFile(loadedBreakPoints, copyFile);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
