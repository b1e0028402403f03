package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.LinkedHashMapKeyIgnoreCase;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Keyed sibling of GenericNoKeyCollection: items are held under their getKey(), looked up
 * ignoring case, and kept in insertion order. XML children are read by the element tag given to
 * the constructor and written under each item's own getMetaName().
 */
public abstract class GenericKeyCollection<T extends IKeyPairObject> extends KeyPairBaseObject implements Iterable<T> {

	private static final long serialVersionUID = 1L;

	protected LinkedHashMapKeyIgnoreCase<T> Elements;
	private String XML_ELEMENTKEY;
	private Class<T> c;

	protected GenericKeyCollection(Class<T> ct, String xmlElmKey) {
		this.c = ct;
		this.XML_ELEMENTKEY = xmlElmKey;
		Elements = new LinkedHashMapKeyIgnoreCase<T>();
	}

	/**
	 * 添加新项
	 * <p>
	 * The item goes under its key as it is now; an item with the key of an existing one replaces
	 * it in that position. The parent of the item is not changed.
	 */
	public void Add(T newItem) {
		Elements.put(newItem.getKey(), newItem);
	}

	/**
	 * Adds the items of another collection whose keys this one does not hold yet, so items
	 * already here take precedence. A null collection adds nothing.
	 */
	public void add(GenericKeyCollection<T> other) {
		if (other == null) {
			return;
		}
		for (T item : other.values()) {
			if (!Elements.exists(item.getKey())) {
				Add(item);
			}
		}
	}

	public int Count() {
		return Elements.size();
	}

	/**
	 * Null when no item has this key (compared ignoring case).
	 */
	public T Item(String key) {
		return Elements.get(key);
	}

	/**
	 * 0-based position in insertion order; null when out of range.
	 */
	public T Item(int index) {
		if (index < 0 || index >= Elements.size()) {
			return null;
		}
		int i = 0;
		for (T item : Elements.values()) {
			if (i == index) {
				return item;
			}
			i++;
		}
		return null;
	}

	public T ItemNotNull(String key) {
		T item = Elements.get(key);
		if (item == null) {
			throw new RuntimeException("在" + getMetaName() + "中不存在Key为[" + key + "]的对象.");
		}
		return item;
	}

	public boolean exists(String key) {
		return Elements.exists(key);
	}

	/**
	 * 删除某个项目
	 */
	public void Remove(String key) {
		Elements.remove(key);
	}

	/**
	 * 清空对象内部集合
	 */
	public void Clear() {
		Elements.clear();
	}

	/**
	 * Iterates in insertion order; remove() takes the item out of this collection.
	 */
	@Override
	public Iterator<T> iterator() {
		return Elements.values().iterator();
	}

	/**
	 * The live values of the collection, in insertion order.
	 */
	public Collection<T> values() {
		return Elements.values();
	}

	/**
	 * A collection has no key of its own; collections that are items of another collection
	 * override this.
	 */
	@Override
	public String getKey() {
		return null;
	}

	/**
	 * Adds the children named by the element tag of this collection; items already held stay.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.readProperties(doc, XML_ELEMENTKEY, element, c, this, Elements, flag);
	}

	/**
	 * Adds every child element, creating each as the class its element name maps to.
	 */
	public void ReadProperties(Document doc, Element element, HashMapKeyIgnoreCase<Class> metaNameToClass, int flag) {
		XMLPropertyBag.readProperties(doc, element, metaNameToClass, this, Elements, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeProperties(doc, element, Elements, flag);
	}

}
