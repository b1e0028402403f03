/*
 * Search-mode job manager built lazily as a singleton that registers itself with
 * JobManagerFactory. It skips splitting and job registration and reads its distribute server
 * setting from the property server.soa.seservers. Synchronous work sends a task as a remote
 * Request and stores the reply as the task's result. Asynchronous work sends all tasks to the
 * cloud provider in one batch. Merging returns the first task's result.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.soa.ICloudProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class JobManager4Search extends JobManager implements IJobManager {
    
    /**
     * Volatile so the double-checked lock in getSearchInstance publishes a fully built manager.
     */
    private static volatile JobManager4Search INSTANCE = null;

    public static JobManager4Search getSearchInstance(){
        if (INSTANCE == null) {
            synchronized (JobManager4Search.class) {
                // Registers before publishing INSTANCE, so once getSearchInstance returns,
                // JobManagerFactory finds this manager under its class name.
                if (INSTANCE == null) {
                    JobManager4Search manager = new JobManager4Search();
                    JobManagerFactory.register(JobManager4Search.class.getName(), manager);
                    INSTANCE = manager;
                }
            }
            
        }

        return INSTANCE;
    }
    
    
    protected JobManager4Search() {}
    /**
     * Creates a job through JobManager, supplying only the ID and the sync flag.
     */
    public Job createJob(String jobID, boolean sync) {
        return super.createJob(null, null, jobID, sync, null);
    }
    /**
     * Overrides registration with nothing, so jobs created here are not kept by this manager.
     */
    protected void register(String jobID, Job job) {
        //noop 不需要map
    }
    
    public String getDistributeServer() {
        // Loaded on first use and reused afterwards; a blank property leaves the field blank, so
        // each call reads the property again.
        if(StringUtil.isBlankOrNull(distributeServer)){
            synchronized(JobManager.class){
                if(StringUtil.isBlankOrNull(distributeServer)){
                    distributeServer = SharedBundle.getProperties("server.soa.seservers",false);
                }
            }
        }
        return distributeServer;
    }
    /**
     * 发送同步计算的请求到相应的计算节点上去。
     * 
     * @param env
     * @param job
     * @param task
     * @throws Throwable
     */
    public void doSyncRequest(Env env, Job job, Task task) throws Throwable {
        
        // The job's class, method and dispatch names select the remote call; the task travels as
        // bytes in parameter 0 and the sync flag in parameter 1.
        Request r = createRequest(job.getJobClassName(),job.getJobMethodName(),job.getJobDispatchName(), env, false);
        r.addPara(0,ByteUtil.toBytes(task));
        r.addPara(1,Boolean.valueOf(job.isSync()));
        r.addReturnObject();
        r.request();
        
        // Only a returned value completes the task; without one the task stays incomplete, so
        // Job.check keeps returning false.
        if(r.isReturnValue()){
            Object o = r.getReturnValue();
            System.out.println("返回的task结果为："+o);
            task.setResult(o);
            task.setCompleted();
        }
    }

    /**
     * 异步计算时，分布任务到各个计算节点上去。
     */
    public void doAsync(Env env, Job job) throws Throwable {
        Map<String, Task> tasks = job.getTasks();
		Iterator<String> keys = tasks.keySet().iterator();

        ICloudProvider cp = getProvider();
		
		ArrayList<Task> taskList = new ArrayList<Task>();
		while (keys.hasNext()) {
			String key = keys.next();
			Task task = tasks.get(key);
			// Each task is stamped with its distribution time before sending, in ascending task-ID
			// order.
			task.setDistributedTime();
			taskList.add(task);
		}
		
		// All tasks go out in a single call for the provider's one subject rather than one send
		// per task.
		cp.setMessage4SameSubject(env, "分布式计算批量任务", taskList);
    }

    /**
     * 合并分布式计算的结果。
     * 
     * @param env
     * @param job
     * @return
     * @throws Throwable
     */
    public Object doMerge(Env env, Job job) throws Throwable {
        Map<String, Task> tasks = job.getTasks();
        Iterator<String> keys = tasks.keySet().iterator();
        // Only the first task by ID order counts: tasks t1 and t2 give t1's result, and no tasks
        // give null.
        if (keys.hasNext()) {
            String key = keys.next();
            Task task = tasks.get(key);
            return task.getResult();
        } else {
            return null;
        }
    }
    public void doSplit(Env env, Job job) {
        //no op 不需要在此模式下Split
    }
    public void doSplit(IBillViewer vao, Job job) {
        //no op 不需要在此模式下Split
    }
    
    /**
     * JobManagerFactory.create calls getInstance by name through reflection, so this static method
     * is what builds and registers the search manager there.
     */
    public static JobManager getInstance() {
        return getSearchInstance();
    }

}
