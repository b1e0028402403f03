/*
 * Parses XML with a Xerces SAX parser into an XmlNode tree, keeping comments, text between tags
 * and CDATA sections on the nodes. The class is its own content and lexical handler: startElement
 * adds a child under moActive and makes it active, and endElement steps back out. Meanwhile
 * characters and comment buffer text in the space and comment fields until the next element
 * boundary claims it. A synthetic root named "" holds the top element until endDocument detaches
 * it into moActive, which getRootXmlNode returns, and some grid elements lacking a VirtualKey get
 * numbered generated keys.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.io.FileUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

//将xml文件中内容解析到xmlNode中
public class XmlSaxReader extends DefaultHandler implements LexicalHandler {

	/**
	 * Synthetic parent created for each document; only its first child is kept as the result.
	 */
	private XmlNode moRoot;
	/**
	 * Node that new children attach to during a parse; after endDocument it is the top element
	 * handed to callers.
	 */
	private XmlNode moActive;
	/**
	 * Comments seen since the last element boundary, already in <!--...--> form, waiting to become
	 * a start or end comment.
	 */
	private String comment;
	/**
	 * All character data since the last element boundary; it becomes the next child's start space
	 * or the closing element's end space, then is cleared.
	 */
	private String space;
	/**
	 * While true, characters() also appends text to cdataNode's Value; set by startCDATA() and
	 * cleared at the next startElement or at a closing tag after endCDATA.
	 */
	private boolean startCDATA = false;
	private boolean endCDATA = false;
	private XmlNode cdataNode;
	/**
	 * Starts at -1 and is not reset by startDocument, so grids are numbered 0, 1, 2 and on across
	 * everything one instance parses.
	 */
	private int gridIndex=-1;
	/**
	 * Per-grid counters, reset to -1 at each BillMetaUIGrid so child keys restart at 0 inside
	 * every grid.
	 */
	private int fixRowIndex;
	private int subTotalIndex;
	private int dataRowIndex;
	private int columnIndex;

	public void startDocument() throws SAXException {
		//创建根节点,根节点规定为""
		moRoot = new XmlNode("");
		moActive = moRoot;
	}

	public void endDocument() throws SAXException {
		moActive = moRoot.getFirstNode();
		if (moActive != null)
			moActive.setParentNode(null);
	}

	public void startElement(String uri, String localName, String qName,

	Attributes attributes) throws SAXException {
		// 节点属性hashTable
		LinkedHashMap<String, String> attValue = new LinkedHashMap<String, String>();
		// 获得节点属性信息
		int length = attributes.getLength();
		// Attributes go into an insertion-ordered map so VirtualKey can be added before they are
		// set on the node.
		for (int index = 0; index < length; index++) { // 遍历每个属性
			String name = attributes.getQName(index); // Attr map中的key属性名
			String value = attributes.getValue(index); // Attr map中的value 属性值
			attValue.put(name, value);
		}
		// 添加node到树中
		startCDATA = false;
		// Clearing both flags here stops CDATA text collection once a child element opens.
		endCDATA = false;
		moActive = moActive.addChild(qName);
		// Text buffered since the previous tag is stored as this element's leading space.
		if (StringUtil.isBlankOrNull(this.space) == false) {
			moActive.setStartSpace(space);
		}
		if (!StringUtil.isBlankOrNull(this.comment)) {
			moActive.setStartComment(comment);
			comment = "";
		}
		// Example: the second grid gets _GridVirtualKey_1, and its first column gets
		// _GridColumnVirtualKey_0 because the column counter was reset here.
		if (qName.equalsIgnoreCase("BillMetaUIGrid")) {
			this.fixRowIndex = -1;
			this.subTotalIndex = -1;
			this.columnIndex = -1;
			this.dataRowIndex = -1;
		}
		// Keys are generated only when XmlUtil.useVirtualKeyNode accepts the tag and VirtualKey is
		// blank or absent; an existing key is kept and advances no counter.
		if(XmlUtil.useVirtualKeyNode(qName) && StringUtil.isBlankOrNull(attValue.get("VirtualKey"))){
			if(qName.equalsIgnoreCase("BillMetaUIGrid")){
				this.gridIndex++;
				attValue.put("VirtualKey",
					new StringBuilder("_GridVirtualKey_").append(this.gridIndex).toString());
			}else if(qName.equalsIgnoreCase("BillMetaUIGridFixRow")){
				this.fixRowIndex ++;
				attValue.put("VirtualKey",
					new StringBuilder("_FixRowVirtualKey_").append(this.fixRowIndex).toString());
			}else if(qName.equalsIgnoreCase("BillMetaSubtotal")){
				this.subTotalIndex ++;
				attValue.put("VirtualKey",
					new StringBuilder("_SubTotalVirtualKey_").append(this.subTotalIndex).toString());
			}else if(qName.equalsIgnoreCase("BillMetaUIGridExpandRow")){
				// Expand rows always get suffix 0, however many there are.
				attValue.put("VirtualKey",
					new StringBuilder("_ExpandRowVirtualKey_").append(0).toString());
			}else if(qName.equalsIgnoreCase("BillMetaUIGridColumn")){
 				this.columnIndex ++;
 				attValue.put("VirtualKey",
					new StringBuilder("_GridColumnVirtualKey_").append(this.columnIndex).toString());
 			}else if(qName.equalsIgnoreCase("BillMetaUIGridDataRow")){
 				this.dataRowIndex ++ ;
 				attValue.put("VirtualKey",
					new StringBuilder("_DataRowVirtualKey_").append(this.dataRowIndex).toString());
 			}
		}
		// Set after the generated key is added so the node carries it.
		moActive.setAttributes(attValue);
		space = "";
	}

	public void endElement(String uri, String localName, String qName)

	throws SAXException {
		// A comment just before the closing tag belongs to this element's end.
		if (!StringUtil.isBlankOrNull(comment)) {
			moActive.setEndComment(comment);
			comment = "";
		}
		if (StringUtil.isBlankOrNull(space) == false) {
			// The CDATA text already went into the CDATA node's Value, so the buffered copy is
			// replaced by an empty end space.
			if (endCDATA) {
				space = "";
			}
			moActive.setEndSpace(space);
		}
		if (endCDATA) {
			startCDATA = false;
			endCDATA = false;
		}
		// The node popup() returns becomes active for the following siblings and closing tags.
		moActive = moActive.popup();
		space = "";
	}

	public void characters(char[] ch, int start, int length)

	throws SAXException {
		// Every chunk is buffered, whitespace or not; SAX may split one text run over several
		// calls, hence appending.
		space += new String(ch, start, length);
		if (startCDATA) {
			// startCDATA stays true until the enclosing element ends or a child element starts, so
			// later text in the same element is appended to Value as well.
			cdataNode.setAttribute("Value", cdataNode
					.getAttributeValue("Value")
					+ new String(ch, start, length));
		}
	}

	/**
	 * Ignorable whitespace is built into a local only and never added to space.
	 */
	public void ignorableWhitespace(char[] ch, int begin, int length)

	throws SAXException {
		String whitespace = new String(ch, begin, length);
	}
	
	
	/**
	 * The file is read whole as UTF-8 and re-encoded to bytes for the parser; any failure, reading
	 * included, becomes a BKException naming the path.
	 */
	public XmlNode getRootXmlNode(String filePath) {
		try {
			// 创建sax解析器
			SAXParser saxParser = new SAXParser();
			// 禁止加载外部实体
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser.setContentHandler(this);
			// Registering the lexical handler is what makes comment, startCDATA and endCDATA fire.
			saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			String fileStr  = FileUtil.File2String(filePath, "UTF-8");
			InputStream in = new ByteArrayInputStream(fileStr.getBytes("UTF-8"));
			saxParser.parse(new InputSource(in));
		} catch (Exception e) {
			throw new BKException("xml文件" + filePath + "解析错误,请检查文件格式.", e);
		}
		// Top element set by endDocument.
		return this.moActive;
	}
	
	
	/**
	 * Same parser settings as the file overload, but the caller's stream is parsed directly and
	 * errors carry no path.
	 */
	public XmlNode getRootXmlNode(InputStream in) {
		try {
			// 创建sax解析器
			SAXParser saxParser = new SAXParser();
			// 禁止加载外部实体
			saxParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			saxParser.setContentHandler(this);
			saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", this);
			saxParser.parse(new InputSource(in));
		} catch (Exception e) {
			throw new BKException("xml 解析错误,请检查文件格式.", e);
		}
		return this.moActive;
	}
	
	
	
	/**
	 * Parses the file and returns the top element's getStream() result.
	 */
	public String xml2Str(String filePath){
		XmlNode XmlRoot = this.getRootXmlNode(filePath);
		return XmlRoot.getStream();
	}
	
	public static void main(String[] args) {
		String filename = "D:\\Company\\Map_1_5_Config\\Module\\SCM\\Bill\\Dictionary_DepartMent.xml";

		XmlSaxReader xmlLoad = new XmlSaxReader();
		XmlNode XmlRoot = xmlLoad.getRootXmlNode(filename);
		String str = XmlRoot.getStream();
		System.out.println(str);
	}

	/**
	 * Non-blank comment text is wrapped in <!-- --> and prefixed with the text buffered before it,
	 * so indentation is kept; blank text is appended as is. Consecutive comments accumulate in
	 * order, and space is cleared so that text is not used again.
	 */
	public void comment(char[] ch, int start, int length) throws SAXException {
		if (this.comment == null) {
			this.comment = "";
		}
		String temp = new String(ch, start, length);
		if (!StringUtil.isBlankOrNull(temp)) {
			temp = "<!--" + temp + "-->";
			if (!StringUtil.isBlankOrNull(space))
				temp = space + temp;
		}
		this.comment += temp;
		space = "";
	}

	public void endCDATA() throws SAXException {
		// Only flags the end; endElement consumes it when the enclosing element closes.
		this.endCDATA = true;
	}

	/**
	 * DTD and entity events are ignored; these empty methods satisfy LexicalHandler.
	 */
	public void endDTD() throws SAXException {

	}

	public void endEntity(String name) throws SAXException {

	}

	/**
	 * Opens a CDATA child under the current element. characters() fills its Value until the
	 * element closes or a child element starts.
	 */
	public void startCDATA() throws SAXException {
		this.startCDATA = true;
		cdataNode = moActive.addChild("CDATA");
		cdataNode.isCDATA = true;
	}

	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {

	}

	public void startEntity(String name) throws SAXException {

	}

}
