/*
 * Keeps a field's lookup filters as three lists matched by index: a key, its filter text and a
 * filter used for nulls. Count caches the size of Key, and pGetIndex loops only up to it. For that
 * reason the XML read, stream read, attribute map and setFilter each recompute Count after
 * changing Key, and the three loaders force FiltersVer to 1 when exactly one key is present.
 * Lookups by key accept a key with an @ suffix and match either the full or the stripped form.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exception.BKError;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaFilters extends XMLPropertyBagObject implements Externalizable {
	private static String METANAME = "BillMetaFilters";
	
	@Override
	public String getMetaName(){
		return BillMetaFilters.METANAME;
	}
	private static final long serialVersionUID = 1L;

	public ArrayList<String> Key;

	public ArrayList<String> Filter;
	public ArrayList<String> NullFilter;

	public int FiltersVer = 0;
	/**
	 * Must equal Key.size(), because pGetIndex checks only the first Count keys.
	 */
	public Integer Count = 0; // 缓存Key的数量

	public BillMetaFilters() {
		this.init();
	}

	public BillMetaFilters(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		this.init();
	}

	private void init() {
		this.Key = new ArrayList<String>();
		this.Filter = new ArrayList<String>();
		this.NullFilter = new ArrayList<String>();
	}

	@Override
	public void ReadProperties(Document doc, Element source_element, int relation) {
		String strTemp = XMLPropertyBag.readAttribute(source_element, "Keys", "");
		this.Key = BillHelper.GetInternStringArrayFromStr(strTemp);

		strTemp = XMLPropertyBag.readAttribute(source_element, "Filters", "");
		this.Filter = BillHelper.GetStringArrayListFromStr(strTemp);

		strTemp = XMLPropertyBag.readAttribute(source_element, "NullFilters", "");
		this.NullFilter = BillHelper.GetStringArrayListFromStr(strTemp);

		this.FiltersVer = XMLPropertyBag.readAttributeInt(source_element, "FiltersVer", 0);

		Count = this.Key == null ? 0 : this.Key.size();
		
		// 只有一个Key时强制FiltersVer为1
		if (Count == 1) {
			FiltersVer = 1;
		}
	}

	@Override
	public void WriteProperties(Document doc, Element source_element, int relation) {
		// Index is always written with the value 1.
		XMLPropertyBag.writeAttribute(source_element, "Index", new Integer(1), new Integer(0));

		String strTemp = BillHelper.GetStringArrayStr(this.Key);
		XMLPropertyBag.writeAttribute(source_element, "Keys", strTemp, "");

		strTemp = BillHelper.GetStringArrayStr(this.Filter);
		XMLPropertyBag.writeAttribute(source_element, "Filters", strTemp, "");

		strTemp = BillHelper.GetStringArrayStr(this.NullFilter);
		XMLPropertyBag.writeAttribute(source_element, "NullFilters", strTemp, "");

		XMLPropertyBag.writeAttribute(source_element, "FiltersVer", new Integer(this.FiltersVer), new Integer(0));
	}


	/**
	 * The key is cut at its first @ only when @ is not the first character, so Dept@2 matches a
	 * stored Dept@2 or Dept. An index past the end of Filter gives null.
	 */
	public String getFilter(String sKey) throws Throwable {
		if (this.Filter == null)
			return null;

		String sCompKey = sKey;
		int cIndex = sKey.indexOf('@');
		if (cIndex > 0) // 去掉@及其后的部分
		{
			sKey = sKey.substring(0, cIndex);
		}

		int lIndex = pGetIndex(sCompKey, sKey);
		if ((lIndex < 0) || (lIndex >= this.Filter.size()))
			return null;

		return this.Filter.get(lIndex);
	}

	/**
	 * No range check is made, so an index outside Filter raises IndexOutOfBoundsException from
	 * ArrayList.
	 */
	public String getFilter(int index) throws Throwable {
		if (this.Filter == null)
			return null;

		return this.Filter.get(index);
	}

	public String getNullFilter(String sKey) throws Throwable {
		if (this.NullFilter == null)
			return null;

		String sCompKey = sKey;
		int cIndex = sKey.indexOf('@');
		if (cIndex > 0) // 去掉@及其后的部分
		{
			sKey = sKey.substring(0, cIndex);
		}

		int lIndex = pGetIndex(sCompKey, sKey);
		if (lIndex == -1)
			return null;

		// NullFilter can be shorter than Key, because setFilter appends only to Key and Filter. A
		// missing entry therefore gives null.
		if (this.NullFilter.size() > lIndex) {
			return this.NullFilter.get(lIndex);
		}

		return null;
	}

	public String getNullFilter(int index) throws Throwable {
		if (this.NullFilter == null)
			return null;

		if (this.NullFilter.size() > index) {
			return this.NullFilter.get(index);
		}

		return null;
	}


	/**
	 * Replaces the filter of a matching key; otherwise it appends the key without its @ suffix,
	 * together with the filter. For example, setFilter("Dept@2", f) with no match adds key Dept.
	 */
	public void setFilter(String sKey, String sFilter) throws Throwable {
		if (this.Key == null) {
			this.Key = new ArrayList<String>();
			this.Filter = new ArrayList<String>();
			this.NullFilter = new ArrayList<String>();
		}

		String sCompKey = sKey;
		int cIndex = sKey.indexOf('@');
		if (cIndex > 0) // 去掉@及其后的部分
		{
			sKey = sKey.substring(0, cIndex);
		}

		int index = pGetIndex(sCompKey, sKey);
		if (index != -1) {
			this.Filter.set(index, sFilter);
		} else {
			this.Key.add(sKey);
			this.Filter.add(sFilter);
		}

		// Kept in step with Key so that later pGetIndex calls see the new entry.
		Count = this.Key == null ? 0 : this.Key.size();
	}

	// Key不是所在表的字段时，返回所属字段的Key
	public String getKey(int index) {
		if (this.Key == null)
			return null;

		String sKey = this.Key.get(index);
		// getParentLinkedTable must return a table, and the parent is cast to BillMetaField to
		// supply the fallback key.
		if (!this.getParentLinkedTable().MetaFields.exists(sKey))
			return ((BillMetaField) this.getParentItem()).Key;
		return sKey;
	}


	/**
	 * Throws BKError when the stripped key is blank. It matches the full or the stripped key
	 * ignoring case; with no break, the last matching index wins, and the result is -1 when
	 * nothing matches.
	 */
	private int pGetIndex(String sCompKey, String sKey) throws Throwable {
		if (StringUtil.isBlankOrNull(sKey))
			throw new BKError(12345, null, "must give a key");

		int pGetIndex = -1;
		for (int l = 0; l <= (this.Count - 1); l++) {
			if (sCompKey.equalsIgnoreCase(this.Key.get(l)) || (sKey.equalsIgnoreCase(this.Key.get(l)))) {
				pGetIndex = l;
			}
		}

		return pGetIndex;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Reads three strings and an int in the order writeExternal writes them. Count is not
		// stored, so it is recomputed here.
		String strTemp = StringUtil.readUTF(in);
		this.Key = BillHelper.GetInternStringArrayFromStr(strTemp);

		strTemp = StringUtil.readUTF(in);
		this.Filter = BillHelper.GetStringArrayListFromStr(strTemp);

		strTemp = StringUtil.readUTF(in);
		this.NullFilter = BillHelper.GetStringArrayListFromStr(strTemp);

		this.FiltersVer = in.readInt();

		Count = Key == null ? 0 : Key.size();

		// 只有一个Key时强制FiltersVer为1
		if (Count == 1) {
			FiltersVer = 1;
		}

	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.Key));
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.Filter));
		StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(this.NullFilter));
		out.writeInt(FiltersVer);
	}
	
	/**
	 * Returns null when StringUtil.isBlankOrNull reports Key as blank. Otherwise each list is
	 * joined into one string, and FiltersVer is given as text.
	 */
	public Map<String,Object> toAttributeMap(){
		Map<String,Object> map = new HashMap<String, Object>();
		if(StringUtil.isBlankOrNull(this.Key)){
			return null;
		}
		map.put("DicFilterKey", BillHelper.GetStringArrayStr(this.Key));
		map.put("DicFilter", BillHelper.GetStringArrayStr(this.Filter));
		map.put("DicNullFilter", BillHelper.GetStringArrayStr(this.NullFilter));
		map.put("DicFiltersVer", this.FiltersVer + "");
		
		return map;
	}
	
	/**
	 * Only entries present in the map overwrite fields; the others keep their current values.
	 * Count is then rebuilt from the resulting Key.
	 */
	public void setAttributeByMap(Map<String,String> map){
		if(map.containsKey("DicFilterKey"))
			this.Key = BillHelper.GetInternStringArrayFromStr(map.get("DicFilterKey"));
		if(map.containsKey("DicFilter"))
			this.Filter = BillHelper.GetInternStringArrayFromStr(map.get("DicFilter"));
		if(map.containsKey("DicNullFilter"))
			this.NullFilter = BillHelper.GetInternStringArrayFromStr(map.get("DicNullFilter"));
		if(map.containsKey("DicFiltersVer"))
			this.FiltersVer = VariantConvertor.toInt(map.get("DicFiltersVer"));
		
		Count = Key == null ? 0 : Key.size();
		
		// 只有一个Key时强制FiltersVer为1
		if (Count == 1) {
			FiltersVer = 1;
		}
	}
	

}
