/*
 * Keeps the subtotal rows of a grid in a list and chains them into a doubly linked sequence
 * through NextSub and ParentSub, so each subtotal can reach its neighbours. It also carries
 * MergeFieldKeys, a ';'-separated list of entries whose first and third numbers are shifted down
 * by 2 when read from XML and back up by 2 when written. The binary stream holds MergeFieldKeys,
 * then a count and each subtotal. sort builds a column list from the subtotals' group fields.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaSubtotalCollection extends GenericNoKeyCollection<BillMetaSubtotal> implements Externalizable {
	public String getMetaName() {
		return METANAME;
	}

	private static String METANAME = "BillMetaSubtotalCollection";
	
	private static final long serialVersionUID = 1L;
	
	public BillMetaSubtotalCollection() {
		super(BillMetaSubtotal.class, XML_ELEMENTKEY);
	}

	public BillMetaSubtotalCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaSubtotal.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}
	
	@Override
	public void Add(BillMetaSubtotal newItem) {
		// oParentItem tracks the last item added, so each new item is linked after it; e.g. adding
		// A then B sets A.NextSub = B and B.ParentSub = A.
		this.Elements.add(newItem);
		if (this.oParentItem != null) {
			this.oParentItem.NextSub = newItem;
			newItem.ParentSub = this.oParentItem;
		}
		this.oParentItem = newItem;
	}
	
	@Override
	public void ReadProperties(Document doc, Element element, int flags) {
		super.ReadProperties(doc, element, flags);
		// The base reader fills Elements, then neighbours are linked by position: for n items the
		// loop links pairs 0-1 up to (n-2)-(n-1), and does nothing for zero or one item.
		int iMax = this.Elements.size();
		for (int i = 0; i < iMax - 1; i++) {
			BillMetaSubtotal cur = this.Elements.get(i);
			BillMetaSubtotal next = this.Elements.get(i + 1);
			cur.NextSub = next;
			next.ParentSub = cur;
		}
		this.MergeFieldKeys = XMLPropertyBag.readAttribute(element, "MergeFieldKeys", "");
		// Only a non-empty value is recalculated; the default "" is kept as it is.
		if (this.MergeFieldKeys.length() > 0) {
			this.MergeFieldKeys = pReCalculateMergeFieldKeys(this.MergeFieldKeys);
		}
	}
	
	@Override
	public void WriteProperties(Document doc, Element element, int flags) {
		super.WriteProperties(doc, element, flags);
		// Entries are shifted back up by 2 before writing, undoing the shift applied when reading.
		XMLPropertyBag.writeAttribute(element, "MergeFieldKeys", pUnReCalculateMergeFieldKeys(this.MergeFieldKeys), "");
	}

	private String pReCalculateMergeFieldKeys(String srcKey) {
		// Each ';'-separated entry needs at least four ':'-separated parts with integers first and
		// third, or parsing throws; e.g. "5:a:7:b" becomes "3:a:5:b;", each entry ending with ';'.
		String[] keys = srcKey.split(";");
		String tmpS = "";
		for (int i = 0; i < keys.length; i++) {
			String[] keys2 = keys[i].split(":");
			tmpS += Integer.parseInt(keys2[0]) - 2 + ":" + keys2[1] + ":" + (Integer.parseInt(keys2[2]) - 2) + ":" + keys2[3] + ";";
		}
		return tmpS;
	}
	
	private String pUnReCalculateMergeFieldKeys(String srcKey) {
		// Blank or null input is returned unchanged.
		if (StringUtil.isBlankOrNull(srcKey)) {
			return srcKey;
		}
		// String.split drops the trailing empty piece left by the read-time ';', so "3:a:5:b;"
		// gives one entry and becomes "5:a:7:b" once the leading ';' is cut off below.
		String[] keys = srcKey.split(";");
		String tmpS = "";
		for (int i = 0; i < keys.length; i++) {
			String[] keys2 = keys[i].split(":");
			tmpS += ";" + (Integer.parseInt(keys2[0]) + 2) + ":" + keys2[1] + ":" + (Integer.parseInt(keys2[2]) + 2) + ":" + keys2[3];
		}
		if (tmpS.length() > 0) {
			tmpS = tmpS.substring(1);
		}
		return tmpS;
	}
	
	/**
	 * Builds a comma list of group columns in collection order, e.g. "A,B Desc". Subtotals with an
	 * empty or cleared (null) group key or an empty column name are skipped. A group key must
	 * resolve in oFlds.
	 */
	public String sort(BillMetaFieldCollection oFlds) {
		String s = "";
		for (int i = 0; i < Elements.size(); i++) {
			BillMetaSubtotal oSubTotal = Elements.get(i);
			// make sort
			if (!StringUtil.isBlankOrNull(oSubTotal.GroupFieldKeys)) {
				String sDBColName = oFlds.Item(oSubTotal.GroupFieldKeys).DBColumnName;
				if (sDBColName.length() <= 0)
					continue;

				// Each column is added with a leading comma, which is stripped after the loop.
				s += "," + sDBColName + (oSubTotal.Desc ? " Desc" : "");
			}
		}
		if (s.length() > 0)
			s = s.substring(1);
		return s;
	}
	
	private static String XML_ELEMENTKEY = "BillMetaSubtotal";
	/**
	 * Last subtotal passed to Add; Add links each new item after it.
	 */
	public BillMetaSubtotal oParentItem;
	public String MergeFieldKeys;
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		// Order matches writeExternal: MergeFieldKeys first, then the count, then the items.
		MergeFieldKeys = StringUtil.readUTF(in);
		int cnt = in.readInt();
		for (int i = 0; i < cnt; i++) {
			BillMetaSubtotal o = new BillMetaSubtotal(this);
			o.readExternal(in);
			this.Add(o);
		}
		// Neighbours are linked again by position, the same way ReadProperties does it.
		int iMax = this.Elements.size();
		for (int i = 0; i < iMax - 1; i++) {
			BillMetaSubtotal cur = this.Elements.get(i);
			BillMetaSubtotal next = this.Elements.get(i + 1);
			cur.NextSub = next;
			next.ParentSub = cur;
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, MergeFieldKeys);
		out.writeInt(this.Count());
		for (BillMetaSubtotal o : this.values()) {
			o.writeExternal(out);
		}
	}
}
