/*
 * No-op IMerger: setup and cleanup do nothing and merge always returns null.
 */
package com.vellelia.myerp.soa.ed;

public class Merger implements IMerger{
    public void setup(Job t) throws Throwable{
        
    }
    public Object merge(Job t) throws Throwable{
        return null;
    }
    public void cleanup(Job t) throws Throwable{
        
    }
}
