/*
 * Sample merger that adds up the int results of completed tasks and prints the time elapsed since
 * the tasks' average creation time.
 */
package com.vellelia.myerp.soa.ed;

import com.vellelia.myerp.common.datatype.VarUtil;

import java.util.Iterator;
import java.util.Map;

public class MyMerger implements IMerger {

    public MyMerger(){
        
    }
    
    public Object merge(Job job) throws Throwable {
        System.out.println("合并任务");
        try {
            Map<String, Task> tasks = job.getTasks();
            Iterator<String> keys = tasks.keySet().iterator();
            
            int total=0;
            long createTime=0;
            while (keys.hasNext()) {
                String key = keys.next();
                Task task = tasks.get(key);
                createTime+=task.getCreatedTime();
                // Incomplete tasks add nothing to the total but still count toward the average
                // creation time.
                if(task.isCompleted()){
                    total+=VarUtil.toInt(task.getResult());
                }
            }
            // Created times 1000 and 3000 average to 2000; with no tasks it uses the current time,
            // so the printed duration is zero.
            long avgTime = tasks.isEmpty() ? System.currentTimeMillis() : createTime/tasks.size();
            System.out.println("最终耗时："+(System.currentTimeMillis()-avgTime)+"毫秒"); 
            return total;
        } catch (Throwable e) {
            throw e;
        }
        
    }
    public void setup(Job job) throws Throwable {
        
        
    }
    public void cleanup(Job job) throws Throwable {
        
        
    }
    

}
