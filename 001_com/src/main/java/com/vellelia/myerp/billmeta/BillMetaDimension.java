/*
 * Keeps an ordered list of name/value pairs taken from whatever attributes an XML element carries.
 * Key lookups are case-insensitive linear scans. On XML read, an empty attribute value is replaced
 * by DimensionDataLoader.STR_DIMENSION_EMPTYVALUE, and on XML write that marker is turned back
 * into "". The binary form is a count followed by key/value string pairs. setDimension rebuilds
 * the pairs from text such as toCaption's output.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.expand.DimensionDataLoader;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BillMetaDimension extends XMLPropertyBagObject implements
		Externalizable {

	public BillMetaDimension() {
	}

	public BillMetaDimension(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
	}

	/* key、value按照xml中属性的顺序分别储存在两个列表中，下标一一对应 */

	ArrayList<String> keys = null;
	/**
	 * Both lists are either null together (no attributes, or a count of zero or less) or the same
	 * length. setDimension leaves them as empty lists rather than null.
	 */
	ArrayList<String> values = null;

	public int size() {
		return (keys == null) ? 0 : keys.size();
	}

	/**
	 * When keys is null this throws instead of returning an empty iterator, so check size() or
	 * isEmpty() first.
	 */
	public Iterator<String> keyIterator() {
		if (keys == null) {
			throw new RuntimeException("维度为空");
		}
		return keys.iterator();
	}

	public boolean containKey(String key) {
		if (this.indexOfKey(key) >= 0)
			return true;
		else
			return false;
	}

	/**
	 * With duplicate keys that differ only in case, the first one wins. A null key matches nothing
	 * and gives -1.
	 */
	private int indexOfKey(String key) {
		if (keys == null)
			return -1;
		int size = keys.size();
		for (int i = 0; i < size; i++) {
			if (keys.get(i).equalsIgnoreCase(key))
				return i;
		}
		return -1;
	}

	/**
	 * A missing key throws a RuntimeException whose message includes this dimension's toString,
	 * rather than returning null.
	 */
	public String getValueByKey(String key) {
		int index = this.indexOfKey(key);
		if (index < 0) {
			throw new RuntimeException(this.toString() + "中不存在" + key);
		} else {
			return this.values.get(index);
		}
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		int size = this.size();
		String value = null;
		// Every value is compared against this long string, and an empty value still differs from
		// it.
		String defaultValue="Impossible-Value-String-1234567890#";
		for (int i = 0; i < size; i++) {
			value = values.get(i);
			if (DimensionDataLoader.STR_DIMENSION_EMPTYVALUE.equals(value))
				value = "";
			XMLPropertyBag.writeAttribute(element, keys.get(i), value, defaultValue);
		}
	}

	public boolean isEmpty() {
		if (keys == null || keys.size() == 0)
			return true;
		else
			return false;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {

		// Keys come from DOM attribute-map order, which the DOM does not tie to the order in the
		// source text.
		NamedNodeMap atts = element.getAttributes();
		int attCount = atts.getLength();
		if (attCount == 0) {
			keys = null;
			values = null;
			return;
		}
		keys = new ArrayList<String>(attCount);
		values = new ArrayList<String>(attCount);
		for (int i = 0; i < attCount; i++) {
			Node att = atts.item(i);
			keys.add(att.getNodeName());
			String value = att.getNodeValue();
			// A null or empty attribute becomes the empty-value marker, so stored values are never
			// empty after an XML read.
			if (value == null || value.length() == 0)
				value = DimensionDataLoader.STR_DIMENSION_EMPTYVALUE;
			values.add(value);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int size = this.size();

		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			StringUtil.writeUTF(out, keys.get(i));
			StringUtil.writeUTF(out, values.get(i));
		}

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {

		// A count of zero or less leaves both lists null, the same state ReadProperties produces
		// for an element with no attributes.
		int size = in.readInt();
		if (size <= 0) {
			keys = null;
			values = null;
			return;
		}
		keys = new ArrayList<String>(size);
		values = new ArrayList<String>(size);
		for (int i = 0; i < size; i++) {
			// Keys are read with the interning variant and values are not.
			keys.add(StringUtil.readInternUTF(in));
			values.add(StringUtil.readUTF(in));
		}
	}

	@Override
	public String getMetaName() {
		return "BillMetaDimension";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Dimension: ");
		for (int i = 0; i < size(); i++) {
			sb.append(keys.get(i)).append("='").append(values.get(i)).append("' ");
		}
		return sb.toString();
	}
	
	/**
	 * Produces pairs ending in ';' with no prefix, for example A='x';B='y';, which setDimension
	 * parses back into keys A and B with values x and y.
	 */
	public String toCaption() {
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < size(); i++) {
			sb.append(keys.get(i)).append("='").append(values.get(i)).append("';");
		}
		return sb.toString();
	}

	public void setDimension(String sDimension) {
		keys = new ArrayList<String>();
		values = new ArrayList<String>();

		if (StringUtil.isBlankOrNull(sDimension)) return;

		String str = sDimension;
		// The prefix "dimension:" is 10 characters long, so substring(10) removes it whatever its
		// case. Any space after it is then removed by trim.
		if (str.toLowerCase().startsWith("dimension:")) {
			str = sDimension.substring(10);
		}

		String[] sDimensions = str.trim().split(";");
		String value = null;
		String[] dimension = null;
		for (String s : sDimensions) {
			if (StringUtil.isBlankOrNull(s)) continue;
			dimension = s.split("=");
			// A piece with no '=' or with more than one '=' is silently skipped, so a value that
			// contains '=' is dropped.
			if (dimension.length == 2){
				keys.add(dimension[0].trim());
				value = dimension[1].trim();
				// Values longer than two characters lose their first and last characters, so 'P1'
				// becomes P1, and '' becomes an empty string.
				if(value.length()> 2 || "''".equals(value)){
					values.add(value.substring(1,value.length()-1));
				}else{
					values.add(value);
				}
			}
		}
	}
}
