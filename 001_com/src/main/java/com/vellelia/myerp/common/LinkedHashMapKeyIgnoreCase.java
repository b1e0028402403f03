/*
 * Keeps entries in insertion order, keyed by KeyIngoreCase, with String overloads that wrap each
 * key through KeyIngoreCase.getKey so that lookups, puts and removals ignore case. For example,
 * put("Abc", v) replaces the value under an existing "ABC" entry, and the stored key keeps its
 * first spelling.
 */
package com.vellelia.myerp.common;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class LinkedHashMapKeyIgnoreCase<T> extends LinkedHashMap<KeyIngoreCase, T> {
    private static final long serialVersionUID = 1L;

    public boolean containsKey(String key) {
        return super.containsKey(KeyIngoreCase.getKey(key));
    }

    public T get(String key) {
        return super.get(KeyIngoreCase.getKey(key));
    }

    public T put(String key, T value) {
        return super.put(KeyIngoreCase.getKey(key), value);
    }

    public T set(String key, T value) {
        return put(key, value);
    }

    public T remove(String key) {
        return super.remove(KeyIngoreCase.getKey(key));
    }

    public boolean exists(String key) {
        return containsKey(key);
    }

    /**
     * Returns the stored spellings in a HashSet, so the map's insertion order is lost.
     */
    public Set<String> getKeys() {
        Set<String> ret = new HashSet<String>();
        for (KeyIngoreCase key : keySet()) {
            ret.add(key.key);
        }
        return ret;
    }

}
