/*
 * Stores fixed column values together with the field or cell each one came from, and turns them
 * into a filter string and a key list. The base map holds the values, and keyMetaFields keeps
 * insertion order for building strings. filter and fieldKeys are built lazily on first request,
 * and every change clears them through clearCache.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillCommon;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 存储固定值的类
 */
public  class FixValue extends KeyValueMap {
	/*
	 * 		针对筛选进行缓存,防止每次都进行生成.
		修改mapKeyValue的时候,清除缓存.
	    */
	private ArrayList<KeyMetaField> keyMetaFields=null;
	private String filter;
	private String fieldKeys;
	public FixValue(){
	}
	/**
	 * The cached strings and a shallow clone of the key list are copied only when the copied map
	 * has entries.
	 */
	public FixValue(FixValue fixValue) {
		super(fixValue);
		if(hasData()){
			this.filter = fixValue.filter;
			this.fieldKeys = fixValue.fieldKeys;
			this.keyMetaFields = (ArrayList<KeyMetaField>) fixValue.keyMetaFields.clone();
		}
	}
	public boolean hasData() {
		if(mapKeyValue != null && mapKeyValue.size()>0){
			return true;
		}
		return false;
	}
	public Object  getKeyValue(String key) {
		if(mapKeyValue.exists(key)){
			return mapKeyValue.get(key);
		}
		return null;
	}
	/**
	 * Nothing is removed before adding, so a repeated key keeps one map value but gains a second
	 * list entry. getFilter then emits a condition for each entry, both built from the latest
	 * value.
	 */
	public void setKeyValue(String key, Object value, BillMetaField metaField) {
		if(key == null||key.length() == 0){
			throw new RuntimeException("固定值的DBColumnName不能为空.");
		}
		if(mapKeyValue== null){
			mapKeyValue = new HashMapKeyIgnoreCase<Object>();
		}
		mapKeyValue.put(key, value);
		if(keyMetaFields == null){
			keyMetaFields = new ArrayList<KeyMetaField>();
		}
		keyMetaFields.add(new KeyMetaField(key, metaField));
		clearCache();
	}
	/**
	 * Entries for this key, and for the column of the given cell, are removed first. This way a
	 * key and a cell each end up tied to a single entry.
	 */
	public void setKeyValue(String key, Object value, Cell cell) {
		if(key == null||key.length() == 0){
			throw new RuntimeException("固定值的DBColumnName不能为空.");
		}
		if(mapKeyValue== null){
			mapKeyValue = new HashMapKeyIgnoreCase<Object>();
		}
		//修改了依赖单元格的固定值,要考虑去掉其它存在该单元格的依赖
		if(mapKeyValue.containsKey(key)){
			removeKey(key);
		}
		if(cell != null && mapKeyValue.containsKey(cell.getField().getDBColumnName())){
			removeKey(cell.getField().getDBColumnName());
		}
		mapKeyValue.put(key, value);
		if(keyMetaFields == null){
			keyMetaFields = new ArrayList<KeyMetaField>();
		}
		keyMetaFields.add(new KeyMetaField(key, cell));
		clearCache();
	}
	
	private void removeKey(String key) {
		mapKeyValue.remove(key);
		Iterator<KeyMetaField> it = keyMetaFields.iterator();
		while(it.hasNext()){
			KeyMetaField keyMetaField = it.next();
			if(keyMetaField.key.equalsIgnoreCase(key)){
				it.remove();
			}
		}
		clearCache();
		
	}
	private void clearCache() {
		filter = null;
		fieldKeys = null;
	}
	/**
	 * Joins one condition per list entry with " and " in insertion order, then keeps the result
	 * cached until the next change.
	 */
	public String getFilter() {
		if(!hasData()){
			return null;
		}
		if(filter == null){
			Iterator<KeyMetaField> it = keyMetaFields.iterator();
			while(it.hasNext()){
				KeyMetaField keyMetaField = it.next();
				Object value = mapKeyValue.get(keyMetaField.key);
				String tmp = BillCommon.getFldFilter(keyMetaField.getMetaField(), value);
				filter = StringUtil.join(filter, tmp, " and ");
			}			
		}
		return filter;
	}
	/**
	 * Same caching as getFilter, joining the keys with commas.
	 */
	public String getFieldKeys() {
		if(!hasData()){
			return null;
		}
		if(fieldKeys == null){
			Iterator<KeyMetaField> it = keyMetaFields.iterator();
			while(it.hasNext()){
				KeyMetaField keyMetaField = it.next();
				fieldKeys = StringUtil.join(fieldKeys, keyMetaField.key, ",");
			}			
		}
		return fieldKeys;
	}

	/**
	 * Yields nothing when no value was ever set, and remove always throws.
	 */
	public Iterator<String> keyIterator() {
		final Iterator<KeyMetaField> it = keyMetaFields == null ? new ArrayList<KeyMetaField>().iterator() : keyMetaFields.iterator();
		return new Iterator<String>(){
			public boolean hasNext() {
				
				return it.hasNext();
			}
			public String next() {
				
				return it.next().key;
			}
			public void remove() {
				throw new RuntimeException("目前不支持这个方法,想使用这个方法者,请增加这个方法");
			}
		};
	}
	/**
	 * Returns the first entry whose key matches ignoring case and that carries a cell, so
	 * field-only entries are skipped.
	 */
	public Cell getCell(String key) {
		if(keyMetaFields == null){
			return null;
		}
		for(KeyMetaField km:keyMetaFields){
			if(km.key.equalsIgnoreCase(key) && km.cell != null){
				return km.cell;
			}
		}
		return null;
	}
	/**
	 * Cells are compared by identity.
	 */
	public boolean hasCell(Cell cell) {
		if(keyMetaFields == null){
			return false;
		}
		for(KeyMetaField km:keyMetaFields){
			if(km.cell == cell){
				return true;
			}
		}
		return false;
	}
}
