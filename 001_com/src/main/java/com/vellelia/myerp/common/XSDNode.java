/*
 * Mutable bean for one XSD node: name, XPath, description, type, parent name, the unbounded flag
 * and its XPath, plus ordered maps of attributes and child elements.
 */
package com.vellelia.myerp.common;

import java.util.LinkedHashMap;

/**
 * xsd中一个节点的描述信息
 */
public class XSDNode {
	public String getName() {
		return this._name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getXPath() {
		return this._xPath;
	}

	public void setXPath(String path) {
		this._xPath = path;
	}

	public String getDesc() {
		return this._description;
	}

	public void setDesc(String desc) {
		this._description = desc;
	}

	public String getType() {
		return this._type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getUnboundedXpath() {
		return this._unboundedXpath;
	}

	public void setUnboundedXpath(String _unboundedXpath) {
		this._unboundedXpath = _unboundedXpath;
	}

	/**
	 * The flag is stored as the String passed in; nothing here parses it.
	 */
	public String getIsUnbounded() {
		return this._isUnbounded;
	}

	public void setIsUnbounded(String _isUnbounded) {
		this._isUnbounded = _isUnbounded;
	}

	/**
	 * A second call with the same key replaces the earlier attribute but keeps its original
	 * position in the map.
	 */
	public void setAttribute(String key, XSDAttribute attribute) {
		this._attributeMap.put(key, attribute);
	}

	public void setChildEle(String key, String desc) {
		this._childEleMap.put(key, desc);
	}

	/**
	 * Returns the live map, so changes made by callers alter this node.
	 */
	public LinkedHashMap<String, XSDAttribute> getAttribute() {
		return this._attributeMap;
	}

	public LinkedHashMap<String, String> getChildEleMap() {
		return this._childEleMap;
	}

	public void setParentNodeName(String name) {
		this._parentNodeName = name;
	}
	
	public String getParentNodeName() {
		return this._parentNodeName;
	}
	
	private String _name;
	private String _xPath;
	private String _description;
	private String _type;
	private String _unboundedXpath;
	private String _isUnbounded;
	private String _parentNodeName;
	/**
	 * LinkedHashMaps keep attributes and child elements in the order they were first added.
	 */
	private LinkedHashMap<String, XSDAttribute> _attributeMap = new LinkedHashMap<String, XSDAttribute>();
	private LinkedHashMap<String, String> _childEleMap = new LinkedHashMap<String, String>();
}
