package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Root of every metadata object: it holds the link to the enclosing object (walked up by
 * BillMetaUtil) and names the XML element of the object through getMetaName().
 */
public abstract class XMLPropertyBagBaseObject implements IXMLPropertyBag {

	private static final long serialVersionUID = 1L;

	/**
	 * 父对象
	 */
	protected XMLPropertyBagBaseObject parentItem;

	public XMLPropertyBagBaseObject() {
	}

	/**
	 * 对象在XML中的节点名
	 */
	public abstract String getMetaName();

	public XMLPropertyBagBaseObject getParentItem() {
		return parentItem;
	}

	public void setParentItem(XMLPropertyBagBaseObject parent) {
		this.parentItem = parent;
	}

	/**
	 * 深度复制对象
	 * <p>
	 * The copy is a new instance of the same class, filled from this object's own persisted
	 * state: writeExternal/readExternal for Externalizable objects, otherwise
	 * WriteProperties/ReadProperties through a scratch DOM. Its parent is this object's parent
	 * before it is filled, so readers that resolve keys through the parent chain work; callers
	 * that want another parent set it afterwards. Fields that the persisted state leaves out
	 * (transient caches) are not copied.
	 */
	public XMLPropertyBagBaseObject deepClone() {
		XMLPropertyBagBaseObject result;
		try {
			Constructor<? extends XMLPropertyBagBaseObject> ctor = getClass().getDeclaredConstructor();
			ctor.setAccessible(true);
			result = ctor.newInstance();
		} catch (Throwable e) {
			throw BKException.dealEx("无法复制对象" + getClass().getName(), e);
		}
		result.setParentItem(this.parentItem);
		try {
			if (this instanceof Externalizable) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				((Externalizable) this).writeExternal(out);
				out.close();
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
				((Externalizable) result).readExternal(in);
				in.close();
			} else {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				Element element = doc.createElement(getMetaName());
				doc.appendChild(element);
				this.WriteProperties(doc, element, 0);
				result.ReadProperties(doc, element, 0);
			}
		} catch (Throwable e) {
			throw BKException.dealEx("无法复制对象" + getClass().getName(), e);
		}
		return result;
	}
}
