/*
 * Static helpers that convert XML between bytes, strings, files and DOM trees, plus dom4j
 * pretty-printing. Parsing takes one of two paths. getDomNode builds a fresh factory with external
 * entities off on each call. The other parsers use the shared factory, which newBuilder makes
 * namespace-aware and whitespace-ignoring under its lock, and those settings stay on it for every
 * later builder. Serialising uses identity transformers from the shared TransformerFactory.
 * Failures are mostly thrown as BKException.dealEx results or RuntimeExceptions rather than
 * returned.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class UtilXml {
	
	/**
	 * Read by createDocumentBuilder: true makes builders under the factory lock, false makes them
	 * without it.
	 */
	public static boolean runInUI = false;
	
	/**
	 * Shared parser factory, created with external general and parameter entities off; newBuilder
	 * adds its namespace and whitespace settings on each call.
	 */
	private static DocumentBuilderFactory factory = withoutExternalEntities(DocumentBuilderFactory.newInstance());
	
	private static TransformerFactory transformerFactory = TransformerFactory.newInstance();
	
	// 不解析外部实体
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		// Every external entity or DTD the dom4j reader asks for is given empty text, so formatXml
		// reads nothing outside the string.
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	};
	
	// 关闭外部实体的加载
	private static DocumentBuilderFactory withoutExternalEntities(DocumentBuilderFactory builderFactory) {
		// If the parser refuses a feature, the exception is swallowed and the factory is returned
		// as it stands; if the first call fails, the second is never tried.
		try {
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持时保持默认设置
		}
		return builderFactory;
	}
	
	public static Node getDomNode(String xmlText) throws Throwable {
		// A new factory per call, so this overload takes no lock and shares no state; it keeps the
		// JAXP default of not being namespace-aware.
		DocumentBuilderFactory builderFactory = withoutExternalEntities(DocumentBuilderFactory.newInstance());
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xmlText)));
		} catch (Throwable e) {
			e.printStackTrace();
			throw new RuntimeException("获取xml节点错误:" + xmlText);
		}
	}
	
	public static Node getDomNode(byte[] xmlBytes) throws Throwable {
		// Null input yields null instead of an exception.
		if(xmlBytes==null){
			return null;
		}
		DocumentBuilderFactory builderFactory = withoutExternalEntities(DocumentBuilderFactory.newInstance());
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			return builder.parse(new InputSource(new ByteArrayInputStream(xmlBytes)));
		} catch (Throwable e) {
			e.printStackTrace();
			// The message decodes the bytes with the platform default charset.
			throw new RuntimeException("获取xml节点错误:" + new String(xmlBytes));
		}
	}
	
	// The shared factory is not thread-safe, so it is set up and used under its own lock.
	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		// Settings are reapplied before each builder is made, inside the same lock that guards
		// creation.
		synchronized (factory) {
			factory.setNamespaceAware(true);
			factory.setIgnoringElementContentWhitespace(true);// 规范化读取元素内容
			return factory.newDocumentBuilder();
		}
	}

	public static Document XmlByte2Document(byte[] bytes) {
		// Null input returns null, which XmlByte2Element passes straight to getDocumentElement.
		if(bytes == null) {
			return null;
		}
		try {
			DocumentBuilder builder = newBuilder();
			InputStream in = new ByteArrayInputStream(bytes);
			return builder.parse(in);
		} catch (Throwable e) {
			e.printStackTrace();
			// Errors are printed, then passed to BKException.dealEx, whose result is thrown.
			throw BKException.dealEx(e);
		} 
	}
	
	public static Document XmlString2Document(String xmlData) throws Throwable {
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			DocumentBuilder builder;
			// Only builder creation is locked; namespace and whitespace settings are whatever
			// newBuilder last set, or the defaults if it has not run yet.
			synchronized (factory) {
				builder = factory.newDocumentBuilder();
			}
			return builder.parse(is);
		} finally { 
			// is stays null when getBytes fails, hence the guard.
			if (is != null) {
				is.close();
			}
		}
	}
	
		
	public static byte[] Document2XmlBtye(Document doc) {
		Transformer trans = null;
		try {
            if (transformerFactory == null) {
                transformerFactory = TransformerFactory.newInstance();
            }
            // A fresh identity Transformer per call copies the tree to bytes with the default
            // output properties.
            trans = transformerFactory.newTransformer();
        } catch (TransformerConfigurationException te) {
            throw new RuntimeException(te);
        }
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            trans.transform(new DOMSource(doc), new StreamResult(byteStream));
            return byteStream.toByteArray();
        } catch (Throwable ex) {
        	throw BKException.dealEx(ex);
        } finally {
        	if (byteStream != null) {
        		try {
					byteStream.close();
				} catch (IOException ex) {
					throw BKException.dealEx(ex);
				}
        	}
        }
	}
	
	public static Element XmlByte2Element(byte[] bytes) {
		// bytes must not be null: XmlByte2Document then returns null and getDocumentElement throws
		// NullPointerException.
		Document document = XmlByte2Document(bytes);
		return document.getDocumentElement();
	} 
    
	
    public static Element XmlFile2Element(String xmlfilename) {
		Document document = xmlFile2Document(xmlfilename);
		return document.getDocumentElement();
	} 
	/**
	 * 用JAXP DOM方式解析XML文件
	 * 
	 * @param xmlfilename
	 *            xml文件名
	 */
	public static Document xmlFile2Document(String xmlfilename) {
		try {
			DocumentBuilder builder = newBuilder();
			// A relative name resolves against the process working directory, as with any
			// java.io.File.
			return builder.parse(new File(xmlfilename));
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}
	
	/**
	 * 将XML元素转成字符串
	 */
	public static String node2str(Element elem) {
		String content = null;
		try {
			final Transformer transformer = transformerFactory.newTransformer();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			// Only the element's subtree is written; the identity output's default encoding is
			// UTF-8, which is why the bytes are decoded as UTF-8.
			transformer.transform(new DOMSource(elem), new StreamResult(byteStream));
			content = byteStream.toString("UTF-8");
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		return content;
	}
	
	public static String formatXml(String xml) {
		StringReader in = null;
		StringWriter out = null;
		try {
			SAXReader reader = new SAXReader();
			reader.setEntityResolver(NO_EXTERNAL_ENTITIES);
			in = new StringReader(xml);
			org.dom4j.Document doc = reader.read(in);
			
			// Tab per level and CRLF line ends: for example <a><b/></a> comes out as <a>, a
			// tab-indented <b/>, then </a>, each on its own line.
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setIndent(true);
			format.setIndent("\t");
			format.setNewlines(true);
			format.setLineSeparator("\r\n");
			out = new StringWriter();
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(doc);
		} catch (Throwable e) {
			// The message embeds the whole input string, and the parse or write error is kept as
			// the cause.
			throw new RuntimeException("Xml字符串" + xml + "格式化失败", e);
		} finally {
			CloseUtil.close(in);
			CloseUtil.close(out);
		}
		// Closing a StringWriter has no effect, so its text can still be read after the finally
		// block.
		return out.toString();
	}
	
	
	/**
	 * Demonstration entry point that prints a one-line role document in the formatted layout.
	 */
	public static void main(String[] args) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + 
				"<Roles><Role Code=\"ADMIN\" ForeignName=\"Administrator\" ForeignNotes=\"\" Name=\"系统管理员\" NodeType=\"0\" Notes=\"\" Status=\"1\"><GP_OptRoles><GP_OptRole Operator=\"ADMINISTRATOR\"/></GP_OptRoles></Role></Roles>";
		
		System.out.println(UtilXml.formatXml(xml));
	}

	public static Document createDocument() {
		return createDocumentBuilder().newDocument();
	}
	
	public static DocumentBuilder createDocumentBuilder() {
		try {
			// With runInUI false, the builder is made without the factory lock, recreating the
			// factory first if the field is null; with true it goes through the same monitor as
			// newBuilder.
			if (!runInUI) {
				if (factory == null) {
					factory = withoutExternalEntities(DocumentBuilderFactory.newInstance());
				}
				return factory.newDocumentBuilder();
			} else {
				synchronized (factory) {
					return factory.newDocumentBuilder();
				}
			}
		} catch (ParserConfigurationException pe) {
			throw new RuntimeException(pe);
		}
	}
	
	public static Document xmlFile2Document(File xmlfile) {
		try {
			DocumentBuilder builder = newBuilder();
			// Same as the String overload but parses the given File directly.
			return builder.parse(xmlfile);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
	}
}
