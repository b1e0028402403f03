package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.IBillViewer;

import java.util.Map;

/**
 * 分布式计算的主控接口
 * 
 */

public interface IJobManager {
    /**
     * Looks up a job by ID. Managers whose registration step is a no-op keep no jobs to find.
     */
    public abstract Job getJob(String jobID);

    public abstract Job removeJob(String jobID);

    public abstract Map<String, Job> getJobs();

    /**
     * 构建分布式计算的入口。
     * 
     * @param job
     */
    public abstract Object execute(Job job) throws Throwable;

    /**
     * 构建分布式计算的入口。
     * 
     * @param env
     * @param job
     * @return 如果是同步计算，返回合并方法的计算结果；如果是异步计算，返回null。
     * @throws Throwable
     */
    public abstract Object execute(Env env, Job job) throws Throwable;

    /**
     * 构建分布式计算的入口。
     * 
     * @param vao
     * @param job
     * @return 如果是同步计算，返回合并方法的计算结果；如果是异步计算，返回null。
     * @throws Throwable
     */
    public abstract Object execute(IBillViewer vao, Job job) throws Throwable;

    /**
     * 根据切割策略切分Job
     * 
     * @param vao
     * @param job
     * @throws Throwable
     */
    public abstract void split(IBillViewer vao, Job job) throws Throwable;

    /**
     * Env and IBillViewer forms of splitting. A manager may leave them empty, as JobManager4Search
     * does.
     */
    public abstract void doSplit(Env env, Job job) throws Throwable;

    public abstract void doSplit(IBillViewer vao, Job job) throws Throwable;

    /**
     * 异步计算时，分布任务到各个计算节点上去。
     * 
     * @param env
     * @param job
     * @throws Throwable
     */
    public abstract void doAsync(Env env, Job job) throws Throwable;

    /**
     * 同步计算时，分布任务到各个计算节点上去。
     * 
     * @param env
     * @param job
     * @throws Throwable
     */
    public abstract void doSync(Env env, Job job) throws Throwable;

    /**
     * 发送同步计算的请求到相应的计算节点上去。
     * 
     * @param env
     * @param job
     * @param task
     * @throws Throwable
     */
    public abstract void doSyncRequest(Env env, Job job, Task task) throws Throwable;

    /**
     * 合并分布式计算的结果。
     * 
     * @param vao
     * @param job
     * @return
     * @throws Throwable
     */
    public abstract Object merge(IBillViewer vao, Job job) throws Throwable;

    /**
     * 合并分布式计算的结果。
     * 
     * @param env
     * @param job
     * @return
     * @throws Throwable
     */
    public abstract Object doMerge(Env env, Job job) throws Throwable;

    /**
     * IBillViewer form of doMerge. Per the execute docs, only synchronous jobs hand the merged
     * result back to the caller.
     */
    public abstract Object doMerge(IBillViewer vao, Job job) throws Throwable;

}
