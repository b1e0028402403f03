package com.vellelia.myerp.debug;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the threads being debugged. A thread counts as a debug thread only while it runs a
 * task started by startDebugThread or serves a middle-tier call between attach and detach; every
 * other thread gets null from getDebugThread, so code outside debugging takes its normal path.
 */
public class DebugThreadManager {

	public static DebugThreadManager instance = new DebugThreadManager();

	private final ConcurrentHashMap<Thread, DebugThread> debugThreads = new ConcurrentHashMap<Thread, DebugThread>();

	/**
	 * UI debug threads waiting for the middle-tier call they made, keyed by class and method.
	 */
	private final HashMap<String, DebugThread> uiDebugThreads = new HashMap<String, DebugThread>();

	/**
	 * The current thread's debug state, or null when the current thread is not debugged.
	 */
	public DebugThread getDebugThread() {
		return debugThreads.get(Thread.currentThread());
	}

	public boolean isInDebugThread() {
		return getDebugThread() != null;
	}

	/**
	 * Runs task on a new thread that is a debug thread until the task ends.
	 */
	public DebugThread startDebugThread(final Runnable task) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					detach();
				}
			}
		}, "DebugThread");
		DebugThread debugThread = new DebugThread(thread);
		debugThreads.put(thread, debugThread);
		thread.start();
		return debugThread;
	}

	/**
	 * Remembers that the UI debug thread calls this middle-tier method; the thread that serves the
	 * call picks it up in attach. A later call of the same method replaces an unclaimed entry.
	 */
	public void addUIDebugThread(MidClassName midClassName, MidMethodName midMethodName, DebugThread debugThread) {
		synchronized (uiDebugThreads) {
			uiDebugThreads.put(getKey(midClassName, midMethodName), debugThread);
		}
	}

	/**
	 * Makes the current thread, which serves the given middle-tier call, a debug thread. Its
	 * uiDebugThread is the UI debug thread that announced the call, or null when none did.
	 */
	public DebugThread attach(MidClassName midClassName, MidMethodName midMethodName) {
		DebugThread debugThread = new DebugThread(Thread.currentThread());
		synchronized (uiDebugThreads) {
			debugThread.uiDebugThread = uiDebugThreads.remove(getKey(midClassName, midMethodName));
		}
		debugThreads.put(Thread.currentThread(), debugThread);
		return debugThread;
	}

	/**
	 * The current thread is no longer debugged.
	 */
	public void detach() {
		debugThreads.remove(Thread.currentThread());
	}

	private static String getKey(MidClassName midClassName, MidMethodName midMethodName) {
		return midClassName + "." + midMethodName;
	}
}
