/*
 * Turns an int index into a string. An index below the pool size returns that pool entry, and a
 * larger one reuses the entry at index modulo size with the quotient appended. With 23 entries,
 * index 25 gives stringPool[2] followed by 1.
 */
package com.vellelia.myerp.common;

import java.io.Serializable;
import java.util.HashMap;

class UniqueString implements Serializable{
    private static final long serialVersionUID = 1L;

    private static final String[] stringPool = { "zxw","wyh","zfw","ldy","xr","cbb","cc","fh","xdj","ww","sjl","zcf",
            "zk","mj","lpj","lqf","ys","hy","pxy","wfr","ylm","yxq","sgk" };

    // 检查字符串池中没有重复项
    static {
        // Class initialization fails with RuntimeException if the pool holds a duplicate, which
        // keeps the plain pool strings distinct.
        HashMap<String, String> map = new HashMap<String, String>();

        for (String key : stringPool) {
            if (map.containsKey(key)) {
                throw new RuntimeException("字符串池重复");
            } else {
                map.put(key, null);
            }
        }
    }

    /**
     * Leaves content null.
     */
    protected UniqueString() {}

    UniqueString(int index) {
        int poolSize = stringPool.length;

        if (index < poolSize) {
            content = stringPool[index];
        }
        else {
            content = (stringPool[index % poolSize] + (index / poolSize)).intern();
        }
    }

    public String toString() {
        return content;
    }

    public String content;
}
