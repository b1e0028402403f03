/*
 * Wraps a String so that it compares and hashes without regard to letter case, letting it serve as
 * a map key where "Name" and "NAME" are the same key. Instances come only from the static getKey
 * factory.
 */
package com.vellelia.myerp.common;

import java.io.Serializable;
import java.util.Locale;

/**
 * 大小写不同但意义相同的 for String 字段
 */
public class KeyIngoreCase implements Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object obj) {
        if (key == null)
            if (((KeyIngoreCase) obj).key == null)
                return true;
            else
                return false;
        if (obj == null || !(obj instanceof KeyIngoreCase))
            return false;
        return key.equalsIgnoreCase(((KeyIngoreCase) obj).key);
    }

    public static KeyIngoreCase getKey(String key) {
        return new KeyIngoreCase(key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        if (key == null)
            return 0;
        // hash caches the hash of the lowercased key, and 0 means not yet computed, so a key whose
        // real hash is 0 is recomputed on every call. Locale.ROOT keeps the lowercasing the same
        // on every default locale.
        if (hash == 0)
            hash = key.toLowerCase(Locale.ROOT).hashCode();
        return hash;
    }

    int hash;

    private KeyIngoreCase(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return key;
    }

    final String key;

}
