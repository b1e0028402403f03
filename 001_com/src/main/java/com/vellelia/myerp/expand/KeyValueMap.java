/*
 * Case-insensitive map from column name to fixed value, where a value may be a dictionary tree
 * node. It turns entries into IndexFilter arrays and compares two maps for equality or
 * containment. Checks against the other map go by key, while dictionary nodes are compared by id
 * or by tree position.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.KeyIngoreCase;
import com.vellelia.myerp.common.rowset.IndexFilter;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class KeyValueMap {
	/**
	 * 存放数据中的固定值,定目相交的固定值
	 */
	protected  HashMapKeyIgnoreCase<Object> mapKeyValue ;
	public  KeyValueMap( ) {
		
	}
	/**
	 * The copy stays without a map when the source has none.
	 */
	public  KeyValueMap(KeyValueMap map ) {
		if(map.mapKeyValue != null){
			mapKeyValue = new HashMapKeyIgnoreCase<Object>();
			mapKeyValue.putAll(map.mapKeyValue);
		}
	}
	public void addKeyValue(String key, Object value) {
		if(mapKeyValue == null){
			mapKeyValue = new HashMapKeyIgnoreCase<Object>();
		}
		mapKeyValue.put(key, value);
	}
	/**
	 * Row entries fill the array first, then column entries, so 2 row values and 1 column value
	 * occupy indices 0, 1 and 2. Both arguments must be non-null.
	 */
	public static IndexFilter[] getFastFilter( FixValue      row ,FixValue      col) {
		int size = row.size()+col.size();
		IndexFilter[] result = new IndexFilter[size];
		
		int i = 0;
		i = genFastFilter(result, row.mapKeyValue, i);
		i = genFastFilter(result, col.mapKeyValue, i);
 		return result;
	}
	public boolean existKey(String key) {
		if(mapKeyValue == null){
			return false;
		}
		return mapKeyValue.exists(key);
	}
	public int size() {
		if(mapKeyValue == null){
			return 0;
		}
		return mapKeyValue.size();
	}
 

	/**
	 * Throws only when no map exists. A missing key returns whatever the map yields, and a
	 * dictionary node is replaced by its id.
	 */
	public Object getValue( String DBColumnName) {
		if(mapKeyValue == null){
			throw new RuntimeException("不存在固定值:"+DBColumnName);
		}
		Object result =  mapKeyValue.get(DBColumnName);
		if(result instanceof DicTreeNode){
			return ((DicTreeNode)result).id;
		}
		return result;
	}
	/**
	 * Null, not an empty set, when no map exists.
	 */
	public Set<String> getAllKeys(){
		if(mapKeyValue == null  ){
			return null;
		}
		return mapKeyValue.getKeys(); 
		}
	// 判断 是否所有的扩展字典维度值时叶子节点
	public boolean isLeafInExpandDicTree() {
		if(mapKeyValue == null){
			return true;
		}
		for(Object obj: mapKeyValue.values()){
			if(obj instanceof DicTreeNode){
				if(((DicTreeNode)obj).isLeaf==false){
					return false;
				}
			}
		}
		return true;
	}
	public IndexFilter[] getFastFilter() {
		int size = size();
		IndexFilter[] result = new IndexFilter[size];
		genFastFilter(result, mapKeyValue, 0);
 		return result;
	}
	/**
	 * 把keyvalue 转换为快速索引的数据
	 * @param indexFilters 存放结果的数组
	 * @param mapKeyValue 固定值
	 * @param index 开始写入的位置
	 * @return 写入后的下一个位置
	 */
	private static int genFastFilter(IndexFilter[] indexFilters,HashMapKeyIgnoreCase<Object> mapKeyValue, int index) {
		if(mapKeyValue == null){
			return index;
		}
		Set<Entry<KeyIngoreCase, Object>> set = mapKeyValue.entrySet();
		Iterator<Entry<KeyIngoreCase, Object>> it = set.iterator();
		while (it.hasNext()) {
			Entry<KeyIngoreCase, Object> entry = it.next();
			Object obj = entry.getValue();
			if(obj instanceof DicTreeNode){
				indexFilters[index++] =new IndexFilter(entry.getKey().toString(),((DicTreeNode)obj).getChildrenAndMe());
			}else{
				indexFilters[index++] = new IndexFilter(entry.getKey().toString(),
						(Comparable<?>)obj);
						
			}
		}  
 		return index;
	}
	/**
	 * 判断两个DimensionKeyValueTable的值是否相等
	 * @param mapValue
	 * @return
	 * @throws Throwable  
	 */
	public boolean equalsMapValue(KeyValueMap mapValue) throws Throwable { 
		// Two empty maps are equal, and different sizes are not. Dictionary nodes must have the
		// same id (compared with ==), while other values must compare to 0. So {a:1, b:2} equals
		// {A:1, B:2}, since keys ignore case.
		if(size()==0){//该表没有固定值时
			if(mapValue.size()==0){
				return true; 
			}
			return false;
		}
		if(size() != mapValue.size() ){
			return false;
		}

		Iterator<Entry<KeyIngoreCase, Object>> it = mapKeyValue.entrySet().iterator();
		while(it.hasNext()){
			Entry<KeyIngoreCase, Object> entry = it.next();
			KeyIngoreCase key = entry.getKey();
			Object value = entry.getValue();
			if(value!= null&&(value instanceof DicTreeNode)){
				if(((DicTreeNode) value).id == ((DicTreeNode)mapValue.mapKeyValue.get(key)).id  ){
					continue;
				}else
					return false;
			}
			if(0==CommonUtils.compare(value,mapValue.mapKeyValue.get(key))){
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	//		判断一个DimensionKeyValueTable是另一个DimensionKeyValueTable的一部份，包括相等.
	public boolean isPartofMapValue(KeyValueMap mapValue) throws Throwable {
		// An empty map is part of anything, even null. Otherwise every key must exist in the other
		// map. A dictionary node must pass isSonOrMe against the other map's node, and any other
		// value must compare equal. So {a:1} is part of {a:1, b:2}, but not of {a:2, b:2}.
		if(size() == 0){
			return true;
		}
		if(mapValue == null || mapValue.size() == 0){
			return false;
		}
		if(size() > mapValue.size()){
			return false;
		}
		Iterator<Entry<KeyIngoreCase, Object>> it = mapKeyValue.entrySet().iterator();
		while(it.hasNext()){
			Entry<KeyIngoreCase, Object> entry = it.next();
			KeyIngoreCase key = entry.getKey();
			Object value = entry.getValue();
			if(!mapValue.mapKeyValue.containsKey(key)){
				return false;
			} else  if(value != null && (value instanceof DicTreeNode)){
					if(!((DicTreeNode) value).isSonOrMe(((DicTreeNode)mapValue.mapKeyValue.get(key)))){
						return false;
					}
			}else if(0==CommonUtils.compare(value,mapValue.mapKeyValue.get(key))){
				continue;
			} else {
				return false;
			}
		}
		return true;
	}
	@Override
	public String toString() {
		// Prints "null" when no map exists.
		if(mapKeyValue == null){
			return "null";
		}
		return mapKeyValue.toString();
	}
}
