package com.vellelia.myerp.common;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 忽略key大小写的对象集合，在使用get方法时忽略大小写。
 * @param <T> 集合中的对象类型
 */
public class KeyIgnoreCaseObjects<T extends KeyIgnoreCaseObject> {
	/**
	 * 集合本体
	 */
	private LinkedHashMap<String, T> map = new LinkedHashMap<String, T>();

	/**
	 * 向其中添加一个元素
	 * @param t 要加入的对象
	 */
	public void add(T t) {
		map.put(t.getKeyLowCase(), t);
	}
	/**
	 * 向其中添加元素
	 * @param objects
	 * 要加入的对象
	 */
	public void addAll(KeyIgnoreCaseObjects<T> objects) {
		if (objects == null) {
			return;
		}
		Iterator<T> it = objects.iterator();
		while (it.hasNext()) {
			add(it.next());
		}
	}
	/**
	 * 获取一个Iterator
	 * @return 集合的iterator
	 */
	public Iterator<T> iterator() {
		return map.values().iterator();
	}
	/**
	 * 获取全部的key的名称
	 * @return key的string表
	 */
	public String[] getKeyArray(){
		return map.keySet().toArray(new String[0]);
	}

	/**
	 * 根据key（忽略大小写）获得对象
	 * @param key 要对象的key
	 * @return 获得对应对象
	 */
	public T get(String key) {
		if(key!=null)key = key.toLowerCase();
		return map.get(key);
	}

	/**
	 * 判断是否包含同名对象
	 * @param t 要判断的对象
	 * @return true 包含
	 */
	public boolean contains(T t) {
		return map.containsKey(t.getKeyLowCase());
	}
	/**
	 * 判断集合的大小
	 * @return 集合的大小
	 */
	public int size(){
		return map.size();
	}
	/**
	 * 获取key的列表(使用分号;连接)
	 * @return keys
	 */
	public String getKeys(){
		StringBuilder sb = new StringBuilder();
		for(String k :map.keySet()){
			if(sb.length()>0) sb.append(";");
			sb.append(k);
		}
		return sb.toString();
	}
	/**
	 * 覆盖toString
	 * @return print
	 */
	@Override
	public String toString(){
		return map.toString();
	}
	/**
	 * remove by key (ignore case)
	 * @param key
	 * key name
	 */
	public void remove(String key){
		if(key!=null)key = key.toLowerCase();
		map.remove(key);
	}
}
