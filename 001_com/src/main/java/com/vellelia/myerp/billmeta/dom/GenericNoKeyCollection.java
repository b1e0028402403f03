/*
 * An abstract XML-serializable list of items of type T with no key lookup. Subclasses pass the
 * item class and the XML tag name used for each item. The list methods edit Elements directly,
 * while ReadProperties and WriteProperties hand the tag name, the list and, for reading, the item
 * class to XMLPropertyBag, which fills or writes the list.
 */
package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class GenericNoKeyCollection<T> extends XMLPropertyBagObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Left null by the no-arg constructor; the protected constructor creates it empty, and
	 * toString returns null in the first case.
	 */
	public ArrayList<T> Elements;
	private String XML_ELEMENTKEY;
	private Class<T> c;

	GenericNoKeyCollection() {
	}

	protected GenericNoKeyCollection(Class<T> ct, String xmlElmKey) {
		this.c = ct;
		this.XML_ELEMENTKEY = xmlElmKey;
		Elements = new ArrayList<T>();
	}

	/**
	 * 插入新项
	 * 
	 * @param index
	 *            插入位置
	 * @param newItem
	 *            新加入的项
	 */
	public void Insert(int index, T newItem) {
		Elements.add(index, newItem);
	}

	/**
	 * 添加新项
	 * 
	 * @param newItem
	 *            新加入的项
	 */
	public void Add(T newItem) {
		Elements.add(newItem);
	}

	public int Count() {
		return Elements.size();
	}

	/**
	 * 删除某个项目
	 * 
	 * @param index
	 *            此项的位置
	 */
	public void Remove(int index) {
		Elements.remove(index);
	}

	/**
	 * Out-of-range indexes return null here, whereas Remove and Insert pass the index straight to
	 * ArrayList and throw.
	 */
	public T Item(int index) {
		if (index < 0 || index >= Elements.size()) {
			return null;
		}
		return Elements.get(index);
	}

	/**
	 * Items have no key in this collection, so lookup by key always yields null.
	 */
	public T Item(String key) {
		return null;
	}

	public int indexOf(T t) {
		return Elements.indexOf(t);
	}

	public Iterator<T> iterator() {
		return Elements.iterator();
	}

	/**
	 * Returns the live list itself, so changes made through it alter this collection.
	 */
	public Collection<T> values() {
		return Elements;
	}

	/**
	 * 清空对象内部集合
	 * 
	 */
	public void Clear() {
		Elements.clear();
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.readProperties(doc, XML_ELEMENTKEY, element, c, this, Elements, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeProperties(doc, XML_ELEMENTKEY, element, Elements, flag);
	}

	@Override
	public String toString() {
		return Elements == null ? null : Elements.toString();
	}
}
