package com.vellelia.myerp.soa.ed;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于生产IJobManager.
 *
 */
public class JobManagerFactory {
        
    private static final Map<String, IJobManager> POOL = new HashMap<String, IJobManager>();

    /**
     * Returns null when nothing is registered under this name.
     */
    public static IJobManager create(String jobManagerClassName) {
        return POOL.get(jobManagerClassName);       
    }
    
    public static synchronized void register(String jobManagerClassName, IJobManager mgr) {
        POOL.put(jobManagerClassName, mgr);
    }

}
