/*
 * Stand-in for the middle-tier method that a synchronous distributed job calls for each task
 * (JobManager.doSyncRequest: parameters the serialized Task and the job's sync flag; answer the
 * completed Task serialized); the platform's is outside this code. It is reached through the
 * middle-tier receivers of this module (MidHttpReceiver, MidBIOReceiver), a job naming it with
 * setJobDispatchName("com.vellelia.myerp.stubs.cloud"), setJobClassName("TaskRunner")
 * and setJobMethodName("run").
 *
 * The task's action names its IMapper class; setup, map and cleanup run here, and map's value becomes
 * the task's result. An exception of the mapper goes back to the caller as the call's error.
 */
package com.vellelia.myerp.stubs.cloud;

import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.RttiUtil;
import com.vellelia.myerp.soa.ed.IMapper;
import com.vellelia.myerp.soa.ed.Task;

public class TaskRunner {

	public static byte[] run(byte[] task, Boolean sync) throws Throwable {
		Task t = (Task) ByteUtil.toObject(task);
		t.setAccepted();
		IMapper mapper = (IMapper) RttiUtil.instance(t.getAction());
		try {
			mapper.setup(t);
			t.setResult(mapper.map(t));
		} finally {
			mapper.cleanup(t);
		}
		t.setReturned();
		return ByteUtil.toBytes(t);
	}
}
