/*
 * Serializable, mutable record of one unit of work. It holds identifiers, subject and action,
 * command and message fields, an opaque parameter and result, and lifecycle timestamps. The
 * created time is stamped by the constructor, and the distributed, accepted, returned and
 * completed times by their setters, in whatever order callers use. setResult also marks the task
 * completed. A deprecated string-keyed attributes map offers a generic store through several alias
 * methods.
 */
package com.vellelia.myerp.soa.ed;

import java.util.HashMap;
import java.util.Map;

public class Task implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String jobID;
    private String taskID;

    private String subject;
    private String action;

    /**
     * Only ever set to true, by setCompleted; no method clears it.
     */
    private boolean completed = false;
    /**
     * Stays 0 until setCompleted runs, as the distributed, accepted and returned times do until
     * their own setters run.
     */
    private long completedTime;
    private long createdTime;
    private long distributedTime;

    private long acceptedTime;
    private long returnedTime;
	/**
	 * Counts fail-overs with no upper bound; for example, two addFailOver calls on a new task give
	 * 2.
	 */
	private int failOver=0;
	/**
	 * Target table name used unless setTablename replaces it.
	 */
	private String tablename="S_MESSAGES";
	
	/**
	 * Held as plain Object, so Java serialization of the task throws if a non-null parameter or
	 * result is not Serializable.
	 */
	protected Object parameter;
	protected Object result;
	
	private String cmd;
	private String msgID;
	private String msgType;
	private com.vellelia.myerp.common.midproxy.Env env;

	public Object getParameter() {
		return parameter;
	}
	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}
	private boolean msgonly=false;
	/**
	 * Generic key-value store shared by all the deprecated accessor methods below.
	 */
	@Deprecated
	protected Map<String, Object> attributes = new HashMap<String, Object>();
	
	public Task() {
		this.createdTime = System.currentTimeMillis();
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
	public int getFailOver() {
		return failOver;
	}

	public void setFailOver(int failOver) {
		this.failOver = failOver;
	}

	public void addFailOver() {
		this.failOver ++;
	}

	public Object getResult() {
		return this.result;
	}

	/**
	 * Storing any result, null included, also marks the task completed and stamps completedTime.
	 */
	public void setResult(Object res) {
		this.result = res;
		this.setCompleted();
	}

	public boolean isCompleted() {
		return this.completed;
	}

	/**
	 * Each call overwrites completedTime with the current clock.
	 */
	public void setCompleted() {
		this.completed = true;
		this.completedTime = System.currentTimeMillis();
	}

	public long getCompletedTime() {
		return this.completedTime;
	}

	public long getCreatedTime() {
		return this.createdTime;
	}

	public long getDistributedTime() {
		return this.distributedTime;
	}

	public void setDistributedTime() {
		this.distributedTime = System.currentTimeMillis();
	}

	public long getAcceptedTime() {
		return this.acceptedTime;
	}

	public void setAccepted() {
		this.acceptedTime = System.currentTimeMillis();
	}

	public long getReturnedTime() {
		return this.returnedTime;
	}

	public void setReturned() {
		this.returnedTime = System.currentTimeMillis();
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	public String getTaskID() {
		return taskID;
	}

	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	
	/**
	 * remove and removeAttribute behave identically, as do put, set and setAttribute, and get and
	 * getAttribute.
	 */
	@Deprecated
	public Object remove(String k) {
		return attributes.remove(k);
	}
	@Deprecated
	public void put(String k, Object v) {
		attributes.put(k, v);
	}
	@Deprecated
	public void set(String k, Object v) {
		attributes.put(k, v);
	}
	@Deprecated
	public Object get(String k) {
		return attributes.get(k);
	}
	@Deprecated
	public boolean containsKey(String k) {
		return attributes.containsKey(k);
	}
	@Deprecated
	public Object removeAttribute(String k) {
		return attributes.remove(k);
	}
	@Deprecated
	public void setAttribute(String k, Object v) {
		attributes.put(k, v);
	}
	@Deprecated
	public Object getAttribute(String k) {
		return attributes.get(k);
	}
	public String getCmd() {
		return cmd;
	}
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}
	public String getMsgID() {
		return this.msgID;
	}
	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public com.vellelia.myerp.common.midproxy.Env getEnv() {
		return env;
	}
	public void setEnv(com.vellelia.myerp.common.midproxy.Env env) {
		this.env = env;
	}
	public boolean isMsgonly() {
		return msgonly;
	}
	public void setMsgonly(boolean msgonly) {
		this.msgonly = msgonly;
	}
	public String getTablename() {
		return tablename;
	}
	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	
}
