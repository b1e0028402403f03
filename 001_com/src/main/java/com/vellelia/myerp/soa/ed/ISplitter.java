/*
 * The hooks setup, split and cleanup share one JobExecContext; split alone declares no checked
 * exception and returns serializable pieces.
 */
package com.vellelia.myerp.soa.ed;

import java.io.Serializable;
import java.util.List;

/**
 * 是Job参数的切割接口. 即传入Job中的传数据如何进行切割，返回为List列表，列表的entry格式可根据用户实现来决定.
 */
public interface ISplitter {
    public abstract void setup(JobExecContext jec) throws Throwable;
    public abstract List<Serializable> split(JobExecContext  jec);
    public abstract void cleanup(JobExecContext jec) throws Throwable;    
}
