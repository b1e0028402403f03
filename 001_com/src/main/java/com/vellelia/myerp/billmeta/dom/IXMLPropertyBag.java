package com.vellelia.myerp.billmeta.dom;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementors copy their state to and from a DOM element and are also Serializable.
 */
public interface IXMLPropertyBag extends Serializable {

	/**
	 * 把对象的属性写到DOM树中
	 * 
	 * @param document
	 * @param element
	 * @param flag
	 */
	void WriteProperties(Document document, Element element, int flag);

	/**
	 * 从DOM树中读取对象的属性
	 * 
	 * @param document
	 * @param element
	 * @param flag
	 */
	void ReadProperties(Document document, Element element, int flag);
}
