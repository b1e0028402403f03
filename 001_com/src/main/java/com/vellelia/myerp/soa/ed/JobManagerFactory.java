/*
 * Keeps one IJobManager per class name and fills the pool lazily by calling that class's static
 * getInstance, which must call register here.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.exception.BKException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于生产IJobManager.
 *
 */
public class JobManagerFactory {
        
    private static final Map<String, IJobManager> POOL = Collections.synchronizedMap(new HashMap<String, IJobManager>());

    /**
     * A manager not registered yet is created (and registered) by its class's static getInstance().
     */
    public static IJobManager create(String jobManagerClassName) {
        if (!POOL.containsKey(jobManagerClassName)) {
            try {
                // If getInstance does not register, POOL.get returns null. Unknown names and
                // reflective failures go through BKException.dealEx. Concurrent first calls may
                // each invoke getInstance.
                Class.forName(jobManagerClassName).getMethod("getInstance").invoke(null);
            } catch (Throwable e) {
                throw BKException.dealEx(e);
            }
        }
        return POOL.get(jobManagerClassName);       
    }
    
    public static synchronized void register(String jobManagerClassName, IJobManager mgr) {
        POOL.put(jobManagerClassName, mgr);
    }

}
