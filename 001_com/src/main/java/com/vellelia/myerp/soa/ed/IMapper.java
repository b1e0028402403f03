/*
 * Per-task hooks setup, map and cleanup each take the Task; map returns its outcome as an Object.
 */
package com.vellelia.myerp.soa.ed;

/**
 * Task的映射接口.<p>
 * 推荐继承Mapper（即具备方法的默认实现），亦可直接实现IMapper接口.
 */
public interface IMapper {
    public abstract void setup(Task t) throws Throwable;
    public abstract Object map(Task t) throws Throwable;
    public abstract void cleanup(Task t) throws Throwable;
}
