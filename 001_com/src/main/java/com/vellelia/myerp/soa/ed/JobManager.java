/*
 * Coordinates split/map/merge jobs: a job is split into tasks, and the tasks are run either
 * synchronously through remote requests or asynchronously by publishing them through a cloud
 * provider, after which the results are merged. Jobs live in a static in-memory pool keyed by job
 * ID, shared by every instance, and a static map records the highest fail-over count seen per job.
 * The expected order is createJob, then execute. For asynchronous jobs, getWaitJobJSON is then
 * polled repeatedly to collect task results from the provider cache, merge them, and persist the
 * final job row through doSaveJob. doLoadJob reads saved jobs back from the job tables.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.RttiUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.midproxy.MAP_C_ENV;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.midproxy.RequestImpl;
import com.vellelia.myerp.common.midproxy.RequestImplFactory;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.ui.CommonApp;
import com.vellelia.myerp.common.ui.IBillViewer;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;
import com.vellelia.myerp.mid.BillMidLib.MBillDoc;
import com.vellelia.myerp.soa.CloudLadder;
import com.vellelia.myerp.soa.ICloudProvider;
import com.vellelia.myerp.soa.ed.Job.STATUS;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.sf.json.JSONObject;

/**
 * Split and merge actions starting with "=" are UI expressions that the viewer evaluates. Any
 * other action is a class name instantiated by reflection.
 */
public class JobManager implements IJobManager {

	/**
	 * Shared by every JobManager and subclass. createJob overwrites any existing entry with the
	 * same ID, and removeJob is the only removal here.
	 */
	protected static Map<String, Job> POOL = new ConcurrentHashMap<String, Job>();

	private static volatile JobManager INSTANCE = null; // 单例

	/**
	 * Keyed by job ID; holds the maximum fail-over count reported by any task of that job. It is
	 * written by getWaitJobJSON, read when the job row is saved, and cleared by removeJob.
	 */
	private static final Map<String, Integer> JOB_TASK_FAILOVER = new ConcurrentHashMap<String, Integer>();

	/**
	 * Lazily filled from configuration by getDistributeServer when blank.
	 */
	protected String distributeServer = null;

	/**
	 * Double-checked locking on the volatile field. The manager is registered with
	 * JobManagerFactory before it is published to INSTANCE, so any thread that sees a non-null
	 * INSTANCE also sees it registered.
	 */
	public static JobManager getInstance() {
		if (INSTANCE == null) {
			synchronized (JobManager.class) { // 对象锁
				if (INSTANCE == null) {
					JobManager manager = new JobManager();
					JobManagerFactory.register(JobManager.class.getName(), manager);
					INSTANCE = manager;
				}
			}
		}
		return INSTANCE;
	}

	protected JobManager() {

	}

	public static final String getJobMgrDSN() {
		return SharedBundle.getProperties("server.soa.jobmgrdsn", "JOBMANAGER");
	}
	
	public static final int getJobMgrDBType() {
		return VarUtil.toInt(SharedBundle.getProperties("server.soa.jobmgrdbtype", "3"));
	}

	/**
	 * One poll of an asynchronous job. It pulls cached results for incomplete tasks, republishes
	 * failed ones, detects failure or timeout, merges when every task is done, and saves the job
	 * once it reaches a terminal state.
	 */
	public JSONObject getWaitJobJSON(String jobID,IBillViewer ui) throws Throwable {
		Env env = MAP_C_ENV.createEnv(MAP_C_ENV.getDefaultDSN());
		// With a viewer, the passed jobID is ignored and rebuilt as clientID_viewID, so the job
		// must have been created under that ID.
		if(ui != null){
			jobID = ui.getClientID() + "_" + ui.getViewID();
		}
		Job job = this.getJob(jobID);
		Map<String, Task> tasks = job.getTasks();
		Iterator<String> keys = tasks.keySet().iterator();
		// Captured once before processing. Later checks on this local see the state at entry, not
		// FAILURE set inside the loop below, until it is reread just before building the JSON.
		STATUS status = job.getStatus();
		ICloudProvider cp = this.getProvider();
		ArrayList<String> notCompTaskIDs = new ArrayList<String>();
		DebugUtil.debug("模拟客户端轮询,找结果...");
		while (keys.hasNext()) {
			Task task = tasks.get(keys.next());
			if (!task.isCompleted()) {
				String taskID = task.getTaskID();
				notCompTaskIDs.add(taskID);
			}
		}
		int length = notCompTaskIDs.size();
		int completed = 0;
		List<byte[]> records = new ArrayList<byte[]>();
		for (int i = 0; i < length; i++) {
			// 获取未完成的任务
			records.add((byte[]) cp.getCache(notCompTaskIDs.get(i)));
		}
		// The list is non-empty exactly when at least one task was still incomplete at entry.
		if (records.size() != 0) {
			ArrayList<Task> failedTasks = new ArrayList<Task>();
			for (int i = 0; i < length; i++) {
				byte[] o = records.get(i);
				if (o == null) {
					continue;
				}
				Task r = (Task) ByteUtil.toObject(o);
				// Keeps the larger count per job, e.g. stored 1 and reported 3 gives 3. The value
				// is later written as taskFailOver by readJob.
				JOB_TASK_FAILOVER.merge(job.getID(), r.getFailOver(), Math::max);
				// A single task reaching the job's fail-over limit fails the whole job and stops
				// the scan, leaving the later records unprocessed in this poll.
				if (r.getFailOver() < job.getTaskMaxFailover()) {
					if (r.isCompleted()) {
						String taskID = notCompTaskIDs.get(i);
						tasks.put(taskID, r);
						completed++;
					} else {
						// 失败次数未达上限，需要重新进行任务的计算
						failedTasks.add(r);
					}
				} else {
					job.setStatus(STATUS.FAILURE);
					job.setCompleted(true);
					break;
				}
			}
			// Retries are only republished while the job was RUNNING at entry. Each retried task
			// gets a fresh distributed time first.
			if (failedTasks.size() != 0 && status == STATUS.RUNNING) {// 存在需要重新计算的任务
				for (Task failedTask : failedTasks) {
					failedTask.setDistributedTime();
				}
				cp.setMessage4SameSubject(env, "分布式计算批量任务",
						failedTasks);
			} else {
				// Re-runs all tasks under a "_fail" subject only when the job was already FAILURE
				// when this poll began.
				if (status == STATUS.FAILURE) {
					failOver(env, tasks, cp);
				}
			}
		}
		// Measured from creation time, so time spent retrying counts toward the limit.
		if (System.currentTimeMillis() - job.getCreatedTime() > job.getOutTime()) {
			job.setStatus(STATUS.TIMEOUT);
		}
		int tasksSize = tasks.size();
		// Tasks complete before this poll plus those completed now. Example: 5 tasks, 3 incomplete
		// at entry, 2 arriving now gives success 4 and rate 0.8.
		int success = tasksSize - length + completed;
		double rate = ((double) (success)) / tasksSize;
		Object result = null;
		// Merging happens only on the poll that completes the last task while the job was RUNNING
		// at entry. The status then becomes SUCCESS and is saved below.
		if (success == tasksSize && status == STATUS.RUNNING) {
			result = this.merge(ui, job);
			job.setStatus(STATUS.SUCCESS);
		}
		if (job.getStatus() == STATUS.SUCCESS || job.getStatus() == STATUS.FAILURE
				|| job.getStatus() == STATUS.TIMEOUT) {
			job.setCompleted(true);
			this.doSaveJob(job, env);
		}
		status = job.getStatus();
		return genResultJson(ui,job, status, success, rate, result);
	}

	/**
	 * Persists the job as a bill document: the header row is set as result set 1 and one detail
	 * row per context attribute as result set 2. The save runs under a new Env on the job-manager
	 * DSN, copying the caller's corp, operator, role and session.
	 */
	public void doSaveJob(Job job, Env env) throws Throwable {
		BillMetaLinkedTable metaTable = BillUIHelp.getMetaTable("cloudJob");
		BKRowSet rst = readJob(metaTable, job, env);
		BKRowSet contextRst = readJobContext(metaTable, job);
		BillDocument doc = new BillDocument(env, metaTable);
		doc.setRst(1, rst);
		doc.setRst(2, contextRst);
		Env jobEnv = MAP_C_ENV.createEnv(this.getJobMgrDSN(),this.getJobMgrDBType());
		jobEnv.setCorpID(env.getCorpID());
		jobEnv.setOperatorID(env.getOperatorID());
		jobEnv.setRoleID(env.getRoleID());
		jobEnv.setSessionID(env.getSessionID());
		// The thread's current context is swapped for the job context while saving and restored in
		// finally. The job context is always closed, and it is committed only when saveObject
		// succeeds.
		IContext initCtx = ContextUtil.getContext();
		IContext ctx = new MBillContext(jobEnv);
		try {
			ContextUtil.set(ctx);
			MBillDoc.saveObject((MBillContext) ctx, doc);
			ctx.setComplete();
		} catch (Throwable e) {
			throw e;
		} finally {
			CloseUtil.close(ctx);
			ContextUtil.set(initCtx);
		}
	}

	/**
	 * Rebuilds every saved job header as a Job and registers it in the pool through createJob. The
	 * passed context is closed in finally, so callers must not reuse it afterwards.
	 */
	public List<Job> doLoadJob( MBillContext context) throws Throwable {
		List<Job> jobList = new ArrayList<Job>();
		try {
			BKRowSet bkRowSet = context.getPrepareResultSet("select * from scm_cloudjobhead", null);
			while (bkRowSet.bkNext()) {
				String statusText = bkRowSet.bkGetString("STATUS");
				Job job = this.createJob(
					bkRowSet.bkGetString("splitaction"),
					bkRowSet.bkGetString("mapaction"),
					bkRowSet.bkGetString("mergeaction"),
					bkRowSet.bkGetString("JOBID")
				);
				
				if (bkRowSet.bkGetInt("COMPLETE") != 0) {
					job.setCompleted(true);
				} else {
					job.setCompleted(false);
				}
				// A status text matching none of these five values leaves the Job's own default
				// status.
				if (statusText.equalsIgnoreCase("RUNNING")) {
					job.setStatus(STATUS.RUNNING);
				} else if (statusText.equalsIgnoreCase("SUCCESS")) {
					job.setStatus(STATUS.SUCCESS);
				} else if (statusText.equalsIgnoreCase("FAILURE")) {
					job.setStatus(STATUS.FAILURE);
				} else if (statusText.equalsIgnoreCase("WAITING")) {
					job.setStatus(STATUS.WAITING);
				} else if (statusText.equalsIgnoreCase("TIMEOUT")) {
					job.setStatus(STATUS.TIMEOUT);
				}
				
				job.setCreateTime(bkRowSet.bkGetTimestamp("createdTime").getTime());
				job.setDistributedTime(bkRowSet.bkGetTimestamp("distributedTime").getTime());
				job.setCompletedTime(bkRowSet.bkGetTimestamp("completedTime").getTime());
								
				// outTime is stored as text and parsed back here, matching how readJob writes it.
				job.setOutTime(Long.parseLong(bkRowSet.bkGetString("outTime")));
				
				job.setJobClassName(bkRowSet.bkGetString("jobClassName"));
				job.setJobMethodName(bkRowSet.bkGetString("jobMethodName"));
				job.setJobDispatchName(bkRowSet.bkGetString("jobDispatchName"));
				
				job.setJobManagerClassName(bkRowSet.bkGetString("jobManagerClassName"));
				if (bkRowSet.bkGetInt("sync") != 0) {
					job.setSync(true);
				} else {
					job.setSync(false);
				}
				
				job.setProgressBarName(bkRowSet.bkGetString("progressBarName"));
				job.setTaskMaxFailover(bkRowSet.bkGetInt("taskMaxFailover"));
				
				// 获取job的属性
				BKRowSet bkRowSet2 = context.getPrepareResultSet("select * from scm_cloudjobdtl where BillID=?",
						new Object[] { bkRowSet.bkGetInt("BillID") });
				while( bkRowSet2.bkNext() ) {
					job.setAttribute(bkRowSet2.bkGetString("k"), bkRowSet2.bkGetString("v") );
				}
				
				jobList.add(job);
				
			}
		} catch (Throwable e) {
			throw BKException.dealBKEx(e);
		} finally {
			CloseUtil.close(context);
		}
		return jobList;
	}

	/**
	 * Builds a single header row from the job. billdate is the save time, and boolean flags are
	 * stored as 1 or 0.
	 */
	private BKRowSet readJob(BillMetaLinkedTable metaTable, Job job, Env env)
			throws Throwable, SQLException {
		BKRowSet rst = metaTable.MetaFields.generateADORst(1);
		rst.bkInsertRow();
		rst.bkUpdateTimestamp("billdate", new Timestamp(System
				.currentTimeMillis()));
		rst.bkUpdateInt("CorpID", env.getCorpID());
		rst.bkUpdateString("jobID", job.getID());
		rst.bkUpdateInt("COMPLETE",(job.isCompleted()?1:0));
		rst.bkUpdateString("STATUS", job.getStatus().toString());
		rst.bkUpdateTimestamp("createdTime", new Timestamp(job.getCreatedTime()));
		rst.bkUpdateTimestamp("distributedTime", new Timestamp(job.getDistributedTime()));
		rst.bkUpdateTimestamp("completedTime", new Timestamp(job.getCompletedTime()));
		rst.bkUpdateString("outTime", Long.valueOf(job.getOutTime()).toString());
		rst.bkUpdateString("jobClassName", job.getJobClassName());
		rst.bkUpdateString("jobMethodName", job.getJobMethodName());
		rst.bkUpdateString("jobDispatchName", job.getJobDispatchName());
		rst.bkUpdateString("splitAction", job.getSplitAction());
		rst.bkUpdateString("mapAction", job.getMapAction());
		rst.bkUpdateString("mergeaction", job.getMergeAction());
		rst.bkUpdateString("jobManagerClassName", job.getJobManagerClassName());
		rst.bkUpdateInt("sync", (job.isSync()?1:0));
		rst.bkUpdateString("progressBarName", job.getProgressBarName());
		rst.bkUpdateInt("taskFailOver", JOB_TASK_FAILOVER.getOrDefault(job.getID(), 0));
		rst.bkUpdateInt("taskMaxFailover", job.getTaskMaxFailover());
		return rst;
	}

	/**
	 * Emits one detail row per context attribute name. Values are stored through toString, so they
	 * come back as strings in doLoadJob.
	 */
	private BKRowSet readJobContext(BillMetaLinkedTable metaTable, Job job)
			throws Throwable {
		BKRowSet rst = metaTable.MetaFields.generateADORst(2);
		JobExecContext context = job.getContext();
		Iterator<String> ite = context.getAttributeNamesIterator();
		while (ite.hasNext()) {
			String key = ite.next();
			Object value = job.getAttribute(key);
			rst.bkInsertRow();
			rst.bkUpdateString("k", key);
			rst.bkUpdateString("v", value.toString());
		}
		return rst;
	}
	/**
	 * Without a viewer it returns a plain status message plus the result. With a viewer it returns
	 * a JavaScript command that drives client-side polling through waitJob. A status with no case
	 * here, such as WAITING, yields an empty JSON object.
	 */
	protected JSONObject genResultJson(IBillViewer ui, Job job, STATUS status,
			int success, double rate,Object result) {
		JSONObject json = new JSONObject();
		if (ui == null) {
			switch (status) {
			case RUNNING:
				json.put("status", "正在处理中.");
				json.put("result", result);
				break;
			case SUCCESS:
				json.put("status", "处理成功.");
				json.put("result", result);
				break;
			case FAILURE:
				json.put("status", "处理错误,请重试.");// 在job.outTime之内重试
				json.put("result", result);
				break;
			case TIMEOUT:
				json.put("status", "处理超时,请重试.");// 在job.outTime之外重试
				json.put("result", result);
				break;
			}
		} else {
			// In the viewer branch only SUCCESS carries the result. The progress argument is the
			// computed rate while running, 1 on success and -1 on failure.
			switch (status) {
			case RUNNING:
				json.put("cmd", "javascript");
				json
						.put("content", "MAP_UIOptCenter.waitJob(" + success
								+ ", 100, 2000, '" + ui.getViewID() + "', '"
								+ job.getID() + "','"
								+ job.getProgressBarName() + "','" + rate
								+ "' );");
				break;
			case SUCCESS:
				json.put("cmd", "javascript");
				json
						.put(
								"content",
								"MAP_UIOptCenter.waitJob("
										+ success
										+ ", 100, 2000, '"
										+ ui.getViewID()
										+ "', '"
										+ job.getID()
										+ "','"
										+ job.getProgressBarName()
										+ "','"
										+ 1
										+ "' ); "
										+ "MAP_Util.showElement('loading-mask', false, 0);MAP_Util.showElement('loading', false, 100); ");
				json.put("result", result);
				break;
			case FAILURE:// 在job.outTime之内重试
				json.put("cmd", "javascript");
				json
						.put(
								"content",
								"MAP_UIOptCenter.waitJob("
										+ success
										+ ", 100, 2000, '"
										+ ui.getViewID()
										+ "', '"
										+ job.getID()
										+ "','"
										+ job.getProgressBarName()
										+ "','-1' );alert('处理失败。');"
										+ "MAP_Util.showElement('loading-mask', false, 0);MAP_Util.showElement('loading', false, 100); ");
				break;
			case TIMEOUT:// 在job.outTime之外重试
				json.put("cmd", "javascript");
				json
						.put(
								"content",
								"alert('处理超时，请重试。');MAP_Util.showElement('loading-mask', false, 0);MAP_Util.showElement('loading', false, 100); ");
				break;
			}
		}
		return json;
	}

	/**
	 * Mutates every task in place by appending "_fail" to its subject, then republishes them all
	 * in one batch. Each further call appends the suffix again, e.g. "s" becomes "s_fail_fail".
	 */
	protected void failOver(Env env, Map<String, Task> tasks,
			ICloudProvider cp) throws Throwable {
		// 发布消息到主题映射,重新计算
		ArrayList<Task> allTask = new ArrayList<Task>();
		Iterator<String> i = tasks.keySet().iterator();
		while (i.hasNext()) {
			Task task = tasks.get(i.next());
			task.setSubject(task.getSubject() + "_fail");
			allTask.add(task);
		}
		cp.setMessage4SameSubject(env, "分布式计算失败的批量任务", allTask);
	}

	protected ICloudProvider getProvider() {
		return CloudLadder.getProvider();
	}

	@Deprecated
	protected void setDistributeServer(String distributeServer) {
		this.distributeServer = distributeServer;
	}

	/**
	 * Double-checked read of the server.soa.distributes property. A blank result is not cached, so
	 * it is looked up again on the next call.
	 */
	public String getDistributeServer() {
		if (StringUtil.isBlankOrNull(distributeServer)) {
			synchronized (JobManager.class) {
				if (StringUtil.isBlankOrNull(distributeServer)) {
					distributeServer = SharedBundle.getProperties(
							"server.soa.distributes", false);
				}
			}
		}

		return distributeServer;
	}

	/**
	 * All four names must be non-blank, and a BKError is thrown for the first one found blank,
	 * starting with the server.
	 */
	public Request createRequest(final String midClassName,
			final String midMethodName, final String midDispatchName,
			final Env env, final boolean sync) {
		final String server = this.getDistributeServer();
		if (StringUtil.isBlankOrNull(server)) {
			throw new BKError(12345, "JobManager.createRequest",
					"直连服务器未指定");
		}
		if (StringUtil.isBlankOrNull(midDispatchName)) {
			throw new BKError(12345, "JobManager.createRequest",
					"midDispatchName未指定");
		}
		if (StringUtil.isBlankOrNull(midClassName)) {
			throw new BKError(12345, "JobManager.createRequest",
					"midClassName未指定");
		}
		if (StringUtil.isBlankOrNull(midMethodName)) {
			throw new BKError(12345, "JobManager.createRequest",
					"midMethodName未指定");
		}

		return new Request(midClassName, midMethodName, midDispatchName, env,
				sync) {
			// The request implementation is created lazily from the captured server address the
			// first time createImpl runs with no implementation set.
			protected void createImpl() {
				if (requestImpl == null) {
					synchronized (RequestImpl.class) { // 对象锁
						requestImpl = RequestImplFactory.createRequestImpl(server);
					}
				}
			}
		};
	}

	protected void register(String jobID, Job job) {
		JobManager.POOL.put(jobID, job);
	}

	/**
	 * Uses the fixed Splitter class as split action, and a lower-cased progress bar name only when
	 * one is given.
	 */
	public Job createJob(String expDeal, String expMerge, String jobID,
			boolean sync, String progressBarKey) {
		Job job = new Job();
		job.setJobManagerClassName(this.getClass().getName());
		job.setID(jobID);
		job.setSync(sync);
		job.setSplitAction("com.vellelia.myerp.soa.ed.Splitter");
		job.setMapAction(expDeal);
		job.setMergeAction(expMerge);
		if (!StringUtil.isBlankOrNull(progressBarKey)) {
			job.setProgressBarName(progressBarKey.toLowerCase());
		}
		this.register(jobID, job);
		return job;
	}

	/**
	 * A blank msgto falls back to the default subject. An outTime of 0 keeps the Job's own default
	 * timeout.
	 */
	public Job createJob(String splitAction, String expDeal, String expMerge,
			String jobID, boolean sync, String msgto, String progressBarKey,
			long outTime) {
		Job job = new Job();
		job.setJobManagerClassName(this.getClass().getName());
		job.setID(jobID);
		job.setSync(sync);
		job.setSplitAction(splitAction);
		job.setSubject(StringUtil.isBlankOrNull(msgto) ? JobExecContext
				.getDefaultSubject() : msgto);
		job.setMapAction(expDeal);
		job.setMergeAction(expMerge);
		if (outTime != 0) {
			job.setOutTime(outTime);
		}
		if (!StringUtil.isBlankOrNull(progressBarKey)) {
			job.setProgressBarName(progressBarKey.toLowerCase());
		}
		this.register(jobID, job);
		return job;
	}

	/**
	 * Minimal form used by doLoadJob and the class-based overloads. Sync, subject and timeout keep
	 * their Job defaults.
	 */
	public Job createJob(String splitAction, String mapAction,
			String mergeAction, String jobID) throws Throwable {
		Job job = new Job();
		job.setID(jobID);
		job.setSplitAction(splitAction);
		job.setMapAction(mapAction);
		job.setMergeAction(mergeAction);
		job.setJobManagerClassName(this.getClass().getName());
		this.register(jobID, job);
		return job;
	}

	/**
	 * Uses a random UUID as job ID, so the caller must read the ID back from the returned job.
	 */
	public Job createJob(Class<? extends ISplitter> splitClass,
			Class<? extends IMapper> mapClass,
			Class<? extends IMerger> mergeClass) throws Throwable {
		return this.createJob(splitClass.getName(), mapClass.getName(),
				mergeClass.getName(), UUID.randomUUID().toString());
	}

	public Job createJob(Class<? extends ISplitter> splitClass,
			Class<? extends IMapper> mapClass,
			Class<? extends IMerger> mergeClass, String jobID) throws Throwable {
		return this.createJob(splitClass.getName(), mapClass.getName(),
				mergeClass.getName(), jobID);
	}

	public Job createJob(String splitClassName, String mapClassName,
			String mergeClassName) throws Throwable {
		return this.createJob(splitClassName, mapClassName, mergeClassName,
				UUID.randomUUID().toString());
	}

	@Override
	public Job getJob(String jobID) {
		return JobManager.POOL.get(jobID);
	}

	@Override
	public Job removeJob(String jobID) {
		JOB_TASK_FAILOVER.remove(jobID);
		return JobManager.POOL.remove(jobID);
	}

	@Override
	public Map<String, Job> getJobs() {
		// Returns the live shared map, so changes made by callers affect the pool directly.
		return POOL;
	}

	@Override
	public Object execute(Job job) throws Throwable {
		return this.execute((IBillViewer) null,job);
	}

	@Override
	public Object execute(IBillViewer vao, Job job) throws Throwable {
		this.split(vao,job);
		Object result = null;
		if (!job.isSync()) {
			this.doAsync(getEnv(vao), job);
			if(vao != null){
				IContext ctx = ContextUtil.getContext();
				StringBuffer cmd = new StringBuffer();
				cmd.append("MAP_UIOptCenter.waitJob(0, 100, 2000, '")
						.append(vao.getViewID())
						.append("', '").append(job.getID())
						.append("','").append(job.getProgressBarName()).append("','").append(0)
						.append("');");
				CommonApp.addJavascriptList(ctx,cmd.toString());
			}
		} else {
			try {
				this.doSync(getEnv(vao), job);
				result = this.merge(vao, job);
				job.setCompleted(true);
				job.setStatus(STATUS.SUCCESS);
			} catch (Throwable e) {
				job.setStatus(STATUS.FAILURE);
				throw e;
			} finally {
				this.doSaveJob(job, getEnv(vao));
			}
		}
		return result;
	}

	@Override
	public Object execute(Env env, Job job) throws Throwable {
		this.doSplit(env, job);
		Object result = null;
		if (!job.isSync()) {
			this.doAsync(env, job);
		} else {
			try {
				this.doSync(env, job);
				result = this.doMerge(env, job);
				job.setCompleted(true);
				job.setStatus(STATUS.SUCCESS);
			} catch (Throwable e) {
				job.setStatus(STATUS.FAILURE);
				throw e;
			} finally {
				this.doSaveJob(job, env);
			}
		}
		return result;
	}

	/**
	 * Falls back to an Env on the default DSN when there is no viewer or it has no Env.
	 */
	protected Env getEnv(IBillViewer ui) {
		Env env = ui == null ? null : ui.getEnv();
		if (env == null) {
			env = MAP_C_ENV.createEnv(MAP_C_ENV.getDefaultDSN());
		}
		return env;
	}

	@Override
	public void split(IBillViewer vao, Job job) throws Throwable {
		// The "=" expression path needs a viewer. Without one the action is treated as a class
		// name even if it starts with "=".
		if (vao != null && !StringUtil.isEmpty(job.getSplitAction()) && job.getSplitAction().startsWith("=")) {
			// 表达式
			this.doSplit(vao, job);
		} else {
			this.doSplit(getEnv(vao), job);
		}
	}

	@Override
	public void doSplit(IBillViewer vao, Job job) throws Throwable {
		// Strips the leading "=" before evaluation. Each element of the returned list becomes one
		// task with a random ID, and a null list leaves the job with no tasks but still RUNNING.
		List divide = (List) vao.evaluateUIExp(job.getSplitAction().substring(1));
		if(divide != null){
			Iterator i = divide.iterator();
			while(i.hasNext()){
				Object para = i.next();
				String taskID = UUID.randomUUID().toString();
				Task task = new Task();
				task.setJobID(job.getID());
				task.setTaskID(taskID);
				task.setSubject(job.getSubject());
				task.setParameter(para);
				task.setAction(job.getMapAction());
				job.putTask(taskID, task);
			}
		}
		job.setDistributedTime(System.currentTimeMillis());
		job.setStatus(STATUS.RUNNING);
	}

	@Override
	public void doSplit(Env env, Job job) throws Throwable {
		ISplitter divide = null;
		try{
			// The splitter is created by class name and, once created, is always cleaned up, even
			// if setup or split throws.
			divide = (ISplitter) RttiUtil.instance(job.getSplitAction());
			divide.setup(job.getContext());
			List divideList = divide.split(job.getContext());
			if(divideList != null){
				Iterator i = divideList.iterator();
				while(i.hasNext()){
					Object para = i.next();
					String taskID = UUID.randomUUID().toString();
					Task task = new Task();
					task.setJobID(job.getID());
					task.setTaskID(taskID);
					task.setSubject(job.getSubject());
					task.setParameter(para);
					task.setAction(job.getMapAction());
					job.putTask(taskID, task);
				}
			}
		}finally{
			if(divide != null){
				divide.cleanup(job.getContext());
			}
		}
		job.setDistributedTime(System.currentTimeMillis());
		job.setStatus(STATUS.RUNNING);
	}

	@Override
	public void doSync(final Env env, final Job job) throws Throwable {
		Map<String, Task> tasks = job.getTasks();
		Iterator<String> keys = tasks.keySet().iterator();
		final int allThread = tasks.size();
		if (allThread == 0) {
			return;
		}
		if (allThread == 1) {
			this.doSyncRequest(env, job, tasks.get(keys.next()));
			return;
		}
		// The barrier has one party per task, and the pool has one thread per task, so every party
		// can reach it at the same time.
		final CyclicBarrier cb = new CyclicBarrier(allThread, new Runnable() {
			@Override
			public void run() {
				DebugUtil.debug(allThread + "个任务全部分发，继续运算");
			}
		});
		ExecutorService executor = Executors.newFixedThreadPool(allThread);
		ArrayList<Callable<Boolean>> listCall = new ArrayList<Callable<Boolean>>();
		while (keys.hasNext()) {
			// 模拟同步
			final String taskID = keys.next();
			final Task task = tasks.get(taskID);
			Callable<Boolean> call = new Callable<Boolean>() {
				@Override
				public Boolean call() {
					try {
						task.setDistributedTime();
						JobManager.this.doSyncRequest(env, job, task);
						cb.await();
						return true;
					} catch (Throwable e) {
						try { cb.await(); } catch (Throwable e2) { } // a failed task still reaches the barrier: the others don't wait for it forever
						throw BKException.dealEx(e);
					}
				}
			};
			listCall.add(call);
		}
		try {
			// invokeAll waits for every call. The futures are checked in list order, so the cause
			// of the first failing one in that order is rethrown.
			for (Future<Boolean> f : executor.invokeAll(listCall)) {
				f.get();
			}
		} catch (ExecutionException e) {
			throw e.getCause();
		} finally {
			executor.shutdown();
		}
	}

	@Override
	public void doSyncRequest(Env env, Job job, Task task) throws Throwable {
		Map<String, Task> tasks = job.getTasks();
		String taskID = task.getTaskID();
		Request r = this
				.createRequest(job.getJobClassName(), job
						.getJobMethodName(), job.getJobDispatchName(), env,
						false);
		r.addPara(0, ByteUtil.toBytes(task));
		r.addPara(1, job.isSync());
		r.addReturnObject();
		r.request();
		if (r.isReturnValue()) {
			byte[] bs = (byte[]) r.getReturnValue();
			Task returnTask = (Task) ByteUtil.toObject(bs);
			DebugUtil.debug("返回的task结果为：" + returnTask.getResult());
			tasks.put(taskID, returnTask);
			tasks.get(taskID).setCompleted();
		}
	}

	@Override
	public void doAsync(Env env, Job job) throws Throwable {
		Map<String, Task> tasks = job.getTasks();
		Iterator<String> keys = tasks.keySet().iterator();
		ICloudProvider cp = this.getProvider();
		ArrayList<Task> taskList = new ArrayList<Task>();
		while (keys.hasNext()) {
			// 模拟异步,发布消息
			String key = keys.next();
			Task task = tasks.get(key);
			task.setDistributedTime();
			taskList.add(task);
		}
		cp.setMessage4SameSubject(env, "分布式计算批量任务", taskList);
	}

	@Override
	public Object merge(IBillViewer vao, Job job) throws Throwable {
		Object result = null;
		if (vao != null && !StringUtil.isEmpty(job.getMergeAction()) && job.getMergeAction().startsWith("=")) {
			result = this.doMerge(vao, job);
		} else {
			result = this.doMerge(getEnv(vao), job);
		}
		return result;
	}

	@Override
	public Object doMerge(IBillViewer vao, Job job) throws Throwable {
		return vao.evaluateUIExp(job.getMergeAction().substring(1));
	}

	@Override
	public Object doMerge(Env env, Job job) throws Throwable {
		Object result = null;
		IMerger merge = null;
		try {
			String mergeAction = job.getMergeAction();
			if(StringUtil.isBlankOrNull(mergeAction)){
				return null;
			}
			merge = (IMerger) RttiUtil.instance(job.getMergeAction());
			merge.setup(job);
			result = merge.merge(job);
		} finally {
			if (merge != null) {
				merge.cleanup(job);
			}
		}
		return result;
	}


}
