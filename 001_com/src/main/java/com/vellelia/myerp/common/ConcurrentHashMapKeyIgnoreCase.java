/*
 * Maps string keys to values with concurrent access by wrapping each key through
 * KeyIngoreCase.getKey before delegating to ConcurrentHashMap. The String overloads add, look up
 * and remove entries through that wrapper.
 */
package com.vellelia.myerp.common;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 忽略大小写的ConcurrentHashMap
 * 
 * @param <T>
 */
public class ConcurrentHashMapKeyIgnoreCase<T> 
	extends ConcurrentHashMap<KeyIngoreCase, T> 
{
	private static final long serialVersionUID = 1L;

	public boolean containsKey(String key){
		return super.containsKey(KeyIngoreCase.getKey(key));
	}
	
	public T get(String key){
		return super.get(KeyIngoreCase.getKey(key));
	}
	
	public T put(String key, T value){
		return super.put(KeyIngoreCase.getKey(key), value);
	}
	
	public T remove(String key){
		return super.remove(KeyIngoreCase.getKey(key));
	}
	
	public boolean exists(String key){
		return containsKey(key);
	}
	
	/**
	 * Builds a new HashSet from each wrapper's key field, so editing the result leaves the map
	 * unchanged.
	 */
	public Set<String> getKeys(){
		Set<String> ret = new HashSet<String>();
		for(KeyIngoreCase key : this.keySet()){
			ret.add(key.key);
		}
		return ret;
	}
}
