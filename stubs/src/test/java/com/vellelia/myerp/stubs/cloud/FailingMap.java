package com.vellelia.myerp.stubs.cloud;

import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.soa.ed.MyMap;
import com.vellelia.myerp.soa.ed.Task;

/**
 * MyMap, except that the range starting at 1 fails.
 */
public class FailingMap extends MyMap {

	@Override
	public Object map(Task task) throws Throwable {
		// Parameter must be an int array here.
		if (((int[]) task.getParameter())[0] == 1) {
			throw new BKError(4711, "FailingMap", "range 1 refused");
		}
		return super.map(task);
	}
}
