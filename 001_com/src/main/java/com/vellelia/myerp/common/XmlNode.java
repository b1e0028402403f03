/*
 * Holds an XML element tree in memory, with ordered attributes, a child list, a parent link,
 * comment text and indentation strings, and writes it back to text. Parsing code builds the tree
 * with addChild(String) and climbs back up with popup. Name lookups ignore case. getStream writes
 * the node and its subtree recursively. It fills in blank indentation from the parent's start
 * space plus a tab and stores it on the node. A node flagged isCDATA writes only its Value
 * attribute, as a CDATA section.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.exception.BKError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class XmlNode {
	/**
	 * Start comment and start space are written before the opening tag. End comment and end space
	 * are written after the children, before the closing tag.
	 */
	private String _nodeName, _startSpace, _endSpace, _startComment, _endComment;
	private ArrayList<XmlNode> _aoSubNodes;
	/**
	 * LinkedHashMap keeps attributes in insertion order, and getStream writes them in that order.
	 */
	private LinkedHashMap<String, String> _attributs;
	private XmlNode _parentNode;
	public boolean isCDATA;

	public XmlNode(String nodeName) {
		super();
		this._nodeName = nodeName;
		this._aoSubNodes = new ArrayList<XmlNode>();
		this._attributs = new LinkedHashMap<String, String>();
		this._startSpace = "";
		this._endSpace = "";
		this._startComment = "";
		this._endComment = "";
	}

	// 当前的节点为父节点 一定要正确使用 返回创建子节点,解析的时候用 设置父节点
	public XmlNode addChild(String nodeName) {
		XmlNode oRet;
		oRet = new XmlNode(nodeName);
		oRet._parentNode = this; // 父节点
		this._aoSubNodes.add(oRet); // 子节点
		return oRet;
	}

	/**
	 * Sets the parent link but does not remove the node from a former parent's child list.
	 */
	public void addChild(XmlNode node) {
		node._parentNode = this; // 父节点
		this._aoSubNodes.add(node); // 子节点
	}

	/**
	 * ArrayList.add throws IndexOutOfBoundsException when index is negative or larger than the
	 * child count.
	 */
	public void addChild(int index, XmlNode node) {
		node._parentNode = this; // 父节点
		this._aoSubNodes.add(index, node); // 子节点
	}

	/**
	 * Removes only the first match; the removed node keeps its parent link.
	 */
	public void removeChild(String nodeName, String attName, String attValue) {
		int index;

		index = this.getChildIndex(nodeName, attName, attValue);
		if (index >= 0)
			this._aoSubNodes.remove(index);
	}

	public void removeChild(XmlNode childNode) {
		this._aoSubNodes.remove(childNode);
	}

	/**
	 * A missing attribute reads as "", so a child without attName matches only when attValue is
	 * empty; a null attValue never matches.
	 */
	private int getChildIndex(String nodeName, String attName, String attValue) {
		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			XmlNode subNode = this._aoSubNodes.get(index);
			if (subNode.getNodeName().equalsIgnoreCase(nodeName)
					&& subNode.getAttributeValue(attName).equalsIgnoreCase(attValue)) {
				return index;
			}
		}
		return -1;
	}

	public int getChildIndex(String nodeName) {
		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			XmlNode subNode = this._aoSubNodes.get(index);
			if (subNode.getNodeName().equalsIgnoreCase(nodeName)) {
				return index;
			}
		}
		return -1;
	}

	public int getChildIndex(String attName, String attValue) {
		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			XmlNode subNode = this._aoSubNodes.get(index);
			if (subNode.getAttributeValue(attName).equalsIgnoreCase(attValue)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Returns null on the root, which ends a climb during parsing.
	 */
	public XmlNode popup() {
		return this._parentNode;
	}

	/**
	 * A key stored with a null value returns null, not the default.
	 */
	public Object getAttributeValue(String name, Object defaultValue) {
		if (_attributs.containsKey(name)) {
			return _attributs.get(name);
		} else
			return defaultValue;
	}

	public String getAttributeValue(String name) {
		if (_attributs.containsKey(name)) {
			return _attributs.get(name);
		} else
			return ""; // 不存在时返回空字符串
	}

	public boolean hasAtrribute(String name) {
		return _attributs.containsKey(name);
	}

	public String getStream() {
		StringBuffer s;
		XmlNode subNode;
		LinkedHashMap<String, String> atri;
		s = new StringBuffer();

		// Only the root, a node with no parent, gets the XML declaration, and only the root's
		// start comment is followed by a newline.
		if (this._parentNode == null)
			s.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if (!StringUtil.isBlankOrNull(this._startComment)) {
			s.append(this._startComment);
			if (this._parentNode == null)
				s.append("\n");
		}
		// Indentation is worked out lazily: under a root with start space "", a child gets one tab
		// and a grandchild two. The value is then kept in the field, so later changes to the
		// parent's spacing do not reach this node.
		if (StringUtil.isBlankOrNull(this._startSpace) && this._parentNode != null)
			this._startSpace = this._parentNode.getStartSpace() + "\t";
		if (this.isCDATA == false) {
			s.append(this._startSpace).append("<").append(this._nodeName);
			atri = this._attributs;
			for (Iterator<String> it = atri.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				if (isVirtalKey(key))
					continue;

				String value = atri.get(key);
				// The ampersand is replaced first so that the entities added by the later
				// replacements are not escaped twice.
				value = StringUtil.replaceAll(value, "&", "&amp;");
				value = StringUtil.replaceAll(value, "<", "&lt;");
				value = StringUtil.replaceAll(value, ">", "&gt;");
				value = StringUtil.replaceAll(value, "\'", "&apos;");
				value = StringUtil.replaceAll(value, "\"", "&quot;");
				if (value != null) {
					s.append(" ").append(key).append("=\"").append(value).append("\"");
				}
			}
			int nodesLength = this._aoSubNodes.size();
			// A node with no children and no end comment is written as a self-closing tag, and no
			// closing tag is added below.
			if (nodesLength == 0 && StringUtil.isBlankOrNull(this._endComment))
				s.append("/>");
			else
				s.append(">");
			for (int index = 0; index < this._aoSubNodes.size(); index++) {
				subNode = this._aoSubNodes.get(index);
				s.append(subNode.getStream());
			}

			if (!StringUtil.isBlankOrNull(this._endComment)) {
				s.append(this._endComment);
			}

			if (StringUtil.isBlankOrNull(this._endSpace) && this._parentNode != null)
				this._endSpace = this._parentNode.getStartSpace() + "\t";

			// When the only child is a CDATA node, the closing tag follows it without end space,
			// giving <Tag><![CDATA[x]]></Tag> on one line.
			boolean subIsCDATA = false;
			if (this._aoSubNodes.size() == 1) {
				subIsCDATA = this._aoSubNodes.get(0).isCDATA;
			}
			if (subIsCDATA)
				s.append("</").append(this._nodeName).append(">");
			else if (nodesLength > 0 || !StringUtil.isBlankOrNull(this._endComment))
				s.append(this._endSpace).append("</").append(this._nodeName).append(">");
		} else {
			if (StringUtil.isBlankOrNull(this._endSpace) && this._parentNode != null)
				this._endSpace = this._parentNode.getStartSpace() + "\t";
			String cdataValue = "";
			// A blank or absent Value writes nothing at all for this node.
			if (!StringUtil.isBlankOrNull(this._attributs.get("Value")))
				cdataValue = "<![CDATA[" + this._attributs.get("Value") + "]]>";
			s.append(cdataValue);
		}

		return s.toString();
	}

	/**
	 * Throws IndexOutOfBoundsException when the node has no children.
	 */
	public XmlNode getFirstNode() {
		return this._aoSubNodes.get(0);
	}

	public ArrayList<XmlNode> getSubNodes(String nodeName) {
		return getSubNodes(nodeName, false);
	}

	/**
	 * Returns a new list: direct matches first, then, when deep, each child's matches in child
	 * order, searched depth-first. A matching child's own matching descendants are included too.
	 */
	public ArrayList<XmlNode> getSubNodes(String nodeName, boolean deep) {
		ArrayList<XmlNode> oRet;
		XmlNode subNode;
		oRet = new ArrayList<XmlNode>();

		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			subNode = this._aoSubNodes.get(index);
			if (subNode._nodeName.equalsIgnoreCase(nodeName))
				oRet.add(subNode);
		}

		// 递归获取子节点
		if (deep && this._aoSubNodes.size() > 0) {
			for (int index = 0; index < this._aoSubNodes.size(); index++) {
				subNode = this._aoSubNodes.get(index);
				ArrayList<XmlNode> oSubRet = subNode.getSubNodes(nodeName, deep);
				oRet.addAll(oSubRet);
			}
		}
		return oRet;
	}

	public XmlNode getSubNode(String nodeName) {
		return getSubNode(nodeName, false);
	}

	/**
	 * Checks all direct children before going deeper, then searches each child's subtree in order
	 * and returns the first hit, or null.
	 */
	public XmlNode getSubNode(String nodeName, boolean deep) {
		XmlNode oRet;
		XmlNode subNode;
		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			subNode = this._aoSubNodes.get(index);
			if (subNode.getNodeName().equalsIgnoreCase(nodeName)) {
				oRet = subNode;
				return oRet;
			}
		}

		// 递归获取子节点
		if (deep) {
			for (int index = 0; index < this._aoSubNodes.size(); index++) {
				subNode = this._aoSubNodes.get(index);
				XmlNode ret = subNode.getSubNode(nodeName, deep);
				if (ret != null)
					return ret;
			}
		}
		return null;
	}

	public XmlNode getSubNode(String nodeName, String attName, String attValue) {
		return getSubNode(nodeName, attName, attValue, false);
	}

	/**
	 * A child with the right name but no attributes at all is returned whatever attName and
	 * attValue are, so <Field/> matches getSubNode("Field", "Key", "X"). A child that has
	 * attributes but lacks attName raises BKError, which stops the search.
	 */
	public XmlNode getSubNode(String nodeName, String attName, String attValue, boolean deep) {
		XmlNode oRet;
		XmlNode subNode;
		for (int index = 0; index < this._aoSubNodes.size(); index++) {
			subNode = this._aoSubNodes.get(index);
			if (subNode._nodeName.equalsIgnoreCase(nodeName)) {
				HashMap<String, String> attri = subNode._attributs;
				if (attri.size() == 0) {
					oRet = subNode;
					return oRet;
				} else if (attri != null && attri.get(attName) != null) {
					if ((attri.get(attName)).equalsIgnoreCase(attValue)) {
						oRet = subNode;
						return oRet;
					}
				} else {
					throw new BKError("nodeName=" + nodeName + " attName=" + attName + " 为null，请检查");
				}
			}
		}

		// 递归获取子节点
		if (deep && this._aoSubNodes.size() > 0) {
			for (int index = 0; index < this._aoSubNodes.size(); index++) {
				subNode = this._aoSubNodes.get(index);
				XmlNode ret = subNode.getSubNode(nodeName, attName, attValue, deep);
				if (ret != null)
					return ret;
			}
		}
		return null;
	}

	// Getter & Setter
	public int getChildLength() {
		return this._aoSubNodes.size();
	}

	public int getAttributeLength() {
		return this._attributs.size();
	}

	public String getNodeName() {
		return _nodeName;
	}

	public void setNodeName(String nodeName) {
		this._nodeName = nodeName;
	}

	/**
	 * Returns the live list, so changes to it alter the tree without setting parent links.
	 */
	public ArrayList<XmlNode> getSubNodes() {
		return _aoSubNodes;
	}

	/**
	 * The parent links of the new nodes are not updated.
	 */
	public void setSubNodes(ArrayList<XmlNode> subNodes) {
		this._aoSubNodes = subNodes;
	}

	public LinkedHashMap<String, String> getAttributes() {
		return _attributs;
	}

	public void setAttributes(LinkedHashMap<String, String> aAttri) {
		this._attributs = aAttri;
	}

	public void setAttribute(String name, String value) {
		_attributs.put(name, value);
	}

	public void removeAttribute(String name) {
		_attributs.remove(name);
	}

	public XmlNode getParentNode() {
		return _parentNode;
	}

	public void setParentNode(XmlNode parentNode) {
		this._parentNode = parentNode;
	}

	public String getStartComment() {
		return _startComment;
	}

	public void setStartComment(String comment) {
		this._startComment = comment;
	}

	public String getEndComment() {
		return _endComment;
	}

	public void setEndComment(String comment) {
		this._endComment = comment;
	}

	public String getStartSpace() {
		return _startSpace;
	}

	public void setStartSpace(String startSpace) {
		this._startSpace = startSpace;
	}

	public String getEndSpace() {
		return _endSpace;
	}

	public void setEndSpace(String endSpace) {
		this._endSpace = endSpace;
	}

	/**
	 * For the seven grid-related node names, compared without regard to case, a VirtualKey
	 * attribute is kept in memory but left out of the written text.
	 */
	public boolean isVirtalKey(String attName) {
		if ((this._nodeName.equalsIgnoreCase("BillMetaUIGrid")
				|| this._nodeName.equalsIgnoreCase("BillMetaUIGridFixRow")
				|| this._nodeName.equalsIgnoreCase("BillMetaSubtotal")
				|| this._nodeName.equalsIgnoreCase("BillMetaUIGridExpandRow")
				|| this._nodeName.equalsIgnoreCase("BillMetaUIGridRow")
				|| this._nodeName.equalsIgnoreCase("BillMetaUIGridColumn")
				|| this._nodeName.equalsIgnoreCase("BillMetaUIGridDataRow")) && attName.equalsIgnoreCase("VirtualKey")) {
			return true;
		} else
			return false;
	}

	@Override
	public String toString() {
		return getStream();
	}

}
