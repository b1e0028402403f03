/*
 * Times wall-clock intervals in milliseconds between begin and stop, and can log or print the
 * result. With accumulating set, successive begin/stop intervals add to one total until clear.
 */
package com.vellelia.myerp.common;

public class StopWatch {
	
	public StopWatch(boolean start,boolean showConsole){
		if(start){
			begin();
		}
	}

	private boolean started = false, accumulating;
	
	private long base,current,total;

	public void setAccumulating(boolean f) {
		accumulating = f;
	}

	public void begin() {
		if (!accumulating) {
			total = 0;
		}
		base = System.currentTimeMillis();
		started = true;
	}

	public void stop(boolean showCostTime,String info,boolean showConsole) {
		current = System.currentTimeMillis();
		// A stop without a prior begin leaves total unchanged but still reports it.
		if (started) {
			if (accumulating) {
				total += current - base;
			} else {
				total = current - base;
			}
		}
		started = false;
		if(showCostTime)DebugUtil.debug(info+" cost time: " + total + " ms");
		if(showConsole)System.out.println(info+" cost time: " + total + " ms");
	}
	
	public void stop(boolean showCostTime,String info) {
		stop(showCostTime,info,false);
	}

	public void clear() {
		total = 0;
	}

	public long getTotalTime() {
		return total;
	}
}
