package com.vellelia.myerp.common;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * key大小写不敏感hashMap<br/>
 * 使用KeyIngoreCase来装饰HashMap的key<br/>
 * 此类中的key的大小写是不敏感的，可以使用get("aaa")来获取get("AAA")或get("AaA")中的对象
 */
public class HashMapKeyIgnoreCase<T> extends HashMap<KeyIngoreCase, T> {
	/**
	 * 类唯一标识
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 使HashMap支持String
	 * @param key 注意大小写不敏感
	 * @return 是否存在
	 */
	public boolean containsKey(String key) {
		return super.containsKey(KeyIngoreCase.getKey(key));
	}
	/**
	 * 使HashMap支持String
	 * @param key 注意大小写不敏感
	 * @return 返回该key所代表的值
	 */
	public T get(String key) {
		return super.get(KeyIngoreCase.getKey(key));
	}
	/**
	 * 使HashMap支持String
	 * @param key 注意大小写不敏感
	 * @param value 值对象
	 * @return 原来的值
	 */
	public T put(String key, T value) {
		return super.put(KeyIngoreCase.getKey(key), value);
	}
	/**
	 * 使HashMap支持String
	 * @param key 注意大小写不敏感
	 * @return 之前的值
	 */
	public T remove(String key) {
		return super.remove(KeyIngoreCase.getKey(key));
	}
	/**
	 * 判断是否存在key
	 * @param key 注意大小写不敏感
	 * @return 是否存在
	 */
	public boolean exists(String key){
		return containsKey(key);
	}
	/**
	 * 获取keys的列表
	 * @return 所有的key的列表
	 */
	public Set<String> getKeys()
	{
		Set<String> ret = new HashSet<String>();
		
		for (KeyIngoreCase key : this.keySet()) {
			ret.add(key.key);
			
		}
		
		return ret;
	}
}
