/*
 * Job-level hooks setup, merge and cleanup each take the Job; merge returns the combined outcome
 * as an Object.
 */
package com.vellelia.myerp.soa.ed;

/**
 * Job结果的合并接口.<p>
 * 推荐继承Merger（即具备方法的默认实现），亦可直接实现IMerger接口.
 */
public interface IMerger {
    public abstract void setup(Job t) throws Throwable;
    public abstract Object merge(Job t) throws Throwable;
    public abstract void cleanup(Job t) throws Throwable;
}
