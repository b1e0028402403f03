/*
 * String-keyed, serializable attribute bag that a Job uses for its attributes; it also builds the
 * default messaging subject from the current DSN.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.midproxy.MAP_C_ENV;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Job及Task的执行环境.
 */
public class JobExecContext implements Serializable {

    public JobExecContext(){
        
    }
    /**
     * 主要用于传入参数和返回参数信息的封装。
     * @param args
     */
    public JobExecContext(Map<String,Object> args){
        // Keeps the caller's map itself, not a copy, so later changes on either side are shared;
        // the field's HashMap initializer runs before this body and is replaced.
        this.attributes = args;
    }
    
    private static final long            serialVersionUID = 1L;

    private Map<String, Object> attributes       = new HashMap<String, Object>();

    public boolean containsAttribute(String name) {
        return attributes.containsKey(name);
    }

    public Iterator<String> getAttributeNamesIterator() {
        return attributes.keySet().iterator();
    }

    public Object getAttribute(String name) {
        return getAttribute(name, null);
    }

    public Object getAttribute(String name, Object defaultValue) {
        // A key mapped to null returns null, while a missing key returns defaultValue; a null map
        // also yields defaultValue, though the other methods need a non-null map.
        if (attributes != null && attributes.containsKey(name)) {
            return attributes.get(name);
        }

        return defaultValue;
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public void clear() {
    	attributes.clear();
    }
    /**
     * 获取分布式计算所用TOPIC.
     * @return
     */
    public static String getDefaultSubject() {
        // Appends the default DSN to "distributes_", so a DSN of main gives distributes_main.
        return new StringBuilder("distributes_").append(MAP_C_ENV.getDefaultDSN()).toString();
    }

}
