/*
 * Holds the state of one distributed job: its tasks keyed by task ID in sorted order, an attribute
 * context, the class names of the manager and of each action, timing stamps, status and result.
 * The execute methods resolve the manager through JobManagerFactory from jobManagerClassName and
 * pass this job to it, so that name must be set first. check, setCompleted and setResult all feed
 * the completed flag and completedTime. status changes only through setStatus.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.IBillViewer;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Job，用于表示一个分布式任务
 * 
 */

public class Job implements Serializable{

    private static final long   serialVersionUID = 1L;

    /**
     * Changed only through setStatus; setCompleted, setResult and check leave it unchanged.
     */
    public enum STATUS {
        SUCCESS,
        RUNNING,
        FAILURE,
        WAITING,
        TIMEOUT,
    };

    /**
     * Kept separate from status; set by setCompleted, setResult and check.
     */
    private boolean             completed        = false;
    private STATUS              status           = STATUS.WAITING;
    private long                completedTime;
    private long                createdTime;
    private long                distributedTime;
    /**
     * Default value of 30000 returned by getOutTime; nothing in this class reads it itself.
     */
    private long                outTime          = 30000;
    // 用于标识一个Job
    private String              ID;
    /** 任务切分后的子任务mapper */
    private Map<String, Task>   tasks            = new TreeMap<String, Task>();
    /**
     * Each Job owns a fresh context; setAttribute and getAttribute go straight to it, so entries
     * set on the job and through getContext() are the same.
     */
    private JobExecContext      jobContext       = new JobExecContext();

    private String              jobClassName;
    private String              jobMethodName;
    private String              jobDispatchName;

    private String              mapAction;
    private String              jobManagerClassName;
    private String              splitAction;
    private String              mergeAction;

    /**
     * True by default; in the IJobManager contract, a synchronous job's execute returns the merged
     * result and an asynchronous one returns null.
     */
    private boolean             sync             = true;
    private String              progressBarName;

    /** 子任务最大失败次数 */
    private int                 taskMaxFailover  = 4;

    private String              subject;

    /** 任务结果 */
    private Object              result           = null;

    /**
     * Protected, so jobs are made by subclasses or in this package, for example by a manager's
     * createJob; createdTime is stamped here and can be replaced through setCreateTime.
     */
    protected Job() {
        createdTime = System.currentTimeMillis();
    }

    public String getID() {
        return ID;
    }

    public void setID(String jobID) {
        ID = jobID;
    }

    public long getOutTime() {
        return outTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }

    /**
     * Returns the live TreeMap, so callers iterate tasks in ascending task-ID order and any change
     * they make affects this job.
     */
    public Map<String, Task> getTasks() {
        return tasks;
    }

    public Task getTask(String taskID) {
        return tasks.get(taskID);
    }

    /**
     * A repeated taskID replaces the earlier task under that ID.
     */
    public void putTask(String taskID, Task task) {
        tasks.put(taskID, task);
    }

    public void setAttribute(String name, Object value) {
        jobContext.setAttribute(name, value);
    }

    public Object getAttribute(String name) {
        return jobContext.getAttribute(name);
    }

    public boolean isCompleted() {
        return completed;
    }

    /**
     * Stamps completedTime on every call, including when setting false or repeating true.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
        setCompletedTime(System.currentTimeMillis());
    }
    
    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }
    
    public long getCompletedTime() {
        return completedTime;
    }
    
    public long getCreatedTime() {
        return createdTime;
    }
    
    public void setCreateTime(long createdTime) {
        this.createdTime = createdTime;
    }
    
    public long getDistributedTime() {
        return distributedTime;
    }

    public void setDistributedTime(long distributedTime) {
        this.distributedTime = distributedTime;
    }

    /**
     * 计算任务的整体完成状态，如果所有的任务子都已完成，则任务完成标志为true。
     * 
     * @return
     */
    public boolean check() {

        // Walks the tasks in ID order and stops at the first incomplete one. With tasks A and B
        // where B is incomplete it returns false. With no tasks at all it returns true at once.
        for (Iterator<String> iter = tasks.keySet().iterator();;) {
            if (!iter.hasNext()) {
                // The guard keeps completedTime at the moment completion was first recorded,
                // rather than restamping it on each later check.
                if (!isCompleted()) {
                    setCompleted(true);
                }
                return true;
            }

            Task task = tasks.get(iter.next());
            if (!task.isCompleted()) {
                return false;
            }
        }

    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Storing a result also marks the job completed and restamps completedTime, even if check
     * already did so.
     */
    public void setResult(Object result) {
        this.result = result;
        setCompleted(true);
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * 本Job的执行环境。
     * 
     * @return
     */
    public JobExecContext getContext() {
        return jobContext;
    }

    /**
     * Task的执行链插件名称。即Task的IMapper.map方法实现类名称。
     * 
     * @return
     */
    public String getMapAction() {
        return mapAction;
    }

    public void setMapAction(String mapAction) {
        this.mapAction = mapAction;
    }

    /**
     * Job的Merger执行链插件名称。即Job的IMerger.merge方法实现类名称。
     * 
     * @return
     */
    public String getMergeAction() {
        return mergeAction;
    }

    public void setMergeAction(String mergeAction) {
        this.mergeAction = mergeAction;
    }

    /**
     * Job的Splitter执行链插件名称。即Job的ISplitter.split方法实现类名称。
     * 
     * @return
     */
    public String getSplitAction() {
        return splitAction;
    }

    public void setSplitAction(String splitAction) {
        this.splitAction = splitAction;
    }

    public String getJobClassName() {
        return jobClassName;
    }

    public void setJobClassName(String jobClassName) {
        this.jobClassName = jobClassName;
    }

    public String getJobMethodName() {
        return jobMethodName;
    }

    public void setJobMethodName(String jobMethodName) {
        this.jobMethodName = jobMethodName;
    }

    public String getJobDispatchName() {
        return jobDispatchName;
    }

    public void setJobDispatchName(String jobDispatchName) {
        this.jobDispatchName = jobDispatchName;
    }

    public String getProgressBarName() {
        return progressBarName;
    }

    public void setProgressBarName(String progressBarName) {
        this.progressBarName = progressBarName;
    }

    public String getJobManagerClassName() {
        return jobManagerClassName;
    }

    public void setJobManagerClassName(String jobManagerClassName) {
        this.jobManagerClassName = jobManagerClassName;
    }

    public int getTaskMaxFailover() {
        return taskMaxFailover;
    }

    public void setTaskMaxFailover(int taskMaxFailover) {
        this.taskMaxFailover = taskMaxFailover;
    }

    public String getSubject() {
        // Falls back to the DSN-based default once and caches it, so later calls keep that first
        // value.
        if (subject == null) {
            subject = JobExecContext.getDefaultSubject();
        }
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * The manager is the one JobManagerFactory gives for jobManagerClassName (created on first use).
     * The same applies to all three execute forms.
     */
    public Object execute(Env env) throws Throwable {
        IJobManager mgr = JobManagerFactory.create(jobManagerClassName);
        return mgr.execute(env, this);
    }

    public Object execute(IBillViewer vao) throws Throwable {
        IJobManager mgr = JobManagerFactory.create(jobManagerClassName);
        return mgr.execute(vao, this);
    }

    public Object execute() throws Throwable {
        IJobManager mgr = JobManagerFactory.create(jobManagerClassName);
        // No environment or viewer is passed; the manager's execute(Job) decides how to run
        // without one.
        return mgr.execute(this);
    }

}
